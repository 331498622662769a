/*
 * Fixed palette of ten tag colors, each holding a stored name string and a numeric id from 0 to 9
 * that it reports through IdEnum. Parsing from text is handed to IdEnums over all constants, and
 * normalize turns any iterable of colors into an immutable enum set.
 */
package de.galberex.xzwo.pb.tag;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Single color label for a tag, each with a numerical id.
 *
 */
public enum PbTagColor
        implements IdEnum {

    /* values */

    RED("PB_TAG_COLOR_RED", 0L),
    ORANGE("PB_TAG_COLOR_ORANGE", 1L),
    YELLOW("PB_TAG_COLOR_YELLOW", 2L),
    GREEN("PB_TAG_COLOR_GREEN", 3L),
    BLUE("PB_TAG_COLOR_BLUE", 4L),
    INDIGO("PB_TAG_COLOR_INDIGO", 5L),
    VIOLET("PB_TAG_COLOR_VIOLET", 6L),
    WHITE("PB_TAG_COLOR_WHITE", 7L),
    GREY("PB_TAG_COLOR_GREY", 8L),
    BLACK("PB_TAG_COLOR_BLACK", 9L);

    /* static access */

    public static Optional<PbTagColor> fromString(final String value) {
        // The lookup runs over values(), so a newly added constant becomes parseable without any
        // change here.
        return IdEnums.fromString(value, values());
    }

    public static Optional<PbTagColor> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<PbTagColor>
        normalize(
                final Iterable<PbTagColor> values) {
            Arguments.checkNotNull(values, "values");
            // Duplicates collapse, and the result iterates in declaration order, RED first and
            // BLACK last, whatever the order of the input.
            return Sets.immutableEnumSet(values);
        }

    /* non-public */

    private PbTagColor(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    /* implementations */

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /* private */

    private final String name;

    private final long id;

}
