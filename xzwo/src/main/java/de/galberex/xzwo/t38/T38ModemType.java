/*
 * Enumerates two T38 modem types, each pairing a text name with a numeric id exposed through
 * IdEnum. The fromString overloads pass the given text, plain or optional, together with every
 * constant from values() to IdEnums, which returns an Optional result.
 */
package de.galberex.xzwo.t38;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum T38ModemType implements IdEnum {

    G3("T38_MODEM_TYPE_G3", 0),
    G3_AND_V34G3("T38_MODEM_TYPE_G3_AND_V34G3", 1);

    /**
     * Text returned by toString, which differs from the constant's Java name: G3 gives
     * T38_MODEM_TYPE_G3.
     */
    private final String name;
    private final long id;

    private T38ModemType(final String name, final long id) {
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

    public static Optional<T38ModemType> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<T38ModemType> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
