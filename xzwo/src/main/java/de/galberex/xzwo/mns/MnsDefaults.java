/*
 * Lists sixteen preset profiles as an IdEnum, each with a fixed numeric id from 0 to 15 and a
 * string name carrying the MNS_DEFAULTS_ prefix. The id and the name are fixed per constant, and
 * the fromString overloads look profiles up by delegating to IdEnums with the full constant array.
 */
package de.galberex.xzwo.mns;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MnsDefaults implements IdEnum
{
    // @formatter:off
    STANDARD                               ("MNS_DEFAULTS_STANDARD", 0L),
    STANDARD_SECURE                        ("MNS_DEFAULTS_STANDARD_SECURE", 1L),
    ETSI_TS_103_389                        ("MNS_DEFAULTS_ETSI_TS_103_389", 2L),
    MICROSOFT_LYNC                         ("MNS_DEFAULTS_MICROSOFT_LYNC", 3L),
    MICROSOFT_LYNC_SECURE                  ("MNS_DEFAULTS_MICROSOFT_LYNC_SECURE", 4L),
    MICROSOFT_SKYPE_FOR_BUSINESS           ("MNS_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS", 5L),
    MICROSOFT_SKYPE_FOR_BUSINESS_SECURE    ("MNS_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS_SECURE", 6L),
    MICROSOFT_TEAMS                        ("MNS_DEFAULTS_MICROSOFT_TEAMS", 7L),
    MICROSOFT_TEAMS_PROXY_SBC              ("MNS_DEFAULTS_MICROSOFT_TEAMS_PROXY_SBC", 8L),
    MICROSOFT_TEAMS_SITE_SBC               ("MNS_DEFAULTS_MICROSOFT_TEAMS_SITE_SBC", 9L),
    GALBEREX_XCAPI                        ("MNS_DEFAULTS_GALBEREX_XCAPI", 10L),
    UNIFY_HIPATH_3000                      ("MNS_DEFAULTS_UNIFY_HIPATH_3000", 11L),
    UNIFY_OPENSCAPE_4000                   ("MNS_DEFAULTS_UNIFY_OPENSCAPE_4000", 12L),
    UNIFY_OPENSCAPE_VOICE                  ("MNS_DEFAULTS_UNIFY_OPENSCAPE_VOICE", 13L),
    PROVIDER                               ("MNS_DEFAULTS_PROVIDER", 14L),
    ZOOM_PHONE                             ("MNS_DEFAULTS_ZOOM_PHONE", 15L)
    // @formatter:on
    ;

    private final String name;
    private final long id;

    /**
     * Ids are assigned explicitly rather than taken from ordinal(), so reordering the constants
     * leaves each id unchanged; a new profile needs its own unused id, which today would be 16.
     */
    private MnsDefaults(final String name, final long id)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Returns the prefixed string, such as MNS_DEFAULTS_PROVIDER for PROVIDER, not the Java
        // constant name that name() gives.
        return this.name;
    }

    @Override
    public long id()
    {
        return this.id;
    }

    /**
     * Passes every constant from values() to IdEnums, so the Optional result and how an unknown
     * string is treated are decided there.
     */
    public static Optional<MnsDefaults> fromString(final String value)
    {
        return IdEnums.<MnsDefaults>fromString(value, values());
    }

    /**
     * Same lookup for a value that may already be an Optional; both overloads share the IdEnums
     * routine and the constant array.
     */
    public static Optional<MnsDefaults> fromString(final Optional<String> value)
    {
        return IdEnums.<MnsDefaults>fromString(value, values());
    }
}
