/*
 * Checks how resource names split into a root and path components, encode back to the same text,
 * order against each other and match a base name, and how a directory listing built from such
 * names survives a round trip through a text file. Each test stands alone; the helper texts
 * flattens component lists into strings so results compare against List.of literals.
 */
package de.galberex.xzwo.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.ParsingException;
import de.galberex.base.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Resource names and directories. */
class ResNameTest {

	/**
	 * Relies on each component's toString giving its plain text, so a decoded path can be compared
	 * with a list of literals instead of built component objects.
	 */
	private static List<String> texts(final ResNameComponentList components) {
		final List<String> result = new ArrayList<>();
		for (final ResNameComponent component : components) {
			result.add(component.toString());
		}
		return result;
	}

	@Test
	void decodeEncodeAndDirectoryThroughTextFile(@TempDir final File dir) throws Exception {
		// The first segment picks the root and each later segment becomes one component, so this
		// name gives root STORAGE and three components, and encode must reproduce the input
		// exactly.
		final ResName name = ResName.decode("RES_ROOT_STORAGE/temp/foo/bar");
		assertEquals(ResRoot.STORAGE, name.getRoot());
		assertEquals(List.of("temp", "foo", "bar"), texts(name.getComponents()));
		assertEquals("RES_ROOT_STORAGE/temp/foo/bar", name.encode());

		// Entries are keyed by single components of the parent directory: "bar" takes the default
		// entry, "sub" is marked as a directory, so the round trip covers both kinds.
		final ResDirectoryEntryMap.Builder entries = ResDirectoryEntryMap.Builder.newInstance();
		entries.put(ResNameComponent.newInstance("bar"), ResDirectoryEntry.getDefaultInstance());
		entries.put(ResNameComponent.newInstance("sub"), ResDirectoryEntry.Builder.newInstance().setDirectory(true).build());
		// The directory is first made from its parent name alone and then rebuilt with the
		// entries, so the equality after restore covers the name and both entries.
		final ResDirectory directory = ResDirectory.newInstance(ResName.decode("RES_ROOT_STORAGE/temp/foo")).newBuilder()
			.setEntries(entries.build()).build();
		final File file = new File(dir, "directory.txt");
		// Writing and reading with the same textual encoding is needed; the restored directory
		// must equal the original in all fields.
		directory.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(directory, ResDirectory.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));
	}

	/** The remaining components after a base name; a different root or a non-prefix gives nothing. Order: root, components, length. */
	@Test
	void remainingComponentsAndOrder() throws Exception {
		final ResName name = ResName.decode("RES_ROOT_STORAGE/temp/foo/bar");
		// Base "temp/foo" leaves just "bar"; a base equal to the name gives a present but empty
		// list, which differs from the absent result for a foreign root or a base that is not a
		// prefix ("baz" versus "bar").
		assertEquals(List.of("bar"), texts(name.extractRemainingComponents(ResName.decode("RES_ROOT_STORAGE/temp/foo")).get()));
		assertTrue(name.extractRemainingComponents(name).get().isEmpty());
		assertFalse(name.extractRemainingComponents(ResName.decode("RES_ROOT_TRACE/temp/foo")).isPresent());
		assertFalse(name.extractRemainingComponents(ResName.decode("RES_ROOT_STORAGE/temp/baz")).isPresent());

		// Root decides first, so RES sorts before STORAGE even though "z" is after "a"; then
		// components compare one by one, so "a/b" precedes "b"; a name that is a prefix of another
		// sorts before it.
		assertTrue(ResName.decode("RES_ROOT_RES/z").compareTo(ResName.decode("RES_ROOT_STORAGE/a")) < 0);
		assertTrue(ResName.decode("RES_ROOT_STORAGE/a/b").compareTo(ResName.decode("RES_ROOT_STORAGE/b")) < 0);
		assertTrue(ResName.decode("RES_ROOT_STORAGE/a").compareTo(ResName.decode("RES_ROOT_STORAGE/a/b")) < 0);
		assertEquals(0, ResName.decode("RES_ROOT_STORAGE/a").compareTo(ResName.decode("RES_ROOT_STORAGE/a")));
	}

	/** Malformed names are rejected: decode throws ParsingException, fromString gives empty. */
	@Test
	void malformedNames() {
		// Each string must fail in both entry points, and the message argument names the failing
		// case: no text, no root, unknown root, an empty component between slashes, a leading dot,
		// and an asterisk.
		for (final String bad : new String[] { "", "/", "/storage/temp", "RES_ROOT_NONE/a", "RES_ROOT_STORAGE//a", "RES_ROOT_STORAGE/.hidden", "RES_ROOT_STORAGE/a*b" }) {
			assertThrows(ParsingException.class, () -> ResName.decode(bad), bad);
			assertFalse(ResName.fromString(bad).isPresent(), bad);
		}
	}

	/** A component is not empty, has no leading dot, no control character or DEL, and none of * ? / \. */
	@Test
	void componentRules() {
		assertTrue(ResNameComponent.isOk("file.wav"));
		assertTrue(ResNameComponent.isOk("a b"));
		for (final String bad : new String[] { "", ".", "..", ".x", "a\tb", "a\u007fb", "a\u0085b", "a*", "a?", "a/b", "a\\b" }) {
			assertFalse(ResNameComponent.isOk(bad), bad);
		}
	}
}
