/*
 * Lists the known Trio file format versions, each with an external name used by toString and
 * fromString and a numeric id stored exactly as given; the single constant has id 0.
 */
package de.galberex.xzwo.trio;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Trio file versions.
 */
public enum TrioVersion implements IdEnum {

    VERSION_20160816("TRIO_VERSION_20160816", 0);

    private final String name;
    private final long id;

    private TrioVersion(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<TrioVersion> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TrioVersion> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
