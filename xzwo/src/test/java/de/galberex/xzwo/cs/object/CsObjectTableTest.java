/*
 * Tests how CsObjectTable restores objects by their stored sort and stores them back. It covers
 * every record type known to the visitor, the nested CsWrapped form used for disabled,
 * disabled-here and fallback records, records that fail to restore and are kept as fallback, and
 * unknown sorts. recordTypes() finds the record classes by reflection over the abstract visit
 * overloads of CsObjectRecordVisitor, so the first test covers all of them without a list. The
 * other tests build small tables, round-trip them through a text file, and compare the stored
 * Store shapes and restored objects.
 */
package de.galberex.xzwo.cs.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.xzwo.capic.CapicOptions;
import de.galberex.xzwo.capic.CapicStack;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.CsUnknownObject;
import de.galberex.xzwo.cs.CsWrapped;
import de.galberex.xzwo.cs.CsWrappedMode;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.lic.licence.LicLicence;
import de.galberex.xzwo.pb.PbSort;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Object table restore by sort (every record type), disabled/fallback wrapping, unknown sorts kept. */
class CsObjectTableTest {

	@TempDir
	Path dir;

	/**
	 * Writes the store as text into the temp directory and decodes it again, so every round trip
	 * also goes through the text encoding.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("objects.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Every test stores with the same flags, an empty unmodified set and the XZWO variant, so
	 * stored forms can be compared directly.
	 */
	private static Store store(final CsObjectTable table) {
		return table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
	}

	/**
	 * The stored shape of one object: its sort as a value and its options in a "config" store.
	 */
	private static Store record(final String sort, final Store config) {
		return Store.Builder.newInstance().setValue("sort", sort).setStore("config", config).build();
	}

	/** The record classes the visitor has an overload for, by their SORT. */
	private static Map<PbSort, Class<?>> recordTypes() throws Exception {
		final Map<PbSort, Class<?>> types = new LinkedHashMap<>();
		for (final Method method : CsObjectRecordVisitor.class.getDeclaredMethods()) {
			// The record type is the parameter at index 1, so each abstract visit overload is
			// expected to take at least two parameters. CsUnknownObject is skipped because its
			// sort comes from the stored data.
			if (method.getName().equals("visit") && Modifier.isAbstract(method.getModifiers())
					&& method.getParameterTypes()[1] != CsUnknownObject.class) {
				// Reads the record class's public static SORT field; a class without SORT makes
				// getField throw and fails the test.
				types.put((PbSort) method.getParameterTypes()[1].getField("SORT").get(null), method.getParameterTypes()[1]);
			}
		}
		return types;
	}

	@Test
	void everySortRestoresToItsRecordTypeAndStoresBack() throws Exception {
		final Map<PbSort, Class<?>> types = recordTypes();
		// Pins the number of record types found, so adding a visit overload means changing this
		// count.
		assertEquals(93, types.size());
		final Store.Builder objects = Store.Builder.newInstance();
		for (final PbSort sort : types.keySet()) {
			// a licence record needs its identifier; every other sort restores from an empty config
			objects.setStore("o-" + sort, record(sort.toString(), sort.equals(LicLicence.SORT)
					? Store.Builder.newInstance().setValue("identifier", "lic1").build() : Store.getEmptyInstance()));
		}
		// FOO is no known sort; it adds one unknown object to the expected size.
		objects.setStore("o-FOO", record("FOO", Store.getEmptyInstance()));

		final CsObjectTable table = CsObjectTable.restore(throughFile(objects.build()));
		assertEquals(types.size() + 1, table.size());
		for (final Map.Entry<PbSort, Class<?>> type : types.entrySet()) {
			final CsObjectRecord<?> object = table.getObject(CsObjectRecordName.newInstance("o-" + type.getKey())).get();
			assertEquals(type.getValue(), object.getClass());
			// Not a fallback, so each sort really restored from its config and was not kept
			// wrapped.
			assertFalse(object.isFallback());
			// The per-sort index lists the object under its own sort.
			assertTrue(table.sortTable(type.getKey()).get().contains(object.getName()));
		}
		// every record, whatever its sort, can be asked what it references and what references it
		for (final CsObjectRecord<?> object : table) {
			// Empty configs reference nothing, so both sets are empty. The sort is passed as the
			// message to name any sort that fails.
			assertTrue(object.getReferencedObjects(table).isEmpty(), object.getSort().toString());
			assertTrue(object.getReferencingObjects(table).isEmpty(), object.getSort().toString());
		}
		assertEquals(table, CsObjectTable.restore(throughFile(store(table))));
	}

	@Test
	void disabledRecordsAreStoredWrappedAndRestoredWithTheirFlags() throws Exception {
		final CapicStack capic = CapicStack.Builder.newInstance(CsObjectRecordName.newInstance("c1"), CapicOptions.getDefaultInstance())
				.setEnabled(false).build();
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.capicStacks().add(capic);
		final Store stored = store(builder.build()).getStore("c1").get();
		// A disabled record is stored as CS_WRAPPED, with the mode and the inner sort inside its
		// config.
		assertEquals("CS_WRAPPED", stored.getValue("sort").get());
		assertEquals("CS_WRAPPED_MODE_DISABLED", stored.getStore("config").get().getValue("mode").get());
		assertEquals("CAPIC_STACK", stored.getStore("config").get().getValue("sort").get());

		final CsObjectTable restored = CsObjectTable.restore(throughFile(store(builder.build())));
		assertEquals(capic, restored.capicStacks().get(capic.getName()).get());
		// Restore unwraps it back to a CapicStack, leaving no CsWrapped objects in the table.
		assertTrue(restored.csWrappeds().isEmpty());

		// all three flags: DISABLED_HERE around DISABLED around FALLBACK, peeled off again on restore
		final CapicStack all = capic.newBuilder().setDisabledHere(true).setFallback(true).build();
		builder.replace(all);
		final Store nested = store(builder.build()).getStore("c1").get().getStore("config").get();
		assertEquals("CS_WRAPPED_MODE_DISABLED_HERE", nested.getValue("mode").get());
		assertEquals("CS_WRAPPED_MODE_DISABLED", nested.getStore("config").get().getValue("mode").get());
		assertEquals("CS_WRAPPED_MODE_FALLBACK", nested.getStore("config").get().getStore("config").get().getValue("mode").get());
		assertEquals(all, CsObjectTable.restore(throughFile(store(builder.build()))).capicStacks().get(capic.getName()).get());
	}

