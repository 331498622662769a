/*
 * Defines the in-network address kinds, of which MAC is the only constant, each pairing a display
 * name returned by toString with a numeric id. Both fromString overloads pass values() to IdEnums
 * for the lookup.
 */
package de.galberex.xzwo.in.nw;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InNwAddressType implements IdEnum {
    MAC("IN_NW_ADDRESS_TYPE_MAC", 0);

    private final String name;

    private final long id;

    private InNwAddressType(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<InNwAddressType> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<InNwAddressType> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
