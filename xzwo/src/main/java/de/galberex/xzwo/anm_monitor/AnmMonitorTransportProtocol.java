package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorTransportProtocol {

    /**
     * Here the wire strings are uppercase and match the constant names; "TLS_SCTP" keeps its
     * underscore, and fromString matches these exactly.
     */
    UDP("UDP"),
    TCP("TCP"),
    TLS("TLS"),
    SCTP("SCTP"),
    TLS_SCTP("TLS_SCTP"),
    CAPI("CAPI"),
    IPC("IPC"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorTransportProtocol(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string, which for this enum equals the constant name.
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
    public static Optional<AnmMonitorTransportProtocol> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorTransportProtocol> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
