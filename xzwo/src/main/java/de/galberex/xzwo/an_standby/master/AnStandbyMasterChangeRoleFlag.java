/*
 * Defines the flags that can go with a standby master role change, each with a prefixed string
 * name and an id derived from its bit position through IdEnumSets.id. normalize turns any
 * collection of flags into an immutable set in which HANDOVER and RECOVER never appear together.
 */
package de.galberex.xzwo.an_standby.master;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum AnStandbyMasterChangeRoleFlag implements IdEnum
{
    HANDOVER("AN_STANDBY_MASTER_CHANGE_ROLE_FLAG_HANDOVER", 0),
    RECOVER("AN_STANDBY_MASTER_CHANGE_ROLE_FLAG_RECOVER", 1),
    FORCE("AN_STANDBY_MASTER_CHANGE_ROLE_FLAG_FORCE", 2),
    IMMEDIATELY("AN_STANDBY_MASTER_CHANGE_ROLE_FLAG_IMMEDIATELY", 3),;

    private final String name;
    private final long id;

    private AnStandbyMasterChangeRoleFlag(String name, int bit)
    {
        this.name = name;
        // The id is derived from the bit index 0 to 3, rather than stored as given as in the other
        // enums here.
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

    public static Optional<AnStandbyMasterChangeRoleFlag> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<AnStandbyMasterChangeRoleFlag> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<AnStandbyMasterChangeRoleFlag> normalize(Iterable<AnStandbyMasterChangeRoleFlag> values)
    {
        Arguments.checkNotNull(values, "values");

        EnumSet<AnStandbyMasterChangeRoleFlag> newValues = EnumSets.copyOf(values, AnStandbyMasterChangeRoleFlag.class);
        // HANDOVER wins over RECOVER: {HANDOVER, RECOVER, FORCE} becomes {HANDOVER, FORCE}, while
        // {RECOVER, FORCE} is kept as is.
        if (newValues.contains(HANDOVER))
            newValues.remove(RECOVER);
        // Only a Set can equal the EnumSet, so an unchanged set input is reused; any other
        // iterable, such as a list, is replaced by the copy.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
