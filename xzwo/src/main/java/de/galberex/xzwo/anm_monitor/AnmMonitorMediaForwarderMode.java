package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorMediaForwarderMode {

    /**
     * Wire strings use camelCase, e.g. "terminatePassthrough"; fromString matches these, so
     * changing one breaks parsing of existing values.
     */
    PASSTHROUGH("passthrough"),
    TERMINATE_PASSTHROUGH("terminatePassthrough"),
    TERMINATE("terminate"),
    MEDIA("media"),
    /**
     * The lone semicolon ends the constant list, so constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorMediaForwarderMode(String name) {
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
    public static Optional<AnmMonitorMediaForwarderMode> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorMediaForwarderMode> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
