package de.galberex.xzwo.cry.x509;

import com.google.common.annotations.GwtIncompatible;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.DecodingException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.Strings;
import de.galberex.xzwo.cry.CryPem;
import de.galberex.xzwo.cry.CryPemLabel;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Minimal X509 certificate implementation that can be serialized to a PB data
 * object. By design this implementation does not parse the certificate - though
 * the {@link #toCertificate()} method can be used to get access to a real
 * certificate object.
 * 
 */
public final class CryX509Certificate implements Comparable<CryX509Certificate> {
    public static final CryPemLabel PEM_LABEL = CryPemLabel
            .newInstance("CERTIFICATE");

    /**
     * Creates a new instance.
     * 
     * @param pem
     *            the pem
     * @return The new instance.
     */
    public static CryX509Certificate newInstance(CryPem pem) {
        return new CryX509Certificate(pem);
    }

    /**
     * Creates a new instance.
     * 
     * @param certificate
     *            the certificate
     * @return The new instance.
     * @throws CertificateEncodingException
     *             In case the certificate can not be encoded.
     */
    @GwtIncompatible("X509Certificate")
    public static CryX509Certificate newInstance(X509Certificate certificate)
            throws CertificateEncodingException {
        Arguments.checkNotNull(certificate, "certificate");
        // The encoded DER bytes are copied into a Buffer and wrapped under PEM_LABEL, so the label
        // check in the constructor always passes on this path.
        return newInstance(CryPem.newInstance(PEM_LABEL,
                Buffer.copyOf(certificate.getEncoded())));
    }

    /**
     * Creates the certificate from a pem.
     * 
     * @param pem
     *            The pem.
     * @return An optional containing the certificate. The optional is empty in
     *         case the PEM label is invalid.
     */
    public static Optional<CryX509Certificate> fromPem(Optional<CryPem> pem) {
        Arguments.checkNotNull(pem, "pem");
        // An absent PEM yields an empty result rather than an exception; a null Optional itself is
        // still rejected.
        return pem.isPresent() ? fromPem(pem.get()) : Optional.<CryX509Certificate> empty();
    }

    /**
     * Creates the certificate from a pem.
     * 
     * @param pem
     *            The pem.
     * @return An optional containing the certificate. The optional is empty in
     *         case the PEM label is invalid.
     */
    public static Optional<CryX509Certificate> fromPem(CryPem pem) {
        // A wrong label gives an empty Optional here, while fromPemOrFail throws and the
        // constructor throws IllegalArgumentException for the same input.
        return isPemOk(pem) ? Optional.of(newInstance(pem)) : Optional
                .<CryX509Certificate> empty();
    }

    /**
     * Creates the certificate from a pem.
     * 
     * @param pem
     *            The pem.
     * @return The created certificate.
     * @throws DecodingException
     *             In case the PEM label is invalid.
     */
    public static CryX509Certificate fromPemOrFail(CryPem pem)
            throws DecodingException {
        Arguments.checkNotNull(pem, "pem");
        if (!isPemOk(pem)) {
            throw DecodingException.newInstance(Strings.format(
                    "PEM label is invalid. Label: %s", pem.getLabel()));
        }

        return newInstance(pem);
    }

    /**
     * Restores the certificate from a store.
     * 
     * @param store
     *            The store.
     * @return The certificate.
     * @throws PbRestorationException
     *             Thrown in case the restoration fails or the label of the
     *             stored PEM certificate is invalid.
     */
    public static CryX509Certificate restore(Store store)
            throws PbRestorationException {
        CryPem pem = CryPem.restore(store);
        // The label is checked before construction so a bad store surfaces as
        // PbRestorationException instead of the constructor's IllegalArgumentException.
        if (!isPemOk(pem)) {
            throw PbRestorationException.newInstance("Invalid PEM label: "
                    + pem.getLabel());
        }

        return newInstance(pem);
    }

    /**
     * Only the label is compared; the payload is not parsed, so a PEM with a valid label but
     * corrupt content is accepted until toCertificate is called.
     */
    public static boolean isPemOk(CryPem pem) {
        Arguments.checkNotNull(pem, "pem");
        return PEM_LABEL.equals(pem.getLabel());
    }

    private final CryPem pem;

    private CryX509Certificate(CryPem pem) {
        // Every instance, however created, passes this check, so the stored PEM always carries the
        // "CERTIFICATE" label.
        checkPemOk(pem);
        this.pem = pem;
    }

    private void checkPemOk(CryPem pem) {
        Arguments.checkNotNull(pem, "pem");
        if (!isPemOk(pem)) {
            throw new IllegalArgumentException("Invalid PEM label: "
                    + pem.getLabel());
        }
    }

    /**
     * Returns the pem of the certificate.
     * 
     * @return The pem.
     */
    public CryPem getPem() {
        return pem;
    }

    /**
     * Parses and creates a real certificate out of our minimalistic
     * implementation.
     * 
     * @return The certificate.
     * @throws CryInvalidX509CertificateException
     *             Thrown in case the certificate is invalid.
     */
    @GwtIncompatible("X509Certificate")
    public X509Certificate toCertificate()
            throws CryInvalidX509CertificateException {
        // The PEM payload is handed to the factory as raw bytes; the factory accepts DER or Base64
        // PEM text, and every parse error is wrapped into CryInvalidX509CertificateException.
        byte[] content = pem.getData().toByteArray();
        Collection<? extends Certificate> certificates;
        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            certificates = certificateFactory
                    .generateCertificates(new ByteArrayInputStream(content));
        } catch (CertificateException e) {
            throw new CryInvalidX509CertificateException(e);
        }

        // Zero certificates also fail here, though the message says "more than one"; callers can
        // rely on success meaning exactly one parsed certificate.
        if (certificates.size() != 1) {
            throw new CryInvalidX509CertificateException(
                    "More than one certificate found: " + certificates.size());
        }

        // The single-certificate check above guarantees exactly one element, and a factory
        // obtained for "X.509" yields X509Certificate instances, so this cast does not fail.
        return (X509Certificate) certificates.iterator().next();
    }

    /**
     * Creates a store snapshot of this certificate.
     * 
     * @return The store snapshot.
     */
    public Store store() {
        return pem.store();
    }

    @Override
    public int hashCode() {
        // Equality, hashing, ordering and text form all delegate to the PEM, so two certificates
        // are equal exactly when their PEMs are equal.
        return pem.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryX509Certificate)) {
            return false;
        }

        CryX509Certificate other = (CryX509Certificate) obj;
        if (!pem.equals(other.pem)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return pem.toString();
    }

    @Override
    public int compareTo(CryX509Certificate other) {
        // A null other throws NullPointerException, as the Comparable contract expects.
        return pem.compareTo(other.pem);
    }
}
