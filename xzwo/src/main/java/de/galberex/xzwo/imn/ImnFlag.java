/*
 * Lists four feature-disabling flags that are meant to be combined into sets. Each id is derived
 * from a bit position, fromString resolves names through IdEnums, and normalize collects any
 * iterable of flags into an immutable enum set.
 */
package de.galberex.xzwo.imn;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ImnFlag implements IdEnum
{
    DISABLE_DTLS("IMN_FLAG_DISABLE_DTLS", 0),
    DISABLE_ICE("IMN_FLAG_DISABLE_ICE", 1),
    DISABLE_SDES("IMN_FLAG_DISABLE_SDES", 2),
    DISABLE_TURN("IMN_FLAG_DISABLE_TURN", 3);

    private final String name;
    private final long id;

    /**
     * The bit is the position, 0 to 3 here, and the stored id is whatever IdEnumSets.id derives
     * from it rather than the bit itself.
     */
    ImnFlag(String name, int bit)
    {
        this.name = name;
        this.id = IdEnumSets.id(bit);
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

    public static Optional<ImnFlag> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<ImnFlag> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    /**
     * No flag combination is pruned here: duplicates collapse, and a null iterable is rejected.
     */
    public static ImmutableSet<ImnFlag> normalize(Iterable<ImnFlag> values)
    {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
