/*
 * Defines six constants, each carrying a fixed text name and a numeric id from 0 to 5 through
 * IdEnum; the two fromString overloads pass the lookup of a plain or optional string across all
 * values to IdEnums and return an Optional.
 */
package de.galberex.xzwo.telpol;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum TelpolPolicySource implements IdEnum {
    NONE ("TELPOL_POLICY_SOURCE_NONE", 0L),
    FIXED ("TELPOL_POLICY_SOURCE_FIXED", 1L),
    LOCAL_USER ("TELPOL_POLICY_SOURCE_LOCAL_USER", 2L),
    LOCAL_DESTINATION_USER ("TELPOL_POLICY_SOURCE_LOCAL_DESTINATION_USER", 3L),
    REMOTE_USER ("TELPOL_POLICY_SOURCE_REMOTE_USER", 4L),
    REMOTE_DESTINATION_USER ("TELPOL_POLICY_SOURCE_REMOTE_DESTINATION_USER", 5L);

    /**
     * Returned by toString() in place of the Java constant name; for REMOTE_USER that is
     * TELPOL_POLICY_SOURCE_REMOTE_USER, with id 4.
     */
    private final String name;
    private final long id;

    private TelpolPolicySource(final String name,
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

    public static Optional<TelpolPolicySource> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TelpolPolicySource> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
