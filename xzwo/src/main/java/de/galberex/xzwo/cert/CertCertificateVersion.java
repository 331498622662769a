/*
 * Lists certificate versions. Each id is one less than the number in the constant's name, running
 * from 0 for VERSION_1 to 2 for VERSION_3.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertCertificateVersion implements IdEnum {

    VERSION_1("CERT_CERTIFICATE_VERSION_1", 0L), VERSION_2("CERT_CERTIFICATE_VERSION_2", 1L), VERSION_3("CERT_CERTIFICATE_VERSION_3", 2L);

    private final String name;

    private final long id;

    private CertCertificateVersion(String name, long id) {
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
     * Lookup is delegated to IdEnums over all three constants and returns an Optional instead of
     * throwing.
     */
    public static Optional<CertCertificateVersion> fromString(String value) {
        return IdEnums.fromString(value, CertCertificateVersion.values());
    }

    public static Optional<CertCertificateVersion> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertCertificateVersion.values());
    }

}
