package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags for the kinds of new lines. A collection of these flags can be normalized to a set via
 * {@link #normalize(Iterable)}.
 */
public enum PbNlfFlag implements IdEnum {

    /**
     * Line feed:<br>
     * U0000000A
     */
    LF("PB_NLF_FLAG_LF", 1L),

    /**
     * Carriage return:<br>
     * U0000000D
     */
    CR("PB_NLF_FLAG_CR", 2L),

    /**
     * Carriage return and line feed:<br>
     * U0000000D U0000000A
     */
    CRLF("PB_NLF_FLAG_CRLF", 4L),

    /**
     * Next line:<br>
     * U00000085
     */
    NEL("PB_NLF_FLAG_NEL", 8L),

    /**
     * Vertical tab:<br>
     * U0000000B
     */
    VT("PB_NLF_FLAG_VT", 16L),

    /**
     * Form feed:<br>
     * U0000000C
     */
    FF("PB_NLF_FLAG_FF", 32L),

    /**
     * Line separator:<br>
     * U2028
     */
    LS("PB_NLF_FLAG_LS", 64L),

    /**
     * Paragraph separator:<br>
     * U2029
     */
    PS("PB_NLF_FLAG_PS", 128L),

    /**
     * Each id is a distinct power of two, so the flags can be ORed into a bit mask without
     * clashing.
     */
    ;

    private final String name;

    private final long id;

    private PbNlfFlag(String name, long id) {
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

    public static Optional<PbNlfFlag> fromString(String value) {
        return IdEnums.fromString(value, PbNlfFlag.values());
    }

    public static Optional<PbNlfFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, PbNlfFlag.values());
    }

    /**
     * Duplicates collapse, and the result iterates in declaration order. A null element makes the
     * Guava call throw.
     */
    public static ImmutableSet<PbNlfFlag> normalize(Iterable<PbNlfFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
