/*
 * Enumerates two T38 rate management modes, transferred TCF and local TCF, each with a text name
 * and a numeric id for IdEnum. Parsing is delegated to IdEnums, which is handed every constant and
 * the plain or optional input.
 */
package de.galberex.xzwo.t38;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum T38RateManagement implements IdEnum {

    TRANSFERRED_TCF("T38_RATE_MANAGEMENT_TRANSFERRED_TCF", 0),
    LOCAL_TCF("T38_RATE_MANAGEMENT_LOCAL_TCF", 1);

    /**
     * Text returned by toString. For example, LOCAL_TCF gives T38_RATE_MANAGEMENT_LOCAL_TCF.
     */
    private final String name;
    private final long id;

    private T38RateManagement(final String name, final long id) {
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

    public static Optional<T38RateManagement> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<T38RateManagement> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
