package de.galberex.xzwo.sipua.map;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The ids 0 to 13 are the persisted form of each source, so existing values must keep their id;
 * new sources take new ids.
 */
public enum SipuaMapAddressOutgoingSource implements IdEnum {

    /** 'Remote-Party-ID' from signalling (SIP 18x, 2xx). */
    SIPST("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_SIPST", 0),

    /** 'Remote-Party-ID' from routing topology (SIPRT). */
    SIPRT("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_SIPRT", 1),

    /** 'Remote-Party-ID', at the originating switch. */
    LOCAL("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL", 2),

    /** 'From' (+ 'P-asserted-Identity'), at the originating switch. */
    LOCAL_ASSERTED("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_ASSERTED", 3),

    /** 'To', at the originating switch. */
    LOCAL_DESTINATION("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_DESTINATION", 4),

    /** location information of SUA/SIPUA side ('EHL, ELIN, LIS, PIDF'), at the originating switch. */
    LOCAL_ELIN("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_ELIN", 5),

    /** first redirecting party, at the originating switch. */
    LOCAL_REDIR_FIRST("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_REDIR_FIRST", 6),

    /** last redirecting party, at the originating switch. */
    LOCAL_REDIR_LAST("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_REDIR_LAST", 7),

    /** 'Referred-By', at the originating switch. */
    LOCAL_REFERRER("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_LOCAL_REFERRER", 8),

    /** source found at terminating switch. */
    REMOTE("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_REMOTE", 9),

    /** SIP-Routeset. */
    ROUTE("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_ROUTE", 10),

    /** SIP-Routeset ('From' or 'P-Asserted-Identity'). */
    ROUTE_ASSERTED("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_ROUTE_ASSERTED", 11),

    /** Address-of-Record ('SIP-Proxy-Authorization-Username'). */
    SERVER_REGISTRATION_AOR("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_SERVER_REGISTRATION_AOR", 12),

    /** 'SIP-Proxy-Authorization', Binding or Outbound-Proxy. */
    SERVER_REGISTRATION_BINDING("SIPUA_MAP_ADDRESS_OUTGOING_SOURCE_SERVER_REGISTRATION_BINDING", 13);

    // IdEnum

    @Override
    public String toString() {
        // Returns the prefixed constant name instead of the enum name, and fromString parses it
        // through IdEnums.
        return this.name;
    }

    /**
     * The id is an ordinal-like value here, unlike the bit-derived ids of the registration enums.
     */
    @Override
    public long id() {
        return this.id;
    }

    // private

    private final String name;
    private final long id;

    private SipuaMapAddressOutgoingSource(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    // SipuaMapAddressOutgoingSource

    public static Optional<SipuaMapAddressOutgoingSource> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<SipuaMapAddressOutgoingSource> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
