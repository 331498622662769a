package de.galberex.xzwo.cry.pkey;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Public key algorithms of a key pair; the ids follow declaration order from 0.
 */
public enum CryPkeyType implements IdEnum {

    /**
     * A further algorithm takes the next id, 2; an existing id must keep denoting the same
     * algorithm.
     */
    RSA("CRY_PKEY_TYPE_RSA", 0),
    EC("CRY_PKEY_TYPE_EC", 1);

    /**
     * Kept apart from the constant name, which toString does not return.
     */
    private final String name;
    private final long id;

    private CryPkeyType(
            final String name,
            final long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        // The prefixed name is the text that fromString accepts.
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<CryPkeyType> fromString(
            final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<CryPkeyType> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

}
