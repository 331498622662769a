/*
 * Enumerates four query result outcomes, each pairing a long prefixed name with a numeric id from
 * 0 to 3; both fromString overloads delegate the lookup to IdEnums over all constants.
 */
package de.galberex.xzwo.telrt.route;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * An object's query result type.
 * 
 */
public enum TelrtRouteSvQueryResultType
implements IdEnum {
	CONTINUE("TELRT_ROUTE_SV_QUERY_RESULT_TYPE_CONTINUE", 0),
	MODIFY("TELRT_ROUTE_SV_QUERY_RESULT_TYPE_MODIFY", 1),
	IGNORE("TELRT_ROUTE_SV_QUERY_RESULT_TYPE_IGNORE", 2),
	ABORT("TELRT_ROUTE_SV_QUERY_RESULT_TYPE_ABORT", 3)
	;

	/**
	 * Returns the long prefixed name passed to the constructor, not the Java constant name.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public long id() {
		return id;
	}

	public static Optional<TelrtRouteSvQueryResultType> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}
	public static Optional<TelrtRouteSvQueryResultType> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	private final String name;
	private final long id;
	
	private TelrtRouteSvQueryResultType(final String name, final long id) {
		this.name = name;
		this.id = id;
	}	
}

/* vim: set ts=4 sw=4 et: */
