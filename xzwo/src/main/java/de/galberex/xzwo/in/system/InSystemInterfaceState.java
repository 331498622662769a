package de.galberex.xzwo.in.system;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Representation of the state of a fixed interface connected to a computational
 * instance that represents a network node.
 */
public enum InSystemInterfaceState
    implements
    IdEnum {

    /**
     * The ids 0 to 2 and the name strings identify these states in stored data, so existing ones
     * must not be renamed or renumbered.
     */
    UNKNOWN( "IN_SYSTEM_INTERFACE_STATE_UNKNOWN", 0 ),
    /**
     * InSystemInterface.Builder uses UNKNOWN as its default state, and restore falls back to it
     * whenever the stored string matches none of these names.
     */
    UP( "IN_SYSTEM_INTERFACE_STATE_UP", 1 ),
    DOWN( "IN_SYSTEM_INTERFACE_STATE_DOWN", 2 );

    private final String name;
    private final long id;

    private InSystemInterfaceState( final String name, final long id ) {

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
    public static Optional<InSystemInterfaceState> fromString(
            final String value ) {

        // The search covers all constants, so one added here is found without changes to the
        // lookup.
        return IdEnums.fromString( value, InSystemInterfaceState.values() );
    }

    /**
     * Looks up the enum constant of this type for the given optional value.
     *
     * @param value
     *            the optional value to look up.
     * @return the optional matching enum constant.
     */
    public static Optional<InSystemInterfaceState> fromString(
            final Optional<String> value ) {

        return IdEnums.fromString( value, InSystemInterfaceState.values() );
    }

}
