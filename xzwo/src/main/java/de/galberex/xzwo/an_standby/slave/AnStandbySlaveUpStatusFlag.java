package de.galberex.xzwo.an_standby.slave;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * The possible values of the <code>AN_STANDBY_SLAVE</code> up status flags.
 * 
 * <p>
 * Multiple flags may be set at the same time, but not all combinations of flags are semantically possible
 * and many combinations of flags contain semantically redundant information.
 * 
 * <p>
 * Note that the {@link AnStandbySlaveUpStatusFlag#INITIAL_STANDBY},
 * {@link AnStandbySlaveUpStatusFlag#MAINTENANCE}, {@link AnStandbySlaveUpStatusFlag#INACTIVE},
 * {@link AnStandbySlaveUpStatusFlag#CONDITION} and {@link AnStandbySlaveUpStatusFlag#ACTIVE} values are mutually exclusive.
 * 
 * <p>
 * Up status flag normalization can be obtained by invoking {@link #normalize(Iterable)}.
 * 
 */
public enum AnStandbySlaveUpStatusFlag implements IdEnum {

    /**
     * Indicates that the system has been disabled.
     * 
     */
    DISABLED(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_DISABLED",
    0),

    /**
     * Indicates that a backup is being initialized.
     * 
     */
    INITIAL_STANDBY(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_INITIAL_STANDBY",
    1),

    /**
     * Indicates that a standby backup is in maintenance mode.
     * 
     */
    MAINTENANCE(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_MAINTENANCE",
    2),

    /**
     * Indicates that a standby backup has been deactivated.
     * 
     */
    INACTIVE(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_INACTIVE",
    3),

    /**
     * Indicates that a standby backup is processing a condition.
     * 
     */
    CONDITION(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_CONDITION",
    4),

    /**
     * Indicates that the backup is active.
     * 
     */
    ACTIVE(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_ACTIVE",
    5),

    /**
     * Indicates that a standby or active backup is processing a recovery condition.
     * 
     */
    RECOVERY_CONDITION(
    "AN_STANDBY_SLAVE_UP_STATUS_FLAG_RECOVERY_CONDITION",
    6);

    /**
     * The name of this enumerated value.
     * 
     */
    private final String name;

    /**
     * The identifier of this enumerated value.
     * 
     */
    private final long id;

    /**
     * Construct the enumerated value.
     * 
     * @param name the name of the value.
     * 
     * @param bit the bit position within the identifier that will be set for this value.
     */
    private AnStandbySlaveUpStatusFlag(final String name, final int bit) {
        // No null check on the name: the constructor only runs for the literals above.
        this.name = name;
        // Each flag has its own bit position, so the ids of several flags can be combined into one
        // value without clashing.
        this.id = IdEnumSets.id(bit);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    /**
     * Convert a {@link String} to an enumerated value.
     * 
     * @param value a {@link String}.
     * @return the {@link String} converted to an enumerated value (or not present).
     */
    public static Optional<AnStandbySlaveUpStatusFlag> fromString(final String value) {
        // Unknown strings give an empty result instead of throwing an exception.
        return IdEnums.fromString(value, values());
    }

    /**
     * Convert a {@link String} to an enumerated value.
     * 
     * @param value a {@link String}.
     * @return the {@link String} converted to an enumerated value (or not present).
     */
    public static Optional<AnStandbySlaveUpStatusFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Return a normalized set of flags.
     * 
     * <p>
     * Only the first present of <code>ACTIVE</code>, <code>DISABLED</code>, <code>INITIAL_STANDBY</code>,
     * <code>MAINTENANCE</code>, <code>INACTIVE</code> and <code>CONDITION</code> is kept, plus
     * <code>RECOVERY_CONDITION</code> if it accompanies <code>ACTIVE</code>, <code>MAINTENANCE</code>,
     * <code>INACTIVE</code> or <code>CONDITION</code>.
     * 
     * @param values a set of {@link AnStandbySlaveUpStatusFlag} values.
     * @return the (possibly normalized) set of flags.
     */
    public static ImmutableSet<AnStandbySlaveUpStatusFlag> normalize(final Iterable<AnStandbySlaveUpStatusFlag> values) {

        Arguments.checkNotNull(values, "values");

        // The input is copied into an immutable enum set first, so duplicates collapse and an
        // input that is changed later does not affect the result.
        final ImmutableSet<AnStandbySlaveUpStatusFlag> oldValues = Sets.immutableEnumSet(values);
        final EnumSet<AnStandbySlaveUpStatusFlag> newValues = EnumSet.noneOf(AnStandbySlaveUpStatusFlag.class);

        // The checks run in priority order: ACTIVE wins over DISABLED, and so on, so at most one
        // of these flags is kept. For example, {MAINTENANCE, CONDITION} becomes {MAINTENANCE}.
        if (oldValues.contains(ACTIVE)) {
            newValues.add(ACTIVE);
        } else if (oldValues.contains(DISABLED)) {
            newValues.add(DISABLED);
        } else if (oldValues.contains(INITIAL_STANDBY)) {
            newValues.add(INITIAL_STANDBY);
        } else if (oldValues.contains(MAINTENANCE)) {
            newValues.add(MAINTENANCE);
        } else if (oldValues.contains(INACTIVE)) {
            newValues.add(INACTIVE);
        } else if (oldValues.contains(CONDITION)) {
            newValues.add(CONDITION);
        }

        // This test reads oldValues, not newValues, so {ACTIVE, CONDITION, RECOVERY_CONDITION}
        // keeps RECOVERY_CONDITION through ACTIVE. RECOVERY_CONDITION is dropped when it stands
        // alone or only comes with DISABLED or INITIAL_STANDBY.
        if ((oldValues.contains(ACTIVE) || oldValues.contains(MAINTENANCE) || oldValues.contains(INACTIVE) || oldValues.contains(CONDITION))
                && oldValues.contains(RECOVERY_CONDITION)) {
            newValues.add(RECOVERY_CONDITION);
        }

        // When normalization changed nothing, the input is used for the result; either way the
        // result is a fresh immutable enum set.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
