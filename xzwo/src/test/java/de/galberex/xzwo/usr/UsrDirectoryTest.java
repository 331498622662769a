/*
 * Checks user directory object records. A generic record restore picks the concrete class from the
 * sort key, and a specific class rejects a record of another sort. A chain of route, user
 * directory, aggregate directory and user table survives a table store and a textual decode.
 * Further cases cover unknown options kept alongside known keys, and how renaming or removing a
 * table entry rewrites or clears the names other records hold. The table builder is reused across
 * rename, remove and build calls, so each later build sees all earlier edits.
 */
package de.galberex.xzwo.usr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.usragg.UsraggBackend;
import de.galberex.xzwo.usragg.UsraggBackendList;
import de.galberex.xzwo.usragg.UsraggDirectory;
import de.galberex.xzwo.usragg.UsraggOptions;
import de.galberex.xzwo.usrrt.UsrrtAttributeAdditionalSipHeader;
import de.galberex.xzwo.usrrt.UsrrtAttributeAdditionalSipHeaderList;
import de.galberex.xzwo.usrrt.UsrrtOptions;
import de.galberex.xzwo.usrrt.route.UsrrtRouteSv;
import de.galberex.xzwo.usrt.UsrtDirectory;
import de.galberex.xzwo.usrt.UsrtOptions;
import de.galberex.xzwo.usrt.UsrtUserRecord;
import de.galberex.xzwo.usrt.UsrtUserRecordTable;

/** User directory object records restored by sort, chained through backends, stored as text. */
class UsrDirectoryTest {

	@TempDir
	Path dir;

	/**
	 * Writes text to a temporary file and decodes it, so hand-written input goes through the
	 * textual parser.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * Builds an aggregate backend entry from a directory name given as a string. Tests read it
	 * back as a record name.
	 */
	private static UsraggBackend backend(final String directoryName) {
		return UsraggBackend.Builder.newInstance().setDirectoryName(directoryName).build();
	}

	@Test
	void directoriesRestoreBySortAndRoundTripThroughText() throws Exception {
		// A record store in which sort selects the record type and config holds its options, here
		// one backend at index 0.
		final Store record = decode("sort = \"USRAGG_DIRECTORY\"\nconfig {\n\tbackends {\n\t\t0 {\n\t\t\tdirectoryName = \"db1\"\n\t\t}\n\t}\n}\n");

		// CsObjectRecord.restore dispatches on sort, so this store yields an UsraggDirectory,
		// which assertInstanceOf also returns already cast.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name("agg"), record);
		final UsraggDirectory agg = assertInstanceOf(UsraggDirectory.class, object);
		assertEquals(1, agg.getConfig().getBackends().size());
		assertEquals(Optional.of(name("db1")), agg.getConfig().getBackends().get(0).getDirectoryName());

		// UsrDirectory.restore accepts only its own sort and throws with the rejected sort named
		// in the message.
		final PbRestorationException e = assertThrows(PbRestorationException.class, () -> UsrDirectory.restore(name("agg"), record));
		assertEquals("Invalid sort: USRAGG_DIRECTORY", e.getMessage());

		// rt -> usr -> agg -> usrt, all in one table, through the text encoding and back.
		final CsObjectTable.Builder tableBuilder = CsObjectTable.Builder.newInstance();
		tableBuilder.add(UsrtDirectory.newInstance(name("db1"), UsrtOptions.Builder.newInstance()
				.setUserRecords(UsrtUserRecordTable.copyOf(java.util.List.of(UsrtUserRecord.Builder.newInstance("bob").build())))
				.build()));
		tableBuilder.add(agg);
		tableBuilder.add(UsrDirectory.newInstance(name("usr"), UsrOptions.Builder.newInstance().setBackendDirectoryName("agg").build()));
		tableBuilder.add(UsrrtRouteSv.newInstance(name("rt"), UsrrtOptions.Builder.newInstance().setUsrDirectoryName("usr")
				.setAdditionalSipHeaders(UsrrtAttributeAdditionalSipHeaderList.copyOf(java.util.List.of(
						UsrrtAttributeAdditionalSipHeader.Builder.newInstance("X-User").setLine("department").build())))
				.build()));
		final CsObjectTable table = tableBuilder.build();

		final File file = dir.resolve("table.txt").toFile();
		// Stores the whole table with both flags false and an empty name set, writes it as text,
		// and decodes it back before restoring the table.
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());

