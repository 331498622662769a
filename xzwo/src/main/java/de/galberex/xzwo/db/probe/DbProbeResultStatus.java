/*
 * Lists the possible outcomes of a database probe, each with an external name returned by both
 * toString and getName. Both fromString overloads hand the matching to Enums.fromString over
 * values() and return an Optional rather than throwing. DbProbeResult uses ERROR as its default
 * and reads stored statuses through the Optional overload.
 */
package de.galberex.xzwo.db.probe;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Result status of a database probe.
 */
@SuppressWarnings("deprecation")
public enum DbProbeResultStatus {

    SUCCESS("DB_RESULT_SUCCESS"),
    ERROR("DB_RESULT_ERROR"),
    OPEN_FAILED("DB_RESULT_OPEN_FAILED"),
    DATABASE_NOT_EXIST("DB_RESULT_DATABASE_NOT_EXIST"),
    AUTHENTICATION_FAILED("DB_RESULT_AUTHENTICATION_FAILED"),
    TIMEOUT("DB_RESULT_TIMEOUT"),
    PARAMETER_ERROR("DB_RESULT_PARAMETER_ERROR");

    /**
     * External name, kept apart from the constant name; toString returns this, not the enum
     * identifier.
     */
    private final String name;

    DbProbeResultStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public static Optional<DbProbeResultStatus> fromString(String value) {
        return Enums.fromString(value, values());
    }

    public static Optional<DbProbeResultStatus> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }
}
