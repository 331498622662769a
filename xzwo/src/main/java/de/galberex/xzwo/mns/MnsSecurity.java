/*
 * Lists five security negotiation modes as an IdEnum with explicit ids from 0 (REJECT) to 4
 * (REQUIRE), each with a string name carrying the MNS_SECURITY_ prefix. The fromString overloads
 * resolve modes through IdEnums over all five constants.
 */
package de.galberex.xzwo.mns;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MnsSecurity implements IdEnum
{
    // @formatter:off
    REJECT             ("MNS_SECURITY_REJECT",             0L),
    ACCEPT             ("MNS_SECURITY_ACCEPT",             1L),
    OFFER              ("MNS_SECURITY_OFFER",              2L),
    REQUIRE_SUPPORTED  ("MNS_SECURITY_REQUIRE_SUPPORTED",  3L),
    REQUIRE            ("MNS_SECURITY_REQUIRE",            4L);
    // @formatter:on

    private final String name;
    private final long id;

    /**
     * Ids are given explicitly, so reordering the constants does not change them.
     */
    private MnsSecurity(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    /**
     * The lookup and the handling of unknown input are done by IdEnums over values().
     */
    public static Optional<MnsSecurity> fromString(final String value)
    {
        return IdEnums.<MnsSecurity>fromString(value, values());
    }

    public static Optional<MnsSecurity> fromString(final Optional<String> value)
    {
        return IdEnums.<MnsSecurity>fromString(value, values());
    }
}
