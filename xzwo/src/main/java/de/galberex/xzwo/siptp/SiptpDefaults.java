/*
 * Enumerates named sets of transport defaults, each constant carrying a prefixed text name and a
 * numeric id. toString returns that name, and both fromString overloads look a constant up among
 * values() through IdEnums. Nothing here holds state beyond the two final fields set once per
 * constant.
 */
package de.galberex.xzwo.siptp;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SiptpDefaults implements IdEnum {

	/**
	 * Ids run from 0 to 14 with no gaps or repeats, one per constant. They are plain numbers here,
	 * not bit positions as in SiptpFlag.
	 */
	STANDARD                                    ("SIPTP_DEFAULTS_STANDARD",                                     0),
	STANDARD_SECURE                             ("SIPTP_DEFAULTS_STANDARD_SECURE",                              1),
	AVAYA_ACM                                   ("SIPTP_DEFAULTS_AVAYA_ACM",                                    2),
	AVAYA_ACM_SECURE                            ("SIPTP_DEFAULTS_AVAYA_ACM_SECURE",                             3),
	CISCO_WEBEX                                 ("SIPTP_DEFAULTS_CISCO_WEBEX",                                  4),
	ETSI_TS_103_389                             ("SIPTP_DEFAULTS_ETSI_TS_103_389",                              5),
	INNOVAPHONE                                 ("SIPTP_DEFAULTS_INNOVAPHONE",                                  6),
	INNOVAPHONE_SECURE                          ("SIPTP_DEFAULTS_INNOVAPHONE_SECURE",                           7),
	MICROSOFT_LYNC                              ("SIPTP_DEFAULTS_MICROSOFT_LYNC",                               8),
	MICROSOFT_LYNC_SECURE                       ("SIPTP_DEFAULTS_MICROSOFT_LYNC_SECURE",                        9),
	MICROSOFT_SKYPE_FOR_BUSINESS                ("SIPTP_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS",                 10),
	MICROSOFT_SKYPE_FOR_BUSINESS_SECURE         ("SIPTP_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS_SECURE",          11),
	MICROSOFT_TEAMS                             ("SIPTP_DEFAULTS_MICROSOFT_TEAMS",                              12),
	PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6_TLS    ("SIPTP_DEFAULTS_PLUSNET_IPFONIE_EXTENDED_CONNECT_1_6_TLS",     13),
	UDP_ONLY                                    ("SIPTP_DEFAULTS_UDP_ONLY",                                     14),

	;

	/**
	 * The name field changes only toString: STANDARD.name() still returns STANDARD, while
	 * toString() returns SIPTP_DEFAULTS_STANDARD.
	 */
	private SiptpDefaults(String name, long id) {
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
	 * Searches the full values() array, so a constant added to the list above becomes parseable
	 * without further changes.
	 */
	public static Optional<SiptpDefaults> fromString(String value) {
		return IdEnums.fromString(value, SiptpDefaults.values());
	}

	/**
	 * Overload for an Optional input; how an absent value is handled is decided by
	 * IdEnums.fromString.
	 */
	public static Optional<SiptpDefaults> fromString(Optional<String> value) {
		return IdEnums.fromString(value, SiptpDefaults.values());
	}

	private final String name;
	private final long id;
}
