/*
 * Two path kinds, each carrying a text name that toString returns and a numeric id required by
 * IdEnum; parsing from text is delegated to IdEnums.
 */
package de.galberex.xzwo.telsipreg;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelsipregPathType implements IdEnum
{
    USER("TELSIPREG_PATH_TYPE_USER",   0),
    TRUNK("TELSIPREG_PATH_TYPE_TRUNK", 1);

    private final String name;
    private final long   id;

    private TelsipregPathType(String name, long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() { return name; }

    @Override
    public long id() { return id; }

    /**
     * Both overloads search values(), so a newly added constant becomes parseable without changing
     * them.
     */
    public static Optional<TelsipregPathType> fromString(String value)               { return IdEnums.fromString(value, values()); }
    public static Optional<TelsipregPathType> fromString(Optional<String> optValue) { return IdEnums.fromString(optValue,    values()); }
}
