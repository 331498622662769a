package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Optional;
import de.galberex.base.Time;

/**
 * Utilities methods for reading/writing timezone Time values the way xzwo does it.
 */
public final class AnmMonitorTimeUtils {

    /**
     * Parses a xzwo Time string into a Time object.
     */
    public static Optional<Time> fromString(Optional<String> str) {
        // Parsing goes through Time.fromString with the true flag, while formatting uses plain
        // Time.toString.
        return Time.fromString(str, true);
    }

    /**
     * Formats a Time object as a string.
     */
    public static String toString(Time time)  {
        // A null time throws NullPointerException here, unlike the date helpers, which check their
        // argument first.
        return time.toString();
    }

    /**
     * Private constructor; this class only holds static helpers.
     */
    private AnmMonitorTimeUtils() { }

}
