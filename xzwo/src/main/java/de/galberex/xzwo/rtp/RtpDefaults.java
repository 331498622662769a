/*
 * Enumerates named RTP default profiles, each paired with a text name and a fixed numeric id. Text
 * lookup goes through the shared IdEnums helper.
 */
package de.galberex.xzwo.rtp;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RtpDefaults implements IdEnum {

    STANDARD("RTP_DEFAULTS_STANDARD", 0x0000000000000000L),

    ETSI_TS_103_389("RTP_DEFAULTS_ETSI_TS_103_389", 0x0000000000000001L),

    MICROSOFT_LYNC("RTP_DEFAULTS_MICROSOFT_LYNC", 0x0000000000000002L),

    MICROSOFT_SKYPE_FOR_BUSINESS("RTP_DEFAULTS_MICROSOFT_SKYPE_FOR_BUSINESS", 0x0000000000000003L),

    ;

    private final String name;
    /**
     * Ids here are plain sequential values 0 to 3, unlike RtpFlag, whose ids come from bit
     * positions.
     */
    private final long id;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    private RtpDefaults(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Both overloads pass every constant from values() to IdEnums. A newly added constant is
     * therefore covered without changing these methods.
     */
    public static Optional<RtpDefaults> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RtpDefaults> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
