package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Result of a call or session in the call history. The constants mirror the session counters of
 * AnmMonitorStatisticsGlobal. There is no "unknown" constant: an absent result is stored as "unknown",
 * which fromString does not match, so it restores as absent again.
 */
public enum AnmMonitorCallHistoryCallResult {

    /**
     * Wire strings use camelCase, e.g. "failedNoRoute"; fromString matches these, and
     * AnmMonitorCallHistoryCallResultSet joins them with commas.
     */
    SUCCESSFUL("successful"),
    /**
     * Declaration order is the order in which a result set prints its entries, so reordering
     * constants changes AnmMonitorCallHistoryCallResultSet.toString output.
     */
    NOT_CONNECTED("notConnected"),
    FAILED_NO_LICENSE("failedNoLicense"),
    FAILED_NO_ROUTE("failedNoRoute"),
    FAILED_NO_ANSWER("failedNoAnswer"),
    FAILED_BUSY("failedBusy"),
    FAILED_MEDIA("failedMedia"),
    CANCELLED("cancelled"),
    /**
     * Adding a constant grows the result set's full instance, so a set that held every result
     * before no longer counts as full.
     */
    FAILED_UNSPECIFIED("failedUnspecified"),

    /**
     * The lone semicolon ends the constant list, so constants can be added above it.
     */
    ;

    private final String name;

    private AnmMonitorCallHistoryCallResult(String name) {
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
    public static Optional<AnmMonitorCallHistoryCallResult> fromString(String value) {
        return Enums.fromString(value, values());
    }

    /**
     * Converts a string to the corresponding enumeration instance.
     * @param value The string to convert.
     * @return The enumeration instance the given string represents or {@code Optional.empty()} if it could not be
     *         converted.
     * @throws IllegalArgumentException If value is {@code null}.
     */
    public static Optional<AnmMonitorCallHistoryCallResult> fromString(Optional<String> value) {
        // AnmMonitorCallHistoryCallResultSet.Builder.fromString calls this form once for each
        // trimmed comma-separated entry.
        return Enums.fromString(value, values());
    }

}
