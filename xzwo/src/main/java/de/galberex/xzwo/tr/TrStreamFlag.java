/*
 * Names the eight colour flags a stream can carry, each paired with an external name that toString
 * returns and fromString resolves through IdEnums. Unlike the bit-based flag enums, the
 * constructor stores its second argument as the id unchanged, so the ids run from 0 to 7 in
 * declaration order.
 */
package de.galberex.xzwo.tr;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TrStreamFlag implements IdEnum {

    GREEN("TR_STREAM_FLAG_GREEN", 0),
    YELLOW("TR_STREAM_FLAG_YELLOW", 1),
    RED("TR_STREAM_FLAG_RED", 2),
    ORANGE("TR_STREAM_FLAG_ORANGE", 3),
    PINK("TR_STREAM_FLAG_PINK", 4),
    PURPLE("TR_STREAM_FLAG_PURPLE", 5),
    BLUE("TR_STREAM_FLAG_BLUE", 6),
    BLACK("TR_STREAM_FLAG_BLACK", 7);

    private final String name;
    private final long id;

    private TrStreamFlag(String name, long id) {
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

    public static Optional<TrStreamFlag> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TrStreamFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
