/*
 * Lists the directions a recording file session can cover and looks them up from strings through
 * the shared IdEnum helpers. Each constant carries a name returned by toString and an id built
 * from its bit.
 */
package de.galberex.xzwo.recfile;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecFileSessionMode implements IdEnum
{
    ALL("RECFILE_SESSION_MODE_ALL", 0x00),
    SEND("RECFILE_SESSION_MODE_SEND", 0x01),
    RECEIVE("RECFILE_SESSION_MODE_RECEIVE", 0x02);

    private final String name;

    private final long id;

    private RecFileSessionMode(final String name, final int bit)
    {
        this.name = name;
        id = IdEnumSets.id(bit);
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    /**
     * Resolves the value against every constant and returns empty when nothing matches.
     */
    public static Optional<RecFileSessionMode> fromString(final String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RecFileSessionMode> fromString(final Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    /**
     * Guava's immutableEnumSet removes duplicates and keeps declaration order.
     */
    public static ImmutableSet<RecFileSessionMode> normalize(final Iterable<RecFileSessionMode> values)
    {
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
