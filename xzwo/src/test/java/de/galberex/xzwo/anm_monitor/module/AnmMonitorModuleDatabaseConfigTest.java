/*
 * Checks how the monitor module stores its database settings and which call history record limits
 * it accepts. One shared configuration holding type, server, port, user, password and reconnect
 * interval is reused by the tests. store takes two flags: the calls here show that the first adds
 * default values and the second adds private data. Round trips go either through a text file or
 * straight through a Store.
 */
package de.galberex.xzwo.anm_monitor.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Duration;
import de.galberex.base.Optional;
import de.galberex.base.Store;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Monitor module database configuration and the call history record limit. */
class AnmMonitorModuleDatabaseConfigTest {

	private static final AnmMonitorModuleDatabaseConfig CONFIG = AnmMonitorModuleDatabaseConfig.Builder.newInstance()
		.setDatabaseType(AnmMonitorModuleDatabaseType.DB_TYPE_POSTGRESQL).setServer("db.example.org").setPort(5432)
		.setUsername("monitor").setPassword("abc").setReconnectInterval(Duration.valueOf(60)).build();

	@Test
	void storeWithPrivateDataThroughTextFile(@TempDir final File dir) throws Exception {
		// Private data is included, so the password is written in base64 under passwordBase64 and
		// never as plain text under password.
		final Store store = CONFIG.store(false, true);
		assertEquals("YWJj", store.getValue("passwordBase64").get());
		assertFalse(store.getValue("password").isPresent());
		// The database type is written by its constant name.
		assertEquals("DB_TYPE_POSTGRESQL", store.getValue("type").get());
		final File file = new File(dir, "db.txt");
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(CONFIG, AnmMonitorModuleDatabaseConfig.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));
	}

	/** The password is private data; restore prefers the base64 key, takes the plain key only without it, and drops bad base64. */
	@Test
	void passwordRules() {
		// Without private data, no password key is written at all.
		assertFalse(CONFIG.store(true, false).getValue("passwordBase64").isPresent());
		assertEquals(Optional.of("abc"), AnmMonitorModuleDatabaseConfig.restore(Store.Builder.newInstance()
			.setValue("passwordBase64", "YWJj").setValue("password", "plain").build()).getPassword());
		assertEquals(Optional.of("plain"), AnmMonitorModuleDatabaseConfig.restore(Store.Builder.newInstance()
			.setValue("password", "plain").build()).getPassword());
		// Unreadable base64 leaves the password absent; restore does not fall back to the plain
		// key that is also present.
		assertFalse(AnmMonitorModuleDatabaseConfig.restore(Store.Builder.newInstance()
			.setValue("passwordBase64", "*not base64*").setValue("password", "plain").build()).getPassword().isPresent());
	}

	/** Defaults: the reconnect interval only with includeDefaults, the database name never; unknown keys survive. */
	@Test
	void defaultsAndUnknownKeys() {
		final AnmMonitorModuleDatabaseConfig defaults = AnmMonitorModuleDatabaseConfig.getDefaultInstance();
		// Every value of the default instance is a default, so storing without defaults writes
		// nothing.
		assertTrue(defaults.store(false, true).isEmpty());
		final Store withDefaults = defaults.store(true, true);
		// The default reconnect interval appears as 30 only when defaults are included.
		assertEquals("30", withDefaults.getValue("reconnectInterval").get());
		assertFalse(withDefaults.getValue("databaseName").isPresent());
		assertEquals(defaults, AnmMonitorModuleDatabaseConfig.restore(defaults.store(false, false)));

		// poolSize is a key this type does not read. It has to be kept and written back, so the
		// stored result equals the input store.
		final Store future = Store.Builder.newInstance().setValue("server", "db1").setValue("poolSize", "8").build();
		final AnmMonitorModuleDatabaseConfig restored = AnmMonitorModuleDatabaseConfig.restore(future);
		assertEquals(Optional.of("db1"), restored.getServer());
		assertEquals(future, restored.store(false, false));
	}

	/** The record limit is 0 (no limit) or at least 10000. */
	@Test
	void callHistoryMaxRecords() {
		// 0 and 10000 are accepted and 9999 is refused. fromInt gives absent for a refused value
		// and valueOf throws IllegalArgumentException.
		assertTrue(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.isOk(0));
		assertTrue(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.isOk(10000));
		assertFalse(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.isOk(9999));
		assertFalse(AnmMonitorModuleConfigCallHistoryMaxRecordsValue.fromInt(500).isPresent());
		assertThrows(IllegalArgumentException.class, () -> AnmMonitorModuleConfigCallHistoryMaxRecordsValue.valueOf(500));
	}
}
