/*
 * Carries what a TLS probe learned from the server: the peer certificate and the peer certificate
 * chain, each of which may be absent. Instances are immutable and made through the nested Builder,
 * which can be filled by setters, copied from an instance or restored from a Store. store() writes
 * each present item as a sub-store under a key from the Stores enum, and Builder.restore reads the
 * same keys back, so absent items round-trip as empty.
 */
package de.galberex.xzwo.misc.probe_tls;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.cry.x509.CryX509CertificateList;

/**
 * This class provides the results of a TLS test.
 */
public class MiscProbeTlsResult {

    /**
     * Built from an empty Builder, so it has neither certificate nor chain and stores as an empty
     * Store.
     */
    private static final MiscProbeTlsResult DEFAULT_INSTANCE
            = new MiscProbeTlsResult(Builder.newInstance());

    /**
     * Peer certificate, if presented by the server.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<CryX509Certificate> peerCertificate;

    /**
     * Peer certificate chain, if presented by the server.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<CryX509CertificateList> peerChain;

    public static MiscProbeTlsResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore and passes its PbRestorationException on unchanged.
     */
    public static MiscProbeTlsResult restore(Store store)
            throws PbRestorationException {

        return Builder.restore(store).build();
    }

    private MiscProbeTlsResult(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.peerCertificate = builder.peerCertificate;
        this.peerChain = builder.peerChain;
    }

    /**
     * Unlike the options' store method this one takes no flags; each certificate object's own
     * store() output is placed under its key.
     */
    public Store store() {
        var storeBuilder = Store.Builder.newInstance();

        // Only present items are written, so a result with no certificate and no chain gives an
        // empty Store.
        if (this.peerCertificate.isPresent()) {
            storeBuilder.setStore(
                    Stores.PEER_CERTIFICATE.getAddress(),
                    this.peerCertificate.get().store());
        }

        if (this.peerChain.isPresent()) {
            storeBuilder.setStore(
                    Stores.PEER_CHAIN.getAddress(),
                    this.peerChain.get().store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public Optional<CryX509Certificate> getPeerCertificate() {
        return this.peerCertificate;
    }

    public Optional<CryX509CertificateList> getPeerChain() {
        return this.peerChain;
    }

    /* OBJECT IMPLEMENTATION */
    /*------------------------------------------------------------------------*/

    private int hash;

    /**
     * The hash is computed from the two Optional fields on first use and cached; 0 marks "not
     * computed", so a true hash of 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.peerCertificate.hashCode();
            result = prime * result + this.peerChain.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MiscProbeTlsResult)) return false;

        var other = (MiscProbeTlsResult) obj;
        // Differing cached hashes end the comparison early, but only when both sides have computed
        // theirs; otherwise the two fields decide.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) return false;
        }

        if (!this.peerCertificate.equals(other.peerCertificate)) return false;
        if (!this.peerChain.equals(other.peerChain)) return false;

        return true;
    }

    @Override
    public String toString() {
        // The text form is that of the stored form, so it lists only the items that are present.
        return this.store().toString();
    }

    /* BUILDER IMPLEMENTATION */
    /*------------------------------------------------------------------------*/

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(MiscProbeTlsResult source) {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and restores each item only when its sub-store exists; the
         * nested restore calls run certificate first, then chain.
         */
        public static Builder restore(Store store)
                throws PbRestorationException {

            Arguments.checkNotNull(store, "store");
            var builder = newInstance();

            var peerCertificateStore
                    = store.getStore(Stores.PEER_CERTIFICATE.getAddress());
            if (peerCertificateStore.isPresent()) {
                builder.setPeerCertificate(
                        CryX509Certificate.restore(peerCertificateStore.get()));
            }

            // The chain is restored independently of the certificate, so a store may yield a chain
            // without a certificate or the other way round.
            var peerCertificateCahinStore
                    = store.getStore(Stores.PEER_CHAIN.getAddress());
            if (peerCertificateCahinStore.isPresent()) {
                builder.setPeerChain(
                        CryX509CertificateList.restore(peerCertificateCahinStore.get()));
            }

            return builder;
        }

        private Optional<CryX509Certificate> peerCertificate;
        private Optional<CryX509CertificateList> peerChain;

        /**
         * Both items start empty, so build() on a fresh builder equals getDefaultInstance().
         */
        private Builder() {
            this.peerCertificate = Optional.empty();
            this.peerChain = Optional.empty();
            return;
        }

        private Builder(MiscProbeTlsResult source) {
            Arguments.checkNotNull(source, "source");

            this.peerCertificate = source.peerCertificate;
            this.peerChain = source.peerChain;

            return;
        }

        /**
         * Each call makes a new instance from the builder's current fields, which the Builder's
         * store, hashCode, equals and toString all depend on.
         */
        public MiscProbeTlsResult build() {
            return new MiscProbeTlsResult(this);
        }

        public Store store() {
            return this.build().store();
        }

        public Optional<CryX509Certificate> getPeerCertificate() {
            return this.peerCertificate;
        }

        public Builder setPeerCertificate(
                Optional<CryX509Certificate> peerCertificate) {

            Arguments.checkNotNull(peerCertificate, "peerCertificate");

            this.peerCertificate = peerCertificate;
            return this;
        }

        /**
         * Wraps the certificate with Optional.of for the Optional-taking setter; passing
         * Optional.empty() to that setter clears the item instead.
         */
        public Builder setPeerCertificate(CryX509Certificate peerCertificate) {
            return this.setPeerCertificate(Optional.of(peerCertificate));
        }

        public Optional<CryX509CertificateList> getPeerChain() {
            return this.peerChain;
        }

        public Builder setPeerChain(
                Optional<CryX509CertificateList> peerChain) {

            Arguments.checkNotNull(peerChain, "peerChain");

            this.peerChain = peerChain;
            return this;
        }

        public Builder setPeerChain(CryX509CertificateList peerChain) {
            return this.setPeerChain(Optional.of(peerChain));
        }

        /* OBJECT IMPLEMENTATION */
        /*--------------------------------------------------------------------*/

        @Override
        public int hashCode() {
            // Builds a fresh instance on every call, so the hash tracks the builder's current
            // settings and is never cached.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;

            var other = (Builder) obj;
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /* ENUM IMPLEMENTATION */
    /*------------------------------------------------------------------------*/

    private enum Stores implements StoreField {

        /**
         * Keys of the two sub-stores; store and restore both use them, so they must stay the same
         * for stored results to restore.
         */
        PEER_CERTIFICATE("peerCertificate"),
        PEER_CHAIN("peerChain");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
