/*
 * Checks the restore rules for telephone addresses, their collections and call identities, using
 * text stores decoded from a temporary file. A TelAddress needs the dial-string key to restore.
 * The set, table and list built on it differ in ordering and duplicates, and the table and list
 * skip an entry that cannot be restored instead of failing. TelIdent restores field by field, so a
 * value its parser rejects is dropped and does not fail the whole restore.
 */
package de.galberex.xzwo.tel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.tag.PbTagSet;

/** The rules of telephone addresses and address books, and of call identities (tel). */
class TelAddressRulesTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to one fixed file in the per-test temporary directory and decodes
	 * it with the textual encoding; each call overwrites that file.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void anAddressNeedsADialString() throws Exception {
		// What is required is the key, not its content: a display name alone fails both from a
		// Store and from JSON, while an empty dial string restores.
		assertThrows(PbRestorationException.class, () -> TelAddress.restore(decode("displayName = \"Bob\"\n")));
		assertThrows(PbRestorationException.class,
				() -> TelAddress.fromJson(JsonObject.Builder.newInstance().putString("displayName", "Bob").build()));
		final TelAddress bob = TelAddress.restore(decode("dialString = \"\"\ndisplayName = \"Bob\"\n"));
		assertEquals("", bob.getDialString());
		assertEquals(bob, TelAddress.fromJson(bob.toJson()));
		// A dial string without a display name is written with its (empty) tags only.
		final Store stored = TelAddress.newInstance("100").store();
		assertFalse(stored.getValue("displayName").isPresent());
		// The tag set is always written, as an empty string when there are no tags, while an
		// absent display name writes no key at all.
		assertEquals(Optional.of(""), stored.getValue("tagSet"));
		// An empty address is the shared empty instance.
		assertSame(TelAddress.getEmptyInstance(), TelAddress.newInstance(""));
	}

	@Test
	void addressesSortByDialStringThenDisplayName() {
		final TelAddress plain = TelAddress.newInstance("100");
		final TelAddress alice = TelAddress.newInstance("100", "Alice");
		final TelAddress bob = TelAddress.newInstance("100", "Bob");
		assertTrue(alice.compareTo(bob) < 0);
		assertTrue(TelAddress.newInstance("099", "Zed").compareTo(alice) < 0);
		assertFalse(plain.compareTo(alice) == 0);
		// compareTo looks only at the dial string and then the display name, so two addresses that
		// differ only in tags compare as equal.
		assertEquals(0, alice.compareTo(TelAddress.newInstance("100", Optional.of("Alice"), PbTagSet.decode("vip"))), "tags do not count");
		// Duplicates collapse and the order follows compareTo, so bob, alice, bob becomes alice,
		// bob.
		final TelAddressSet set = TelAddressSet.copyOf(List.of(bob, alice, bob));
		assertEquals(List.of(alice, bob), com.google.common.collect.ImmutableList.copyOf(set));
		assertEquals(set, TelAddressSet.restore(set.store()));
	}

	@Test
	void addressBooksSkipEntriesThatCannotBeRestored() throws Exception {
		// Entry 1 has no dial string and is dropped instead of failing the table. The two others
		// come back ordered by dial string, "100" before "200", whatever their numbered keys.
		final TelAddressTable table = TelAddressTable.restore(decode(
				"0 {\n\tdialString = \"200\"\n}\n1 {\n\tdisplayName = \"lost\"\n}\n2 {\n\tdialString = \"100\"\n\tdisplayName = \"Alice\"\n}\n"));
		assertEquals(List.of("100", "200"), table.values().stream().map(TelAddress::getDialString).toList());
		final JsonArray json = JsonArray.Builder.newInstance().add(TelAddress.newInstance("300").toJson())
				.add(JsonObject.Builder.newInstance().putString("displayName", "lost").build()).build();
		// Only the first of the two JSON objects has a dial string, so it is the only survivor in
		// both the table and the list.
		assertEquals(1, TelAddressTable.fromJson(json).values().size());
		assertEquals(1, TelAddressList.fromJson(json).size());
		// A list keeps order and duplicates, unlike the table.
		final TelAddressList list = TelAddressList.copyOf(List.of(TelAddress.newInstance("2"), TelAddress.newInstance("1"), TelAddress.newInstance("2")));
		assertEquals(list, TelAddressList.restore(list.store()));
		assertEquals(list, TelAddressList.fromJson(list.toJson()));
	}

	@Test
	void callIdentityDropsValuesItsParsersReject() throws Exception {
		// All four values pass their parsers, so the identity keeps them and survives a store and
		// restore.
		final TelIdent ident = TelIdent.restore(decode(String.join("\n",
				"sipCallId = \"abc@host\"", "sipLocalTag = \"t1\"", "sdpOrigin = \"- 1 1 IN IP4 host.example\"",
				"sdpMLinePort = \"5004\"", "")));
		assertEquals("abc@host", ident.getSipCallId().get().toString());
		assertTrue(ident.getSdpOrigin().isPresent());
		assertEquals(ident, TelIdent.restore(ident.store()));

		// Each of the four values is rejected by its parser. Equality with the default instance
		// shows none was kept, so the stored form has no keys.
		final TelIdent bad = TelIdent.restore(decode(String.join("\n",
				"sipCallId = \"\"", "sdpOrigin = \"- 1 1\"", "sdpMLineAddress = \"IN\"", "sdpMLinePort = \"-1\"", "")));
		assertEquals(TelIdent.getDefaultInstance(), bad);
		assertTrue(bad.store().isEmpty());
	}
}
