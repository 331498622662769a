/*
 * Enumerates the three severities an event-log entry can have, each with a lowercase name that
 * toString and getName return; both fromString overloads hand the lookup over values() to
 * Enums.fromString and return an Optional.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum AnmMonitorEventlogEntryType
{

    ERROR("error"),
    WARNING("warning"),
    INFORMATION("information");

    private final String name;

    private AnmMonitorEventlogEntryType(final String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public static Optional<AnmMonitorEventlogEntryType> fromString(final String value)
    {
        return Enums.fromString(value, values());
    }

    public static Optional<AnmMonitorEventlogEntryType> fromString(final Optional<String> value)
    {
        return Enums.fromString(value, values());
    }

}
