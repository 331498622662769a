/*
 * Defines a fixed set of signal types, each pairing a text name with a numeric id. toString
 * returns the name and id() returns the number. fromString finds a constant by that name by
 * handing the lookup, with every constant, to IdEnums. The signal-type map stores each entry under
 * toString and restores it through fromString, so changing a name string breaks reading stored
 * data. The ids run from 0 to 37 in declaration order, one per constant. The twenty
 * domain-specific disconnect constants are also collected in an array.
 */
package de.galberex.xzwo.telms;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * TeLMs signal type.
 *
 */
@SuppressWarnings("checkstyle:IndentationCheck")
public enum TelmsSignalType implements IdEnum {
    /**
     * The first argument is the text that toString returns. It carries a TELMS_SIGNAL_TYPE_ prefix
     * that the constant name lacks, so the string DIAL alone is not the stored form of this
     * constant.
     */
    DIAL("TELMS_SIGNAL_TYPE_DIAL", 0L),
    PROCEED("TELMS_SIGNAL_TYPE_PROCEED", 1L),
    RING("TELMS_SIGNAL_TYPE_RING", 2L),
    ACTIVE("TELMS_SIGNAL_TYPE_ACTIVE", 3L),
    MUSIC_ON_HOLD("TELMS_SIGNAL_TYPE_MUSIC_ON_HOLD", 4L),
    DISCONNECT_SUCCESS("TELMS_SIGNAL_TYPE_DISCONNECT_SUCCESS", 5L),
    DISCONNECT_DIAL_STRING("TELMS_SIGNAL_TYPE_DISCONNECT_DIAL_STRING", 6L),
    DISCONNECT_NETWORK_PERMISSION("TELMS_SIGNAL_TYPE_DISCONNECT_NETWORK_PERMISSION", 7L),
    DISCONNECT_NETWORK_CONGESTION("TELMS_SIGNAL_TYPE_DISCONNECT_NETWORK_CONGESTION", 8L),
    DISCONNECT_NETWORK_EQUIPMENT("TELMS_SIGNAL_TYPE_DISCONNECT_NETWORK_EQUIPMENT", 9L),
    DISCONNECT_USER_BUSY("TELMS_SIGNAL_TYPE_DISCONNECT_USER_BUSY", 10L),
    DISCONNECT_USER_REDIRECTED("TELMS_SIGNAL_TYPE_DISCONNECT_USER_REDIRECTED", 11L),
    DISCONNECT_USER_NOT_RESPONDING("TELMS_SIGNAL_TYPE_DISCONNECT_USER_NOT_RESPONDING", 12L),
    DISCONNECT_USER_NOT_SELECTED("TELMS_SIGNAL_TYPE_DISCONNECT_USER_NOT_SELECTED", 13L),
    DISCONNECT_USER_REJECTED("TELMS_SIGNAL_TYPE_DISCONNECT_USER_REJECTED", 14L),
    DISCONNECT_USER_TERMINATED("TELMS_SIGNAL_TYPE_DISCONNECT_USER_TERMINATED", 15L),
    DISCONNECT_MEDIA_NEGOTIATION("TELMS_SIGNAL_TYPE_DISCONNECT_MEDIA_NEGOTIATION", 16L),
    DISCONNECT_ERROR("TELMS_SIGNAL_TYPE_DISCONNECT_ERROR", 17L),
    /**
     * The domain-specific disconnect ids are 18 plus their suffix, so DISCONNECT_DOMAIN_SPECIFIC_5
     * has id 23 and DISCONNECT_DOMAIN_SPECIFIC_19 has id 37.
     */
    DISCONNECT_DOMAIN_SPECIFIC_0("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_0", 18L),
    DISCONNECT_DOMAIN_SPECIFIC_1("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_1", 19L),
    DISCONNECT_DOMAIN_SPECIFIC_2("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_2", 20L),
    DISCONNECT_DOMAIN_SPECIFIC_3("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_3", 21L),
    DISCONNECT_DOMAIN_SPECIFIC_4("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_4", 22L),
    DISCONNECT_DOMAIN_SPECIFIC_5("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_5", 23L),
    DISCONNECT_DOMAIN_SPECIFIC_6("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_6", 24L),
    DISCONNECT_DOMAIN_SPECIFIC_7("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_7", 25L),
    DISCONNECT_DOMAIN_SPECIFIC_8("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_8", 26L),
    DISCONNECT_DOMAIN_SPECIFIC_9("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_9", 27L),
    DISCONNECT_DOMAIN_SPECIFIC_10("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_10", 28L),
    DISCONNECT_DOMAIN_SPECIFIC_11("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_11", 29L),
    DISCONNECT_DOMAIN_SPECIFIC_12("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_12", 30L),
    DISCONNECT_DOMAIN_SPECIFIC_13("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_13", 31L),
    DISCONNECT_DOMAIN_SPECIFIC_14("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_14", 32L),
    DISCONNECT_DOMAIN_SPECIFIC_15("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_15", 33L),
    DISCONNECT_DOMAIN_SPECIFIC_16("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_16", 34L),
    DISCONNECT_DOMAIN_SPECIFIC_17("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_17", 35L),
    DISCONNECT_DOMAIN_SPECIFIC_18("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_18", 36L),
    DISCONNECT_DOMAIN_SPECIFIC_19("TELMS_SIGNAL_TYPE_DISCONNECT_DOMAIN_SPECIFIC_19", 37L);

