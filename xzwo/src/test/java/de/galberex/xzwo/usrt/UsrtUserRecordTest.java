/*
 * Tests how static user records carry per-application records, and checks that they survive
 * encoding to a text Store file and to JSON. Each test builds values through builders or JSON
 * parsing, writes them out, reads them back and compares them by equality. Two helpers turn
 * literal text into a Store or a JsonObject. The tests also pin down which record and application
 * names are skipped or rejected, when a Base64 password is written, and when a defaulted
 * prefix-lookup flag is emitted.
 */
package de.galberex.xzwo.usrt;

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

import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.tel.TelAddressTable;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.usrtel.UsrtelOptions;
import de.galberex.xzwo.usrttelsipreg.UsrttelsipregUser;
import de.galberex.xzwo.usrtwebrtc.UsrtwebrtcUser;
import de.galberex.xzwo.usrtwebrtc.UsrtwebrtcUserCredentials;

/** Static user records with their per-application records, in Store and JSON form. */
class UsrtUserRecordTest {

	/**
	 * Store options under which the tests expect passwordBase64 to be written; the options built
	 * with the reversed arguments leave it out.
	 */
	private static final StoreOptions PRIVATE = StoreOptions.newInstance(false, true);

	/**
	 * JUnit injects a fresh directory for each test method, so files written by one test never
	 * reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a Store from literal text in the textual encoding by writing it to a file first,
	 * because decoding reads from a file; each call overwrites the same file.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Expects valid JSON: the result is unwrapped with get and is not checked.
	 */
	private static JsonObject json(final String text) {
		return JsonObject.fromString(Optional.of(text)).get();
	}

	@Test
	void userRecordsRoundTripThroughTextAndJson() throws Exception {
		final UsrtwebrtcUser webrtc = UsrtwebrtcUser.fromJson(json(
				"{\"address\":{\"dialString\":\"100\",\"displayName\":\"Bob\"},\"credentials\":{\"userName\":\"bob\",\"passwordBase64\":\"YWJj\"}}"));
		assertEquals(Optional.of("abc"), webrtc.getCredentials().get().getPassword());
		final UsrttelsipregUser telsipreg = UsrttelsipregUser.fromJson(json("{\"records\":[{\"addresses\":[{\"dialString\":\"100\"}]}]}"));

		// Each application record is the raw Store of an application's own object, kept under that
		// application's name; the webrtc store uses PRIVATE so the password is kept.
		final UsrtUserRecord bob = UsrtUserRecord.Builder.newInstance("bob")
				.setApplicationRecords(UsrtUserRecordApplicationTable.Builder.copyOf(List.of(
						UsrtUserRecordApplication.restore(UsrtwebrtcUser.APPLICATION_NAME, webrtc.store(PRIVATE)),
						UsrtUserRecordApplication.restore(UsrttelsipregUser.APPLICATION_NAME, telsipreg.store()))).build())
				.build();
		// Alice has no application records, so the round trip also covers an empty application
		// table.
		final UsrtOptions options = UsrtOptions.Builder.newInstance()
				.setUserRecords(UsrtUserRecordTable.copyOf(List.of(bob, UsrtUserRecord.Builder.newInstance("alice").build())))
				.build();

		final File file = dir.resolve("usrt.txt").toFile();
		options.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		// Equality after the file round trip shows that both users and all their nested stores
		// were restored.
		final UsrtOptions restored = UsrtOptions.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(options, restored);

		final UsrtUserRecord restoredBob = restored.getUserRecords().get("bob").get();
		assertEquals(webrtc, UsrtwebrtcUser.restore(restoredBob.getApplicationRecords().get(UsrtwebrtcUser.APPLICATION_NAME).get().getRecord()));
		assertEquals(telsipreg, UsrttelsipregUser.restore(restoredBob.getApplicationRecords().get(UsrttelsipregUser.APPLICATION_NAME).get().getRecord()));

		// JSON out: the same keys as the store, records in name order.
		final JsonObject bobJson = restored.getUserRecords().toJson().getObject(1).get();
		assertEquals(Optional.of("bob"), bobJson.getString("name"));
		final JsonObject webrtcJson = bobJson.getObject("applicationRecords").get().getObject("usrtwebrtc").get();
		assertEquals(webrtc, UsrtwebrtcUser.fromJson(webrtcJson));
		assertEquals(Optional.of("alice"), restored.getUserRecords().toJson().getObject(0).get().getString("name"));
	}

