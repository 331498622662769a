/*
 * Lists the two status values, each with a text name returned by toString and a numeric id
 * returned by id, and parses text into a constant through IdEnums.
 */
package de.galberex.xzwo.in.nw;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InNwInterfaceStatus
        implements IdEnum {

    DOWN("IN_NW_INTERFACE_STATUS_DOWN", 0L),

    UP("IN_NW_INTERFACE_STATUS_UP", 1L);

    // Static ---------------------------------------------------------------- //

    public static Optional<InNwInterfaceStatus> fromString(final String value) {
        return IdEnums.fromString(value, InNwInterfaceStatus.values());
    }

    /**
     * The Optional overload lets callers pass a Store lookup result directly, as
     * InNwInterfaceState.Builder.restore does.
     */
    public static Optional<InNwInterfaceStatus> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, InNwInterfaceStatus.values());
    }

    // Instance -------------------------------------------------------------- //

    private InNwInterfaceStatus(final String name,
                                final long id) {

        // The name is the text form, not the Java constant name, so DOWN prints as
        // IN_NW_INTERFACE_STATUS_DOWN.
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

    // Instance -------------------------------------------------------------- //

    private final String name;

    private final long id;

}
