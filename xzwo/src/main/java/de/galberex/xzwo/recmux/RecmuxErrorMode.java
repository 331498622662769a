/*
 * Names the two error modes a recmux configuration can carry, ALL and ANY, each as an IdEnum with
 * a fixed text name and a bit-derived id. It also gives lookup from text and normalizing of
 * collections into immutable enum sets.
 */
package de.galberex.xzwo.recmux;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecmuxErrorMode implements IdEnum
{
    ALL("RECMUX_ERROR_MODE_ALL", 0),

    ANY("RECMUX_ERROR_MODE_ANY", 1);

    private final String name;

    private final long id;

    private RecmuxErrorMode(final String name, final int bit)
    {
        this.name = name;
        // ALL passes bit 0 and ANY passes bit 1, so the two constants get ids built from different
        // bits by IdEnumSets.id.
        this.id = IdEnumSets.id(bit);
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

    public static Optional<RecmuxErrorMode> fromString(final String value)
    {
        // Both overloads search values(), so lookup covers every declared constant.
        return IdEnums.fromString(value, RecmuxErrorMode.values());
    }

    public static Optional<RecmuxErrorMode> fromString(
            final Optional<String> value)
    {
        return IdEnums.fromString(value, RecmuxErrorMode.values());
    }

    public static ImmutableSet<RecmuxErrorMode> normalize(
            final Iterable<RecmuxErrorMode> values)
    {
        Arguments.checkNotNull(values, "values");
        // Duplicates collapse and order follows declaration, not input order.
        return Sets.immutableEnumSet(values);
    }
}
