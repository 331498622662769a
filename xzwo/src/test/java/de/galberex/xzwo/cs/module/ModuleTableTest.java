/*
 * Tests for ModuleTable: it restores each known module name to its own module class and stores it
 * back, checks versions for compatibility, merges module infos, decides whether a capi client is
 * available, and moves module status to and from CsStatus. getters() finds ModuleTable's typed
 * getters by reflection and keys them by each module class's NAME field. The first test is driven
 * by that map, so it covers every typed module without listing them. Round trips go through
 * throughFile, which writes a Store as text into the temp directory and reads it back.
 */
package de.galberex.xzwo.cs.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StringList;
import de.galberex.xzwo.capi.CapiDevice;
import de.galberex.xzwo.capi.CapiDeviceTable;
import de.galberex.xzwo.cs.status.CsStatus;
import de.galberex.xzwo.cs.status.CsStatusItemBool;
import de.galberex.xzwo.cs.status.CsStatusItemBuffer;
import de.galberex.xzwo.cs.status.CsStatusItemInt;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemString;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.lic.system.LicSystemId;
import de.galberex.xzwo.lic.system.LicSystemIdInfo;
import de.galberex.xzwo.lic.system.LicSystemIdInfoList;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Modules: restore/store, compatibility check, module infos, module status to and from CsStatus. */
class ModuleTableTest {

	@TempDir
	Path dir;

	/**
	 * Round-trips the store through its text encoding in a file, so the checks also cover what the
	 * text form keeps.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("modules.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * A module entry holding only its version. This is enough for each module in the first test to
	 * restore.
	 */
	private static Store module(final String version) {
		return Store.Builder.newInstance().setValue("version", version).build();
	}

	/** The module classes ModuleTable has a typed getter for, by their NAME. */
	private static Map<PbModuleName, Method> getters() throws Exception {
		// LinkedHashMap keeps the order in which getters are found. getMethods also returns public
		// methods inherited by ModuleTable.
		final Map<PbModuleName, Method> getters = new LinkedHashMap<>();
		for (final Method method : ModuleTable.class.getMethods()) {
			// A getter counts only if its name starts with get, it takes no arguments, its raw
			// return type is Optional, and its type argument is a concrete Class that extends
			// Module. Wildcards and type variables fail the Class pattern and are skipped.
			if (method.getName().startsWith("get") && method.getParameterCount() == 0 && method.getReturnType() == Optional.class
					&& method.getGenericReturnType() instanceof ParameterizedType type
					&& type.getActualTypeArguments()[0] instanceof Class<?> module && Module.class.isAssignableFrom(module)) {
				// Reads the public static NAME field of the module class, so passing null as the
				// instance works. A module class without NAME makes getField throw, and the test
				// fails.
				getters.put((PbModuleName) module.getField("NAME").get(null), method);
			}
		}
		return getters;
	}

	@Test
	void everyModuleNameRestoresToItsTypeAndStoresBack() throws Exception {
		final Map<PbModuleName, Method> getters = getters();
		// Pins the number of typed getters found, so adding or removing one means changing this
		// count.
		assertEquals(124, getters.size());
		final Store.Builder store = Store.Builder.newInstance();
		for (final PbModuleName name : getters.keySet()) {
			// Each known module is stored under its name's store address with version 1.0.
			store.setStore(name.asStoreAddress(), module("1.0"));
		}
		// foo matches no typed getter, so it should come back as an UnknownModule that keeps its
		// version.
		store.setStore("foo", module("2.0"));

		final ModuleTable modules = ModuleTable.restore(throughFile(store.build()));
		for (final Map.Entry<PbModuleName, Method> getter : getters.entrySet()) {
			final Module<?, ?> module = modules.getModule(getter.getKey()).get();
			assertEquals(getter.getKey(), module.getName());
			// The getter's declared return type has to name exactly the class restored for that
			// NAME, so a getter cannot be paired with another module's name.
			assertEquals(getter.getValue().getGenericReturnType().toString(), "de.galberex.base.Optional<" + module.getClass().getName() + ">");
			// The typed getter returns the same instance as getModule, not an equal copy.
			assertSame(module, ((Optional<?>) getter.getValue().invoke(modules)).get());
		}
		final UnknownModule foo = assertInstanceOf(UnknownModule.class, modules.getModule(PbModuleName.newInstance("foo")).get());
		assertEquals("2.0", foo.getVersion().toString());
		// With the third flag false, the table stores exactly what was read, including foo at 2.0.
		assertEquals(store.build(), modules.store(false, false, false));
		assertEquals(modules, ModuleTable.restore(throughFile(modules.store(false, false, true))));
	}

