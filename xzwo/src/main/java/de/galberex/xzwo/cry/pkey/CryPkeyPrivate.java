package de.galberex.xzwo.cry.pkey;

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

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Minimal private key that can be serialized to a PB data object: a PEM block labelled
 * "PRIVATE KEY" holding a PKCS#8 PrivateKeyInfo (RFC 5208, RFC 7468 section 10). Like
 * CryX509Certificate it does not parse the key; {@link #toPrivateKey()} gives a real key object.
 * The text form names the label only, so the key material never shows up in logs.
 */
public final class CryPkeyPrivate {
    /**
     * Compared by exact equality, so a PEM labelled "RSA PRIVATE KEY" or "ENCRYPTED PRIVATE KEY"
     * is refused even if it holds key data.
     */
    public static final CryPemLabel PEM_LABEL = CryPemLabel
            .newInstance("PRIVATE KEY");

    /**
     * Key algorithms tried in turn by {@link #toPrivateKey()}; a PKCS#8 structure names its
     * algorithm only by object identifier, which KeyFactory does not expose for lookup.
     */
    private static final String[] KEY_FACTORY_ALGORITHMS = { "RSA", "EC", "EdDSA", "XDH", "DSA", "RSASSA-PSS" };

    /**
     * Creates a new instance.
     *
     * @param pem
     *            the pem
     * @return The new instance.
     * @throws IllegalArgumentException
     *             In case the PEM label is not "PRIVATE KEY".
     */
    public static CryPkeyPrivate newInstance(CryPem pem) {
        // The constructor checks null and label, so this throws instead of returning an invalid
        // key.
        return new CryPkeyPrivate(pem);
    }

    /**
     * Creates a new instance from a JDK key.
     *
     * @param privateKey
     *            the private key
     * @return The new instance.
     * @throws IllegalArgumentException
     *             In case the key has no PKCS#8 encoding.
     */
    @GwtIncompatible("PrivateKey")
    public static CryPkeyPrivate newInstance(PrivateKey privateKey) {
        Arguments.checkNotNull(privateKey, "privateKey");
        byte[] encoded = privateKey.getEncoded();
        // Only the PKCS#8 form fits under the "PRIVATE KEY" label; hardware keys without an
        // encoding and other formats are refused.
        if (!"PKCS#8".equals(privateKey.getFormat()) || encoded == null) {
            throw new IllegalArgumentException("The private key has no PKCS#8 encoding. Format: "
                    + privateKey.getFormat());
        }
        // The label is fixed here, so the constructor's label check always passes on this path.
        return newInstance(CryPem.newInstance(PEM_LABEL, Buffer.copyOf(encoded)));
    }

    /**
     * Creates the key from a pem.
     *
     * @param pem
     *            The pem.
     * @return An optional containing the key. The optional is empty in case
     *         the pem is empty or its label is invalid.
     */
    public static Optional<CryPkeyPrivate> fromPem(Optional<CryPem> pem) {
        Arguments.checkNotNull(pem, "pem");
        // An empty Optional gives an empty result instead of an exception.
        return pem.isPresent() ? fromPem(pem.get()) : Optional.<CryPkeyPrivate> empty();
    }

    /**
     * Creates the key from a pem.
     *
     * @param pem
     *            The pem.
     * @return An optional containing the key. The optional is empty in case
     *         the PEM label is invalid.
     */
    public static Optional<CryPkeyPrivate> fromPem(CryPem pem) {
        // A null pem is not mapped to empty: isPemOk rejects it.
        return isPemOk(pem) ? Optional.of(newInstance(pem)) : Optional
                .<CryPkeyPrivate> empty();
    }

    /**
     * Creates the key from a pem.
     *
     * @param pem
     *            The pem.
     * @return The created key.
     * @throws DecodingException
     *             In case the PEM label is invalid.
     */
    public static CryPkeyPrivate fromPemOrFail(CryPem pem)
            throws DecodingException {
        Arguments.checkNotNull(pem, "pem");
        // The message names the label only, not the data.
        if (!isPemOk(pem)) {
            throw DecodingException.newInstance(Strings.format(
                    "PEM label is invalid. Label: %s", pem.getLabel()));
        }

        return newInstance(pem);
    }

    /**
     * Restores the key from a store.
     *
     * @param store
     *            The store.
     * @return The key.
     * @throws PbRestorationException
     *             Thrown in case the restoration fails or the label of the
     *             stored PEM is invalid.
     */
    public static CryPkeyPrivate restore(Store store)
            throws PbRestorationException {
        CryPem pem = CryPem.restore(store);
        // A wrong label becomes a PbRestorationException here, so restore never throws the
        // constructor's IllegalArgumentException for it.
        if (!isPemOk(pem)) {
            throw PbRestorationException.newInstance("Invalid PEM label: "
                    + pem.getLabel());
        }

        return newInstance(pem);
    }

    /**
     * Only the label is compared; the payload is checked when toPrivateKey is called.
     */
    public static boolean isPemOk(CryPem pem) {
        Arguments.checkNotNull(pem, "pem");
        return PEM_LABEL.equals(pem.getLabel());
    }

    private final CryPem pem;

    private CryPkeyPrivate(CryPem pem) {
        Arguments.checkNotNull(pem, "pem");
        // Checked again here, so every instance carries the label, whichever factory made it.
        if (!isPemOk(pem)) {
            throw new IllegalArgumentException("Invalid PEM label: "
                    + pem.getLabel());
        }
        this.pem = pem;
    }

    /**
     * Returns the pem of the key.
     *
     * @return The pem.
     */
    public CryPem getPem() {
        return pem;
    }

    /**
     * Decodes the PKCS#8 data into a real key object.
     *
     * @return The key.
     * @throws CryInvalidPkeyPrivateException
     *             Thrown in case no key factory of the runtime accepts the data.
     */
    @GwtIncompatible("PrivateKey")
    public PrivateKey toPrivateKey()
            throws CryInvalidPkeyPrivateException {
        byte[] content = pem.getData().toByteArray();
        // The first factory that accepts the data decides which key class is returned, so an
        // earlier entry takes precedence over a later one.
        for (String algorithm : KEY_FACTORY_ALGORITHMS) {
            try {
                return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(content));
            } catch (GeneralSecurityException e) {
                // Not a key of this algorithm, or the algorithm is not available: try the next.
            }
        }
        // Also reached for empty data; the reason never quotes the bytes.
        throw CryInvalidPkeyPrivateException.newInstance(
                "The data is no PKCS#8 private key of a supported algorithm.");
    }

    /**
     * Creates a store snapshot of this key. The store holds the key material, so callers write it
     * only where private data is requested.
     *
     * @return The store snapshot.
     */
    public Store store() {
        return pem.store();
    }

    @Override
    public int hashCode() {
        // Equality and hash follow the pem alone, so two instances from equal PEMs are equal.
        return pem.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryPkeyPrivate)) {
            return false;
        }

        CryPkeyPrivate other = (CryPkeyPrivate) obj;
        if (!pem.equals(other.pem)) {
            return false;
        }

        return true;
    }

    /**
     * Every instance prints the same text, "PRIVATE KEY", since only that label gets through the
     * constructor.
     */
    @Override
    public String toString() {
        // Do not dump private / secret material.
        return pem.getLabel().toString();
    }
}
