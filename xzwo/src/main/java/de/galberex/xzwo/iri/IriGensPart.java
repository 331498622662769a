/*
 * Names the parts of an IRI that IriGens.validatePart can be asked to check, each constant
 * carrying a text name and a numeric id for the IdEnum contract.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum IriGensPart implements IdEnum {

    /**
     * Ids run from 0 to 10 in declaration order, so each id equals the constant's ordinal.
     */
    IRI("IRI_GENS_PART_IRI", 0),
    SCHEME("IRI_GENS_PART_SCHEME", 1),
    HIER("IRI_GENS_PART_HIER", 2),
    AUTHORITY("IRI_GENS_PART_AUTHORITY", 3),
    USERINFO("IRI_GENS_PART_USERINFO", 4),
    HOST("IRI_GENS_PART_HOST", 5),
    PORT("IRI_GENS_PART_PORT", 6),
    PATH("IRI_GENS_PART_PATH", 7),
    QUERY("IRI_GENS_PART_QUERY", 8),
    FRAGMENT("IRI_GENS_PART_FRAGMENT", 9),
    OPAQUE("IRI_GENS_PART_OPAQUE", 10);

    private final String name;
    private final long id;

    private IriGensPart(String name, long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns the prefixed name rather than name(): HOST prints as IRI_GENS_PART_HOST.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Lookup is delegated to IdEnums.fromString over all eleven constants, and the result comes
     * back as an Optional.
     */
    public static Optional<IriGensPart> fromString(String value) {
        return IdEnums.fromString(value, IriGensPart.values());
    }
}
