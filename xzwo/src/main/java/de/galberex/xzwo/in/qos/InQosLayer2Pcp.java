package de.galberex.xzwo.in.qos;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The ids 0 to 7 follow the constant order and match the three-bit codes listed for the layer-2
 * field, for example VOICE is 5, which is 101.
 */
public enum InQosLayer2Pcp implements IdEnum
{
    /**
     * Unlike InQosDefaults, these constants have no per-value documentation; the id is the
     * three-bit code.
     */
    BEST_EFFORT("IN_QOS_LAYER2_PCP_BEST_EFFORT", 0L),
    BACKGROUND("IN_QOS_LAYER2_PCP_BACKGROUND", 1L),
    EXCELLENT_EFFORT("IN_QOS_LAYER2_PCP_EXCELLENT_EFFORT", 2L),
    CRITICAL_APPLICATIONS("IN_QOS_LAYER2_PCP_CRITICAL_APPLICATIONS", 3L),
    VIDEO("IN_QOS_LAYER2_PCP_VIDEO", 4L),
    VOICE("IN_QOS_LAYER2_PCP_VOICE", 5L),
    INTERNETWORK_CONTROL("IN_QOS_LAYER2_PCP_INTERNETWORK_CONTROL", 6L),
    NETWORK_CONTROL("IN_QOS_LAYER2_PCP_NETWORK_CONTROL", 7L);
    //
    private final String name;
    private final long id;
    //
    InQosLayer2Pcp(String name, long id)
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
    public static Optional<InQosLayer2Pcp> fromString(String id)
    {
        // Lookup is by the stored name string, not by the id.
        return IdEnums.fromString(id, InQosLayer2Pcp.values());
    }
    /**
     * Finds an enum value by name.
     * @param id  An optional value with the name of the enum value.
     * @return  An optional containing the enum value, or an optional with no
     *          enum value, if the enum type contains no such value.
     */
    public static Optional<InQosLayer2Pcp> fromString(Optional<String> id)
    {
        return IdEnums.fromString(id, InQosLayer2Pcp.values());
    }
}
