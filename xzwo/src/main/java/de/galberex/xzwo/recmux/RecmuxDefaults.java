/*
 * Defines the single defaults profile for recmux options as an IdEnum constant with a fixed text
 * name and numeric id, plus lookup of a constant from text and normalizing of constant collections
 * into immutable sets.
 */
package de.galberex.xzwo.recmux;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecmuxDefaults implements IdEnum
{
    STANDARD("RECMUX_DEFAULTS_STANDARD", 0);
    
    private final String name;
    
    private final long id;
    
    private RecmuxDefaults(final String name, final int bit)
    {
        this.name = name;
        // The bit given in the constant list, 0 for STANDARD, is turned into the numeric id by
        // IdEnumSets.id.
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
    
    public static Optional<RecmuxDefaults> fromString(final String value)
    {
        // Lookup runs through IdEnums.fromString over values(), so any constant added to the list
        // is found without changing this method.
        return IdEnums.fromString(value, values());
    }
    
    public static Optional<RecmuxDefaults> fromString(
            final Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }
    
    public static ImmutableSet<RecmuxDefaults> normalize(
            final Iterable<RecmuxDefaults> values)
    {
        Arguments.checkNotNull(values, "values");
        // Guava's immutableEnumSet drops duplicates, iterates in declaration order and throws on a
        // null element.
        return Sets.immutableEnumSet(values);
    }
}
