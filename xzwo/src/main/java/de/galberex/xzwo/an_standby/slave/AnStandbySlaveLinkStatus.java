package de.galberex.xzwo.an_standby.slave;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * AN-STANDBY slave link status.
 */
public enum AnStandbySlaveLinkStatus implements IdEnum {
	/**
	 * Disabled.
	 */
	DISABLED("AN_STANDBY_SLAVE_LINK_STATUS_DISABLED", 0),

	/**
	 * Inactive.
	 */
	INACTIVE("AN_STANDBY_SLAVE_LINK_STATUS_INACTIVE", 1),

	/**
	 * Active.
	 */
	ACTIVE("AN_STANDBY_SLAVE_LINK_STATUS_ACTIVE", 2),
	/**
	 * IDs 0 to 2; names and IDs are what parsing matches against.
	 */
	;

	private final String name;

	private final long id;


	/**
	 * Creates instance.
	 *
	 * @param name
	 *            the name
	 * @param id
	 *            the ID
	 */
	private AnStandbySlaveLinkStatus(String name, long id) {
		this.name = name;
		this.id = id;
	}


	@Override
	public String toString() {
		// Returns the prefixed name that fromString accepts.
		return name;
	}


	@Override
	public long id() {
		return id;
	}


	/**
	 * Retrieves from string.
	 *
	 * @param value
	 *            the value
	 * @return the optional enum value
	 */
	public static Optional<AnStandbySlaveLinkStatus> fromString(String value) {
		return IdEnums.fromString(value, AnStandbySlaveLinkStatus.values());
	}


	/**
	 * Retrieves from optional string.
	 *
	 * @param value
	 *            the value
	 * @return the optional enum value
	 */
	public static Optional<AnStandbySlaveLinkStatus> fromString(Optional<String> value) {
		return IdEnums.fromString(value, AnStandbySlaveLinkStatus.values());
	}
}
