/*
 * Declares the recmux mode as an IdEnum with one constant, ALL, which carries a text name and a
 * bit-derived id. It also gives lookup from text and normalizing of collections into immutable
 * enum sets.
 */
package de.galberex.xzwo.recmux;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecmuxMode implements IdEnum
{
    ALL("RECMUX_MODE_ALL", 0);

    private final String name;

    private final long id;

    private RecmuxMode(final String name, final int bit)
    {
        this.name = name;
        // ALL passes bit 0, which IdEnumSets.id turns into the numeric id.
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

    public static Optional<RecmuxMode> fromString(final String value)
    {
        // The search covers values(), so a new constant becomes findable without touching this
        // method.
        return IdEnums.fromString(value, RecmuxMode.values());
    }

    public static Optional<RecmuxMode> fromString(
            final Optional<String> value)
    {
        return IdEnums.fromString(value, RecmuxMode.values());
    }

    public static ImmutableSet<RecmuxMode> normalize(
            final Iterable<RecmuxMode> values)
    {
        Arguments.checkNotNull(values, "values");
        // Guava collapses duplicates, orders by declaration and throws on a null element.
        return Sets.immutableEnumSet(values);
    }
}
