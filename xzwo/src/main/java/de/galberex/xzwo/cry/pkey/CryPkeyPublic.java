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
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Minimal public key that can be serialized to a PB data object: a PEM block labelled
 * "PUBLIC KEY" holding a SubjectPublicKeyInfo (RFC 5280, RFC 7468 section 13). Like
 * CryX509Certificate it does not parse the key; {@link #toPublicKey()} gives a real key object.
 */
public final class CryPkeyPublic {
    /**
     * Compared by exact equality, so a PEM labelled "RSA PUBLIC KEY" is refused even if it holds
     * key data.
     */
    public static final CryPemLabel PEM_LABEL = CryPemLabel
            .newInstance("PUBLIC KEY");

    /**
     * Key algorithms tried in turn by {@link #toPublicKey()}; a SubjectPublicKeyInfo names its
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
     *             In case the PEM label is not "PUBLIC KEY".
     */
    public static CryPkeyPublic newInstance(CryPem pem) {
        // The constructor checks null and label, so this throws instead of returning an invalid
        // key.
        return new CryPkeyPublic(pem);
    }

    /**
     * Creates a new instance from a JDK key.
     *
     * @param publicKey
     *            the public key
     * @return The new instance.
     * @throws IllegalArgumentException
     *             In case the key has no X.509 (SubjectPublicKeyInfo) encoding.
     */
    @GwtIncompatible("PublicKey")
    public static CryPkeyPublic newInstance(PublicKey publicKey) {
        Arguments.checkNotNull(publicKey, "publicKey");
        byte[] encoded = publicKey.getEncoded();
        // Only the SubjectPublicKeyInfo form fits under the "PUBLIC KEY" label.
        if (!"X.509".equals(publicKey.getFormat()) || encoded == null) {
            throw new IllegalArgumentException("The public key has no X.509 encoding. Format: "
                    + publicKey.getFormat());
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
    public static Optional<CryPkeyPublic> fromPem(Optional<CryPem> pem) {
        Arguments.checkNotNull(pem, "pem");
        // An empty Optional gives an empty result instead of an exception.
        return pem.isPresent() ? fromPem(pem.get()) : Optional.<CryPkeyPublic> empty();
    }

    /**
     * Creates the key from a pem.
     *
     * @param pem
     *            The pem.
     * @return An optional containing the key. The optional is empty in case
     *         the PEM label is invalid.
     */
    public static Optional<CryPkeyPublic> fromPem(CryPem pem) {
        // A null pem is not mapped to empty: isPemOk rejects it.
        return isPemOk(pem) ? Optional.of(newInstance(pem)) : Optional
                .<CryPkeyPublic> empty();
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
    public static CryPkeyPublic fromPemOrFail(CryPem pem)
            throws DecodingException {
        Arguments.checkNotNull(pem, "pem");
        // The message names the label; the data is left out.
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
    public static CryPkeyPublic restore(Store store)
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
     * Only the label is compared; the payload is checked when toPublicKey is called.
     */
    public static boolean isPemOk(CryPem pem) {
        Arguments.checkNotNull(pem, "pem");
        return PEM_LABEL.equals(pem.getLabel());
    }

    private final CryPem pem;

    private CryPkeyPublic(CryPem pem) {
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
     * Decodes the SubjectPublicKeyInfo data into a real key object.
     *
     * @return The key.
     * @throws CryInvalidPkeyPublicException
     *             Thrown in case no key factory of the runtime accepts the data.
     */
    @GwtIncompatible("PublicKey")
    public PublicKey toPublicKey()
            throws CryInvalidPkeyPublicException {
        byte[] content = pem.getData().toByteArray();
        // The first factory that accepts the data decides which key class is returned, so an
        // earlier entry takes precedence over a later one.
        for (String algorithm : KEY_FACTORY_ALGORITHMS) {
            try {
                return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(content));
            } catch (GeneralSecurityException e) {
                // Not a key of this algorithm, or the algorithm is not available: try the next.
            }
        }
        // Also reached for empty data; the reason never quotes the bytes.
        throw CryInvalidPkeyPublicException.newInstance(
                "The data is no X.509 public key of a supported algorithm.");
    }

    /**
     * Creates a store snapshot of this key.
     *
     * @return The store snapshot.
     */
    public Store store() {
        // Unlike CryPkeyPrivate, there is no private key material in this store.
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
        if (!(obj instanceof CryPkeyPublic)) {
            return false;
        }

        CryPkeyPublic other = (CryPkeyPublic) obj;
        if (!pem.equals(other.pem)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Prints the whole PEM, key data included, while CryPkeyPrivate prints only its label.
        return pem.toString();
    }
}
