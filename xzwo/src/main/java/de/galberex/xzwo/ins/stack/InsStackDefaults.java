/*
 * Choice of default settings for an INS stack, either STANDARD or DTLS_SRTP. Each has an external
 * name, returned by toString, and a fixed id of 0 or 1. Parsing from a plain or optional string is
 * left to IdEnums over all constants.
 */
package de.galberex.xzwo.ins.stack;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InsStackDefaults implements IdEnum
{
    STANDARD("INS_STACK_DEFAULTS_STANDARD", 0L),
    DTLS_SRTP("INS_STACK_DEFAULTS_DTLS_SRTP", 1L);

    private InsStackDefaults(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public long id()
    {
        return id;
    }

    public static Optional<InsStackDefaults> fromString(final String s)
    {
        return IdEnums.fromString(s, values());
    }

    public static Optional<InsStackDefaults> fromString(final Optional<String> s)
    {
        return IdEnums.fromString(s, values());
    }

    private final String name;
    private final long id;
}
