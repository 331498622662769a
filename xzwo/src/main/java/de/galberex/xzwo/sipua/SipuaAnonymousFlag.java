package de.galberex.xzwo.sipua;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags that decide how RFC 3323 anonymity is read from incoming requests and applied to outgoing
 * ones; each constant pairs a backend name with a numeric id.
 */
public enum SipuaAnonymousFlag implements IdEnum {

    /**
     * Determines whether the incoming RFC3323 anonymity information is taken
     * from the <code>Privacy</code> header (<code>ON</code>) or the
     * <code>From</code> header (<code>OFF</code>) or from both
     * (<code>AUTO</code>) in which case the <code>Privacy</code> header has
     * priority over the <code>From</code> header.
     */
    INCOMING_RFC_3323("SIPUA_ANONYMOUS_FLAG_INCOMING_RFC3323", 0),

    /**
     * Determines whether the incoming display name is included in anonimization
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    INCOMING_DISPLAY_NAME("SIPUA_ANONYMOUS_FLAG_INCOMING_DISPLAY_NAME", 1),

    /**
     * Determines whether the incoming URi's user is included in anonymization
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    INCOMING_SIP_USER("SIPUA_ANONYMOUS_FLAG_INCOMING_SIP_USER", 2),

    /**
     * Determines whether the incoming URI's domain is included in anonymization
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    INCOMING_SIP_DOMAIN("SIPUA_ANONYMOUS_FLAG_INCOMING_SIP_DOMAIN", 3),

    /**
     * Determines whether outgoing RFC3323 anonymity information is used
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    OUTGOING_RFC_3323("SIPUA_ANONYMOUS_FLAG_OUTGOING_RFC3323", 4),

    /**
     * Determines whether the outgoing display name should be anonymized
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    OUTGOING_DISPLAY_NAME("SIPUA_ANONYMOUS_FLAG_OUTGOING_DISPLAY_NAME", 5),

    /**
     * Determines whether the outgoing SIP URI should be anonymized
     * (<code>ON</code>) or not (<code>OFF</code>).
     */
    OUTGOING_SIP_URI("SIPUA_ANONYMOUS_FLAG_OUTGOING_SIP_URI", 6);

    /**
     * Backend name returned by toString and matched by fromString; it differs from the Java
     * constant name, so renaming a constant does not change what is parsed.
     */
    private final String name;
    /**
     * Ids run from 0 to 6 in declaration order here; they are plain ordinals, not bit masks.
     */
    private final long id;

    private SipuaAnonymousFlag(String name, long id) {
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
     * Attempts to convert the string given from the backend to a
     * SipuaAnonymousFlag.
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
    public static Optional<SipuaAnonymousFlag> fromString(String value) {
        // values() returns a fresh array on every call, so each lookup scans all constants; that
        // is cheap for seven entries.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaAnonymousFlag.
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
    public static Optional<SipuaAnonymousFlag> fromString(
            Optional<String> value) {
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
    public static ImmutableSet<SipuaAnonymousFlag> normalize(
            Iterable<SipuaAnonymousFlag> values) {
        // Checked first so that a null argument reports the parameter name instead of failing
        // inside the library.
        Arguments.checkNotNull(values, "values");

        // No flag implies or excludes another, so normalizing only copies into an immutable enum
        // set, which drops duplicates and orders by declaration.
        return Sets.immutableEnumSet(values);
    }

}