	@Test
	void onlyMajorAndMajorInsertDecideCompatibility() {
		// cs at 3.0 against an expected 4.1.
		final ModuleTable old = ModuleTable.restore(Store.Builder.newInstance().setStore("cs", module("3.0")).build());
		assertTrue(old.getCs().isPresent());
		assertTrue(old.containsIncompatibleModules());
		// The trace text names the module, its version and the expected version.
		assertEquals(StringList.newInstance("Incompatible Module: cs (Version: 3.0; Expected Version: 4.1)"),
				old.getIncompatibleModulesAsTracePayloadList());
		// 4.7 differs from the expected 4.1 only after the major part, so it counts as compatible.
		// foo at 99.0 is not a known module and is not checked.
		final ModuleTable newer = ModuleTable.restore(Store.Builder.newInstance().setStore("cs", module("4.7"))
				.setStore("foo", module("99.0")).build());
		assertFalse(newer.containsIncompatibleModules());
		assertTrue(newer.getIncompatibleModulesAsTracePayloadList().isEmpty());
		// an unreadable version keeps the default, 0.0, which is incompatible
		assertTrue(ModuleTable.restore(Store.Builder.newInstance().setStore("cs", module("x")).build()).containsIncompatibleModules());
	}

	@Test
	void moduleInfosAreStoredOnlyWithIncludeInfoAndMergedByReplaceAllModuleInfos() throws Exception {
		// A random identifier, kept so later checks can tell whether the config survived.
		final PbIdentifier id = PbIdentifier.newRandomInstance();
		final CsModule cs = CsModule.Builder.newInstance().setVersion(CsModule.EXPECTED_VERSION)
				.setConfig(CsModuleConfig.Builder.newInstance(id).build()).build();
		final ModuleTable withConfig = ModuleTable.Builder.newInstance().setCs(cs).build();
		// The second table supplies cs at 4.2 with an info, plus a telcapic module.
		final ModuleTable withInfo = ModuleTable.Builder.newInstance()
				.setCs(CsModule.Builder.newInstance().setVersion(PbModuleVersion.newInstance(4, 2)).setInfo(CsModuleInfo.getDefaultInstance()).build())
				.setModule(TelcapicModule.getDefaultInstance()).build();

		// the config is kept, version and info come from the other table
		final ModuleTable merged = withConfig.newBuilder().replaceAllModuleInfos(withInfo).build();
		assertEquals(id, merged.getCs().get().getConfig().get().getSystemIdentifier());
		assertEquals("4.2", merged.getCs().get().getVersion().toString());
		assertTrue(merged.getCs().get().getInfo().isPresent());
		assertTrue(merged.getTelcapic().isPresent());

		// The third flag decides whether infos are written. With false, cs is stored without its
		// "info" store.
		assertFalse(merged.store(false, false, false).getStore("cs").get().getStore("info").isPresent());
		assertEquals(merged, ModuleTable.restore(throughFile(merged.store(false, false, true))));
		// A store without infos restores to the merged table with all infos deleted.
		assertEquals(merged.newBuilder().delAllModuleInfos().build(), ModuleTable.restore(throughFile(merged.store(false, false, false))));

		// a new table keeps the system identifier of the configuration it replaces
		final ModuleTable fresh = ModuleTable.Builder.newInstance()
				.setCs(cs.newBuilder().setConfig(CsModuleConfig.Builder.newInstance(PbIdentifier.newRandomInstance()).build()).build())
				.preserveCsSystemIdentifierFrom(withConfig).build();
		assertEquals(id, fresh.getCs().get().getConfig().get().getSystemIdentifier());
		// a capi client needs the telcapic module and a capic module whose info lists a device
		final CapiDeviceTable.Builder devices = CapiDeviceTable.Builder.newInstance();
		devices.add(CapiDevice.Builder.newInstance("dev1").build());
		// The capic info lists no devices.
		final CapicModule capic = CapicModule.Builder.newInstance().setInfo(CapicModuleInfo.Builder.newInstance().build()).build();
		// merged has telcapic, but the capic info lists no device, so no capi client is available.
		assertFalse(merged.newBuilder().setCapic(capic).build().isCapiClientAvailable());
		final ModuleTable.Builder withDevice = merged.newBuilder()
				.setCapic(capic.newBuilder().setInfo(CapicModuleInfo.Builder.newInstance().setDevices(devices.build()).build()).build());
		assertTrue(withDevice.build().isCapiClientAvailable());
		// With telcapic gone, a listed device is no longer enough.
		assertFalse(withDevice.delTelcapic().build().isCapiClientAvailable());
	}

