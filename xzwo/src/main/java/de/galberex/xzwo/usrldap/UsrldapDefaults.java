package de.galberex.xzwo.usrldap;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** The default value of usrldap enum settings. */
public enum UsrldapDefaults
implements IdEnum {

    /** standard */
    STANDARD("USRLDAP_DEFAULTS_STANDARD", 0),

    /** Microsoft Active Directory */
    MICROSOFT_ACTIVE_DIRECTORY("USRLDAP_DEFAULTS_MICROSOFT_ACTIVE_DIRECTORY", 1),

    /** Microsoft Active Directory Lync */
    MICROSOFT_ACTIVE_DIRECTORY_LYNC("USRLDAP_DEFAULTS_MICROSOFT_ACTIVE_DIRECTORY_LYNC", 2),

    /** Innovaphone */
    INNOVAPHONE("USRLDAP_DEFAULTS_INNOVAPHONE", 3);

    /** The enum name. */
    private final String name;
    /** The enum id. */
    private final long id;

    /** Constructs a new instance. */
    private UsrldapDefaults(String name, long id) {
        // The name is what toString returns and what fromString matches through IdEnums.
        this.name = name;
        // Ids 0 to 3 are fixed per constant; reordering the constants does not change them,
        // editing these numbers does.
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
    public static Optional<UsrldapDefaults> fromString(String value) {
        return IdEnums.fromString(value, UsrldapDefaults.values());
    }

    /** Creates a new enum instance from the given String. */
    public static Optional<UsrldapDefaults> fromString(Optional<String> value) {
        return IdEnums.fromString(value, UsrldapDefaults.values());
    }

}
