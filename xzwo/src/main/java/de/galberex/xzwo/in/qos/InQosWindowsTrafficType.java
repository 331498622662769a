package de.galberex.xzwo.in.qos;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Each constant carries a name returned by toString and a numeric id returned by id; the ids run
 * from 0 to 5 in declaration order and must stay distinct.
 */
public enum InQosWindowsTrafficType
    implements
    IdEnum {

    /**
     * Lookups through fromString go by these name strings, so renaming one breaks reading values
     * stored under the old name.
     */
    BEST_EFFORT( "IN_QOS_WINDOWS_TRAFFIC_TYPE_BEST_EFFORT", 0 ),
    BACKGROUND( "IN_QOS_WINDOWS_TRAFFIC_TYPE_BACKGROUND", 1 ),
    EXCELLENT_EFFORT( "IN_QOS_WINDOWS_TRAFFIC_TYPE_EXCELLENT_EFFORT", 2 ),
    AUDIO_VIDEO( "IN_QOS_WINDOWS_TRAFFIC_TYPE_AUDIO_VIDEO", 3 ),
    VOICE( "IN_QOS_WINDOWS_TRAFFIC_TYPE_VOICE", 4 ),
    CONTROL( "IN_QOS_WINDOWS_TRAFFIC_TYPE_CONTROL", 5 );

    private final String name;
    private final long id;

    InQosWindowsTrafficType( final String name, final long id ) {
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
     * Looks up the enum constant of this type for the given value.
     *
     * @param value
     *            the value to look up.
     * @return the optional matching enum constant.
     */
    public static Optional<InQosWindowsTrafficType> fromString( final String value ) {
        // The lookup searches all constants of this type, so a constant added here becomes
        // findable without further changes.
        return IdEnums.fromString( value, InQosWindowsTrafficType.values() );
    }

    /**
     * Looks up the enum constant of this type for the given optional value.
     *
     * @param value
     *            the optional value to look up.
     * @return the optional matching enum constant.
     */
    public static Optional<InQosWindowsTrafficType> fromString(
            final Optional<String> value ) {
        return IdEnums.fromString( value, InQosWindowsTrafficType.values() );
    }

}