	@Test
	void moduleStatusGoesToAndFromCsStatus() throws Exception {
		final LicModuleStatus lic = LicModuleStatus.Builder.newInstance().setSystemIdInfos(LicSystemIdInfoList.copyOf(List.of(
				LicSystemIdInfo.Builder.newInstance(LicSystemId.newInstance("00:11:22:33:44:55")).setDescription("eth0").build())))
				.build();
		// Turns the module status into status items; the system-id infos become a single item that
		// holds a store.
		final CsStatus status = lic.storeToCsStatus();
		assertEquals(2, status.size());
		assertTrue(status.get(LicModuleStatus.Items.LIC_SYSTEM_SYSTEM_ID_INFOS.getName()).get().isItemStore());
		// Goes to a Store, through the file and back to CsStatus before LicModuleStatus is
		// rebuilt, so both conversions are checked.
		assertEquals(lic, LicModuleStatus.restoreFromCsStatus(CsStatus.restore(throughFile(status.store()))));

		final ModulesStatus modules = ModulesStatus.Builder.newInstance().setLic(lic).build();
		assertEquals(modules, ModulesStatus.restore(throughFile(modules.store())));
		// An empty store gives a ModulesStatus without lic.
		assertFalse(ModulesStatus.restore(Store.getEmptyInstance()).hasLic());
		// a status item of the wrong type leaves that part at its default
		final CsStatus.Builder wrongType = status.newBuilder();
		// put replaces the list item with a bool item under the same name.
		wrongType.put(LicModuleStatus.Items.LIC_SYSTEM_SYSTEM_ID_INFOS.getName(), CsStatusItemBool.newInstance(true));
		assertEquals(LicSystemIdInfoList.getEmptyInstance(), LicModuleStatus.restoreFromCsStatus(wrongType.build()).getSystemIdInfos());

		// every kind of status item comes back from its stored text; unreadable entries are dropped
		final CsStatus.Builder items = CsStatus.Builder.newInstance();
		items.put(CsStatusItemName.newInstance("up"), CsStatusItemBool.newInstance(true));
		// -5,000,000,000 is outside the 32-bit int range, so this checks that int items keep a
		// long value through the text form.
		items.put(CsStatusItemName.newInstance("count"), CsStatusItemInt.newInstance(-5_000_000_000L));
		// Quotes and a newline check that the text encoding escapes string values and reads them
		// back.
		items.put(CsStatusItemName.newInstance("text"), CsStatusItemString.newInstance("a \"b\"\n"));
		// Bytes 0, -1 and 42, including a zero and a negative byte.
		items.put(CsStatusItemName.newInstance("data"), CsStatusItemBuffer.newInstance(Buffer.copyOf(new byte[] { 0, -1, 42 })));
		// Adds an entry whose name restore rejects and one without a type. Both are dropped, so
		// the restored status equals the four good items.
		final Store itemsStore = items.build().store().newBuilder()
				.setStore("Bad-Name", CsStatusItemBool.newInstance(true).store())
				.setStore("noType", Store.Builder.newInstance().setValue("value", "1").build()).build();
		assertEquals(items.build(), CsStatus.restore(throughFile(itemsStore)));

		// modules declare the status items they report
		assertEquals(CsStatusItemType.BOOL, CsModule.getDefaultInstance().getCsStatusItemNameAndTypes()
				.get(CsModule.STATUS_ITEM_NAME_MAINTENANCE_MODE_ACTIVE).get().getType());
	}
}
