package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Defines Signaling Protocols
 */
public enum AnmMonitorSignalingProtocol {

    /**
     * Unlike the other enums, these wire strings are uppercase and dotted, e.g. "H.323" for H323,
     * so the constant name differs from the text fromString expects.
     */
    SIP("SIP"),
    H323("H.323"),
    Q931("Q.931"),
    UCMA("UCMA"),
    WEBRTC("WEBRTC"),
    
    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorSignalingProtocol(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the dotted form such as "H.323", which differs from the constant name returned by
        // name().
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
    public static Optional<AnmMonitorSignalingProtocol> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorSignalingProtocol> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
