/*
 * Tests the whole configuration model. example() builds modules and an object table holding an IN
 * stack and an IPC client that refers to it by name. store flattens the configuration into nested
 * Stores, throughFile writes and rereads the text encoding, and restore rebuilds it. The tests
 * check stored key paths and values, which parts the includeInfo flag keeps, and how isCompatible
 * judges runtime info and module versions.
 */
package de.galberex.xzwo.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.xzwo.cs.module.CsModule;
import de.galberex.xzwo.cs.module.CsModuleConfig;
import de.galberex.xzwo.cs.module.CsModuleInfo;
import de.galberex.xzwo.cs.module.ModuleTable;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.xzwo.pb.PbRuntimeInfo;
import de.galberex.xzwo.pb.PbSortSet;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Build a CsConfiguration, store it, encode the Store as text to a file, decode, restore. */
class CsConfigurationTest {

	@TempDir
	Path dir;

	/**
	 * Each call draws a new random module identifier, so two calls give unequal configurations.
	 * The tests only compare results derived from a single call.
	 */
	static CsConfiguration example() {
		final CsObjectTable.Builder objects = CsObjectTable.Builder.newInstance();
		// The IPC client refers to the IN stack only by the string "in1", which matches the IN
		// stack's record name; the reference is stored as plain text under inStackName.
		objects.inStacks().add(InStack.newInstance(CsObjectRecordName.newInstance("in1"), InOptions.getDefaultInstance()));
		objects.ipcClients().add(IpcClient.newInstance(CsObjectRecordName.newInstance("ipc1"),
				IpcClientOptions.Builder.newInstance().setInStackName("in1").build()));
		final CsModule cs = CsModule.Builder.newInstance().setVersion(CsModule.EXPECTED_VERSION)
				.setConfig(CsModuleConfig.Builder.newInstance(PbIdentifier.newRandomInstance()).build())
				.setInfo(CsModuleInfo.getDefaultInstance()).build();
		return CsConfiguration.Builder.newInstance()
				.setModules(ModuleTable.Builder.newInstance().setCs(cs).build())
				.setObjects(objects.build()).build();
	}

	/**
	 * Writes the store as text to one fixed file and decodes it again, so every restore below also
	 * runs the text parser. Each call overwrites the file.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("cs.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void storeEncodeDecodeRestoreGivesAnEqualConfiguration() throws Exception {
		final CsConfiguration configuration = example();
		final Store store = configuration.store(false, false, false, CsObjectRecordNameSet.getEmptyInstance(),
				CsConfigurationVariant.XZWO);

		// The version sits at modules/cs/version as the text "4.1", which is what
		// CsModule.EXPECTED_VERSION stores as.
		assertEquals("4.1", store.getStore("modules").get().getStore("cs").get().getValue("version").get());
		// Objects are stored under their record names, each with a sort field naming its kind and
		// a config child holding its options.
		final Store ipc1 = store.getStore("objects").get().getStore("ipc1").get();
		assertEquals("IPC_CLIENT", ipc1.getValue("sort").get());
		assertEquals("in1", ipc1.getStore("config").get().getValue("inStackName").get());
		assertEquals("IN_STACK", store.getStore("objects").get().getStore("in1").get().getValue("sort").get());

		// without includeInfo the module info is left out; everything else comes back
		final CsConfiguration expected = configuration.newBuilder().delAllInfos().build();
		// Because includeInfo was false, the restored configuration equals the original only after
		// delAllInfos removes the module info.
		assertEquals(expected, CsConfiguration.restore(throughFile(store)));
		assertTrue(CsConfiguration.restore(throughFile(store)).isCompatible());
	}

	@Test
	void infoAndSortsAreStoredOnlyWithIncludeInfo() throws Exception {
		final CsConfiguration configuration = example().newBuilder()
				.setInfo(PbRuntimeInfo.Builder.newInstance().setProduct("product").setCompatibility(0).build())
				.setSorts(PbSortSet.of(IpcClient.SORT, InStack.SORT)).build();

		// With the third flag, includeInfo, set to true, the runtime info and the sort set are
		// written, so this round trip gives back a fully equal configuration.
		final Store full = configuration.store(false, false, true, CsObjectRecordNameSet.getEmptyInstance(),
				CsConfigurationVariant.XZWO);
		assertEquals(configuration, CsConfiguration.restore(throughFile(full)));

		final Store bare = configuration.store(false, false, false, CsObjectRecordNameSet.getEmptyInstance(),
				CsConfigurationVariant.XZWO);
		// Without includeInfo neither child exists, so the restored configuration differs from the
		// original until the infos are removed from the original too.
		assertFalse(bare.getStore("info").isPresent());
		assertFalse(bare.getStore("sorts").isPresent());
		final CsConfiguration restored = CsConfiguration.restore(throughFile(bare));
		assertNotEquals(configuration, restored);
		assertEquals(configuration.newBuilder().delAllInfos().build(), restored);
		// an empty store restores the empty configuration
		assertEquals(CsConfiguration.getDefaultInstance(), CsConfiguration.restore(Store.getEmptyInstance()));
	}

	@Test
	void compatibilityChecksRuntimeInfoThenModules() {
		final CsConfiguration configuration = example();
		// The example sets no runtime info and counts as compatible. Adding runtime info with
		// compatibility 1 makes it incompatible even though the modules are unchanged.
		assertTrue(configuration.isCompatible());
		assertFalse(configuration.newBuilder()
				.setInfo(PbRuntimeInfo.Builder.newInstance().setCompatibility(1).build()).build().isCompatible());
		// With the runtime info left as in the example, a CS module at version 3.0 instead of
		// EXPECTED_VERSION alone is enough to make the configuration incompatible.
		final CsModule oldCs = configuration.getModules().getCs().get().newBuilder()
				.setVersion(de.galberex.xzwo.pb.PbModuleVersion.newInstance(3, 0)).build();
		assertFalse(configuration.newBuilder()
				.setModules(configuration.getModules().newBuilder().setCs(oldCs).build()).build().isCompatible());
	}
}
