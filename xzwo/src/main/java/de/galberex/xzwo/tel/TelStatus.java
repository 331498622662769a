package de.galberex.xzwo.tel;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Outcome of a telephony call attempt: SUCCESS or one of the reasons it did not succeed. The
 * reasons carry the same strings as the constants of TelStatusNoSuccess, so a stored reason reads
 * back as either type. The string is the stored form, used by toString and fromString.
 */
public enum TelStatus implements IdEnum {
    /**
     * The ids here count up from 0 in declaration order, while TelStatusNoSuccess uses bit ids, so
     * the same reason has different ids in the two types. Only the strings line up.
     */
    SUCCESS("TEL_STATUS_SUCCESS", 0),
    /** The called party is busy. */
    BUSY("TEL_STATUS_BUSY", 1),
    /** The called party did not answer in time. */
    NO_ANSWER("TEL_STATUS_NO_ANSWER", 2),
    /** The called party rejected the call. */
    REJECTED("TEL_STATUS_REJECTED", 3),
    /** The destination address is not known. */
    UNKNOWN_DESTINATION("TEL_STATUS_UNKNOWN_DESTINATION", 4),
    /** The destination cannot be reached. */
    NOT_REACHABLE("TEL_STATUS_NOT_REACHABLE", 5),
    /** Any other failure. */
    ERROR("TEL_STATUS_ERROR", 6);

    private final String name;
    private final long id;

    private TelStatus(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Matches against the textual name such as TEL_STATUS_BUSY, not the Java constant name;
     * unknown text gives an empty Optional.
     */
    public static Optional<TelStatus> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Same matching as the String overload, for a value that may be absent.
     */
    public static Optional<TelStatus> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
