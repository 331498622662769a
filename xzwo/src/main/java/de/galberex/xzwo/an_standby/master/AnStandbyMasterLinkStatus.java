/*
 * Enumerates the states of the standby master's link, DISABLED, ESTABLISHING, ACTIVE and ERROR,
 * with ids 0 to 3 and prefixed string names; fromString resolves them through IdEnums and wraps
 * the result in Optional.
 */
package de.galberex.xzwo.an_standby.master;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum AnStandbyMasterLinkStatus implements IdEnum
{
    DISABLED("AN_STANDBY_MASTER_LINK_STATUS_DISABLED", 0),
    ESTABLISHING("AN_STANDBY_MASTER_LINK_STATUS_ESTABLISHING", 1),
    ACTIVE("AN_STANDBY_MASTER_LINK_STATUS_ACTIVE", 2),
    ERROR("AN_STANDBY_MASTER_LINK_STATUS_ERROR", 3),;

    private final String name;
    private final long id;

    private AnStandbyMasterLinkStatus(String name, long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Returns the prefixed name: ACTIVE gives "AN_STANDBY_MASTER_LINK_STATUS_ACTIVE", while
        // name() still gives "ACTIVE".
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<AnStandbyMasterLinkStatus> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<AnStandbyMasterLinkStatus> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }
}
