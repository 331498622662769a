/*
 * Lists the database categories a probe can be set to, each carrying a fixed name that both
 * getName and toString return. Both fromString overloads pass the input and values() to
 * Enums.fromString and return an Optional category.
 */
package de.galberex.xzwo.db.probe;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum DbProbeDatabaseCategory {

	GENERIC("DB_PROBE_DATABASE_CATEGORY_GENERIC"), //
	EVENT_LOG("DB_PROBE_DATABASE_CATEGORY_EVENT_LOG"), //
	CALL_HISTORY("DB_PROBE_DATABASE_CATEGORY_CALL_HISTORY"), //
	;

	private final String name;

	DbProbeDatabaseCategory(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public static Optional<DbProbeDatabaseCategory> fromString(final String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<DbProbeDatabaseCategory> fromString(final Optional<String> value) {
		return Enums.fromString(value, values());
	}

}
