/*
 * Lists digest algorithms. The ids run from 0 to 8 in declaration order and are plain sequence
 * numbers, not bit flags, so they cannot be combined into a mask.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertDigestAlgorithm implements IdEnum {

    MD4("CERT_DIGEST_ALGORITHM_MD4", 0L),
    MD5("CERT_DIGEST_ALGORITHM_MD5", 1L),
    SHA("CERT_DIGEST_ALGORITHM_SHA", 2L),
    SHA1("CERT_DIGEST_ALGORITHM_SHA1", 3L),
    SHA224("CERT_DIGEST_ALGORITHM_SHA224", 4L),
    SHA256("CERT_DIGEST_ALGORITHM_SHA256", 5L),
    SHA384("CERT_DIGEST_ALGORITHM_SHA384", 6L),
    SHA512("CERT_DIGEST_ALGORITHM_SHA512", 7L),
    RIPEMD160("CERT_DIGEST_ALGORITHM_RIPEMD160", 8L);

    private final String name;

    private final long id;

    private CertDigestAlgorithm(String name, long id) {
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
     * Lookup is delegated to IdEnums over all nine constants. The Optional overload below takes
     * input that may be absent.
     */
    public static Optional<CertDigestAlgorithm> fromString(String value) {
        return IdEnums.fromString(value, CertDigestAlgorithm.values());
    }

    public static Optional<CertDigestAlgorithm> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertDigestAlgorithm.values());
    }

}
