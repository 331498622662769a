package de.galberex.xzwo.ldap.connection;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Encryption modes with stable numeric ids; the string names are the persisted form read back by
 * fromString.
 */
public enum LdapEncryptionType implements IdEnum {

    /** The connection won't be encrypted. */
    NONE("LDAP_ENCRYPTION_TYPE_NONE", 0),

    /** A secure connection to the directory server is established. */
    SSL("LDAP_ENCRYPTION_TYPE_SSL", 1),

    /** After connecting to the directory server the connection will be encrypted using TLS. */
    START_TLS("LDAP_ENCRYPTION_TYPE_START_TLS", 2);

    private final String name;
    private final long id;

    private LdapEncryptionType(
            String name,
            long id) {

        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        // Returns the persisted name rather than the constant name.
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<LdapEncryptionType> fromString(String value) {
        // Returns an empty Optional for an unknown name instead of throwing.
        return IdEnums.fromString(value, values());
    }

    public static Optional<LdapEncryptionType> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
