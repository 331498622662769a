package de.galberex.xzwo.rfc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * The base encodings of RFC 4648 handled by RfcBaseEncode and RfcBaseDecode. The ids follow
 * declaration order from 0.
 */
public enum RfcBaseEncoding implements IdEnum {
    /**
     * Base16 (hex): two digits per byte, written in upper case.
     */
    BASE16("RFC_BASE_ENCODING_BASE16", 0L),

    /**
     * Base64 with the standard alphabet and '=' padding.
     */
    BASE64("RFC_BASE_ENCODING_BASE64", 1L),
    ;

    /**
     * Kept apart from the enum name; toString returns this full text, such as
     * RFC_BASE_ENCODING_BASE64, not BASE64.
     */
    private final String name;
    private final long id;

    private RfcBaseEncoding(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Looks the text up through IdEnums among all constants.
     */
    public static Optional<RfcBaseEncoding> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RfcBaseEncoding> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
