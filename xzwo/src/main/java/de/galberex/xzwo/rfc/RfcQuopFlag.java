/*
 * Defines the quoted-printable codec flags, each with a fixed external string name and an explicit
 * numeric id. Lookup by name delegates to IdEnums over all constants. normalize collapses any
 * collection of these flags into a canonical immutable enum set.
 */
package de.galberex.xzwo.rfc;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RfcQuopFlag implements IdEnum {
    /**
     * Unlike the base flags, the ids here are given directly rather than as bit indices; the six
     * values 1 to 32 are distinct single-bit values, so a new flag would take 64L.
     */
    ENCODE_ENSURE_TRAILING_NLF("RFC_QUOP_FLAG_ENCODE_ENSURE_TRAILING_NLF", 1L),
    DECODE_ACCEPT_SMALL_HEX_DIGITS("RFC_QUOP_FLAG_DECODE_ACCEPT_SMALL_HEX_DIGITS", 2L),
    DECODE_ACCEPT_INVALID_ENCODING("RFC_QUOP_FLAG_DECODE_ACCEPT_INVALID_ENCODING", 4L),
    DECODE_IGNORE_CONTROL("RFC_QUOP_FLAG_DECODE_IGNORE_CONTROL", 8L),
    DECODE_IGNORE_NON_ASCII("RFC_QUOP_FLAG_DECODE_IGNORE_NON_ASCII", 16L),
    DECODE_ENSURE_TRAILING_NLF("RFC_QUOP_FLAG_DECODE_ENSURE_TRAILING_NLF", 32L),
    ;

    private final String name;
    private final long id;

    private RfcQuopFlag(final String name, final long id) {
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

    public static Optional<RfcQuopFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RfcQuopFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Duplicates collapse and the order follows declaration order, so [DECODE_IGNORE_CONTROL,
     * ENCODE_ENSURE_TRAILING_NLF] yields {ENCODE_ENSURE_TRAILING_NLF, DECODE_IGNORE_CONTROL}; a
     * null iterable is rejected first.
     */
    public static ImmutableSet<RfcQuopFlag> normalize(final Iterable<RfcQuopFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
