package de.galberex.xzwo.recsiprec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Direction to record in a session. Stored and restored by the name string each constant carries.
 */
public enum RecsiprecSessionMode {
    /**
     * record session mixed (both directions in one stream)
     */
    MIX("RECSIPREC_SESSION_MODE_MIX"),
    /**
     * record session sending part only (one stream per direction)
     */
    SEND("RECSIPREC_SESSION_MODE_SEND"),
    /**
     * record session receiving part only (one stream per direction)
     */
    RECEIVE("RECSIPREC_SESSION_MODE_RECEIVE");

    private final String name;

    private RecsiprecSessionMode(String name) {
        // This string is what gets persisted and matched. Changing it breaks existing stored
        // values.
        this.name = name;
    }

    /**
     * @return the name of this {@link RecsiprecSessionMode}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Get the {@link RecsiprecSessionMode} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecSessionMode} to get
     * @return the optional {@link RecsiprecSessionMode}
     */
    public static Optional<RecsiprecSessionMode> fromString(String value) {
        // Unknown strings give an empty result rather than an exception.
        return Enums.fromString(value, RecsiprecSessionMode.values());
    }

    /**
     * Get the {@link RecsiprecSessionMode} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecSessionMode} to get
     * @return the optional {@link RecsiprecSessionMode}
     */
    public static Optional<RecsiprecSessionMode> fromString(
            Optional<String> value) {
        return Enums.fromString(value, RecsiprecSessionMode.values());
    }

    /**
     * Creates an {@link ImmutableSet} containing the normalized
     * {@link RecsiprecSessionMode}
     * values of the given {@link Iterable}.
     * 
     * @param values
     *            The values of {@link RecsiprecSessionMode} to normalize
     * @return the normalized values
     */
    public static ImmutableSet<RecsiprecSessionMode> normalize(
            Iterable<RecsiprecSessionMode> values) {
        Arguments.checkNotNull(values, "values");
        // The immutable EnumSet removes duplicates and iterates in declaration order: MIX, SEND,
        // RECEIVE.
        return Sets.immutableEnumSet(values);
    }
}
