/*
 * Lists the extended key usage flags of a certificate. Each id is a distinct power of two from 1
 * to 32, so every flag occupies its own bit, and any combination can be ORed into a mask and
 * tested with AND without collisions.
 */
package de.galberex.xzwo.cert;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertCertificateExtendedUsageFlag implements IdEnum {

    /**
     * Ids double from one constant to the next. A new flag would need the next free bit, 64, to
     * keep the masks unambiguous.
     */
    SERVER_AUTH("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_SERVER_AUTH", 1L),
    CLIENT_AUTH("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_CLIENT_AUTH", 2L),
    CODE_SIGNING("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_CODE_SIGNING", 4L),
    EMAIL_PROTECTION("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_EMAIL_PROTECTION", 8L),
    TIME_STAMPING("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_TIME_STAMPING", 16L),
    OCSP_SIGNING("CERT_CERTIFICATE_EXTENDED_USAGE_FLAG_OCSP_SIGNING", 32L);

    private final String name;

    private final long id;

    private CertCertificateExtendedUsageFlag(String name, long id) {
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

    public static Optional<CertCertificateExtendedUsageFlag> fromString(String value) {
        return IdEnums.fromString(value, CertCertificateExtendedUsageFlag.values());
    }

    public static Optional<CertCertificateExtendedUsageFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertCertificateExtendedUsageFlag.values());
    }

    /**
     * Sets.immutableEnumSet drops duplicates and iterates in declaration order, and it throws on
     * null elements. For example, [CLIENT_AUTH, SERVER_AUTH, CLIENT_AUTH] becomes [SERVER_AUTH,
     * CLIENT_AUTH].
     */
    public static ImmutableSet<CertCertificateExtendedUsageFlag> normalize(
            Iterable<CertCertificateExtendedUsageFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
