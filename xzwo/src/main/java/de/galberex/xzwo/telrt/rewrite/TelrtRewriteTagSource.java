/*
 * Lists the places a rewrite tag can take its value from, each with a constant name and a numeric
 * id used through IdEnum. The ids are not contiguous: 8 is unused between ELIN and NONE. Parsing
 * goes through IdEnums.
 */
package de.galberex.xzwo.telrt.rewrite;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelrtRewriteTagSource implements IdEnum {
    DEFAULT("TELRT_REWRITE_TAG_SOURCE_DEFAULT", 0L),
    SOURCE("TELRT_REWRITE_TAG_SOURCE_SOURCE", 1L),
    ASSERTED("TELRT_REWRITE_TAG_SOURCE_ASSERTED", 2L),
    DESTINATION("TELRT_REWRITE_TAG_SOURCE_DESTINATION", 3L),
    FIRST_REDIRECT("TELRT_REWRITE_TAG_SOURCE_FIRST_REDIRECT", 4L),
    LAST_REDIRECT("TELRT_REWRITE_TAG_SOURCE_LAST_REDIRECT", 5L),
    TRANSFERRER("TELRT_REWRITE_TAG_SOURCE_TRANSFERRER", 6L),
    ELIN("TELRT_REWRITE_TAG_SOURCE_ELIN", 7L),
    NONE("TELRT_REWRITE_TAG_SOURCE_NONE", 9L);

    private final String name;
    private final long id;

    TelrtRewriteTagSource(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<TelrtRewriteTagSource> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelrtRewriteTagSource> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Guava's immutableEnumSet drops duplicates and iterates in declaration order, so
     * {DESTINATION, SOURCE, SOURCE} becomes {SOURCE, DESTINATION}.
     */
    public static ImmutableSet<TelrtRewriteTagSource> normalize(final Iterable<TelrtRewriteTagSource> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
