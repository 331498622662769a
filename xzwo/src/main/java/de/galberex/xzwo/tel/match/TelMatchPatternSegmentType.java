/*
 * Lists the kinds of segment a telephone match pattern can hold, each with a fixed text name from
 * toString and a numeric id from id(). fromString looks them up from text through IdEnums.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelMatchPatternSegmentType implements IdEnum {
    /**
     * The ids are set explicitly instead of taken from ordinal(), so id() does not depend on the
     * order of declaration.
     */
    ANY("TEL_MATCH_PATTERN_SEGMENT_TYPE_ANY", 0),
    DISCARD("TEL_MATCH_PATTERN_SEGMENT_TYPE_DISCARD", 1),
    DIGITS("TEL_MATCH_PATTERN_SEGMENT_TYPE_DIGITS", 2),
    STRING("TEL_MATCH_PATTERN_SEGMENT_TYPE_STRING", 3);

    private final String name;
    private final long id;

    private TelMatchPatternSegmentType(final String name, final long id) {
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

    public static Optional<TelMatchPatternSegmentType> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelMatchPatternSegmentType> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
