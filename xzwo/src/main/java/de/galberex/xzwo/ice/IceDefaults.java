/*
 * Lists the ICE default profiles, each with a printable name and a plain id of 0, 1 or 2 that is
 * stored exactly as given. Lookup by name goes through IdEnums.
 */
package de.galberex.xzwo.ice;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum IceDefaults implements IdEnum {
	STANDARD("ICE_DEFAULTS_STANDARD", 0L),
	MICROSOFT_LYNC("ICE_DEFAULTS_MICROSOFT_LYNC", 1L),
	MICROSOFT_TEAMS("ICE_DEFAULTS_MICROSOFT_TEAMS", 2L);

	private final String name;
	private final long id;

	/**
	 * Unlike the flag enums, this constructor takes the id directly and does not derive it from a
	 * bit position.
	 */
	private IceDefaults(String name, long id) {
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

	public static Optional<IceDefaults> fromString(String value) {
		return IdEnums.fromString(value, IceDefaults.values());
	}

	public static Optional<IceDefaults> fromString(Optional<String> value) {
		return IdEnums.fromString(value, IceDefaults.values());
	}
}
