/*
 * Names the places an incoming address can be taken from. Each constant carries an external string
 * name, which toString returns, and a numeric id, which id returns. Both fromString overloads
 * resolve a value against all constants through IdEnums.
 */
package de.galberex.xzwo.sipua.map;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipuaMapAddressIncomingSource implements IdEnum
{
    /**
     * Ids run from 0 to 11 in declaration order and are exposed through id().
     */
    DIVERSION_FIRST("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_DIVERSION_FIRST", 0L),
    DIVERSION_LAST("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_DIVERSION_LAST", 1L),
    FROM("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_FROM", 2L),
    HISTORY_INFO_FIRST("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_HISTORY_INFO_FIRST", 3L),
    HISTORY_INFO_LAST("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_HISTORY_INFO_LAST", 4L),
    PAI("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_PAI", 5L),
    PCPI("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_PCPI", 6L),
    PPI("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_PPI", 7L),
    RPI("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_RPI", 8L),
    TARGET("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_TARGET", 9L),
    TO("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_TO", 10L),
    REFERRED_BY("SIPUA_MAP_ADDRESS_INCOMING_SOURCE_REFERRED_BY", 11L);

    private final String name;
    private final long id;

    SipuaMapAddressIncomingSource(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }


    @Override
    public String toString()
    {
        return name;
    }


    @Override
    public long id()
    {
        return id;
    }


    /**
     * Lookup is delegated to IdEnums over values(), and the answer is an Optional that callers
     * must check for presence.
     */
    public static Optional<SipuaMapAddressIncomingSource> fromString(final String value)
    {
        return IdEnums.fromString(value, values());
    }


    public static Optional<SipuaMapAddressIncomingSource> fromString(final Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }
}
