package de.galberex.xzwo.capi;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Enum for the Capi-C codec type.
 */
public enum CapiCodecType implements IdEnum {

    /**
     * The id values are exposed through id() and the name strings are used by fromString.
     */
    G711_A("CAPIC_CODEC_TYPE_G711_A", 0),

    G711_U("CAPIC_CODEC_TYPE_G711_U", 1);


    /**
     * The name of the Capi-C codec type.
     */
    private final String name;

    /**
     * The id of the Capi-C codec type.
     */
    private final long id;


    /**
     * Constructs an element for the CAPI-C codec type control.
     *
     * @param name the name for the CAPI-C codec type
     * @param id   the id of the CAPI-C codec type
     */
    CapiCodecType(final String name, final long id) {

        this.name = name;
        this.id = id;
    }


    /**
     * Returns the {@link String} representation of this value for the Capi-C codec type.
     *
     * @return a {@link String} representation of this value
     */
    @Override
    public String toString() {

        // The prefixed name is what fromString matches and what is shown to callers.
        return name;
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
    public static Optional<CapiCodecType> fromString(final String value) {

        return IdEnums.fromString(value, CapiCodecType.values());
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
    public static Optional<CapiCodecType> fromString(final Optional<String> value) {

        return IdEnums.fromString(value, CapiCodecType.values());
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

}
