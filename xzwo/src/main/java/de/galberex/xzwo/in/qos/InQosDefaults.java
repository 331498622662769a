package de.galberex.xzwo.in.qos;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Each constant pairs a stored name with a numeric id. fromString matches on the name, so changing
 * a name string breaks lookup of values that were already stored under the old name.
 */
public enum InQosDefaults implements IdEnum
{
    /**
     * Let all new quality-of-service settings be the same as the defaults.
     */
    NONE("IN_QOS_DEFAULTS_NONE", 0L),
    /**
     * Let all new quality-of-service settings be the same as the
     * <em>IPC</em> defaults.
     */
    IPC("IN_QOS_DEFAULTS_IPC", 1L),
    /**
     * Let all new quality-of-service settings be the same as the
     * <em>Voice</em> defaults.
     */
    VOICE("IN_QOS_DEFAULTS_VOICE", 2L),
    /**
     * Let all new quality-of-service settings be the same as the
     * <em>Signaling</em> defaults. These have the same values as the
     * <em>IPC</em> defaults.
     */
    SIGNALING("IN_QOS_DEFAULTS_SIGNALING", 3L);
    //
    private final String name;
    /**
     * The identifier is fixed per constant and does not depend on declaration order, so reordering
     * constants leaves id() unchanged.
     */
    private final long id;
    //
    InQosDefaults(String name, long id)
    {
        this.name = name;
        this.id = id;
    }
    /**
     * Returns the name of this enum value.
     * @return  The name.
     */
    @Override
    public String toString()
    {
        return this.name;
    }
    /**
     * Returns the identifier of this enum value.
     * @return  The identifier.
     */
    @Override
    public long id()
    {
        return this.id;
    }
    /**
     * Finds an enum value by name.
     * @param id  The name of the enum value.
     * @return  An optional containing the enum value, or an optional with no
     *          enum value, if the enum type contains no such value.
     */
    public static Optional<InQosDefaults> fromString(String id)
    {
        // An unknown name gives an empty optional instead of an exception, so callers must handle
        // the absent case.
        return IdEnums.fromString(id, InQosDefaults.values());
    }
    /**
     * Finds an enum value by name.
     * @param id  An optional value with the name of the enum value.
     * @return  An optional containing the enum value, or an optional with no
     *          enum value, if the enum type contains no such value.
     */
    public static Optional<InQosDefaults> fromString(Optional<String> id)
    {
        return IdEnums.fromString(id, InQosDefaults.values());
    }
}
