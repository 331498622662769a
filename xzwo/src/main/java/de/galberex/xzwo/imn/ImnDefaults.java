/*
 * Defines the selectable default profiles. Each constant pairs a fixed external string name with a
 * fixed numeric id, and fromString resolves either a plain or an Optional string against all
 * constants through IdEnums.
 */
package de.galberex.xzwo.imn;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ImnDefaults implements IdEnum
{
    STANDARD("IMN_DEFAULTS_STANDARD", 0),
    ETSI_TS_103_389("IMN_DEFAULTS_ETSI_TS_103_389", 1),
    MICROSOFT_LYNC("IMN_DEFAULTS_MICROSOFT_LYNC", 2),
    MICROSOFT_SKYPE_FOR_BUSINESS("IMN_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS", 3),
    MICROSOFT_TEAMS("IMN_DEFAULTS_MICROSOFT_TEAMS", 4),
    MICROSOFT_TEAMS_PROXY_SBC("IMN_DEFAULTS_MICROSOFT_TEAMS_PROXY_SBC", 5),
    MICROSOFT_TEAMS_SITE_SBC("IMN_DEFAULTS_MICROSOFT_TEAMS_SITE_SBC", 6),
    PROVIDER("IMN_DEFAULTS_PROVIDER", 7),
    UNIFY_OPENSCAPE_4000("IMN_DEFAULTS_UNIFY_OPENSCAPE_4000", 8),
    UNIFY_OPENSCAPE_VOICE("IMN_DEFAULTS_UNIFY_OPENSCAPE_VOICE", 9);

    /**
     * This is the prefixed external name that toString returns, so it differs from the constant's
     * name(): for example, STANDARD prints as IMN_DEFAULTS_STANDARD.
     */
    private final String name;
    /**
     * The id is stored as given, 0 to 9 in declaration order, and is not passed through
     * IdEnumSets.id the way the flag enums' ids are.
     */
    private final long id;

    ImnDefaults(String name, long id)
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

    public static Optional<ImnDefaults> fromString(String value)
    {
        return IdEnums.fromString(value, values());
    }

    public static Optional<ImnDefaults> fromString(Optional<String> value)
    {
        return IdEnums.fromString(value, values());
    }
}
