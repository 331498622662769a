package de.galberex.xzwo.usrldap;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** The attribute format of the usrldap module */
public enum UsrldapAttributeFormat
implements IdEnum {

    /** no format */
    NONE("USRLDAP_ATTRIBUTE_FORMAT_NONE", 0),

    /** name value pair format */
    NAME_VALUE_PAIR("USRLDAP_ATTRIBUTE_FORMAT_NAME_VALUE_PAIR", 1),

    /** JSON format */
    JSON("USRLDAP_ATTRIBUTE_FORMAT_JSON", 2);

    /** The enum name. */
    private final String name;
    /** The enum id. */
    private final long id;

    /** Constructs a new instance. */
    private UsrldapAttributeFormat(String name, long id) {
        // The name is what toString returns and what fromString matches through IdEnums.
        this.name = name;
        // Ids 0 to 2 are fixed per constant; changing one changes the value read back from an id.
        this.id = id;
    }

    /** Returns the enum name. */
    @Override
    public String toString() {
        return name;
    }

    /** Returns the enum id. */
    @Override
    public long id() {
        return id;
    }

    /** Creates a new enum instance from the given String. */
    public static Optional<UsrldapAttributeFormat> fromString(String value) {
        return IdEnums.fromString(value, UsrldapAttributeFormat.values());
    }

    /** Creates a new enum instance from the given String. */
    public static Optional<UsrldapAttributeFormat> fromString(Optional<String> value) {
        return IdEnums.fromString(value, UsrldapAttributeFormat.values());
    }

}
