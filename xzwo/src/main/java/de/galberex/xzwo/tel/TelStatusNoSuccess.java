package de.galberex.xzwo.tel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The reasons a telephony call attempt did not succeed: TelStatus without SUCCESS, with the same
 * strings. The ids are bits from IdEnumSets, because the reasons are also kept in flag sets (the
 * status set of a route status match).
 */
public enum TelStatusNoSuccess implements IdEnum {
    /**
     * Bits count from 0 here, one below the id of the same reason in TelStatus. Declaration order
     * is also the iteration order of the sets that normalize returns.
     */
    BUSY("TEL_STATUS_BUSY", 0),
    NO_ANSWER("TEL_STATUS_NO_ANSWER", 1),
    REJECTED("TEL_STATUS_REJECTED", 2),
    UNKNOWN_DESTINATION("TEL_STATUS_UNKNOWN_DESTINATION", 3),
    NOT_REACHABLE("TEL_STATUS_NOT_REACHABLE", 4),
    ERROR("TEL_STATUS_ERROR", 5);

    private final String name;
    private final long id;

    /**
     * The bit index is turned into the id by IdEnumSets.id, so changing it changes the id of this
     * reason in stored flag sets.
     */
    private TelStatusNoSuccess(final String name, final int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<TelStatusNoSuccess> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelStatusNoSuccess> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Duplicates collapse into one enum set in declaration order; null is rejected.
     */
    public static ImmutableSet<TelStatusNoSuccess> normalize(final Iterable<TelStatusNoSuccess> values) {
        Arguments.checkNotNull(values, "values");
        // An empty iterable gives an empty set, and a null element makes Guava throw a
        // NullPointerException.
        return Sets.immutableEnumSet(values);
    }
}
