/*
 * Lists cipher algorithms. The only constant is UNKNOWN with id 0, so every successful lookup
 * yields that single value.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertCipherAlgorithm implements IdEnum {

    UNKNOWN("CERT_CIPHER_ALGORITHM_UNKNOWN", 0L);

    private final String name;

    private final long id;

    private CertCipherAlgorithm(String name, long id) {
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
     * Both overloads delegate to IdEnums over the one constant and return an Optional instead of
     * throwing.
     */
    public static Optional<CertCipherAlgorithm> fromString(String value) {
        return IdEnums.fromString(value, CertCipherAlgorithm.values());
    }

    public static Optional<CertCipherAlgorithm> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertCipherAlgorithm.values());
    }

}
