/*
 * Enumerates T38 versions 0 to 4, each holding a text name and a numeric id equal to the digit in
 * its constant. The fromString overloads hand the input and all five constants to IdEnums and
 * return its Optional result.
 */
package de.galberex.xzwo.t38;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum T38Version implements IdEnum {

    _0("T38_VERSION_0", 0),
    _1("T38_VERSION_1", 1),
    _2("T38_VERSION_2", 2),
    _3("T38_VERSION_3", 3),
    _4("T38_VERSION_4", 4);

    /**
     * Text returned by toString. For example, _3 gives T38_VERSION_3 and has id 3.
     */
    private final String name;
    private final long id;

    private T38Version(final String name, final long id) {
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

    public static Optional<T38Version> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<T38Version> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
