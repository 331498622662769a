package de.galberex.xzwo.anm_monitor;

import de.galberex.base.Arguments;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;

/**
 * Utilities methods for reading/writing timezone DateTime values the way xzwo does it.
 */
public final class AnmMonitorDateTimeUtils {

    /**
     * Parses a xzwo DateTime string into a DateTime object.
     */
    public static Optional<DateTime> fromString(Optional<String> str) {
        return DateTime.fromString(str);
    }

    /**
     * Formats a DateTime object as a string, adding the "UTC " part.
     */
    public static String toString(DateTime dateTime) {
        Arguments.checkNotNull(dateTime, "dateTime");
        // The output always carries a leading "UTC " prefix and is formatted in UTC whatever the
        // zone of the value, with second precision, e.g. "UTC 2020-01-02 03:04:05"; parsing goes
        // through DateTime.fromString unchanged.
        return "UTC " + dateTime.formatUtc("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Private constructor; this class only holds static helpers.
     */
    private AnmMonitorDateTimeUtils() { }

}
