/*
 * Lists the outcomes a standby master role change can report: success, a link problem, or a state
 * of the master or slave side. Each outcome has a prefixed string name returned by toString and a
 * sequential id returned by id(), and fromString looks outcomes up through IdEnums over all
 * values.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum AnStandbyMasterChangeRoleResult implements IdEnum
{
    /**
     * Ids follow declaration order, from 0 for SUCCESS up to 9 for SLAVE_CONDITION, and are stored
     * exactly as given.
     */
    SUCCESS("AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_SUCCESS", 0), LINK(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_LINK", 1), MASTER_UP(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_MASTER_UP", 2), MASTER_DISABLED(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_MASTER_DISABLED", 3), MASTER_MAINTENANCE(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_MASTER_MAINTENANCE", 4), MASTER_CONDITION(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_MASTER_CONDITION", 5), MASTER_RECOVERY(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_MASTER_RECOVERY", 6), SLAVE_DISABLED(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_SLAVE_DISABLED", 7), SLAVE_MAINTENANCE(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_SLAVE_MAINTENANCE", 8), SLAVE_CONDITION(
        "AN_STANDBY_MASTER_CHANGE_ROLE_RESULT_SLAVE_CONDITION", 9),;

    private final String name;
    private final long id;

    private AnStandbyMasterChangeRoleResult(String name, long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Overrides Enum.toString, so SUCCESS prints as its prefixed name while name() still
        // yields "SUCCESS".
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<AnStandbyMasterChangeRoleResult> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<AnStandbyMasterChangeRoleResult> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }
}
