package de.galberex.xzwo.recsiprec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * RecSipRec
 */
public enum RecsiprecDestination {
    /**
     * Record to TELSIP server
     */
    TELSIP("RECSIPREC_DESTINATION_TELSIP"),
    /**
     * Record to a two ip address
     */
    SIPBN_ADDRESS("RECSIPREC_DESTINATION_SIPBN_ADDRESS"),
    /**
     * Record to a tel ip address
     */
    TEL_ADDRESS("RECSIPREC_DESTINATION_TEL_ADDRESS");

    private final String name;

    /**
     * Changing a name string breaks restoring values stored under the old string.
     */
    private RecsiprecDestination(String name) {
        this.name = name;
    }

    /**
     * @return the name of this {@link RecsiprecDestination}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Get the {@link RecsiprecDestination} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecDestination} to get
     * @return the optional {@link RecsiprecDestination}
     */
    public static Optional<RecsiprecDestination> fromString(String value) {
        // Lookup goes by the name string, via Enums.fromString. An unknown string gives an empty
        // result, not an exception.
        return Enums.fromString(value, RecsiprecDestination.values());
    }

    /**
     * Get the {@link RecsiprecDestination} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecDestination} to get
     * @return the optional {@link RecsiprecDestination}
     */
    public static Optional<RecsiprecDestination> fromString(
            Optional<String> value) {
        return Enums.fromString(value, RecsiprecDestination.values());
    }

    /**
     * Creates an {@link ImmutableSet} containing the normalized
     * {@link RecsiprecDestination}
     * values of the given {@link Iterable}.
     * 
     * @param values
     *            The values of {@link RecsiprecDestination} to normalize
     * @return the normalized values
     */
    public static ImmutableSet<RecsiprecDestination> normalize(
            Iterable<RecsiprecDestination> values) {
        Arguments.checkNotNull(values, "values");
        // Duplicates collapse. Iteration follows declaration order, TELSIP first, not input order.
        return Sets.immutableEnumSet(values);
    }
}
