package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Defines the originators of session termination.
 */
public enum AnmMonitorSessionTerminationOriginator {

    /**
     * The wire strings here are matched by fromString, so changing one breaks parsing; "anynode"
     * is shared in spelling with the call termination originator.
     */
    ANYNODE("anynode"),
    PEER_INCOMING("peerIncoming"),
    PEER_OUTGOING("peerOutgoing"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorSessionTerminationOriginator(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string, not the constant name, so the output round-trips through
        // fromString.
        return name;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string representation of an enumeration instance.
     * @return The enumeration instance the given string represents.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorSessionTerminationOriginator> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorSessionTerminationOriginator> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
