/*
 * Lists the two scopes a configuration can belong to, system and user, each carrying a constant
 * string that toString returns and a numeric id for IdEnum; both fromString overloads hand the
 * lookup to IdEnums over values().
 */
package de.galberex.xzwo.cs;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The scope for configurations.
 *
 */
public enum CsConfigDomain implements IdEnum {
	SYSTEM("CS_CONFIG_DOMAIN_SYSTEM", 0L), // literala: on the system level
	USER("CS_CONFIG_DOMAIN_USER", 1L), // literala: on the user level
	;

	private final String name;
	private final long id;

	private CsConfigDomain(String name, long id) {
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

	public static Optional<CsConfigDomain> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<CsConfigDomain> fromString(String value) {
		return IdEnums.fromString(value, values());
	}
}
