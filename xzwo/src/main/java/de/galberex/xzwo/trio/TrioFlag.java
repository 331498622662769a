/*
 * Defines the flags a Trio file can carry, each with an external name and an id computed from a
 * bit position by IdEnumSets.id. Only positions 0 and 2 are used. fromString maps a name back to
 * its constant through IdEnums, and normalize turns any iterable of flags into an immutable enum
 * set.
 */
package de.galberex.xzwo.trio;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TrioFlag implements IdEnum {

    MARKED("TRIO_FLAG_MARKED", 0),

    IGNORE_HIGH_VOLUME_MESSAGES("TRIO_FLAG_IGNORE_HIGH_VOLUME_MESSAGES", 2);

    private final String name;
    private final long id;

    private TrioFlag(String name, int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<TrioFlag> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TrioFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Duplicates collapse and the result iterates in declaration order:
     * [IGNORE_HIGH_VOLUME_MESSAGES, MARKED, MARKED] becomes {MARKED, IGNORE_HIGH_VOLUME_MESSAGES}.
     * An empty iterable gives the empty set.
     */
    public static ImmutableSet<TrioFlag> normalize(Iterable<TrioFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
