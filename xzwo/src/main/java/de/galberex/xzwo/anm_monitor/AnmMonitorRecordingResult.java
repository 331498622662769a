package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorRecordingResult {

    /**
     * Wire strings such as "failedIgnore" and "okPartial" are the exact spellings fromString
     * matches; editing one breaks parsing.
     */
    NONE ("none"),
    OK ("ok"),
    FAILED ("failed"),
    FAILED_IGNORE ("failedIgnore"),
    OK_PARTIAL ("okPartial"),

    /**
     * The lone semicolon ends the constant list, so new constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorRecordingResult(String name) {
        this.name = name;
    }

    /**
     * Returns this enummeration instance's name.
     * @return This enumeration instance's name.
     */
    @Override
    public String toString() {
        // Emits the wire string rather than the constant name, so the output round-trips through
        // fromString.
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
    public static Optional<AnmMonitorRecordingResult> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorRecordingResult> fromString(Optional<String> value) {
        return Enums.fromString(value, values());
    }

}
