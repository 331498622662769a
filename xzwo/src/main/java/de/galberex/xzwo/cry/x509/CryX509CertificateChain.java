/*
 * Holds one certificate plus an ordered list of extra certificates and converts them to and from a
 * Store. The certificate and the extra list are kept under two named child addresses. On restore
 * the certificate address is required and the extras address is optional. On store the extras are
 * written only when the list is not empty. The hash is computed lazily and cached in a mutable
 * field that equals also reads.
 */
package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

/**
 * A X509 certificate chain is a concatenated list of X509 certificates.
 * 
 */
public final class CryX509CertificateChain implements Storable {
    /**
     * Child store addresses shared by store and restore, so both sides read and write the same
     * keys.
     */
    private enum Stores implements StoreField {
        CERTIFICATE("certificate"),
        EXTRA_CERTIFICATES("extraCertificates");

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
     * Adapts restore to the factory interface so generic restore code can rebuild a chain from a
     * store and options.
     */
    public static final RestoreThrowableFactory<CryX509CertificateChain> RESTORE_FACTORY = (store,
            options) -> restore(store, options);

    /**
     * Creates a new instance.
     * 
     * @param certificate
     *            The certificate.
     * @param extraCertificates
     *            The additional certificates.
     * @return The new instance.
     */
    public static CryX509CertificateChain newInstance(
            CryX509Certificate certificate,
            CryX509CertificateList extraCertificates) {
        return new CryX509CertificateChain(certificate, extraCertificates);
    }

    /**
     * Restores an instance from a store.
     * 
     * @param store
     *            The store.
     * @param options
     *            The restore options.
     * @return The restored instance.
     * @throws PbRestorationException
     *             Thrown in case the store hierarchy is not like expected.
     */
    public static CryX509CertificateChain restore(Store store,
            RestoreOptions options) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");
        Arguments.checkNotNull(options, "options");

        // The certificate is mandatory; without it restoration fails with a missing-address error
        // naming the expected address.
        Optional<Store> certificateStore = store.getStore(Stores.CERTIFICATE
                .getAddress());
        if (!certificateStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Stores.CERTIFICATE.getAddress());
        }

        // Throws PbRestorationException if the stored PEM label is not the certificate label.
        CryX509Certificate certificate = CryX509Certificate.restore(certificateStore
                .get());
        // Defaults to the empty list because store writes no extras entry when the list is empty.
        CryX509CertificateList extraCertificates = CryX509CertificateList.getEmptyInstance();
        Optional<Store> extraCertificateStore = store
                .getStore(Stores.EXTRA_CERTIFICATES.getAddress());
        if (extraCertificateStore.isPresent()) {
            // The list restore skips entries whose certificate cannot be restored, so a bad extra
            // entry is dropped instead of failing the chain.
            extraCertificates = CryX509CertificateList
                    .restore(extraCertificateStore.get());
        }

        return newInstance(certificate, extraCertificates);
    }

    private final CryX509Certificate certificate;
    private final CryX509CertificateList extraCertificates;
    /**
     * Cached hash, where 0 means not yet computed; a chain whose real hash is 0 recomputes it on
     * every call.
     */
    private int hash;

    private CryX509CertificateChain(CryX509Certificate certificate,
            CryX509CertificateList extraCertificates) {
        Arguments.checkNotNull(certificate, "certificate");
        Arguments.checkNotNull(extraCertificates, "extraCertificates");
        this.certificate = certificate;
        this.extraCertificates = extraCertificates;
    }

    /**
     * Returns the certificate.
     * 
     * @return The certificate.
     */
    public CryX509Certificate getCertificate() {
        return certificate;
    }

    /**
     * Returns the additional certificates.
     * 
     * @return The additional certificates.
     */
    public CryX509CertificateList getExtraCertificates() {
        return extraCertificates;
    }

    @Override
    public Store store(StoreOptions options) {
        Arguments.checkNotNull(options, "options");

        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.CERTIFICATE.getAddress(),
                certificate.store());
        // Skipping an empty list keeps the store smaller, and restore turns the missing address
        // back into the empty list, so the round trip stays equal.
        if (!extraCertificates.isEmpty()) {
            storeBuilder.setStore(Stores.EXTRA_CERTIFICATES.getAddress(),
                    extraCertificates.store());
        }
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        // With certificate hash c and list hash e, the result is 31 * (31 * 1 + c) + e = 961 + 31c
        // + e, in int arithmetic that may wrap.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + certificate.hashCode();
            result = prime * result + extraCertificates.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CryX509CertificateChain)) {
            return false;
        }

        CryX509CertificateChain other = (CryX509CertificateChain) obj;
        // Differing cached hashes prove inequality, but the check is used only when both hashes
        // are already cached; otherwise the fields are compared in full.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }
        if (!certificate.equals(other.certificate)) {
            return false;
        }
        if (!extraCertificates.equals(other.extraCertificates)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Renders the store form built with the to-string options rather than the plain store
        // options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }
}