    /**
     * Each index equals the constant's suffix, so index 7 yields DISCONNECT_DOMAIN_SPECIFIC_7 (id
     * 25). The array has 20 entries, valid indexes 0 to 19. Adding a new domain-specific constant
     * requires appending it here as well.
     */
    public static final TelmsSignalType[] DISCONNECT_DOMAIN_SPECIFIC = {
            DISCONNECT_DOMAIN_SPECIFIC_0,
            DISCONNECT_DOMAIN_SPECIFIC_1,
            DISCONNECT_DOMAIN_SPECIFIC_2,
            DISCONNECT_DOMAIN_SPECIFIC_3,
            DISCONNECT_DOMAIN_SPECIFIC_4,
            DISCONNECT_DOMAIN_SPECIFIC_5,
            DISCONNECT_DOMAIN_SPECIFIC_6,
            DISCONNECT_DOMAIN_SPECIFIC_7,
            DISCONNECT_DOMAIN_SPECIFIC_8,
            DISCONNECT_DOMAIN_SPECIFIC_9,
            DISCONNECT_DOMAIN_SPECIFIC_10,
            DISCONNECT_DOMAIN_SPECIFIC_11,
            DISCONNECT_DOMAIN_SPECIFIC_12,
            DISCONNECT_DOMAIN_SPECIFIC_13,
            DISCONNECT_DOMAIN_SPECIFIC_14,
            DISCONNECT_DOMAIN_SPECIFIC_15,
            DISCONNECT_DOMAIN_SPECIFIC_16,
            DISCONNECT_DOMAIN_SPECIFIC_17,
            DISCONNECT_DOMAIN_SPECIFIC_18,
            DISCONNECT_DOMAIN_SPECIFIC_19};

    /**
     * Prefixed text used both for display and as the key under which the signal map stores
     * entries.
     */
    private final String name;
    /**
     * Numeric value exposed through IdEnum. Every constant here has a distinct id that matches its
     * position in the declaration.
     */
    private final long id;

    /**
     * Constructor.
     *
     * @param name the human-readable name
     * @param id the id
     */
    TelmsSignalType(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    /**
     * Gets the enum matching the given name.
     *
     * @param name the name
     *
     * @return an Optional providing the enum or Optional.empty() if no such enum exists
     */
    public static Optional<TelmsSignalType> fromString(String name) {
        // The name lookup itself is done by IdEnums, searching the full values() array. A name
        // that matches no constant gives an empty Optional rather than an exception.
        return IdEnums.fromString(name, values());
    }

    /**
     * Gets the enum matching the given name.
     *
     * @param name the name
     *
     * @return an Optional providing the enum or Optional.empty() if no such enum exists
     */
    public static Optional<TelmsSignalType> fromString(Optional<String> name) {
        // Overload for a name that may itself be absent. IdEnums receives the Optional unchanged,
        // together with all constants.
        return IdEnums.fromString(name, values());
    }
}
