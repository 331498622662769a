package de.galberex.xzwo.recsiprec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * 
 * Solo
 * Mix Send [Master/Slave in SDP] All (send+receive) is recorded in 1 stream
 * on transmit side, send is activated
 * Mix Receive [Master/Slave in SDP] All (send+receive) is recorded in 1 stream
 * on transmit side, receive is activated
 * Session Both [Master/Slave in SDP] 1 Stream send + 1 Stream receive per call,
 * both are activated
 * Session Master [Master/Slave in SDP] 1 Stream send + 1 Stream receive per
 * call, only send is activated
 * Session Slave [Master/Slave in SDP] 1 Stream send + 1 Stream receive per call,
 * only receive is activated
 * Roles
 * Mix Master [SIPREC Roles in SDP] All (send+receive) is recorded in 1 stream,
 * send is activated
 * Mix Slave [SIPREC Roles in SDP] All (send+receive) is recorded in 1 stream,
 * receive is activated
 * Session
 */
public enum RecsiprecForwardMode {
    /**
     * Solo : Mix Send
     */
    MIX_SEND("RECSIPREC_FORWARD_MODE_MIX_SEND"),
    /**
     * Solo : Mix Receive
     */
    MIX_RECEIVE("RECSIPREC_FORWARD_MODE_MIX_RECEIVE"),
    /**
     * Roles : Mix Master
     */
    MIX_MASTER("RECSIPREC_FORWARD_MODE_MIX_MASTER"),
    /**
     * Roles : Mix Slave
     */
    MIX_SLAVE("RECSIPREC_FORWARD_MODE_MIX_SLAVE"),
    /**
     * Both : Session Both
     */
    SESSION_BOTH("RECSIPREC_FORWARD_MODE_SESSION_BOTH"),
    /**
     * Both : Session Master
     */
    SESSION_MASTER("RECSIPREC_FORWARD_MODE_SESSION_MASTER"),
    /**
     * Both : Session Slave
     */
    SESSION_SLAVE("RECSIPREC_FORWARD_MODE_SESSION_SLAVE");

    private final String name;

    private RecsiprecForwardMode(String name) {
        // The name string is the stored form. Reordering constants is harmless, because values are
        // matched by this string and not by ordinal.
        this.name = name;
    }

    /**
     * @return the name of this {@link RecsiprecForwardMode}.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Get the {@link RecsiprecForwardMode} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecForwardMode} to get
     * @return the optional {@link RecsiprecForwardMode}
     */
    public static Optional<RecsiprecForwardMode> fromString(String value) {
        // Looks up among all seven modes by name string. An unmatched string gives an empty
        // result.
        return Enums.fromString(value, RecsiprecForwardMode.values());
    }

    /**
     * Get the {@link RecsiprecForwardMode} with the given name.
     * 
     * @param value
     *            The name of the {@link RecsiprecForwardMode} to get
     * @return the optional {@link RecsiprecForwardMode}
     */
    public static Optional<RecsiprecForwardMode> fromString(
            Optional<String> value) {
        return Enums.fromString(value, RecsiprecForwardMode.values());
    }

    /**
     * Creates an {@link ImmutableSet} containing the normalized
     * {@link RecsiprecForwardMode}
     * values of the given {@link Iterable}.
     * 
     * @param values
     *            The values of {@link RecsiprecForwardMode} to normalize
     * @return the normalized values
     */
    public static ImmutableSet<RecsiprecForwardMode> normalize(
            Iterable<RecsiprecForwardMode> values) {
        Arguments.checkNotNull(values, "values");
        // Duplicates collapse, and iteration follows declaration order, MIX_SEND first, not input
        // order.
        return Sets.immutableEnumSet(values);
    }
}
