/*
 * Defines the MIME processing flags, each pairing a prefixed text name with a distinct single-bit
 * id (1, 2, 4, 8 and 16). Lookup by text is delegated to IdEnums over all constants, and normalize
 * resolves the one conflict between flags: RFC 2231 header generation wins over unicode headers.
 */
package de.galberex.xzwo.mime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Because every id is a different power of two, any combination of flags maps to a unique sum of
 * ids.
 */
public enum MimeFlag
    implements
        IdEnum {

    PARSE_RFC2231_HEADERS
        ("MIME_FLAG_PARSE_RFC2231_HEADERS",                      1L << 0),
    GENERATE_RFC2231_HEADERS
        ("MIME_FLAG_GENERATE_RFC2231_HEADERS",                   1L << 1),
    GENERATE_UNICODE_HEADERS
        ("MIME_FLAG_GENERATE_UNICODE_HEADERS",                   1L << 2),
    GENERATE_EIGHT_BIT_BODY
        ("MIME_FLAG_GENERATE_EIGHT_BIT_BODY",                    1L << 3),
    GENERATE_DISABLE_QUOTED_PRINTABLE
        ("MIME_FLAG_GENERATE_DISABLE_QUOTED_PRINTABLE",          1L << 4);

    private final String name;
    private final long id;

    private MimeFlag(
        final String name,
        final long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns the prefixed name given to the constructor, not the Java constant name.
     */
    public String toString() {
        return this.name;
    }

    public long id() {
        return this.id;
    }

    public static Optional<MimeFlag> fromString(
        final String value) {
        return
            IdEnums.fromString(value, MimeFlag.values());
    }

    public static Optional<MimeFlag> fromString(
        final Optional<String> value) {
        return
            IdEnums.fromString(value, MimeFlag.values());
    }

    /**
     * Copies the flags into an EnumSet, so duplicates collapse and order follows declaration; for
     * example {GENERATE_UNICODE_HEADERS, GENERATE_RFC2231_HEADERS} becomes
     * {GENERATE_RFC2231_HEADERS}.
     */
    public static ImmutableSet<MimeFlag> normalize(
        final Iterable<MimeFlag> values) {
        Arguments.checkNotNull(values, "values");
        EnumSet<MimeFlag> newValues =
            EnumSets.copyOf(values, MimeFlag.class);
        // RFC 2231 header generation takes precedence over unicode headers
        if (newValues.contains(MimeFlag.GENERATE_RFC2231_HEADERS)) {
            newValues.remove(MimeFlag.GENERATE_UNICODE_HEADERS);
        }
        // When nothing was removed and the input is an equal Set, the original is passed on; both
        // branches yield the same elements.
        return Sets.immutableEnumSet(
            newValues.equals(values) ? values : newValues);
    }

}
