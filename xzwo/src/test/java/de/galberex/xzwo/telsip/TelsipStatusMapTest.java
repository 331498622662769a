/*
 * Checks how the map from SIP code to telephony status, and the SIP stack options that hold it,
 * read and write stores. The map test feeds hand-written text through the textual decoder and
 * shows which keys survive. The options test shows that defaults are written only when the store
 * options ask for them, that a bad enum value falls back, and that an unrecognised key inside the
 * nested map store survives a store and restore.
 */
package de.galberex.xzwo.telsip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom300To699;
import de.galberex.xzwo.tel.SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap;
import de.galberex.xzwo.tel.TelStatusNoSuccess;

/** SIP telephony stack options: the SIP status code to telephony status map and the stored defaults. */
class TelsipStatusMapTest {

	@TempDir
	Path dir;

	/**
	 * Writes the given text as UTF-8 to a temporary file and decodes it with the textual encoding,
	 * so test input goes through the same parser as configuration files.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	private static SipsnStatusCodeFrom300To699 code(final int code) {
		return SipsnStatusCodeFrom300To699.newInstance(code);
	}

	@Test
	void onlyWholeCodesFrom300To699WithAKnownStatusAreRead() throws Exception {
		// Of the seven keys only 404 and 486 count, which gives a size of two. 404x is not a whole
		// number, 200 and 700 lie outside 300 to 699, and 503 is a nested store instead of a
		// value. 603 is also dropped, because its status is not one restore accepts.
		final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap map = SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.restore(decode(String.join("\n",
				"404 = \"TEL_STATUS_UNKNOWN_DESTINATION\"", "404x = \"TEL_STATUS_BUSY\"", "200 = \"TEL_STATUS_BUSY\"",
				"700 = \"TEL_STATUS_BUSY\"", "486 = \"TEL_STATUS_BUSY\"", "503 {}", "603 = \"TEL_STATUS_DECLINED\"", "")));
		assertEquals(2, map.size());
		assertEquals(Optional.of(TelStatusNoSuccess.UNKNOWN_DESTINATION), map.get(code(404)));
		assertEquals(Optional.of(TelStatusNoSuccess.BUSY), map.get(code(486)));
		assertFalse(map.get(code(503)).isPresent());
		assertEquals(map, SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.restore(map.store()));
		// Stored keys are the bare decimal codes and values the prefixed status names, the same
		// form the decoder read.
		assertEquals(Optional.of("TEL_STATUS_BUSY"), map.store().getValue("486"));
		assertTrue(SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.restore(Store.getEmptyInstance()).isEmpty());
	}

	@Test
	void defaultsAreStoredOnlyWhenAskedForAndUnknownMapEntriesAreKept() throws Exception {
		final TelsipOptions defaults = TelsipOptions.getDefaultInstance();
		// With the first StoreOptions flag false the default options write nothing. With it true
		// the default values appear, and those restore to options equal to the defaults.
		assertTrue(defaults.store(StoreOptions.newInstance(false, false)).isEmpty());
		final Store full = defaults.store(StoreOptions.newInstance(true, false));
		assertEquals(Optional.of("TELSIP_DEFAULTS_STANDARD"), full.getValue("defaults"));
		assertEquals(Optional.of("TELSIP_IDENTIFIER_TYPE_NONE"), full.getValue("identifierType"));
		assertEquals(defaults, TelsipOptions.restore(full));

		// identifierType holds a value no enum member matches, so restore falls back to NONE.
		// Inside map, future is not a known option but is carried along, while statusCodes is
		// parsed into the code map.
		final TelsipOptions options = TelsipOptions.restore(decode(String.join("\n",
				"defaults = \"TELSIP_DEFAULTS_MICROSOFT_TEAMS\"", "identifierType = \"bogus\"", "map {",
				"\tfuture = \"1\"", "\tstatusCodes {", "\t\t480 = \"TEL_STATUS_NO_ANSWER\"", "\t}", "}", "")));
		assertEquals(TelsipDefaults.MICROSOFT_TEAMS, options.getDefaults());
		assertEquals(TelsipIdentifierType.NONE, options.getIdentifierType());
		assertEquals(Optional.of(TelStatusNoSuccess.NO_ANSWER), options.getMap().getStatusCodes().get(code(480)));
		// Even stored without defaults, the unknown future key and the parsed 480 entry both
		// appear under map, and restoring this store gives options equal to the parsed ones.
		final Store stored = options.store(StoreOptions.newInstance(false, false));
		assertEquals(Optional.of("1"), stored.getStore("map").get().getValue("future"));
		assertEquals(Optional.of("TEL_STATUS_NO_ANSWER"), stored.getStore("map").get().getStore("statusCodes").get().getValue("480"));
		assertEquals(options, TelsipOptions.restore(stored));
	}
}
