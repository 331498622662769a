/*
 * Defines two null-related flags with fixed ids 1 and 2 as an IdEnum. normalize turns any
 * collection of them into an immutable enum set, dropping RTP_PAYLOAD when RTP is absent.
 */
package de.galberex.xzwo.mns;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MnsNullFlag implements IdEnum
{
    // Keep sorted by name.
    // @formatter:off
    RTP           ("MNS_NULL_FLAG_RTP",          1L),
    RTP_PAYLOAD   ("MNS_NULL_FLAG_RTP_PAYLOAD",  2L);
    // @formatter:on

    private final String name;
    private final long id;

    /**
     * Unlike MnsFlag, the ids are given directly rather than derived from a bit index.
     */
    private MnsNullFlag(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    public static Optional<MnsNullFlag> fromString(final String value)
    {
        return IdEnums.<MnsNullFlag>fromString(value, values());
    }

    public static Optional<MnsNullFlag> fromString(final Optional<String> value)
    {
        return IdEnums.<MnsNullFlag>fromString(value, values());
    }

    /**
     * Normalizes bit set passed via source representations to gateway internal representation.
     * Currently, the gateway does not support RTP_PAYLOAD without RTP.
     */
    public static ImmutableSet<MnsNullFlag> normalize(final Iterable<MnsNullFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        // Copying into an EnumSet removes duplicates and avoids changing the caller's collection.
        final EnumSet<MnsNullFlag> newValues = EnumSets.<MnsNullFlag>copyOf(values, MnsNullFlag.class);
        // Example: {RTP_PAYLOAD} alone becomes the empty set, while {RTP, RTP_PAYLOAD} is kept as
        // it is.
        if (!newValues.contains(RTP))
        {
            newValues.remove(RTP_PAYLOAD);
        }

        // The original input is reused only when it is a Set equal to the edited copy; a List or
        // any other Iterable always goes through newValues, with the same contents either way.
        return Sets.<MnsNullFlag>immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
