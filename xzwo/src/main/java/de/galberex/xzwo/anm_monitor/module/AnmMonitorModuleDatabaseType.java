/*
 * Four database types, each with a string form equal to its constant name. Both fromString
 * overloads pass their input and values() to Enums.fromString. The database config's restore uses
 * the Optional overload and leaves the type empty when no constant is returned.
 */
package de.galberex.xzwo.anm_monitor.module;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorModuleDatabaseType {
	DB_TYPE_SQLITE("DB_TYPE_SQLITE"),
	DB_TYPE_MSSQL("DB_TYPE_MSSQL"),
	DB_TYPE_MARIASQL("DB_TYPE_MARIASQL"),
	DB_TYPE_POSTGRESQL("DB_TYPE_POSTGRESQL"),
	;

	private final String name;

	private AnmMonitorModuleDatabaseType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getName() {
		return this.name;
	}

	public static Optional<AnmMonitorModuleDatabaseType> fromString(String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<AnmMonitorModuleDatabaseType> fromString(Optional<String> value) {
		return Enums.fromString(value, values());
	}

}
