package de.galberex.xzwo.capi;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Enum for the CAPI CIP values (BearService) according to the CAPI manual.
 */
public enum CapiCipValue implements IdEnum {

    /**
     * The ids are the numeric CIP values, and the name strings are what fromString matches through
     * IdEnums.
     */
    NONE("CAPI_CIP_VALUE_NONE", 0),

    SPEECH("CAPI_CIP_VALUE_SPEECH", 1),

    UNRESTRICTED_DIGITAL_INFORMATION("CAPI_CIP_VALUE_UNRESTRICTED_DIGITAL_INFORMATION", 2),

    RESTRICTED_DIGITAL_INFORMATION("CAPI_CIP_VALUE_RESTRICTED_DIGITAL_INFORMATION", 3),

    _3_1_KHZ_AUDIO("CAPI_CIP_VALUE_3_1KHZ_AUDIO", 4),

    _7_KHZ_AUDIO("CAPI_CIP_VALUE_7KHZ_AUDIO", 5),

    VIDEO("CAPI_CIP_VALUE_VIDEO", 6),

    PACKET_MODE("CAPI_CIP_VALUE_PACKET_MODE", 7),

    _56_KBITS_RATE_ADAPTION("CAPI_CIP_VALUE_56_KBITS_RATE_ADAPTION", 8),

    UNRESTRICTED_DIGITAL_INFORMATION_TONES_ANNOUNCEMENTS("CAPI_CIP_VALUE_UNRESTRICTED_DIGITAL_INFORMATION_TONES_ANNOUNCEMENTS",
            9),

    /**
     * The ids jump from 9 to 16, so the ids 10 to 15 have no constant; an id is not the same as
     * the ordinal.
     */
    TELEPHONY("CAPI_CIP_VALUE_TELEPHONY", 16),

    GROUP_2_3_FACSIMILE("CAPI_CIP_VALUE_GROUP_2_3_FACSIMILE", 17),

    GROUP_4_FACSIMILE_CLASS_1("CAPI_CIP_VALUE_GROUP_4_FACSIMILE_CLASS_1", 18),

    TELETEX_SERVICE_BASIC_MIXED_MODE_GROUP_4_FACISIMILE_CLASSES_II_III(
            "CAPI_CIP_VALUE_TELETEX_SERVICE_BASIC_MIXED_MODE_GROUP_4_FACISIMILE_CLASSES_II_III", 19),

    TELETEX_SERVICES_BASIC_AND_PROCESSABLE_MODE("CAPI_CIP_VALUE_TELETEX_SERVICES_BASIC_AND_PROCESSABLE_MODE", 20),

    TELETEX_SERVICES_BASIC_MODE("CAPI_CIP_VALUE_TELETEX_SERVICES_BASIC_MODE", 21),

    INTERNATIONAL_INTERWORKING_FOR_VIDEOTEX("CAPI_CIP_VALUE_INTERNATIONAL_INTERWORKING_FOR_VIDEOTEX", 22),

    TELEX("CAPI_CIP_VALUE_TELEX", 23),

    MESSAGE_HANDLING_SYSTEM_X_400("CAPI_CIP_VALUE_MESSAGE_HANDLING_SYSTEM_X_400", 24),

    OSI_APPLICATION_X_200("CAPI_CIP_VALUE_OSI_APPLICATION_X_200", 25),

    _7_KHZ_TELEPHONY("CAPI_CIP_VALUE_7_KHZ_TELEPHONY", 26),

    VIDEO_TELEPHONY_FIRST_CONNECTION("CAPI_CIP_VALUE_VIDEO_TELEPHONY_FIRST_CONNECTION", 27),

    VIDEO_TELEPHONY_SECOND_CONNECTION("CAPI_CIP_VALUE_VIDEO_TELEPHONY_SECOND_CONNECTION", 28);


    /**
     * The name of the Capi CIP value.
     */
    private final String name;

    /**
     * The id of the Capi CIP value.
     */
    private final long id;


    /**
     * Constructs an element for the CAPI bearer control.
     *
     * @param name the name for the CAPI bearer control
     * @param id   the id of the CAPI bearer control
     */
    CapiCipValue(final String name, final long id) {

        this.name = name;
        this.id = id;
    }


    /**
     * Returns the {@link String} representation of this value for the CAPI bearer control.
     *
     * @return a {@link String} representation of this value
     */
    @Override
    public String toString() {

        // toString returns the prefixed name, not the enum constant name, for example
        // "CAPI_CIP_VALUE_SPEECH" for SPEECH.
        return name;
    }

    /**
     * Gets the id of the enum element.
     *
     * @return the id of the enum element
     */
    @Override
    public long id() {
        return id;
    }


    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Returns an empty {@link Optional} object, if no corresponding
     * enum value is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value, or empty if no corresponding enum value is available
     */
    public static Optional<CapiCipValue> fromString(final String value) {

        return IdEnums.fromString(value, CapiCipValue.values());
    }

    /**
     * Returns a corresponding enum value for a {@link String} value.
     * <p>
     * Returns an empty {@link Optional} object, if the {@link String} value is empty
     * or no corresponding enum value is available for the {@link String} value.
     * </p>
     *
     * @param value The {@link String} value
     * @return the corresponding enum value, or empty if no corresponding enum value is available
     */
    public static Optional<CapiCipValue> fromString(final Optional<String> value) {

        return IdEnums.fromString(value, CapiCipValue.values());
    }

}
