package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * How the route of a session established the call: by accepting it on a TEL stack or a forwarder
 * domain, or by forking it to the users of a directory. There is no "unknown" constant: an absent
 * type is stored as "unknown", which fromString does not match, so it restores as absent again.
 */
public enum AnmMonitorCallHistoryRouteEstablishType {

    /**
     * Wire strings use camelCase, e.g. "acceptTelStack"; fromString matches these.
     */
    ACCEPT_TEL_STACK("acceptTelStack"),
    ACCEPT_FORWARDER_DOMAIN("acceptForwarderDomain"),
    FORK_USR_DIRECTORY("forkUsrDirectory"),

    /**
     * The lone semicolon ends the constant list, so constants can be added above it.
     */
    ;

    /**
     * Holds the wire string; toString and getName both return it, not the constant identifier.
     */
    private final String name;

    private AnmMonitorCallHistoryRouteEstablishType(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string rather than the constant identifier, so the result round-trips
        // through fromString.
        return name;
    }

    /**
    * Returns this enummeration instance's name.
    * @return This enumeration instance's name.
    */
    public String getName() {
        return name;
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string representation of an enumeration instance.
     * @return The enumeration instance the given string represents.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorCallHistoryRouteEstablishType> fromString(String value) {
        // Matches against values(), so a constant added above is accepted without a change here.
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorCallHistoryRouteEstablishType> fromString(Optional<String> value) {
        // Same matching as the String overload, for input that may be absent.
        return Enums.fromString(value, values());
    }

}
