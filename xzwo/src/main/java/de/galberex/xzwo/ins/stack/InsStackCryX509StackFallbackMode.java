/*
 * Two fallback modes for the X.509 stack of an INS stack. Each has an external name, returned by
 * toString, and a fixed numeric id of 0 or 1. Both fromString overloads pass all constants to
 * IdEnums, which does the lookup.
 */
package de.galberex.xzwo.ins.stack;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InsStackCryX509StackFallbackMode implements IdEnum
{
    BLANK("INS_STACK_CRY_X509_STACK_FALLBACK_MODE_BLANK", 0L),
    DTLS_SRTP("INS_STACK_CRY_X509_STACK_FALLBACK_MODE_DTLS_SRTP", 1L);

    private InsStackCryX509StackFallbackMode(final String name, final long id)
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

    public static Optional<InsStackCryX509StackFallbackMode> fromString(final String s)
    {
        return IdEnums.fromString(s, values());
    }

    public static Optional<InsStackCryX509StackFallbackMode> fromString(final Optional<String> s)
    {
        return IdEnums.fromString(s, values());
    }

    private final String name;
    private final long id;
}
