package de.galberex.xzwo.sipua;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * SIP UA defaults to be used to initialize a configuration or one of its
 * elements.
 */
public enum SipuaDefaults implements IdEnum {

	/**
	 * Standard RFC 3261 behavior.
	 */
	STANDARD("SIPUA_DEFAULTS_STANDARD", 0),

	/**
	 * Avaya Aastra 5000
	 */
	AASTRA_5000("SIPUA_DEFAULTS_AASTRA_5000", 1),

	/**
	 * Alcatel SIP behavior.
	 */
	ALCATEL("SIPUA_DEFAULTS_ALCATEL", 2),

	/**
	 * Recent Asterisk behavior.
	 */
	ASTERISK("SIPUA_DEFAULTS_ASTERISK", 3),

	/**
	 * Recent AVM behavior.
	 */
	AVM("SIPUA_DEFAULTS_AVM", 4),

	/**
	 * Recent Cisco CallManager behavior.
	 */
	CISCO("SIPUA_DEFAULTS_CISCO", 5),

	/**
	 * SIP profile for VoLTE according to "ETSI TS 103 389” aka UNI-32 with
	 * incoming and outgoing 2-way hold via NHT ("Null connection address" in
	 * SDP, only for compatibility with some VoLTE peers) and outgoing "FQDN
	 * @hostname" in User-Agent header.
	 */
	ETSI_TS_103_389("SIPUA_DEFAULTS_ETSI_TS_103_389", 6),

	/**
	 * Huawei TE60
	 */
	HUAWEI("SIPUA_DEFAULTS_HUAWEI", 7),

	/**
	 * Innovaphone
	 */
	INNOVAPHONE("SIPUA_DEFAULTS_INNOVAPHONE", 8),

	/**
	 * Microsoft Lync
	 */
	MICROSOFT_LYNC("SIPUA_DEFAULTS_MICROSOFT_LYNC", 9),

	/**
	 * Microsoft Skype For Business
	 */
	MICROSOFT_SKYPE_FOR_BUSINESS("SIPUA_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS",
			10),

	/**
	 * Microsoft Teams
	 */
	MICROSOFT_TEAMS("SIPUA_DEFAULTS_MICROSOFT_TEAMS", 11),

	/**
	 * Microsoft Teams Proxy
	 */
	MICROSOFT_TEAMS_PROXY("SIPUA_DEFAULTS_MICROSOFT_TEAMS_PROXY", 12),

	/**
	 * Microsoft Teams Site
	 */
	MICROSOFT_TEAMS_SITE("SIPUA_DEFAULTS_MICROSOFT_TEAMS_SITE", 13),

	/**
	 * plusnet ip-fonie / extended connect 1.6
	 */
	PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6(
			"SIPUA_DEFAULTS_PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6", 14),

	/**
	 * TE-SYSTEMS xCapi.
	 */
	GALBEREX_XCAPI("SIPUA_DEFAULTS_GALBEREX_XCAPI", 15);

	/**
	 * Backend name used by toString and fromString.
	 */
	private final String name;
	/**
	 * Ids 0 to 15 follow declaration order; a new constant needs a new unique id, not reuse of an
	 * existing one.
	 */
	private final long id;

	/**
	 * Name and id are fixed per constant, which makes each instance immutable.
	 */
	private SipuaDefaults(String name, long id) {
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
	 * Attempts to convert the string given from the backend to a SipuaDefault.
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
	public static Optional<SipuaDefaults> fromString(String value) {
		// An unknown backend string yields absent rather than an exception, so callers must handle
		// the empty case.
		return IdEnums.fromString(value, values());
	}

	/**
	 * Attempts to convert the string given from the backend to a SipuaDefault.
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
	public static Optional<SipuaDefaults> fromString(Optional<String> value) {
		// Same lookup for an optional input; absent input also gives absent.
		return IdEnums.fromString(value, values());
	}

}
