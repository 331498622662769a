/*
 * Lists the two target IRI flags, each with a prefixed text name and a numeric id (1 and 2)
 * exposed through IdEnum. toString returns the prefixed name, and fromString looks values up
 * through IdEnums over all constants. normalize enforces that USER_PARAMETER is kept only when
 * USER_INFO is also present.
 */
package de.galberex.xzwo.siplb;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum SiplbTargetIriFlag implements IdEnum {
    USER_INFO("SIPLB_TARGET_IRI_FLAG_USER_INFO", 1), USER_PARAMETER(
            "SIPLB_TARGET_IRI_FLAG_USER_PARAMETER", 2);

    private final String name;

    private final long id;

    private SiplbTargetIriFlag(String name, long id) {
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

    public static Optional<SiplbTargetIriFlag> fromString(String value) {
        return IdEnums.fromString(value, SiplbTargetIriFlag.values());
    }

    public static Optional<SiplbTargetIriFlag> fromString(
            Optional<String> value) {
        return IdEnums.fromString(value, SiplbTargetIriFlag.values());
    }

    public static ImmutableSet<SiplbTargetIriFlag> normalize(
            Iterable<SiplbTargetIriFlag> values) {
        Arguments.checkNotNull(values, "values");
        // Copies the input into a mutable EnumSet so USER_PARAMETER can be removed. For example,
        // {USER_PARAMETER} becomes empty, while {USER_INFO, USER_PARAMETER} stays as it is.
        EnumSet<SiplbTargetIriFlag> newValues = EnumSets.copyOf(values,
                SiplbTargetIriFlag.class);
        if (!newValues.contains(USER_INFO)) {
            newValues.remove(USER_PARAMETER);
        }
        // If nothing was removed and the input equals the copy, the input itself is wrapped;
        // otherwise the adjusted copy is. The resulting immutable set holds the same elements
        // either way.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
