/*
 * Lists the forwarder modes, each pairing a prefixed string name, which toString returns, with a
 * fixed numeric id from 0 to 3. Both fromString overloads pass values() to IdEnums and return an
 * Optional mode.
 */
package de.galberex.xzwo.mns.forwarder;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MnsForwarderMode implements IdEnum {

	PASSTHROUGH("MNS_FORWARDER_MODE_PASSTHROUGH", 0L),
	TERMINATE_PASSTHROUGH("MNS_FORWARDER_MODE_TERMINATE_PASSTHROUGH", 1L),
	TERMINATE("MNS_FORWARDER_MODE_TERMINATE", 2L),
	MEDIA("MNS_FORWARDER_MODE_MEDIA", 3L);

	private final String name;
	/**
	 * Ids are stored per constant rather than taken from the ordinal, so reordering the constants
	 * keeps each id.
	 */
	private final long id;

	private MnsForwarderMode(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * A mode id
	 */
	@Override
	public long id() {
		return id;
	}

	public static Optional<MnsForwarderMode> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<MnsForwarderMode> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
