/*
 * Names the three recovery modes of an AN-Standby master, each carrying a prefixed text name and a
 * numeric id 0 to 2, and resolves text to a constant through IdEnums, returning an Optional
 * instead of throwing.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum AnStandbyMasterRecoveryMode implements IdEnum {

	IMMEDIATE("AN_STANDBY_MASTER_RECOVERY_MODE_IMMEDIATE", 0),

	NEVER("AN_STANDBY_MASTER_RECOVERY_MODE_NEVER", 1),

	CONDITION("AN_STANDBY_MASTER_RECOVERY_MODE_CONDITION", 2);

	private AnStandbyMasterRecoveryMode(String name, long id) {
		this.name = name;
		this.id = id;
	} // AnStandbyMasterRecoveryMode()

	@Override
	public String toString() {
		// Returns the prefixed name, for example AN_STANDBY_MASTER_RECOVERY_MODE_NEVER for NEVER,
		// not the constant name that Enum.toString would give.
		return name;
	} // toString()

	@Override
	public long id() {
		return id;
	} // id()

	public static Optional<AnStandbyMasterRecoveryMode> fromString(String value) {
		return IdEnums.fromString(value, values());
	} // fromString()

	public static Optional<AnStandbyMasterRecoveryMode> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	} // fromString()

	private final String name;
	private final long id;

} // AnStandbyMasterRecoveryMode
