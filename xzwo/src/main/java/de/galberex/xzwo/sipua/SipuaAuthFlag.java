package de.galberex.xzwo.sipua;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags for configuring trunks and accounts.
 */
public enum SipuaAuthFlag implements IdEnum {

    /**
     * Determines whether the username/password pair in the WWW-Authenticate and
     * Proxy-Authenticate are interpreted as a user account in Client.
     */
    CLIENT_LOCAL_USER("SIPUA_AUTH_FLAG_CLIENT_LOCAL_USER", 1),

    /**
     * Determines whether the username/password pair in the Proxy-Authenticate
     * are interpreted as an authenticated proxy user in Client.
     */
    CLIENT_PROXY_LOCAL_USER("SIPUA_AUTH_FLAG_CLIENT_PROXY_LOCAL_USER", 2);

    /**
     * Backend name used for both output and parsing; it must stay unique within this enum for
     * fromString to be unambiguous.
     */
    private final String name;
    /**
     * Ids start at 1 here, unlike most sibling enums, so id zero matches no constant.
     */
    private final long id;

    private SipuaAuthFlag(String name, long id) {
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

    /**
     * Attempts to convert the string given from the backend to a SipuaAuthFlag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(String, IdEnum[])
     */
    public static Optional<SipuaAuthFlag> fromString(String value) {
        // Matches against the backend names in toString, not against the Java constant names.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a SipuaAuthFlag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(Optional, IdEnum[])
     */
    public static Optional<SipuaAuthFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Normalizes the given values for easier lookup.
     * 
     * @param values
     *            the values to be normalized.
     * @return the normalized values.
     * @throws NullPointerException
     *             if <code>values</code> or one of its elements is
     *             <code>null</code>.
     */
    public static ImmutableSet<SipuaAuthFlag> normalize(
            Iterable<SipuaAuthFlag> values) {
        // Rejects a null argument before the library call so the message names the parameter.
        Arguments.checkNotNull(values, "values");

        // No combination rule applies between the two flags; both may be set together, and
        // duplicates collapse.
        return Sets.immutableEnumSet(values);
    }

}
