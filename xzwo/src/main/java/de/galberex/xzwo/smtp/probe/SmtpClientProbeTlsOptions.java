/*
 * Holds an immutable set of connection settings for an SMTP TLS probe: optional network, stack and
 * X.509 sub-options, the encryption type, the remote address or host name, and the remote port.
 * Instances are made only through the nested Builder, either from scratch, from an existing
 * instance via newBuilder, or from a Store via restore. store writes the settings into a Store
 * under the keys named by the two private enums, and Builder.restore reads the same keys back, so
 * the writer and reader must change together. Equality and hashing compare all seven fields, and
 * the hash is cached after its first computation.
 */
package de.galberex.xzwo.smtp.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;
import de.galberex.xzwo.smtp.client.SmtpEncryptionType;

public class SmtpClientProbeTlsOptions {
    /**
     * Built from an empty Builder, so the three sub-options, the remote address and the host are
     * absent, the encryption type is SmtpClientOptions' default and the port is 0.
     */
    private static final SmtpClientProbeTlsOptions DEFAULT_INSTANCE = new SmtpClientProbeTlsOptions(Builder.newInstance());

    /**
     * An empty Optional here means the matching sub-store is left out by store and stays empty
     * after restore.
     */
    private final Optional<InOptions> inOptions;
    private final Optional<InsStackOptions> insStackOptions;
    private final Optional<CryX509StackOptions> cryX509StackOptions;
    private final SmtpEncryptionType encryptionType;
    private final Optional<InAddress> remoteInAddress;
    private final Optional<String> remoteHost;
    /**
     * Defaults to 0 when never set; unlike the optional fields it is always written by store.
     */
    private final Count remotePort;

    /**
     * Cached result of hashCode; 0 means it has not been computed yet, so a real hash of 0 is
     * simply recomputed on each call.
     */
    private int hash;

    public static SmtpClientProbeTlsOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Keys missing from the store keep the Builder defaults rather than causing a failure; see
     * Builder.restore.
     */
    public static SmtpClientProbeTlsOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SmtpClientProbeTlsOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.inOptions = builder.inOptions;
        this.insStackOptions = builder.insStackOptions;
        this.cryX509StackOptions = builder.cryX509StackOptions;
        this.encryptionType = builder.encryptionType;
        this.remoteInAddress = builder.remoteInAddress;
        this.remoteHost = builder.remoteHost;
        this.remotePort = builder.remotePort;
    }

    public Optional<InOptions> getInOptions() {
        return this.inOptions;
    }

    public Optional<InsStackOptions> getInsStackOptions() {
        return this.insStackOptions;
    }

    public Optional<CryX509StackOptions> getCryX509StackOptions() {
        return this.cryX509StackOptions;
    }

    public SmtpEncryptionType getEncryptionType() {
        return this.encryptionType;
    }

    public Optional<InAddress> getRemoteInAddress() {
        return this.remoteInAddress;
    }

    public Optional<String> getRemoteHost() {
        return this.remoteHost;
    }

    public Count getRemotePort() {
        return this.remotePort;
    }

    /**
     * Each present sub-option writes its own nested Store, with includeDefaults passed to all
     * three and includePrivateData only to the X.509 stack options. The plain values go in as
     * top-level entries beside them.
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.inOptions.isPresent()) {
            storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), this.inOptions
                    .get().store(includeDefaults));
        }
        if (this.insStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), this.insStackOptions
                    .get().store(includeDefaults));
        }
        if (this.cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), this.cryX509StackOptions
                    .get().store(includeDefaults, includePrivateData));
        }
        // Written whether or not it equals the default, so a stored record always carries an
        // encryption type.
        storeBuilder.setValue(Values.ENCRYPTION_TYPE.getAddress(), this.encryptionType);
        if (this.remoteInAddress.isPresent()) {
            // Stored as the host string from toHost; Builder.restore parses it back with
            // InAddress.fromString, so both must keep the same format.
            storeBuilder.setValue(Values.REMOTE_IN_ADDRESS.getAddress(), this.remoteInAddress.get()
                    .toHost());
        }
        if (this.remoteHost.isPresent()) {
            storeBuilder.setValue(Values.REMOTE_HOST.getAddress(), this.remoteHost.get());
        }
        // Written as an int even when it is the default 0; restore turns it back into a Count
        // through Count.fromInt.
        storeBuilder.setValueInt(Values.REMOTE_PORT.getAddress(), this.remotePort.intValue());
        return storeBuilder.build();
    }

    /**
     * The returned Builder starts with this instance's field values, so changing it and calling
     * build gives a new instance and leaves this one unchanged.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in the field order below. Reordering the lines
        // changes the value but not which objects are equal.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.inOptions.hashCode();
            result = prime * result + this.insStackOptions.hashCode();
            result = prime * result + this.cryX509StackOptions.hashCode();
            result = prime * result + this.encryptionType.hashCode();
            result = prime * result + this.remoteInAddress.hashCode();
            result = prime * result + this.remoteHost.hashCode();
            result = prime * result + this.remotePort.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SmtpClientProbeTlsOptions))
            return false;
        final SmtpClientProbeTlsOptions other = (SmtpClientProbeTlsOptions) obj;
        // Only when both objects already cached a hash can differing hashes reject early.
        // Otherwise every field is compared in turn.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash))
            return false;
        if (!this.inOptions.equals(other.inOptions))
            return false;
        if (!this.insStackOptions.equals(other.insStackOptions))
            return false;
        if (!this.cryX509StackOptions.equals(other.cryX509StackOptions))
            return false;
        if (!this.encryptionType.equals(other.encryptionType))
            return false;
        if (!this.remoteInAddress.equals(other.remoteInAddress))
            return false;
        if (!this.remoteHost.equals(other.remoteHost))
            return false;
        if (!this.remotePort.equals(other.remotePort))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders the stored form without defaults or private data, so the text reflects what
        // store(false, false, ...) would persist.
        return this.store(false, false, CsConfigurationVariant.XZWO).toString();
    }

    /**
     * Mutable counterpart used to assemble or edit options; every setter returns the same Builder
     * so calls can be chained before build.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SmtpClientProbeTlsOptions source) {
            return new Builder(source);
        }

        /**
         * Each section is optional: a missing sub-store or value, or one whose fromString or
         * restore conversion yields nothing, leaves the Builder's default in place. For example, a
         * store holding only "remotePort" as 25 gives empty sub-options, the default encryption
         * type and port 25.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            Optional<Store> subStore;
            subStore = store.getStore(Stores.IN_OPTIONS.getAddress());
            if (subStore.isPresent()) {
                builder.setInOptions(InOptions.restore(subStore.get()));
            }
            subStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
            if (subStore.isPresent()) {
                builder.setInsStackOptions(InsStackOptions.restore(subStore.get()));
            }
            subStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
            if (subStore.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(subStore.get()));
            }
            // Reads the value written from the enum in store; a value
            // SmtpEncryptionType.fromString does not recognise keeps the default type.
            final Optional<SmtpEncryptionType> encryptionType = SmtpEncryptionType.fromString(
                    store.getValue(Values.ENCRYPTION_TYPE.getAddress())
            );
            if (encryptionType.isPresent()) {
                builder.setEncryptionType(encryptionType.get());
            }
            // Parses the host string written by store; an absent or unparsable value leaves the
            // address empty.
            final Optional<InAddress> remoteInAddress = InAddress.fromString(store.getValue(Values.REMOTE_IN_ADDRESS.getAddress()));
            if (remoteInAddress.isPresent()) {
                builder.setRemoteInAddress(remoteInAddress.get());
            }
            final Optional<String> remoteHost = store.getValue(Values.REMOTE_HOST.getAddress());
            if (remoteHost.isPresent()) {
                builder.setRemoteHost(remoteHost.get());
            }
            // If Count.fromInt yields no value for what was read, the port stays at its default 0.
            final Optional<Count> remotePort = Count.fromInt(
                    store.getValueInt(Values.REMOTE_PORT.getAddress())
            );
            if (remotePort.isPresent()) {
                builder.setRemotePort(remotePort.get());
            }
            return builder;
        }

        private Optional<InOptions> inOptions = Optional.empty();
        private Optional<InsStackOptions> insStackOptions = Optional.empty();
        private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
        /**
         * Non-Optional fields start with concrete defaults so build never sees an unset encryption
         * type or port.
         */
        private SmtpEncryptionType encryptionType = SmtpClientOptions.getEncryptionTypeDefault();
        private Optional<InAddress> remoteInAddress = Optional.empty();
        private Optional<String> remoteHost = Optional.empty();
        private Count remotePort = Count.valueOf(0);

        private Builder() {
            /* does nothing */
        }

        /**
         * Takes over the source's field values directly; the built instance is immutable, so the
         * new Builder and the source can exist side by side.
         */
        private Builder(final SmtpClientProbeTlsOptions source) {
            Arguments.checkNotNull(source, "source");

            this.inOptions = source.inOptions;
            this.insStackOptions = source.insStackOptions;
            this.cryX509StackOptions = source.cryX509StackOptions;
            this.encryptionType = source.encryptionType;
            this.remoteInAddress = source.remoteInAddress;
            this.remoteHost = source.remoteHost;
            this.remotePort = source.remotePort;
        }

        public SmtpClientProbeTlsOptions build() {
            return new SmtpClientProbeTlsOptions(this);
        }

        /**
         * Builds a throwaway instance so the serialised form always matches what build would
         * produce at this moment.
         */
        public Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
            return this.build().store(includeDefaults, includePrivateData, variant);
        }

        public Optional<InOptions> getInOptions() {
            return this.inOptions;
        }

        public Builder setInOptions(final Optional<InOptions> inOptions) {
            Arguments.checkNotNull(inOptions, "inOptions");
            this.inOptions = inOptions;
            return this;
        }

        /**
         * Convenience overload that wraps a present value and goes through the Optional setter, so
         * its null check applies to the wrapper.
         */
        public Builder setInOptions(final InOptions value) {
            this.setInOptions(Optional.of(value));
            return this;
        }

        public Optional<InsStackOptions> getInsStackOptions() {
            return this.insStackOptions;
        }

        public Builder setInsStackOptions(final Optional<InsStackOptions> insStackOptions) {
            Arguments.checkNotNull(insStackOptions, "insStackOptions");
            this.insStackOptions = insStackOptions;
            return this;
        }

        public Builder setInsStackOptions(final InsStackOptions value) {
            this.setInsStackOptions(Optional.of(value));
            return this;
        }

        public Optional<CryX509StackOptions> getCryX509StackOptions() {
            return this.cryX509StackOptions;
        }

        public Builder setCryX509StackOptions(final Optional<CryX509StackOptions> cryX509StackOptions) {
            Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
            this.cryX509StackOptions = cryX509StackOptions;
            return this;
        }

        public Builder setCryX509StackOptions(final CryX509StackOptions value) {
            this.setCryX509StackOptions(Optional.of(value));
            return this;
        }

        public SmtpEncryptionType getEncryptionType() {
            return this.encryptionType;
        }

        public Builder setEncryptionType(final SmtpEncryptionType encryptionType) {
            Arguments.checkNotNull(encryptionType, "encryptionType");
            this.encryptionType = encryptionType;
            return this;
        }

        public Optional<InAddress> getRemoteInAddress() {
            return this.remoteInAddress;
        }

        public Builder setRemoteInAddress(final Optional<InAddress> remoteInAddress) {
            Arguments.checkNotNull(remoteInAddress, "remoteInAddress");
            this.remoteInAddress = remoteInAddress;
            return this;
        }

        public Builder setRemoteInAddress(final InAddress remoteInAddress) {
            this.setRemoteInAddress(Optional.of(remoteInAddress));
            return this;
        }

        public Optional<String> getRemoteHost() {
            return this.remoteHost;
        }

        public Builder setRemoteHost(final Optional<String> remoteHost) {
            Arguments.checkNotNull(remoteHost, "remoteHost");
            this.remoteHost = remoteHost;
            return this;
        }

        public Builder setRemoteHost(final String remoteHost) {
            this.setRemoteHost(Optional.of(remoteHost));
            return this;
        }

        public Count getRemotePort() {
            return this.remotePort;
        }

        public Builder setRemotePort(final Count remotePort) {
            Arguments.checkNotNull(remotePort, "remotePort");
            this.remotePort = remotePort;
            return this;
        }

        /**
         * Converts through Count.valueOf, so a value that Count rejects fails here rather than at
         * build.
         */
        public Builder setRemotePort(final int remotePort) {
            this.setRemotePort(Count.valueOf(remotePort));
            return this;
        }

        @Override
        public int hashCode() {
            // Builds a fresh instance on each call, so the result follows the current settings and
            // changes after any setter call.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            final Builder other = (Builder) obj;
            // Two Builders are equal when the instances they would build are equal, regardless of
            // how they were populated.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Keys for plain values in the Store; the strings must match between store and Builder.restore
     * and changing them breaks reading records written earlier.
     */
    private enum Values implements StoreField {
        ENCRYPTION_TYPE("encryptionType"),
        REMOTE_IN_ADDRESS("remoteInAddress"),
        REMOTE_HOST("remoteHost"),
        REMOTE_PORT("remotePort");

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

    /**
     * Keys for the nested sub-stores holding the three option objects, with the same naming
     * constraint as Values.
     */
    private enum Stores implements StoreField {
        IN_OPTIONS("inOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions");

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
