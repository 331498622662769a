package de.galberex.xzwo.db.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleDatabaseConfig;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleDatabaseType;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.misc.probe_tls.MiscProbeTlsOptions;

import org.junit.jupiter.api.Test;

/** Probes: database probe options and TLS probe options. */
class DbProbeTest {

	/** The database options nest with their private data; read-only defaults to true and is always written; a bad category keeps GENERIC. */
	@Test
	void databaseProbeOptions() {
		final DbProbeOptions options = DbProbeOptions.Builder.newInstance()
			.setDbOptions(AnmMonitorModuleDatabaseConfig.Builder.newInstance().setDatabaseType(AnmMonitorModuleDatabaseType.DB_TYPE_MSSQL)
				.setServer("sql1").setPassword("secret").build())
			.setDbCategory(DbProbeDatabaseCategory.CALL_HISTORY).setMaxDurationSeconds(15).build();
		// With the second flag true, private data such as the password is written. Without it, the
		// password is left out, as checked below.
		final Store store = options.store(false, true);
		assertEquals("true", store.getValue("openReadOnly").get());
		assertEquals("c2VjcmV0", store.getStore("dbOptions").get().getValue("passwordBase64").get());
		assertEquals(options, DbProbeOptions.restore(store));
		assertFalse(options.store(false, false).getStore("dbOptions").get().getValue("passwordBase64").isPresent());

		// SPREADSHEET is not a category. Restore keeps GENERIC instead of failing, and the values
		// that are absent take their defaults.
		final DbProbeOptions bare = DbProbeOptions.restore(Store.Builder.newInstance().setValue("databaseCategory", "SPREADSHEET").build());
		assertEquals(DbProbeDatabaseCategory.GENERIC, bare.getDbCategory());
		assertTrue(bare.isOpenReadOnly());
		assertFalse(bare.getMaxDurationSeconds().isPresent());
	}

	/** The TLS probe target survives a store and restore; an empty store gives the default options. */
	@Test
	void tlsProbeOptions() {
		final MiscProbeTlsOptions options = MiscProbeTlsOptions.Builder.newInstance().setRemoteHost("sip.example.org")
			.setRemotePort(TcpPort.newInstance(5061)).build();
		assertEquals(options, MiscProbeTlsOptions.restore(options.store(false, false)));
		// Every value missing from the store falls back to its default.
		assertEquals(MiscProbeTlsOptions.getDefaultInstance(), MiscProbeTlsOptions.restore(Store.getEmptyInstance()));
	}
}
