/*
 * Four ways of combining the tags of a tag match, each with a stored name string and a numeric id
 * from 0 to 3. PbTagMatch writes its constant into a store and parses it back with fromString, and
 * its Builder defaults to OR.
 */
package de.galberex.xzwo.pb.tag;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Boolean connection applied to the tags of a tag match.
 *
 */
public enum PbTagMatchType
        implements IdEnum {

    /* values */

    OR("PB_TAG_MATCH_TYPE_OR", 0L),
    XOR("PB_TAG_MATCH_TYPE_XOR", 1L),
    AND("PB_TAG_MATCH_TYPE_AND", 2L),
    NOT("PB_TAG_MATCH_TYPE_NOT", 3L);

    /* static access */

    public static Optional<PbTagMatchType> fromString(final String value) {
        // Matching is handed to IdEnums over every constant, so adding a constant makes it
        // parseable without any change here.
        return IdEnums.fromString(value, values());
    }

    public static Optional<PbTagMatchType> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<PbTagMatchType>
        normalize(
                final Iterable<PbTagMatchType> values) {
            Arguments.checkNotNull(values, "values");
            // Duplicates collapse, and the result iterates in declaration order: OR, XOR, AND,
            // NOT.
            return Sets.immutableEnumSet(values);
        }

    /* non-public */

    private PbTagMatchType(final String name, final long id) {
        this.name =
                name;

        this.id =
                id;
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