		// Table equality covers every record. The next checks confirm that the user table record
		// came back as its own class and kept its user.
		assertEquals(table, restored);
		assertInstanceOf(UsrtDirectory.class, restored.getObject(name("db1")).get());
		assertEquals("bob", restored.usrtDirectories().get(Optional.of(name("db1"))).get().getConfig().getUserRecords().get("bob").get().getName());
		// usr references agg, which references db1.
		assertTrue(restored.getObject(name("rt")).get().getReferencedObjects(restored).contains(name("usr")));
		assertTrue(restored.getObject(name("usr")).get().getReferencedObjects(restored).contains(name("agg")));
		// Reference queries work in both directions: referenced objects are asked of the referrer,
		// referencing objects of the target.
		assertTrue(restored.getObject(name("db1")).get().getReferencingObjects(restored).contains(name("agg")));
	}

	@Test
	void unknownOptionsAreKeptBesideTheBackendName() throws Exception {
		// backendDirectoryName is parsed into a record name and not kept among the unknown
		// options. foo, which is unknown, is kept and written back by store.
		final UsrOptions options = UsrOptions.restore(decode("backendDirectoryName = \"ldap1\"\nfoo = \"x\"\n"));
		assertEquals(Optional.of(name("ldap1")), options.getBackendDirectoryName());
		assertEquals(Optional.of("x"), options.store().getValue("foo"));
		assertEquals(Optional.of("ldap1"), options.store().getValue("backendDirectoryName"));
		assertFalse(options.getUnknownOptions().getValue("backendDirectoryName").isPresent());

		// An aggregate store with a backends list and an unknown nested bar store. bar is kept
		// whole and written back, and the options restore equal to themselves.
		final UsraggOptions agg = UsraggOptions.restore(decode("backends {\n\t0 {\n\t\tdirectoryName = \"a\"\n\t}\n}\nbar {\n\tx = \"1\"\n}\n"));
		assertEquals(1, agg.getBackends().size());
		assertEquals(agg, UsraggOptions.restore(agg.store()));
		assertEquals(Optional.of("1"), agg.store().getStore("bar").get().getValue("x"));
	}

	@Test
	void renameAndRemoveRewriteBackendReferences() {
		final CsObjectTable.Builder tableBuilder = CsObjectTable.Builder.newInstance();
		tableBuilder.add(UsrtDirectory.newInstance(name("t1"), UsrtOptions.getDefaultInstance()));
		tableBuilder.add(UsrtDirectory.newInstance(name("t2"), UsrtOptions.getDefaultInstance()));
		// t1 appears at indexes 0 and 2 with t2 between them. So after t2 is renamed its entry
		// sits at index 1, and after t1 is removed that entry is the only one left.
		tableBuilder.add(UsraggDirectory.newInstance(name("agg"), UsraggOptions.Builder.newInstance()
				.setBackends(UsraggBackendList.copyOf(java.util.List.of(backend("t1"), backend("t2"), backend("t1"))))
				.build()));
		tableBuilder.add(UsrDirectory.newInstance(name("usr"), UsrOptions.Builder.newInstance().setBackendDirectoryName("agg").build()));
		tableBuilder.add(UsrrtRouteSv.newInstance(name("rt"), UsrrtOptions.Builder.newInstance().setUsrDirectoryName("usr").build()));

		// Renames run in order through the same builder, and each rewrites the name in every
		// record that held it. The route now names usr2, usr2 names agg2, and the middle backend
		// of agg2 names t3.
		tableBuilder.rename(name("usr"), name("usr2"));
		tableBuilder.rename(name("agg"), name("agg2"));
		tableBuilder.rename(name("t2"), name("t3"));
		CsObjectTable table = tableBuilder.build();
		assertEquals(Optional.of(name("usr2")), table.usrrtRouteSvs().get(Optional.of(name("rt"))).get().getConfig().getUsrDirectoryName());
		assertEquals(Optional.of(name("agg2")), table.usrDirectories().get(Optional.of(name("usr2"))).get().getConfig().getBackendDirectoryName());
		final UsraggBackendList backends = table.usraggDirectories().get(Optional.of(name("agg2"))).get().getConfig().getBackends();
		assertEquals(Optional.of(name("t3")), backends.get(1).getDirectoryName());

		// Every backend naming the removed directory goes; the others stay.
		tableBuilder.remove(name("t1"));
		table = tableBuilder.build();
		final UsraggBackendList left = table.usraggDirectories().get(Optional.of(name("agg2"))).get().getConfig().getBackends();
		assertEquals(1, left.size());
		assertEquals(Optional.of(name("t3")), left.get(0).getDirectoryName());

		// Removing a target that a record names in a single field leaves that record in place and
		// clears its field to empty. This differs from the backend list, where matching entries
		// are dropped.
		tableBuilder.remove(name("agg2"));
		table = tableBuilder.build();
		assertFalse(table.contains(name("agg2")));
		assertEquals(Optional.<CsObjectRecordName>empty(), table.usrDirectories().get(Optional.of(name("usr2"))).get().getConfig().getBackendDirectoryName());
		tableBuilder.remove(name("usr2"));
		table = tableBuilder.build();
		assertFalse(table.usrrtRouteSvs().get(Optional.of(name("rt"))).get().getConfig().getUsrDirectoryName().isPresent());
	}
}
