/*
 * Lists the REST schema kinds. Each constant carries a fixed name string, used as its text form,
 * and an id derived from a bit number. fromString parses that text form through IdEnums, and
 * normalize turns any iterable of constants into an immutable enum set.
 */
package de.galberex.xzwo.cdrhook;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum CdrhookRestSchemaType implements IdEnum {

    BASIC("CDRHOOK_REST_SCHEMA_TYPE_BASIC", 0),
    MEDIUM("CDRHOOK_REST_SCHEMA_TYPE_MEDIUM", 1),
    FULL("CDRHOOK_REST_SCHEMA_TYPE_FULL", 2),
    CUSTOM("CDRHOOK_REST_SCHEMA_TYPE_CUSTOM", 3);

    /**
     * The bit number is passed to IdEnumSets.id to form the id; changing a bit changes the id.
     */
    CdrhookRestSchemaType(String name, int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    /**
     * Returns the constructor's name string, for example CDRHOOK_REST_SCHEMA_TYPE_BASIC for BASIC,
     * rather than the constant's own name().
     */
    @Override
    public String toString() {
        return name;
    }

    public long id() {
        return id;
    }

    public static Optional<CdrhookRestSchemaType> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<CdrhookRestSchemaType> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Copies the input into an EnumSet, which drops duplicates and orders the constants by
     * declaration. If the input is already a Set with the same elements, EnumSet.equals holds and
     * the input itself is passed on; otherwise the copy is. For example, the list [FULL, BASIC,
     * FULL] gives {BASIC, FULL}.
     */
    public static ImmutableSet<CdrhookRestSchemaType> normalize(Iterable<CdrhookRestSchemaType> values) {
        Arguments.checkNotNull(values, "values");

        EnumSet<CdrhookRestSchemaType> newValues = EnumSets.copyOf(values, CdrhookRestSchemaType.class);

        return Sets.immutableEnumSet(newValues.equals(values)
            ? values
            : newValues);
    }

    private final String name;

    private final long id;
}
