package de.galberex.xzwo.recsiprec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Default settings regarding SIP recording
 */
public enum RecsiprecDefaults {
    /**
     * standard settings regards SIPREC
     */
    STANDARD("RECSIPREC_DEFAULTS_STANDARD");

    private final String name;

    /**
     * The string is a persisted identifier. Changing it stops stored values from resolving.
     */
    private RecsiprecDefaults(String name) {
        this.name = name;
    }

    /**
     * @return the name of this {@link RecsiprecDefaults}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Get the {@link RecsiprecDefaults} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecDefaults} to get
     * @return the optional {@link RecsiprecDefaults}
     */
    public static Optional<RecsiprecDefaults> fromString(String value) {
        // Matching is delegated to Enums.fromString against all constants. The result is empty
        // when nothing matches.
        return Enums.fromString(value, RecsiprecDefaults.values());
    }

    /**
     * Get the {@link RecsiprecDefaults} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecDefaults} to get
     * @return the optional {@link RecsiprecDefaults}
     */
    public static Optional<RecsiprecDefaults> fromString(
            Optional<String> value) {
        return Enums.fromString(value, RecsiprecDefaults.values());
    }

    /**
     * Creates an {@link ImmutableSet} containing the normalized
     * {@link RecsiprecDefaults}
     * values of the given {@link Iterable}.
     * 
     * @param values
     *            The values of {@link RecsiprecDefaults} to normalize
     * @return the normalized values
     */
    public static ImmutableSet<RecsiprecDefaults> normalize(
            Iterable<RecsiprecDefaults> values) {
        Arguments.checkNotNull(values, "values");
        // The result is an immutable EnumSet, which removes duplicates and iterates in declaration
        // order.
        return Sets.immutableEnumSet(values);
    }
}