	@Test
	void aRecordThatFailsToRestoreIsKeptAsFallback() throws Exception {
		// a licence record without its identifier cannot be restored as LicLicence
		final Store objects = Store.Builder.newInstance()
				.setStore("l1", record("LIC_LICENCE", Store.Builder.newInstance().setValue("comment", "c").build())).build();
		final CsObjectTable table = CsObjectTable.restore(throughFile(objects));
		// The record is kept as a CsWrapped in FALLBACK mode, with its original sort and config,
		// so nothing from the stored data is lost.
		final CsWrapped wrapped = assertInstanceOf(CsWrapped.class, table.getObject(CsObjectRecordName.newInstance("l1")).get());
		assertEquals(CsWrappedMode.FALLBACK, wrapped.getConfig().getMode());
		assertEquals(LicLicence.SORT, wrapped.getConfig().getSort().get());
		assertEquals("c", wrapped.getConfig().getConfig().getValue("comment").get());
		assertTrue(table.licLicences().isEmpty());
		// the kept record survives further round trips unchanged
		assertEquals(table, CsObjectTable.restore(throughFile(store(table))));
		// Store, restore and store again in memory give the same Store, so the fallback form is
		// stable.
		assertEquals(store(table), store(CsObjectTable.restore(store(table))));
	}

	@Test
	void unknownSortsAreKeptAndRecordsWithoutSortDropped() throws Exception {
		final Store config = Store.Builder.newInstance().setValue("a", "1").build();
		// x has an unknown sort and is kept. nosort has no sort value, and novalue is a plain
		// value rather than a store; both are dropped.
		final Store objects = Store.Builder.newInstance()
				.setStore("x", record("FOO", config))
				.setStore("nosort", Store.Builder.newInstance().setStore("config", config).build())
				.setValue("novalue", "1").build();
		final CsObjectTable table = CsObjectTable.restore(throughFile(objects));
		assertEquals(1, table.size());
		final CsUnknownObject x = table.unknownObjects("FOO").get().get(CsObjectRecordName.newInstance("x")).get();
		assertEquals(PbSort.newInstance("FOO"), x.getSort());
		assertEquals(config, x.getConfig());
		// A sort with no objects has no unknown-object table at all.
		assertFalse(table.unknownObjects("BAR").isPresent());
		final Store stored = store(table);
		assertEquals(config, stored.getStore("x").get().getStore("config").get());
		assertEquals("FOO", stored.getStore("x").get().getValue("sort").get());
		assertEquals(table, CsObjectTable.restore(throughFile(stored)));
	}

	@Test
	void removingUnknownObjectsThroughTheBuilderIteratorRemovesTheCurrentOne() {
		final Store.Builder objects = Store.Builder.newInstance();
		for (final String name : new String[] { "a", "b", "c" }) {
			objects.setStore(name, record("FOO", Store.getEmptyInstance()));
		}
		objects.setStore("d", record("BAR", Store.getEmptyInstance()));
		// Restoring into a builder gives a mutable table whose iterator supports remove.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.restore(objects.build());
		int seen = 0;
		// Iterates the unknown objects of all sorts together, FOO and BAR alike.
		for (final Iterator<CsUnknownObject> iterator = builder.unknownObjects().iterator(); iterator.hasNext();) {
			final CsUnknownObject object = iterator.next();
			seen++;
			if (!object.getName().toString().equals("b")) {
				iterator.remove();
			}
		}
		// All four were visited, so removing the current object did not skip the next one.
		assertEquals(4, seen);
		final CsObjectTable table = builder.build();
		assertEquals(1, table.size());
		assertTrue(table.contains(CsObjectRecordName.newInstance("b")));
		assertEquals(1, table.unknownObjects("FOO").get().size());
		assertTrue(table.unknownObjects("FOO").get().contains(CsObjectRecordName.newInstance("b")));
		// d was BAR's only object, so once it is removed BAR has no table left.
		assertFalse(table.unknownObjects("BAR").isPresent());
		// clearing the unknown objects takes them out of the table as well
		builder.clearUnknownObjects();
		assertTrue(builder.build().isEmpty());
	}

	@Test
	void aProtectedRecordStaysProtectedThroughEveryWrapping() throws Exception {
		final CsObjectRecordName name = CsObjectRecordName.newInstance("i1");
		// Three variants, each reaching one wrapping mode (disabled, disabled-here, fallback). The
		// protected flag has to survive each wrapping and come back on restore.
		final InStack disabled = InStack.Builder.newInstance(name, InOptions.getDefaultInstance()).setEnabled(false).setProtected(true).build();
		for (final InStack stack : new InStack[] { disabled, disabled.newBuilder().setEnabled(true).setDisabledHere(true).build(),
				disabled.newBuilder().setEnabled(true).setFallback(true).build() }) {
			final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
			builder.inStacks().add(stack);
			final InStack restored = CsObjectTable.restore(throughFile(store(builder.build()))).inStacks().get(name).get();
			assertTrue(restored.isProtected());
			assertEquals(stack, restored);
		}
	}
}
