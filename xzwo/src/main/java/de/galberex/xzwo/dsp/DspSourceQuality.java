/*
 * Names five source-quality levels, each pairing an external name returned by toString with a
 * numeric id exposed through IdEnum.id(). Ids run from 0 for HIGHEST to 4 for LOWEST, so a larger
 * id means lower quality. Lookup by text goes through IdEnums.fromString over values() and returns
 * an Optional.
 */
package de.galberex.xzwo.dsp;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Predefined source qualities for digital signal processing.
 */
public enum DspSourceQuality implements IdEnum {

    HIGHEST("DSP_SRC_QUALITY_HIGHEST", 0),
    HIGH("DSP_SRC_QUALITY_HIGH", 1),
    MEDIUM("DSP_SRC_QUALITY_MEDIUM", 2),
    LOW("DSP_SRC_QUALITY_LOW", 3),
    LOWEST("DSP_SRC_QUALITY_LOWEST", 4);

    private final String name;
    /**
     * Numeric id from the IdEnum contract, separate from ordinal(); here the two happen to match,
     * for example LOW is 3 in both.
     */
    private final long id;

    DspSourceQuality(String name, long id) {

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

    public static Optional<DspSourceQuality> fromString(String value) {
        return IdEnums.fromString(value, values());

    }

    public static Optional<DspSourceQuality> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
