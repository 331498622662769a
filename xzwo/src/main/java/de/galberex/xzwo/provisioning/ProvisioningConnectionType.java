/*
 * Enumerates the provisioning connection schemes, each pairing a text name, which toString
 * returns, with a numeric id, and turns text back into a constant by a shared IdEnums lookup over
 * values().
 */
package de.galberex.xzwo.provisioning;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ProvisioningConnectionType implements IdEnum {
	HTTPS("PROVISIONING_CONNECTION_TYPE_HTTPS", 0L),
	HTTP("PROVISIONING_CONNECTION_TYPE_HTTP", 1L);

	private final String name;
	private final long id;

	private ProvisioningConnectionType(String name, long id) {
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

	public static Optional<ProvisioningConnectionType> fromString(String value) {
		return IdEnums.fromString(value, ProvisioningConnectionType.values());
	}

	/**
	 * Overload for a value that may be absent, such as one read from a Store.
	 */
	public static Optional<ProvisioningConnectionType> fromString(Optional<String> value) {
		return IdEnums.fromString(value, ProvisioningConnectionType.values());
	}
}
