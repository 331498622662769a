/*
 * Defines eight day flags, one for each weekday plus one for holidays. Each flag carries a
 * prefixed display name and a long id, and the id is derived by IdEnumSets from a distinct bit
 * position from 0 to 7. String lookup goes through IdEnums over values(), and normalize turns any
 * collection of flags into an immutable enum set.
 */
package de.galberex.xzwo.misc.time;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Day flags, one bit per weekday plus one for holidays.
 */
public enum MiscTimeDaysFlag implements IdEnum {
    
    MONDAY("MISC_TIME_DAYS_FLAG_MONDAY", 0),
    TUESDAY("MISC_TIME_DAYS_FLAG_TUESDAY", 1),
    WEDNESDAY("MISC_TIME_DAYS_FLAG_WEDNESDAY", 2),
    THURSDAY("MISC_TIME_DAYS_FLAG_THURSDAY", 3),
    FRIDAY("MISC_TIME_DAYS_FLAG_FRIDAY", 4),
    SATURDAY("MISC_TIME_DAYS_FLAG_SATURDAY", 5),
    SUNDAY("MISC_TIME_DAYS_FLAG_SUNDAY", 6),
    HOLIDAY("MISC_TIME_DAYS_FLAG_HOLIDAY", 7);
    
    private final String name;
    private final long id;
    
    MiscTimeDaysFlag(String name, int bit) {
        this.name = name;
        // Bit positions are distinct across the constants, so each flag gets its own id;
        // reordering or reusing a bit would change the stored ids.
        this.id = IdEnumSets.id(bit);
    }
    
    @Override
    public String toString() {
        // Returns the prefixed name, for example MISC_TIME_DAYS_FLAG_MONDAY, not the constant name
        // MONDAY.
        return name;
    }
    
    @Override
    public long id() {
        return id;
    }
    
    public static Optional<MiscTimeDaysFlag> fromString(String value) {
        return IdEnums.fromString(value, values());
    }
    
    public static Optional<MiscTimeDaysFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
    
    public static ImmutableSet<MiscTimeDaysFlag> normalize(Iterable<MiscTimeDaysFlag> values) {
        Arguments.checkNotNull(values, "values");
        // Removes duplicates and orders the flags by declaration, so [SUNDAY, MONDAY, SUNDAY]
        // becomes [MONDAY, SUNDAY]; null elements throw.
        return Sets.immutableEnumSet(values);
    }
}
