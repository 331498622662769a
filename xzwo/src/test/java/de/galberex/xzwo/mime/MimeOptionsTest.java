/*
 * Checks that MIME and XML option objects survive a store and restore cycle, and that defaults are
 * written only when the caller asks for them. The decode helper writes hand-made text to a
 * temporary file and parses it back with the textual encoding. This lets the tests feed stores
 * that contain unknown keys or unusual values. Content type names are checked for lower-casing on
 * parse and for the shapes that are refused. Namespace maps are checked to keep their order and
 * any absent prefix.
 */
package de.galberex.xzwo.mime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.xml.XmlFlags;
import de.galberex.xzwo.xml.XmlOptions;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMap;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMapping;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMappingList;

/** MIME and XML options: defaults, the -1 marker for an explicit "none", content type names, namespace maps. */
class MimeOptionsTest {

	/**
	 * JUnit gives each test a fresh directory, so decode can reuse the fixed name in.txt without
	 * tests clashing.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and parses it as a textual store. Each call overwrites the same
	 * in.txt file.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void explicitNoneIsStoredAsMinusOneAndDefaultsOnlyOnRequest() throws Exception {
		final StoreAddress wrap = StoreAddress.newInstance("wrapLineLength");
		// Passing Optional.empty() sets an explicit "no limit", which differs from leaving the
		// setter uncalled and keeping the default.
		final MimeOptions none = MimeOptions.Builder.newInstance().setWrapLineLength(Optional.<Count>empty())
				.setRfc2231MaxSegmentLength(Optional.<de.galberex.base.Increment>empty()).build();
		// With defaults left out, only explicitly set values are written. The explicit "none"
		// still appears because it differs from the default, and it is written as -1.
		final Store store = none.store(StoreOptions.newInstance(false, false));
		assertEquals(Optional.of(-1), store.getValueInt(wrap));
		assertEquals(Optional.of(-1), store.getValueInt(StoreAddress.newInstance("rfc2231MaxSegmentLength")));
		// restore turns -1 back into Defaultable.of(empty), so the restored object equals the
		// built one.
		final MimeOptions restored = MimeOptions.restore(store);
		assertEquals(Defaultable.of(Optional.<Count>empty()), restored.getWrapLineLength());
		assertEquals(none, restored);

		final MimeOptions defaults = MimeOptions.getDefaultInstance();
		// Nothing is set on the default instance, so its store is empty unless the first
		// StoreOptions flag asks for defaults.
		assertTrue(defaults.store(StoreOptions.newInstance(false, false)).isEmpty());
		final Store withDefaults = defaults.store(StoreOptions.newInstance(true, false));
		assertEquals(Optional.of(76), withDefaults.getValueInt(wrap));
		assertEquals(Optional.of(60), withDefaults.getValueInt(StoreAddress.newInstance("rfc2231MaxSegmentLength")));
		// Restoring a store that contains defaults makes the flags explicit, so get() returns the
		// default pair of RFC 2231 flags.
		assertEquals(PbFlagSet.of(MimeFlag.PARSE_RFC2231_HEADERS, MimeFlag.GENERATE_RFC2231_HEADERS),
				MimeOptions.restore(withDefaults).getFlags().get());

		// Other negative values are not a marker: they leave the default in place.
		assertTrue(MimeOptions.restore(decode("wrapLineLength = \"-2\"\n")).getWrapLineLength().isDefault());
		// A positive limit is an ordinary setting and round-trips unchanged.
		final MimeOptions wrap100 = MimeOptions.Builder.newInstance().setWrapLineLength(100).build();
		assertEquals(wrap100, MimeOptions.restore(wrap100.store(StoreOptions.newInstance(false, false))));
	}

	@Test
	void contentTypeNameIsTypeSlashSubtype() {
		// fromString lower-cases both type and subtype, so "Text/Plain" and "TEXT/PLAIN" both give
		// the lower-case name.
		assertEquals("text/plain", MimeContentTypeName.fromString("Text/Plain").get().toString());
		assertEquals(MimeContentTypeName.newInstance("text/plain"), MimeContentTypeName.fromString(Optional.of("TEXT/PLAIN")).get());
		// '.', '+' and '-' inside the subtype are accepted.
		assertTrue(MimeContentTypeName.isOk("application/vnd.api+json"));
		// Each entry fails for a different reason: no slash, empty subtype, empty type, a second
		// slash, a space, a semicolon, or empty text. The entry itself is passed as the failure
		// message.
		for (final String bad : List.of("text", "text/", "/plain", "a/b/c", "text /plain", "text/pl;ain", "")) {
			assertFalse(MimeContentTypeName.fromString(bad).isPresent(), bad);
		}
		assertFalse(MimeContentTypeName.fromString(Optional.<String>empty()).isPresent());
		// For the same input that makes fromString return empty, newInstance throws instead.
		assertThrows(IllegalArgumentException.class, () -> MimeContentTypeName.newInstance("text"));
	}

	@Test
	void xmlOptionsAndNamespaceMapsRoundTrip() throws Exception {
		final XmlOptions defaults = XmlOptions.getDefaultInstance();
		// XmlOptions.store takes a single boolean for including defaults. charsetFlags appears
		// only when it is true, written as the toString of the default.
		assertTrue(defaults.store(false).isEmpty());
		assertEquals(Optional.of(XmlOptions.getCharsetFlagsDefault().toString()), defaults.store(true).getValue("charsetFlags"));

		// The unknown key "other" is kept by restore and written again by store, so it survives
		// the round trip.
		final XmlOptions options = XmlOptions.restore(decode("flags = \"XML_FLAG_ENCODE_OMIT_XML_DECLARATION\"\nother = \"1\"\n"));
		assertEquals(PbFlagSet.of(XmlFlags.ENCODE_OMIT_XML_DECLARATION), options.getFlags().get());
		assertEquals(Optional.of("1"), options.store(false).getValue("other"));
		assertEquals(options, XmlOptions.restore(options.store(false)));

		// The second mapping has a namespace but no prefix. After restore, list order is kept and
		// that prefix is still absent.
		final XmlNsNamespaceMap map = XmlNsNamespaceMap.Builder.newInstance().setMappings(XmlNsNamespaceMappingList.copyOf(List.of(
				XmlNsNamespaceMapping.Builder.newInstance().setPrefix("a").setNs("urn:a").build(),
				XmlNsNamespaceMapping.Builder.newInstance().setNs("urn:default").build()))).build();
		final XmlNsNamespaceMap restored = XmlNsNamespaceMap.restore(map.store());
		assertEquals(map, restored);
		assertEquals(Optional.of("urn:a"), restored.getMappings().get(0).getNs());
		assertFalse(restored.getMappings().get(1).getPrefix().isPresent());
	}
}
