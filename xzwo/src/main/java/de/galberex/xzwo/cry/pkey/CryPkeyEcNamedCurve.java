package de.galberex.xzwo.cry.pkey;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Named elliptic curves for EC keys (the NIST prime curves of FIPS 186, also known as secp256r1,
 * secp384r1 and secp521r1); the ids follow declaration order from 0.
 */
public enum CryPkeyEcNamedCurve implements IdEnum {

    /**
     * A further curve takes the next free id, 3; changing an existing id would change which curve
     * that id denotes.
     */
    P256("CRY_PKEY_EC_NAMED_CURVE_P256", 0),
    P384("CRY_PKEY_EC_NAMED_CURVE_P384", 1),
    P521("CRY_PKEY_EC_NAMED_CURVE_P521", 2);

    /**
     * The text form returned by toString; the Java constant name is not used for it.
     */
    private final String name;
    private final long id;

    private CryPkeyEcNamedCurve(
            final String name,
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

    public static Optional<CryPkeyEcNamedCurve> fromString(
            final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<CryPkeyEcNamedCurve> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
