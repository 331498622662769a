/*
 * Lists the states an LDAP connection can report, each with a fixed string name and a numeric id
 * from 0 to 4. toString returns that name, and both fromString overloads look it up among values()
 * through IdEnums, returning an Optional.
 */
package de.galberex.xzwo.ldap.connection;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum LdapConnectionState implements IdEnum {

    /** connection invalid/undefined. */
    NULL("LDAP_CONNECTION_STATE_NULL", 0),

    /** LDAP connection is connecting. */
    CONNECTING("LDAP_CONNECTION_STATE_CONNECTING", 1),

    /** connected to LDAP server. */
    CONNECTED("LDAP_CONNECTION_STATE_CONNECTED", 2),

    /** error connecting to LDAP server. */
    ERROR("LDAP_CONNECTION_STATE_ERROR", 3),

    /** LDAP connection is misconfigured. */
    CONFIGURATION_ERROR("LDAP_CONNECTION_STATE_CONFIGURATION_ERROR", 4);

    /**
     * name is the text toString returns and fromString matches; id is the number id() returns.
     */
    private final String name;
    private final long id;

    private LdapConnectionState(
            String name,
            long id) {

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

    public static Optional<LdapConnectionState> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<LdapConnectionState> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
