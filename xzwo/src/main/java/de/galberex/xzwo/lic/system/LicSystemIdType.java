package de.galberex.xzwo.lic.system;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;
import de.galberex.xzwo.lic.licence.LicLicenceStatus;

/**
 * The {@code LicSystemIdType} specifies the type of a {@link LicSystemId}.
 */
public enum LicSystemIdType implements IdEnum {

    /**
     * The {@link LicSystemIdOpaque} type.
     */
    OPAQUE("LIC_SYSTEM_ID_TYPE_OPAQUE", 0L),

    /**
     * The MAC address type.
     */
    MAC_ADDRESS("LIC_SYSTEM_ID_TYPE_MAC_ADDRESS", 1L);

    /**
     * The name.
     */
    private final String name;

    /**
     * The id.
     */
    private final long id;

    /**
     * Creates a new instance with the specified id.
     * 
     * @param name The name.
     * @param id The id.
     */
    private LicSystemIdType(final String name, final long id) {
        // The name is the text returned by toString, not the constant name.
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    // Interface IdEnum.

    @Override
    public long id() {
        // The numeric id belongs to the IdEnum contract and is separate from the ordinal.
        return this.id;
    }

    /**
     * Gets the licence status constant for the specified string.
     * 
     * @param value The string.
     * @return The corresponding constant.
     */
    public static Optional<LicLicenceStatus> fromString(final String value) {
        // This lookup searches LicLicenceStatus constants, not LicSystemIdType constants, and
        // returns that type.
        return IdEnums.fromString(value, LicLicenceStatus.values());
    }

    /**
     * Gets the licence status constant for the specified string.
     * 
     * @param value The string.
     * @return The corresponding constant.
     */
    public static Optional<LicLicenceStatus> fromString(final Optional<String> value) {
        // Like the String overload, this searches LicLicenceStatus constants.
        return IdEnums.fromString(value, LicLicenceStatus.values());
    }
}
