/*
 * Lists the key usage flags of a certificate. Each id is a distinct power of two from 1 to 256, so
 * the nine flags fill nine separate bits and can be combined into a mask with OR without
 * overlapping.
 */
package de.galberex.xzwo.cert;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertCertificateUsageFlag implements IdEnum {

    /**
     * Ids double from one constant to the next. DIGITAL_SIGNATURE and KEY_CERT_SIGN together give
     * the mask 1 | 32 = 33.
     */
    DIGITAL_SIGNATURE("CERT_CERTIFICATE_USAGE_FLAG_DIGITAL_SIGNATURE", 1L),
    CONTENT_COMMITMENT("CERT_CERTIFICATE_USAGE_FLAG_CONTENT_COMMITMENT", 2L),
    KEY_ENCIPHERMENT("CERT_CERTIFICATE_USAGE_FLAG_KEY_ENCIPHERMENT", 4L),
    DATA_ENCIPHERMENT("CERT_CERTIFICATE_USAGE_FLAG_DATA_ENCIPHERMENT", 8L),
    KEY_AGREEMENT("CERT_CERTIFICATE_USAGE_FLAG_KEY_AGREEMENT", 16L),
    KEY_CERT_SIGN("CERT_CERTIFICATE_USAGE_FLAG_KEY_CERT_SIGN", 32L),
    CRL_SIGN("CERT_CERTIFICATE_USAGE_FLAG_CRL_SIGN", 64L),
    ENCIPHER_ONLY("CERT_CERTIFICATE_USAGE_FLAG_ENCIPHER_ONLY", 128L),
    DECIPHER_ONLY("CERT_CERTIFICATE_USAGE_FLAG_DECIPHER_ONLY", 256L);

    private final String name;

    private final long id;

    private CertCertificateUsageFlag(String name, long id) {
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

    public static Optional<CertCertificateUsageFlag> fromString(String value) {
        return IdEnums.fromString(value, CertCertificateUsageFlag.values());
    }

    public static Optional<CertCertificateUsageFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertCertificateUsageFlag.values());
    }

    /**
     * Removes duplicates, orders the result by declaration order and rejects null elements. For
     * example, [CRL_SIGN, DIGITAL_SIGNATURE, CRL_SIGN] becomes [DIGITAL_SIGNATURE, CRL_SIGN].
     */
    public static ImmutableSet<CertCertificateUsageFlag> normalize(Iterable<CertCertificateUsageFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
