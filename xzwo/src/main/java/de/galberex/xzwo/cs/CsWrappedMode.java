/*
 * Lists the three modes a wrapped record can take, each with a prefixed string name that toString
 * returns and a numeric id. Both fromString lookups leave the matching to IdEnums over values().
 */
package de.galberex.xzwo.cs;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Mode of a wrapped configuration store object - defines dependency to wrapped object.
 */
public enum CsWrappedMode implements IdEnum {

	/**
	 * CsWrappedOptions starts with this mode and keeps it when a stored mode is missing or not
	 * recognised.
	 */
	FALLBACK("CS_WRAPPED_MODE_FALLBACK", 0L),
	DISABLED("CS_WRAPPED_MODE_DISABLED", 1L),
	DISABLED_HERE("CS_WRAPPED_MODE_DISABLED_HERE", 2L);

	private final String name;
	private final long id;

	private CsWrappedMode(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<CsWrappedMode> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<CsWrappedMode> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

}