	@Test
	void recordsWithoutNameOrWithBadApplicationNameAreSkipped() throws Exception {
		// Record 0 has no name and is dropped. Of bob's three applications, only "usrtsip" is
		// kept; the hyphenated and capitalised names are skipped.
		final UsrtUserRecordTable table = UsrtUserRecordTable.restore(decode(
				"0 {\n\tapplicationRecords {}\n}\n1 {\n\tname = \"bob\"\n\tapplicationRecords {\n\t\tusrt-sip {}\n\t\tUsrtsip {}\n\t\tusrtsip {\n\t\t\ta = \"1\"\n\t\t}\n\t}\n}\n"));
		assertEquals(1, table.values().size());
		final UsrtUserRecordApplicationTable apps = table.get("bob").get().getApplicationRecords();
		assertEquals(1, apps.values().size());
		assertEquals(Optional.of("1"), apps.get(UsrtUserRecordApplicationName.newInstance("usrtsip")).get().getRecord().getValue("a"));

		// A single record without a name throws, whereas inside a table the same case is only
		// skipped.
		assertThrows(PbRestorationException.class, () -> UsrtUserRecord.restore(decode("applicationRecords {}\n")));
		// Underscores are not accepted either, and fromString reports this as empty rather than
		// throwing.
		assertFalse(UsrtUserRecordApplicationName.fromString("usrt_sip").isPresent());
		assertThrows(IllegalArgumentException.class, () -> UsrtUserRecordApplicationName.newInstance(""));
	}

	@Test
	void passwordIsStoredAsBase64OnlyWithPrivateData() throws Exception {
		final UsrtwebrtcUserCredentials credentials = UsrtwebrtcUserCredentials.Builder.newInstance()
				.setUserName(Optional.of("bob")).setPassword("abc").build();

		final Store withPrivate = credentials.store(PRIVATE);
		assertEquals(Optional.of("YWJj"), withPrivate.getValue("passwordBase64"));
		assertFalse(withPrivate.getValue("password").isPresent());
		assertEquals(credentials, UsrtwebrtcUserCredentials.restore(withPrivate));
		assertEquals(Optional.of("YWJj"), credentials.toJson(PRIVATE).getString("passwordBase64"));

		final Store withoutPrivate = credentials.store(StoreOptions.newInstance(true, false));
		assertFalse(withoutPrivate.getValue("passwordBase64").isPresent());
		assertFalse(credentials.toJson(StoreOptions.TO_STRING_INSTANCE).getString("passwordBase64").isPresent());
		assertFalse(credentials.toString().contains("YWJj"));

		// Legacy plain password is still read; the Base64 key wins when both are there.
		assertEquals(Optional.of("abc"), UsrtwebrtcUserCredentials.restore(decode("password = \"abc\"\n")).getPassword());
		assertEquals(Optional.of("abc"), UsrtwebrtcUserCredentials.fromJson(json("{\"password\":\"abc\"}")).getPassword());
		// Both keys are given with different values here, so getting "abc" shows that
		// passwordBase64 took precedence.
		assertEquals(Optional.of("abc"), UsrtwebrtcUserCredentials.restore(decode("password = \"xyz\"\npasswordBase64 = \"YWJj\"\n")).getPassword());
		// Non-ASCII goes through UTF-8.
		final UsrtwebrtcUserCredentials umlaut = UsrtwebrtcUserCredentials.Builder.newInstance().setPassword("\u00e4").build();
		// The password is encoded as UTF-8 bytes before Base64; a two-byte character gives a
		// padded four-character result.
		assertEquals(Optional.of("w6Q="), umlaut.store(PRIVATE).getValue("passwordBase64"));
		assertEquals(umlaut, UsrtwebrtcUserCredentials.restore(umlaut.store(PRIVATE)));
	}

	@Test
	void telsipregRecordFromJsonDefaultsToMatchAlways() throws Exception {
		final UsrttelsipregUser user = UsrttelsipregUser.fromJson(json("{\"records\":[{\"addresses\":[{\"dialString\":\"100\"}]}]}"));
		assertEquals(1, user.getRecords().size());
		// The JSON names no AOR match, so the record falls back to the match-always instance.
		assertEquals(TelMatch.getMatchAlwaysInstance(), user.getRecords().get(0).getAorMatch());
		assertEquals("100", user.getRecords().get(0).getAddresses().get(0).getDialString());
		assertFalse(user.getFailover().isPresent());
		assertEquals(user, UsrttelsipregUser.fromJson(user.toJson()));
		assertEquals(user, UsrttelsipregUser.restore(user.store()));
	}

	@Test
	void telDirectoryWritesDefaultedPrefixLookupOnlyWhenDetailed() {
		final UsrtelOptions defaults = UsrtelOptions.getDefaultInstance();
		// With detail off, the defaulted flag is not written; with detail on, it is written as
		// "false".
		assertFalse(defaults.store(false).getValue("prefixLookup").isPresent());
		assertEquals(Optional.of("false"), defaults.store(true).getValue("prefixLookup"));
		// After a detailed round trip the flag reads as explicitly set, not as defaulted.
		assertEquals(de.galberex.base.Defaultable.of(false), UsrtelOptions.restore(defaults.store(true)).getPrefixLookup());

		final UsrtelOptions set = UsrtelOptions.Builder.newInstance().setPrefixLookup(false)
				.setAddresses(TelAddressTable.copyOf(List.of(TelAddress.newInstance("100", "A")))).build();
		// An explicitly set false is written even without detail, so the set and defaulted states
		// stay apart after restore.
		assertEquals(Optional.of("false"), set.store(false).getValue("prefixLookup"));
		assertEquals(set, UsrtelOptions.restore(set.store(false)));
		assertEquals(defaults, UsrtelOptions.restore(defaults.store(false)));
	}
}
