package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Defines the originators of call termination.
 */
public enum AnmMonitorCallTerminationOriginator {

    /**
     * The wire strings passed to the constructors are the names that fromString matches against,
     * so renaming a constant is harmless but changing its string breaks parsing of existing input.
     */
    ANYNODE("anynode"),
    PEER("peer"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it, each with
     * a trailing comma, without touching other lines.
     */
    ;

    private final String name;

    private AnmMonitorCallTerminationOriginator(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Returns the wire string rather than the constant identifier, so string concatenation and
        // formatting emit the lowercase form that fromString accepts back.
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
    public static Optional<AnmMonitorCallTerminationOriginator> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorCallTerminationOriginator> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
