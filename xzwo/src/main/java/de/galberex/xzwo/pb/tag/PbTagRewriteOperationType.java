/*
 * Two fixed operation kinds, each with a text name and a numeric id; toString returns the name,
 * and fromString looks a value up among values() through IdEnums.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * What a tag rewrite operation does with its tag: set it or delete it.
 *
 */
public enum PbTagRewriteOperationType
        implements IdEnum {

    /* values */

    SET("PB_TAG_REWRITE_OPERATION_TYPE_SET", 0L),
    /**
     * The string and the long passed to each constant become its toString text and its id() value.
     */
    DEL("PB_TAG_REWRITE_OPERATION_TYPE_DEL", 1L);

    /* static access */

    public static Optional<PbTagRewriteOperationType> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<PbTagRewriteOperationType> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /* non-public */

    private PbTagRewriteOperationType(final String name, final long id) {
        this.name =
                name;

        this.id =
                id;
    }

    /* implementations */

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /* private */

    private final String name;

    private final long id;

}
