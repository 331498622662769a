/*
 * Defines the base codec flags, each with a fixed external string name and a numeric id. The
 * constructor turns a bit index into the id through IdEnumSets.id, and the indices 0 to 8 are all
 * distinct. The static helpers look a flag up by its name or collapse any collection into a
 * canonical immutable enum set.
 */
package de.galberex.xzwo.rfc;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RfcBaseFlag implements IdEnum {
    ENCODE_OMIT_PADDING("RFC_BASE_FLAG_ENCODE_OMIT_PADDING", 0),
    ENCODE_ENSURE_TRAILING_NLF("RFC_BASE_FLAG_ENCODE_ENSURE_TRAILING_NLF", 1),
    DECODE_IGNORE_NLF("RFC_BASE_FLAG_DECODE_IGNORE_NLF", 2),
    DECODE_IGNORE_WHITE_SPACE("RFC_BASE_FLAG_DECODE_IGNORE_WHITE_SPACE", 3),
    DECODE_IGNORE_NON_ALPHABET("RFC_BASE_FLAG_DECODE_IGNORE_NON_ALPHABET", 4),
    DECODE_IGNORE_PADDING("RFC_BASE_FLAG_DECODE_IGNORE_PADDING", 5),
    DECODE_ACCEPT_INVALID_PADDING("RFC_BASE_FLAG_DECODE_ACCEPT_INVALID_PADDING", 6),
    DECODE_ACCEPT_INVALID_LENGTH("RFC_BASE_FLAG_DECODE_ACCEPT_INVALID_LENGTH", 7),
    DECODE_ACCEPT_INVALID_PAD_BITS("RFC_BASE_FLAG_DECODE_ACCEPT_INVALID_PAD_BITS", 8),
    ;

    private final String name;
    private final long id;

    /**
     * The second argument is a bit index and not the id itself, so a new flag must take the next
     * unused index (9 here).
     */
    private RfcBaseFlag(final String name, final int bit) {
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

    public static Optional<RfcBaseFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RfcBaseFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Guava's immutableEnumSet drops duplicates and orders the result by declaration order, so
     * [DECODE_IGNORE_PADDING, ENCODE_OMIT_PADDING, DECODE_IGNORE_PADDING] becomes
     * {ENCODE_OMIT_PADDING, DECODE_IGNORE_PADDING}; an empty input gives an empty set.
     */
    public static ImmutableSet<RfcBaseFlag> normalize(final Iterable<RfcBaseFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
