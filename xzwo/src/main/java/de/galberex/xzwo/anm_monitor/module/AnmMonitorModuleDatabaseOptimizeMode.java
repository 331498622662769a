/*
 * Two database optimize modes, each with a string form equal to its constant name. fromString
 * hands a string or Optional string, together with values(), to Enums.fromString. The database
 * config's restore leaves the mode empty when the returned Optional is empty.
 */
package de.galberex.xzwo.anm_monitor.module;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorModuleDatabaseOptimizeMode {
	DB_OPTIMIZE_MODE_INSERT("DB_OPTIMIZE_MODE_INSERT"),
	DB_OPTIMIZE_MODE_QUERY("DB_OPTIMIZE_MODE_QUERY"),
	;

	private final String name;

	private AnmMonitorModuleDatabaseOptimizeMode(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getName() {
		return this.name;
	}

	public static Optional<AnmMonitorModuleDatabaseOptimizeMode> fromString(String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<AnmMonitorModuleDatabaseOptimizeMode> fromString(Optional<String> value) {
		return Enums.fromString(value, values());
	}

}
