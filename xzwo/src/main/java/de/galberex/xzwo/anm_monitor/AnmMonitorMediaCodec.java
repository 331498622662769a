package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Defines media codecs.
 */
public enum AnmMonitorMediaCodec {

    /**
     * Each wire string is the exact spelling fromString matches, with mixed case such as
     * "g711ALaw" and "t38Udptl", so editing one breaks parsing of previously produced values.
     */
    PCM("pcm"),
    G711_ALAW("g711ALaw"),
    G711_MULAW("g711MuLaw"),
    LINEAR8("linear8"),
    LINEAR16("linear16"),
    G722("g722"),
    /**
     * G726 and the G726_nn and AAL2_G726_nn constants are separate entries with distinct wire
     * strings; parsing "g726" yields only G726.
     */
    G726("g726"),
    G729("g729"),
    OPUS("opus"),
    SILK("silk"),
    G726_40("g726_40"),
    G726_32("g726_32"),
    G726_24("g726_24"),
    G726_16("g726_16"),
    AAL2_G726_40("aal2_g726_40"),
    AAL2_G726_32("aal2_g726_32"),
    AAL2_G726_24("aal2_g726_24"),
    AAL2_G726_16("aal2_g726_16"),
    T38_UDPTL("t38Udptl"),
    CLEAR_MODE("clearMode"),

    ;

    private final String name;

    private AnmMonitorMediaCodec(String name) {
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
    public static Optional<AnmMonitorMediaCodec> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorMediaCodec> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
