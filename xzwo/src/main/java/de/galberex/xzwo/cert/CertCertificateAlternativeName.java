/*
 * Holds one certificate alternative name as an immutable pair of a type and a name, read from and
 * written as text of the form "TYPE:name". fromString parses that text and resolves the prefix
 * through CertCertificateAlternativeNameType.fromString. It returns an empty Optional instead of
 * throwing when the text has no colon or the prefix is not a known type. toString joins the type's
 * text and the name with a colon, which is the form that fromString reads.
 */
package de.galberex.xzwo.cert;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Certificate alternative name
 *
 */
public final class CertCertificateAlternativeName {

    public static CertCertificateAlternativeName newInstance(CertCertificateAlternativeNameType type, String name) {
        return new CertCertificateAlternativeName(type, name);
    }

    public static Optional<CertCertificateAlternativeName> fromString(String alternativeName) {
        Arguments.checkNotNull(alternativeName, "alternativeName");
        // Only the first colon splits the text, so "EMAIL:a:b" gives type text "EMAIL" and name
        // "a:b", and "DNS:" gives an empty name, which is accepted.
        int pos = alternativeName.indexOf(":");
        if (pos < 0) {
            return Optional.empty();
        }
        String typeStr = alternativeName.substring(0, pos);
        String name = alternativeName.substring(pos + 1);
        Optional<CertCertificateAlternativeNameType> type = CertCertificateAlternativeNameType.fromString(typeStr);
        if (!type.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(CertCertificateAlternativeName.newInstance(type.get(),
                name));
    }

    /**
     * An absent input gives an empty result; a present one is parsed exactly like the String
     * overload.
     */
    public static Optional<CertCertificateAlternativeName> fromString(Optional<String> alternativeName) {
        Arguments.checkNotNull(alternativeName, "alternativeName");
        if (alternativeName.isPresent()) {
            return fromString(alternativeName.get());
        }
        return Optional.empty();
    }

    private final CertCertificateAlternativeNameType type;

    private final String name;

    /**
     * Neither field may be null. Both factories reach this constructor, and fromString always
     * passes non-null substrings.
     */
    private CertCertificateAlternativeName(CertCertificateAlternativeNameType type, String name) {
        super();
        Arguments.checkNotNull(type, "type");
        Arguments.checkNotNull(name, "name");
        this.type = type;
        this.name = name;
    }

    public CertCertificateAlternativeNameType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Mixes the same two fields that equals compares, so equal instances get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + type.hashCode();
        result = prime * result + name.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CertCertificateAlternativeName)) {
            return false;
        }
        CertCertificateAlternativeName other = (CertCertificateAlternativeName) obj;
        if (!type.equals(other.type)) {
            return false;

        }
        if (!name.equals(other.name)) {
            return false;

        }
        return true;
    }

    @Override
    public String toString() {
        return type.toString() + ":" + name;
    }

}
