/*
 * Checks IPC objects inside a CsObjectTable: a client and a server that both name an in-stack, and
 * a capis domain that names the server. They store with their sort and transport names, restore
 * equal through a text file, and keep their references when the builder renames or removes
 * objects. The test also covers IpcClientOptions defaults that depend on the transport, and
 * lenient restore of bad values. It further checks reserved access-tool names, function tables
 * read back with a bad entry, and normalization of control flags and features. The builder is
 * reused after build, so later renames and removals apply to the same set of objects.
 */
package de.galberex.xzwo.ipc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.capis.domain.CapisDomainOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ipc.access.IpcAccessToolInitialize;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.ipc.control.IpcControlNotifyFlag;
import de.galberex.xzwo.ipc.control.IpcControllableFeature;
import de.galberex.xzwo.ipc.function.IpcFunction;
import de.galberex.xzwo.ipc.function.IpcFunctionTable;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.ipc.server.IpcServerOptions;
import de.galberex.xzwo.ipc.transport.IpcTransport;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** IPC clients and servers, access tool names, functions, control flags. */
class IpcTest {

	/**
	 * JUnit gives each test its own temporary directory for the configuration file.
	 */
	@TempDir
	Path dir;

	/**
	 * Encodes to text and decodes a new store, so any restore after it depends on the textual
	 * form.
	 */
	private Store throughFile(final Store store) throws Exception {
		final File file = dir.resolve("ipc.xzconfig").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	@Test
	void clientsAndServersRoundTripAndFollowTheirStacks() throws Exception {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		// Objects are added through the typed sub-builders; client and server both name in1, and
		// the capis domain names the server.
		builder.inStacks().add(InStack.newInstance(name("in1"), InOptions.getDefaultInstance()));
		builder.ipcClients().add(IpcClient.newInstance(name("client"), IpcClientOptions.Builder.newInstance()
				.setTransport(IpcTransport.TCP).setInStackName("in1").setHost("localhost").setPort(4000).build()));
		builder.ipcServers().add(IpcServer.newInstance(name("server"), IpcServerOptions.Builder.newInstance()
				.setIdentifier("main").setInStackName("in1").build()));
		builder.capisDomains().add(CapisDomain.newInstance(name("capis"),
				CapisDomainOptions.Builder.newInstance().setIpcServerName(name("server")).build()));
		final CsObjectTable table = builder.build();
		final Store stored = table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
		// The server record carries its sort, and the client's options sit under config, with the
		// transport written by its prefixed name IPC_TRANSPORT_TCP.
		assertEquals("IPC_SERVER", stored.getStore("server").get().getValue("sort").get());
		assertEquals("IPC_TRANSPORT_TCP", stored.getStore("client").get().getStore("config").get().getValue("transport").get());
		assertEquals(table, CsObjectTable.restore(throughFile(stored)));

		final IpcServer server = table.ipcServers().get(name("server")).get();
		// Reference lookups run through the typed view and return name sets, and in1 is referenced
		// by both client and server, listed in that order.
		assertEquals(List.of(name("in1")), List.copyOf(table.ipcServers().getReferencedObjects(server).names()));
		assertEquals(List.of(name("capis")), List.copyOf(table.ipcServers().getReferencingObjects(server).names()));
		assertEquals(List.of(name("client"), name("server")),
				List.copyOf(table.inStacks().getReferencingObjects(table.inStacks().get(name("in1")).get()).names()));
		// renaming the in-stack reaches both; renaming the server reaches the capis domain naming it
		builder.rename(name("in1"), name("in2"));
		builder.rename(name("server"), name("server2"));
		final CsObjectTable renamed = builder.build();
		assertEquals(name("in2"), renamed.ipcServers().get(name("server2")).get().getConfig().getInStackName().get());
		assertEquals(name("in2"), renamed.ipcClients().get(name("client")).get().getConfig().getInStackName().get());
		assertEquals(name("server2"), renamed.capisDomains().get(name("capis")).get().getConfig().getIpcServerName().get());
		// Removing the server clears the capis domain's server name rather than leaving a dangling
		// one.
		builder.remove(name("server2"));
		assertFalse(builder.build().capisDomains().get(name("capis")).get().getConfig().getIpcServerName().isPresent());
	}

	@Test
	void clientOptionsDefaultsFollowTheTransport() {
		// Default options write nothing without defaults; with defaults the transport resolves to
		// TLS, and the port default is chosen per transport.
		assertTrue(IpcClientOptions.getDefaultInstance().store(false).isEmpty());
		final Store defaults = IpcClientOptions.getDefaultInstance().store(true);
		assertEquals("IPC_TRANSPORT_TLS", defaults.getValue("transport").get());
		final Store tcp = IpcClientOptions.Builder.newInstance().setTransport(IpcTransport.TCP).build().store(true);
		assertEquals(IpcClientOptions.getPortDefault(IpcTransport.TCP).intValue(), tcp.getValueInt("port").get().intValue());
		assertEquals(IpcClientOptions.getPortDefault(IpcTransport.TLS).intValue(), defaults.getValueInt("port").get().intValue());
		// unlimited frame size is stored as -1; unknown keys are kept; bad values keep the default
		final IpcClientOptions unlimited = IpcClientOptions.Builder.newInstance().setMaxFrameSize(Optional.empty()).build();
		assertEquals(-1, unlimited.store(false).getValueInt("maxFrameSize").get().intValue());
		assertEquals(unlimited, IpcClientOptions.restore(unlimited.store(false)));
		// PIGEON is no transport and 70000 is above the port range, so both fall back to their
		// defaults. An empty in-stack name reads as absent, and the unknown key later is kept.
		final IpcClientOptions odd = IpcClientOptions.restore(Store.Builder.newInstance().setValue("transport", "PIGEON")
				.setValue("port", "70000").setValue("inStackName", "").setValue("later", "1").build());
		assertTrue(odd.getTransport().isDefault());
		assertTrue(odd.getPort().isDefault());
		assertFalse(odd.getInStackName().isPresent());
		assertEquals("1", odd.store(false).getValue("later").get());
	}

	@Test
	void accessToolNamesFunctionsAndControlFlags() throws Exception {
		// All five access-tool constants count as reserved objects, while an ordinary name such as
		// in1 does not.
		for (final CsObjectRecordName reserved : List.of(IpcAccessToolInitialize.DEPRECATED_TLS_STACK, IpcAccessToolInitialize.INS_STACK,
				IpcAccessToolInitialize.CRY_X509_STACK, IpcAccessToolInitialize.IN_STACK, IpcAccessToolInitialize.IPC_SERVER)) {
			assertTrue(IpcAccessToolInitialize.isObject(reserved));
		}
		assertFalse(IpcAccessToolInitialize.isObject(name("in1")));

		final IpcFunctionTable functions = IpcFunctionTable.newInstance(IpcFunction.newInstance("getName"), IpcFunction.newInstance("getAll"));
		// The bad entry under key 99 is dropped on restore, so the table equals the original.
		// first() gives getAll although getName was added first, so the table keeps its own order
		// rather than insertion order.
		final IpcFunctionTable restored = IpcFunctionTable.restore(throughFile(functions.store().newBuilder().setValue("99", "not a name!").build()));
		assertEquals(functions, restored);
		assertEquals(IpcFunction.newInstance("getAll"), restored.first());
		assertFalse(IpcFunction.fromString(Optional.of("not a name!")).isPresent());

		// full state needs state; features are only deduplicated
		assertEquals(Set.of(IpcControlNotifyFlag.UPDATE), IpcControlNotifyFlag.normalize(List.of(IpcControlNotifyFlag.UPDATE, IpcControlNotifyFlag.STATE_FULL)));
		assertEquals(Set.of(IpcControlNotifyFlag.STATE, IpcControlNotifyFlag.STATE_FULL),
				IpcControlNotifyFlag.normalize(List.of(IpcControlNotifyFlag.STATE_FULL, IpcControlNotifyFlag.STATE)));
		// Features are deduplicated and come out as STATE then REQUEST, even though REQUEST was
		// given first.
		assertEquals(List.of(IpcControllableFeature.STATE, IpcControllableFeature.REQUEST),
				List.copyOf(IpcControllableFeature.normalize(List.of(IpcControllableFeature.REQUEST, IpcControllableFeature.STATE, IpcControllableFeature.REQUEST))));
		// Flags parse only from their full prefixed name, so the bare TERMINATE gives empty.
		assertEquals(Optional.of(IpcControlNotifyFlag.TERMINATE), IpcControlNotifyFlag.fromString("IPC_CONTROL_NOTIFY_FLAG_TERMINATE"));
		assertFalse(IpcControlNotifyFlag.fromString("TERMINATE").isPresent());
	}
}
