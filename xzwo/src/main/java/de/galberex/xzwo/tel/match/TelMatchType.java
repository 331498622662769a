/*
 * Lists the kinds of telephone match, each with a fixed text name returned by toString and a
 * numeric id returned by id(). fromString looks them up from text through IdEnums.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelMatchType implements IdEnum {
    /**
     * The ids 0 to 7 follow the order of declaration only because they are written that way. id()
     * reads the stored field, not ordinal().
     */
    ALWAYS("TEL_MATCH_TYPE_ALWAYS", 0),
    NEVER("TEL_MATCH_TYPE_NEVER", 1),
    LIST("TEL_MATCH_TYPE_LIST", 2),
    PLAIN("TEL_MATCH_TYPE_PLAIN", 3),
    DIRECTORY("TEL_MATCH_TYPE_DIRECTORY", 4),
    PATTERN("TEL_MATCH_TYPE_PATTERN", 5),
    CUCM_PATTERN("TEL_MATCH_TYPE_CUCM_PATTERN", 6),
    EXTENSION_RANGE("TEL_MATCH_TYPE_EXTENSION_RANGE", 7);

    private final String name;
    private final long id;

    private TelMatchType(final String name, final long id) {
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

    public static Optional<TelMatchType> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelMatchType> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
