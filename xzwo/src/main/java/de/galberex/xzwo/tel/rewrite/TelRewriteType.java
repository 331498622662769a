/*
 * Enumerates the kinds of rewrite, each with a fixed text name that toString returns and a numeric
 * id from 0 to 5. Lookups by text go through IdEnums over values(), and normalize turns any
 * collection of kinds into an immutable enum set.
 */
package de.galberex.xzwo.tel.rewrite;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelRewriteType implements IdEnum {
    MATCH("TEL_REWRITE_TYPE_MATCH", 0),
    SEGMENTS("TEL_REWRITE_TYPE_SEGMENTS", 1),
    BRANCH("TEL_REWRITE_TYPE_BRANCH", 2),
    LEGACY_PREFIX_SUFFIX("TEL_REWRITE_TYPE_LEGACY_PREFIX_SUFFIX", 3),
    LEGACY_WILDCARD_PATTERN("TEL_REWRITE_TYPE_LEGACY_WILDCARD_PATTERN", 4),
    LEGACY_REMOVE_EXT("TEL_REWRITE_TYPE_LEGACY_REMOVE_EXT", 5);

    private final String name;
    private final long id;

    private TelRewriteType(String name, long id) {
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

    public static Optional<TelRewriteType> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelRewriteType> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Guava's immutable enum set drops duplicates and iterates in declaration order, so [BRANCH,
     * MATCH, BRANCH] becomes {MATCH, BRANCH}.
     */
    public static ImmutableSet<TelRewriteType> normalize(Iterable<TelRewriteType> values) {
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
