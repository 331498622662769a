package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Arguments;
import de.galberex.base.Date;
import de.galberex.base.Optional;

/**
 * Utilities methods for reading/writing timezone Date values the way xzwo does it.
 */
public final class AnmMonitorDateUtils {

    /**
     * Parses a xzwo Date string into a Date object.
     */
    public static Optional<Date> fromString(Optional<String> str) {
        return Date.fromString(str);
    }

    /**
     * Formats a Date object as a UTC date string.
     */
    public static String toString(Date date) {
        Arguments.checkNotNull(date, "date");
        // Formatted in UTC, so a DateTime-derived date near midnight in a local zone may show a
        // different day than local formatting would.
        return date.formatUtc("yyyy-MM-dd");
    }

    /**
     * Private constructor; this class only holds static helpers.
     */
    private AnmMonitorDateUtils() { }

}
