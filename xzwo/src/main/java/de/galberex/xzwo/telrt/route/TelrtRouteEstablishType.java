package de.galberex.xzwo.telrt.route;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * How a route establishes a call, following the two kinds of names in TelrtRouteEstablish: ACCEPT
 * takes the call on a telephony stack or forwarder domain (acceptTelStackName,
 * acceptForwarderDomainName), FORK forks it to the users of a directory (forkUsrDirectoryName).
 * The string is the stored form, used by toString and fromString.
 */
public enum TelrtRouteEstablishType
implements IdEnum {
	/**
	 * The strings are the stored form and the numbers are what id() returns. Changing either makes
	 * earlier stored values stop matching.
	 */
	ACCEPT("TELRT_ROUTE_ESTABLISH_TYPE_ACCEPT", 0),
	FORK("TELRT_ROUTE_ESTABLISH_TYPE_FORK", 1)
	;

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	/**
	 * Looks up a constant by its name string; an unmatched value yields an empty Optional from
	 * IdEnums.
	 */
	public static Optional<TelrtRouteEstablishType> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}
	public static Optional<TelrtRouteEstablishType> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	private final String name;
	private final long id;

	/**
	 * The name is not checked for null; each constant passes a literal.
	 */
	private TelrtRouteEstablishType(final String name, final long id) {
		this.name = name;
		this.id = id;
	}
}
