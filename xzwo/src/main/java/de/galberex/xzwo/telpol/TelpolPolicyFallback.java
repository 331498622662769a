/*
 * Defines three constants, each carrying a fixed text name and a numeric id through IdEnum; the
 * fromString overloads pass the lookup of a string, plain or optional, across all values to
 * IdEnums and return an Optional.
 */
package de.galberex.xzwo.telpol;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelpolPolicyFallback implements IdEnum {
    NONE ("TELPOL_POLICY_FALLBACK_NONE", 0L),
    FIXED ("TELPOL_POLICY_FALLBACK_FIXED", 1L),
    ERROR ("TELPOL_POLICY_FALLBACK_ERROR", 2L);
    
    /**
     * Returned by toString() in place of the Java constant name; for FIXED that is
     * TELPOL_POLICY_FALLBACK_FIXED, with id 1.
     */
    private final String name;
    private final long id;

    private TelpolPolicyFallback(final String name,
            final long id) {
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

    public static Optional<TelpolPolicyFallback> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelpolPolicyFallback> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
