/*
 * Lists the kinds of alternative name. Each kind carries the text used as the prefix before the
 * colon in "TYPE:name" strings, plus a numeric id from 0 to 3 required by IdEnum.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CertCertificateAlternativeNameType implements IdEnum {

    DNS("DNS", 0), IPV4("IPV4", 1), IPV6("IPV6", 2), EMAIL("EMAIL", 3);

    private final String name;

    private final long id;

    private CertCertificateAlternativeNameType(String name, long id) {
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
     * Lookup is delegated to IdEnums over all constants. CertCertificateAlternativeName.fromString
     * treats an empty result as an unrecognized prefix and rejects the whole name.
     */
    public static Optional<CertCertificateAlternativeNameType> fromString(String value) {
        return IdEnums.fromString(value, CertCertificateAlternativeNameType.values());
    }

    public static Optional<CertCertificateAlternativeNameType> fromString(Optional<String> value) {
        return IdEnums.fromString(value, CertCertificateAlternativeNameType.values());
    }

}
