/*
 * Lists the build variants of a runtime, each with a display string and a numeric id from 0 to 2
 * in declaration order. Id and string lookups go through IdEnums over values(), and normalize
 * builds an immutable enum set from any iterable.
 */
package de.galberex.xzwo.pb.runtime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Die Laufzeitvarianten, für den die Laufzeitumgebung gebaut wurde.
 */
public enum PbRuntimeVariant implements IdEnum
{
    RELEASE("PB_RUNTIME_VARIANT_RELEASE", 0L),
    DEBUG("PB_RUNTIME_VARIANT_DEBUG", 1L),
    PROFILE("PB_RUNTIME_VARIANT_PROFILE", 2L),
    ;

    private final String name;
    private final long id;

    private PbRuntimeVariant(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Gives the prefixed form, such as "PB_RUNTIME_VARIANT_DEBUG"; name() still returns
        // "DEBUG".
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<PbRuntimeVariant> fromId(final long id)
    {
        return IdEnums.fromId(id, PbRuntimeVariant.values());
    }

    public static PbRuntimeVariant fromIdOrThrow(final long id)
    {
        return IdEnums.fromIdOrThrow(id, PbRuntimeVariant.values());
    }

    public static Optional<PbRuntimeVariant> fromString(final String value)
    {
        return IdEnums.fromString(value, PbRuntimeVariant.values());
    }

    public static Optional<PbRuntimeVariant> fromString(
        final Optional<String> value)
    {
        return IdEnums.fromString(value, PbRuntimeVariant.values());
    }

    public static ImmutableSet<PbRuntimeVariant> normalize(
        final Iterable<PbRuntimeVariant> values)
    {
        Arguments.checkNotNull(values, "values");

        // Duplicates collapse, iteration follows declaration order, and a null element throws
        // NullPointerException.
        return Sets.immutableEnumSet(values);
    }
}
