package de.galberex.xzwo.cs.status;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Defines data types of status item values.
 * 
 * @see #BOOL
 * @see #INT
 * @see #STRING
 * @see #STORE
 * @see #BUFFER
 */
public enum CsStatusItemType implements IdEnum {

    /**
     * A value of a status item is a boolean value. See {@link CsStatusItemBool}.
     */
    BOOL(
            /*
            name =*/ "CS_STATUS_ITEM_TYPE_BOOL",
            /*
            id =*/ 0L
            ),

    /**
     * A value of a status item is a 64-bit integer (signed). See
     * {@link CsStatusItemInt}.
     */
    INT(
            /*
            name =*/ "CS_STATUS_ITEM_TYPE_INT",
            /*
            id =*/ 1L
            ),

    /**
     * A value of a status item is a string value. See {@link CsStatusItemString}.
     */
    STRING(
            /*
            name =*/ "CS_STATUS_ITEM_TYPE_STRING",
            /*
            id =*/ 2L
            ),

    /**
     * A value of a status item is a store. See {@link CsStatusItemStore}.
     */
    STORE(
            /*
            name =*/ "CS_STATUS_ITEM_TYPE_STORE",
            /*
            id =*/ 3L
            ),

    /**
     * Declared without a matching item class among these types; its id follows STORE in sequence.
     */
    BUFFER(
            /*
            name =*/ "CS_STATUS_ITEM_TYPE_BUFFER",
            /*
            id =*/ 4L
            ),
    ;

    /**
     * The name string, not the constant name, is what toString returns and what fromString
     * matches, so changing it breaks stored data.
     */
    private final String name;
    /**
     * Ids run 0 to 4 in declaration order; keep them unique and unchanged because they identify
     * types outside Java.
     */
    private final long id;

    private CsStatusItemType(
            final String name,
            final long id
            ) {

        this.name = name;
        this.id = id;
    }

    // implements toString(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public String toString() {
        return name;
    }
    // implements toString(-)
    // ====================================================================== //

    // implements long id(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public long id() {
        return id;
    }
    // implements long id(-)
    // ====================================================================== //

    public static Optional<CsStatusItemType> fromString(
            final String name
            ) {
        // Looks up by the name strings from toString, such as "CS_STATUS_ITEM_TYPE_INT", not by
        // short constant names such as "INT".
        return IdEnums.fromString(name, values());
    }

    public static Optional<CsStatusItemType> fromString(
            final Optional<String> name
            ) {
        return IdEnums.fromString(name, values());
    }
}
