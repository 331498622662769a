/*
 * Pairs a fingerprint buffer with an X.509 certificate as an immutable value, and converts it to
 * and from a Store that holds one nested store per field, keyed by the addresses in the private
 * Stores enum. restore reads the fingerprint first and then the certificate, turning a missing
 * address or a nested failure into a PbRestorationException that names the field. It then goes
 * through newInstance and the constructor, which reject null fields. hashCode caches its result in
 * a mutable field, and equals uses both cached hashes as a quick mismatch test before comparing
 * the fields.
 */
package de.galberex.xzwo.cry;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509Certificate;

public final class CryFingerprintedX509Certificate {
    private final Buffer fingerprint;
    private final CryX509Certificate certificate;
    /**
     * Lazily cached hash code, where zero means not yet computed, so a combination that really
     * hashes to zero is recomputed on every call.
     */
    private int hash;

    //
    // Restore Construction

    private enum Stores implements StoreField {
        /**
         * These address strings are the keys of the stored form, so changing them stops restore
         * from finding fields in stores written with the old names.
         */
        FINGERPRINT("fingerprint"),
        CERTIFICATE("certificate");

        private final StoreAddress address;
        
        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Creates a new instance.
     *
     * @param fingerprint a non-null fingerprint of the certificate
     * @param certificate a non-null certificate object
     * @return a new instance
     * @throws NullPointerException if {@code fingerprint} or {@code certificate} are null
     */
    public static CryFingerprintedX509Certificate newInstance(Buffer fingerprint, CryX509Certificate certificate) {
        return new CryFingerprintedX509Certificate(fingerprint, certificate);
    }

    /**
     * Restores objects from a {@link Store}.
     *
     * @param     store a non-null address-store typically retrieved via {@link #store()}
     * @return    a new instance
     * @throws    NullPointerException if {@code store} is null
     * @throws    PbRestorationException if the restoration failed.
     */
    public static CryFingerprintedX509Certificate restore(Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // A missing field fails with a missing-address error, while a failure inside the nested
        // restore is rewrapped with the field's address so the caller can tell which field broke.
        Optional<Store> fingerprintStore = store.getStore(Stores.FINGERPRINT.getAddress());
        if (!fingerprintStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Stores.FINGERPRINT.getAddress());
        }
        Buffer fingerprint;
        try {
            fingerprint = Buffer.restore(fingerprintStore.get());
        } catch(PbRestorationException e) {
            throw PbRestorationException.newRestorationFailedInstance(Stores.FINGERPRINT.getAddress(), e);
        }

        Optional<Store> certificateStore = store.getStore(Stores.CERTIFICATE.getAddress());
        if (!certificateStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Stores.CERTIFICATE.getAddress());
        }
        CryX509Certificate certificate;
        try {
            certificate = CryX509Certificate.restore(certificateStore.get());
        } catch(PbRestorationException e) {
            throw PbRestorationException.newRestorationFailedInstance(Stores.CERTIFICATE.getAddress(), e);
        }

        // Built through newInstance so a restored object passes the same null checks as a directly
        // created one.
        return CryFingerprintedX509Certificate.newInstance(fingerprint, certificate);
    }

    //
    // Construction

    private CryFingerprintedX509Certificate(Buffer fingerprint, CryX509Certificate certificate) {
        Arguments.checkNotNull(fingerprint, "fingerprint");
        Arguments.checkNotNull(certificate, "certificate");

        this.fingerprint = fingerprint;
        this.certificate = certificate;
    }

    //
    // Accessors

    public Buffer getFingerprint() {
        return fingerprint;
    }

    public CryX509Certificate getCertificate() {
        return certificate;
    }

    //
    // Methods

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Writes under exactly the addresses restore looks up, which is what lets a stored
        // instance be restored.
        storeBuilder.setStore(Stores.FINGERPRINT.getAddress(), fingerprint.store());
        storeBuilder.setStore(Stores.CERTIFICATE.getAddress(), certificate.store());
        return storeBuilder.build();
    }

    //
    // Hashcode / Equals / String methods

    @Override
    public int hashCode() {
        // Reads the cache once into a local. For example, a fingerprint hash of 5 and a
        // certificate hash of 7 give 31 * (31 * 1 + 5) + 7 = 1123.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + fingerprint.hashCode();
            result = prime * result + certificate.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryFingerprintedX509Certificate)) {
            return false;
        }
        final CryFingerprintedX509Certificate other = (CryFingerprintedX509Certificate) obj;
        // Only trusted when both sides have computed their hash; differing hashes prove differing
        // fields, while equal or uncomputed hashes fall through to the field comparison.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }
        if (!fingerprint.equals(other.fingerprint)) {
            return false;
        }
        if (!certificate.equals(other.certificate)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds a fresh store on each call, so the text mirrors the stored form.
        return store().toString();
    }
}
