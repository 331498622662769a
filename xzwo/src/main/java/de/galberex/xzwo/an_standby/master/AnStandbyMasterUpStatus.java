package de.galberex.xzwo.an_standby.master;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * AN-STANDBY master up status.
 */
public enum AnStandbyMasterUpStatus implements IdEnum {
	/**
	 * Disabled.
	 */
	DISABLED("AN_STANDBY_MASTER_UP_STATUS_DISABLED", 0),

	/**
	 * Maintenance.
	 */
	MAINTENANCE("AN_STANDBY_MASTER_UP_STATUS_MAINTENANCE", 1),

	/**
	 * Condition.
	 */
	CONDITION("AN_STANDBY_MASTER_UP_STATUS_CONDITION", 2),

	/**
	 * Active.
	 */
	ACTIVE("AN_STANDBY_MASTER_UP_STATUS_ACTIVE", 3),

	/**
	 * Handover hold.
	 */
	HANDOVER_HOLD("AN_STANDBY_MASTER_UP_STATUS_HANDOVER_HOLD", 4),

	/**
	 * Handover condition.
	 */
	HANDOVER_CONDITION("AN_STANDBY_MASTER_UP_STATUS_HANDOVER_CONDITION", 5),

	/**
	 * Inactive.
	 */
	INACTIVE("AN_STANDBY_MASTER_UP_STATUS_INACTIVE", 6),

	/**
	 * Recovery hold.
	 */
	RECOVERY_HOLD("AN_STANDBY_MASTER_UP_STATUS_RECOVERY_HOLD", 7),

	/**
	 * Recovering.
	 */
	RECOVERING("AN_STANDBY_MASTER_UP_STATUS_RECOVERING", 8),
	/**
	 * IDs run 0 to 8 in declaration order; the name strings and IDs are what IdEnums matches
	 * against, so renaming or renumbering changes parsing.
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
	private AnStandbyMasterUpStatus(String name, long id) {
		this.name = name;
		this.id = id;
	}


	@Override
	public String toString() {
		// Returns the prefixed name rather than the constant name, and parsing in fromString
		// relies on this form.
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
	public static Optional<AnStandbyMasterUpStatus> fromString(String value) {
		// Empty optional when the value matches no constant.
		return IdEnums.fromString(value, AnStandbyMasterUpStatus.values());
	}


	/**
	 * Retrieves from optional string.
	 *
	 * @param value
	 *            the value
	 * @return the optional enum value
	 */
	public static Optional<AnStandbyMasterUpStatus> fromString(Optional<String> value) {
		return IdEnums.fromString(value, AnStandbyMasterUpStatus.values());
	}
}
