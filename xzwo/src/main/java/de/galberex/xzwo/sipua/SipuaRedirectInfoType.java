package de.galberex.xzwo.sipua;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Determines what redirection information is transferred to and from the peers.
 * 
 */
public enum SipuaRedirectInfoType implements IdEnum {

    /**
     * All redirection information is transferred without modification from
     * post-dialing peers to pre-dialing peers.
     */
    ALL("SIPUA_REDIRECT_INFO_TYPE_ALL", 0),

    /**
     * Only the first redirection information for each pre-dialing peer is
     * transferred to the pre-dialing peer.
     */
    FIRST("SIPUA_REDIRECT_INFO_TYPE_FIRST", 1),

    /**
     * Only the last replacement for each original redirection information is
     * retained for transfer to the pre-dialing peer.
     */
    LAST("SIPUA_REDIRECT_INFO_TYPE_LAST", 2),

    /**
     * Each redirection information is mapped onto itself.
     */
    MAP("SIPUA_REDIRECT_INFO_TYPE_MAP", 3),

    /**
     * Only redirection information not marked as anonymous is transferred to
     * the pre-dialing peer.
     */
    MAP_NON_ANONYMOUS("SIPUA_REDIRECT_INFO_TYPE_MAP_NON_ANONYMOUS", 4);

    /**
     * Backend name used by toString and fromString.
     */
    private final String name;
    /**
     * Ids 0 to 4 in declaration order; the modes are mutually exclusive choices, not combinable
     * flags.
     */
    private final long id;

    private SipuaRedirectInfoType(String name, long id) {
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
     * SipuaRedirectInfoType.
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
    public static Optional<SipuaRedirectInfoType> fromString(String value) {
        // Unknown backend strings give absent rather than an exception.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaRedirectInfoType.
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
    public static Optional<SipuaRedirectInfoType> fromString(
            Optional<String> value) {
        // Same lookup for optional input; absent input gives absent.
        return IdEnums.fromString(value, values());
    }

}
