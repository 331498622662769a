package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Defines call priorities.
 */
public enum AnmMonitorPriority {

    /**
     * These wire strings are what AnmMonitorPrioritySet parses from comma-separated input, so
     * renaming one changes set parsing as well.
     */
    NORMAL("normal"),
    URGENT("urgent"),
    EMERGENCY("emergency"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorPriority(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string; AnmMonitorPrioritySet.toString joins these with commas.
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
    public static Optional<AnmMonitorPriority> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorPriority> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
