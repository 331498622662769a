/*
 * Holds the immutable outcome of an SMTP TLS probe: a client status and, when one was obtained,
 * the peer's X.509 certificate. It follows the same pattern as the probe options: a nested Builder
 * creates and edits instances, store writes the status as a value and the certificate as a nested
 * Store, and Builder.restore reads them back. Hash and equality cover both fields, with the hash
 * cached after its first computation.
 */
package de.galberex.xzwo.smtp.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.smtp.SmtpClientStatus;

public class SmtpClientProbeTlsResultOptions {
    /**
     * An empty Builder gives status FAILED_UNSPECIFIED and no certificate, so the default instance
     * describes a failed probe.
     */
    private static final SmtpClientProbeTlsResultOptions DEFAULT_INSTANCE = new SmtpClientProbeTlsResultOptions(Builder.newInstance());

    private final SmtpClientStatus status;
    private final Optional<CryX509Certificate> peerCertificate;

    /**
     * Cached hashCode result; 0 means not yet computed.
     */
    private int hash;

    public static SmtpClientProbeTlsResultOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SmtpClientProbeTlsResultOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SmtpClientProbeTlsResultOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.status = builder.status;
        this.peerCertificate = builder.peerCertificate;
    }

    /**
     * The status is always written, while the certificate sub-store appears only when a
     * certificate is present.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.STATUS.getAddress(), this.status);
        if (this.peerCertificate.isPresent()) {
            storeBuilder.setStore(
                    Stores.PEER_CERTIFICATE.getAddress(),
                    this.peerCertificate.get().store()
            );
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public SmtpClientStatus getStatus() {
        return this.status;
    }

    public Optional<CryX509Certificate> getPeerCertificate() {
        return this.peerCertificate;
    }

    @Override
    public int hashCode() {
        // For example, with a status hash of 5 and a certificate hash of 7 this gives 31 * (31 +
        // 5) + 7 = 1123.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.status.hashCode();
            result = prime * result + this.peerCertificate.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SmtpClientProbeTlsResultOptions))
            return false;
        final SmtpClientProbeTlsResultOptions other = (SmtpClientProbeTlsResultOptions) obj;
        // Rejects early only when both sides already cached differing hashes; otherwise both
        // fields are compared.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash))
            return false;
        if (!this.status.equals(other.status))
            return false;
        if (!this.peerCertificate.equals(other.peerCertificate))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Text form is the stored form, so it shows exactly the status and certificate sub-store
        // that store writes.
        return this.store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SmtpClientProbeTlsResultOptions source) {
            return new Builder(source);
        }

        /**
         * A missing or unrecognised status keeps FAILED_UNSPECIFIED, and a missing certificate
         * sub-store keeps the certificate empty.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            Optional<SmtpClientStatus> status = SmtpClientStatus.fromString(
                    store.getValue(Values.STATUS.getAddress())
            );
            if (status.isPresent()) {
                builder.setStatus(status.get());
            }
            final Optional<Store> peerCertificateStore = store.getStore(Stores.PEER_CERTIFICATE.getAddress());
            if (peerCertificateStore.isPresent()) {
                // A certificate sub-store that CryX509Certificate.restore rejects is dropped,
                // leaving the certificate empty while the status is still restored.
                try {
                    builder.setPeerCertificate(CryX509Certificate.restore(peerCertificateStore.get()));
                } catch (final PbRestorationException e) {
                    /* ignored */
                }
            }
            return builder;
        }

        /**
         * Starts from a failed status so a result that is never updated does not read as a
         * success.
         */
        private SmtpClientStatus status = SmtpClientStatus.FAILED_UNSPECIFIED;
        private Optional<CryX509Certificate> peerCertificate = Optional.empty();

        private Builder() {
            /* does nothing */
        }

        private Builder(final SmtpClientProbeTlsResultOptions source) {
            Arguments.checkNotNull(source, "source");

            this.status = source.status;
            this.peerCertificate = source.peerCertificate;
        }

        public SmtpClientProbeTlsResultOptions build() {
            return new SmtpClientProbeTlsResultOptions(this);
        }

        public Store store() {
            return this.build().store();
        }

        public SmtpClientStatus getStatus() {
            return this.status;
        }

        public Builder setStatus(final SmtpClientStatus status) {
            Arguments.checkNotNull(status, "status");
            this.status = status;
            return this;
        }

        public Optional<CryX509Certificate> getPeerCertificate() {
            return this.peerCertificate;
        }

        public Builder setPeerCertificate(final Optional<CryX509Certificate> peerCertificate) {
            Arguments.checkNotNull(peerCertificate, "peerCertificate");
            this.peerCertificate = peerCertificate;
            return this;
        }

        public Builder setPeerCertificate(final CryX509Certificate value) {
            this.setPeerCertificate(Optional.of(value));
            return this;
        }

        @Override
        public int hashCode() {
            // Builds a new instance per call, so the value tracks the Builder's current status and
            // certificate.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            final Builder other = (Builder) obj;
            // Equality is decided by comparing the instances both Builders would build right now.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * The key string must stay equal between store and restore, or stored results lose their
     * status on reading.
     */
    private enum Values implements StoreField {
        STATUS("status");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    private enum Stores implements StoreField {
        /**
         * Key for the nested sub-store that holds the certificate's own stored form.
         */
        PEER_CERTIFICATE("peerCertificate");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
