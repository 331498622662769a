package de.galberex.xzwo.recsiprec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.IdEnum;
import de.galberex.base.Optional;

/**
 * Flags carry both a persisted name and a numeric id from IdEnum. Both must stay stable for stored
 * and exchanged values.
 */
public enum RecsiprecFlags implements IdEnum {
    /**
     * ignore errors
     */
    IGNORE_ERRORS("RECSIPREC_FLAG_IGNORE_ERRORS", 0),
    /**
     * Directly state the recording is active
     */
    ACTIVE_IMMEDIATELY("RECSIPREC_FLAG_ACTIVE_IMMEDIATELY", 1);

    private final String name;
    private final long id;

    private RecsiprecFlags(String name, long id) {
        this.name = name;
        // Ids are 0 and 1, unique per constant. A new flag needs an id not yet used.
        this.id = id;
    }

    /**
     * @return the name of this {@link RecsiprecFlags}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * @return the id of this {@link RecsiprecFlags}.
     */
    @Override
    public long id() {
        return id;
    }

    /**
     * Get the {@link RecsiprecFlags} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecFlags} to get
     * @return the optional {@link RecsiprecFlags}
     */
    public static Optional<RecsiprecFlags> fromString(String value) {
        // Resolves by the name string, not by id. An unknown name gives an empty result.
        return Enums.fromString(value, RecsiprecFlags.values());
    }

    /**
     * Get the {@link RecsiprecFlags} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecFlags} to get
     * @return the optional {@link RecsiprecFlags}
     */
    public static Optional<RecsiprecFlags> fromString(Optional<String> value) {
        return Enums.fromString(value, RecsiprecFlags.values());
    }

    /**
     * Creates an {@link ImmutableSet} containing the normalized {@link RecsiprecFlags}
     * values of the given {@link Iterable}.
     * 
     * @param values
     *            The values of {@link RecsiprecFlags} to normalize
     * @return the normalized values
     */
    public static ImmutableSet<RecsiprecFlags> normalize(
            Iterable<RecsiprecFlags> values) {
        Arguments.checkNotNull(values, "values");
        // The immutable EnumSet drops duplicates and iterates in declaration order, IGNORE_ERRORS
        // first.
        return Sets.immutableEnumSet(values);
    }
}
