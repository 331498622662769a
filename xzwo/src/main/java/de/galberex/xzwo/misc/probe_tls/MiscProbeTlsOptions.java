/*
 * Holds the settings for a TLS probe as an immutable value: up to three nested option groups (IN,
 * INS stack, X509 CRY stack) and the remote host's address, name and TCP port, each of which may
 * be absent. Instances are made only through the nested Builder, which is filled by setters,
 * copied from an existing instance or restored from a Store. store() and Builder.restore() mirror
 * each other: nested groups go into sub-stores and plain settings into values, under the keys held
 * by the Stores and Values enums. Absent settings are neither written nor restored, so they
 * round-trip as empty.
 */
package de.galberex.xzwo.misc.probe_tls;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.in.InAddressOrDomainNameHost;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.ins.stack.InsStackOptions;

/**
 * This class provides options for the TLS checker.
 */
public class MiscProbeTlsOptions {

    /**
     * Built from an empty Builder, so every setting is empty and store() on it yields a Store with
     * no entries.
     */
    private static final MiscProbeTlsOptions DEFAULT_INSTANCE
            = new MiscProbeTlsOptions(Builder.newInstance());

    /**
     * Options for the TLS-based IN.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<InOptions> inOptions;

    /**
     * Options for the protocol stack of the TLS-based IN.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<InsStackOptions> insStackOptions;

    /**
     * Options for the X509-based CRY.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<CryX509StackOptions> cryX509StackOptions;

    /**
     * Desired address of the remote host to check.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<InAddressOrDomainNameHost> remoteInAddress;

    /**
     * Desired symbolic name of the remote host to check.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<String> remoteHost;

    /**
     * Desired IP port of the remote host to check.
     *
     * <pre>
     * Required:
     * false
     * </pre>
     */
    private final Optional<TcpPort> remotePort;

    public static MiscProbeTlsOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(); a null store is rejected by Builder.restore.
     */
    public static MiscProbeTlsOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Takes the builder's current Optional references as they are; later setter calls on the same
     * builder replace the builder's fields and do not reach an instance already built.
     */
    private MiscProbeTlsOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.inOptions = builder.inOptions;
        this.insStackOptions = builder.insOptions;
        this.cryX509StackOptions = builder.cryX509StackOptions;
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

    public Optional<InAddressOrDomainNameHost> getRemoteInAddress() {
        return this.remoteInAddress;
    }

    public Optional<String> getRemoteHost() {
        return this.remoteHost;
    }

    public Optional<TcpPort> getRemotePort() {
        return this.remotePort;
    }

    /**
     * Writes only the present settings, so an instance with everything empty gives an empty Store.
     * includeDefaults is handed to all three nested groups, but includePrivateData only to the CRY
     * X509 stack options, the only group whose store method takes it.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        var storeBuilder = Store.Builder.newInstance();

        // Nested option groups go in as sub-stores under the Stores keys, which Builder.restore
        // reads back with getStore.
        if (this.inOptions.isPresent()) {
            storeBuilder.setStore(
                    Stores.IN_OPTIONS.getAddress(),
                    this.inOptions.get().store(includeDefaults));
        }

        if (this.insStackOptions.isPresent()) {
            storeBuilder.setStore(
                    Stores.INS_STACK_OPTIONS.getAddress(),
                    this.insStackOptions.get().store(
                            includeDefaults));
        }

        if (this.cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(
                    Stores.CRY_X509_STACK_OPTIONS.getAddress(),
                    this.cryX509StackOptions.get().store(
                            includeDefaults, includePrivateData));
        }

        // The address is kept as its toString() text and parsed back with
        // InAddressOrDomainNameHost.fromString on restore, so that pair must keep agreeing on the
        // format.
        if (this.remoteInAddress.isPresent()) {
            storeBuilder.setValue(
                    Values.REMOTE_IN_ADDRESS.getAddress(),
                    this.remoteInAddress.get().toString());
        }

        if (this.remoteHost.isPresent()) {
            storeBuilder.setValue(
                    Values.REMOTE_HOST.getAddress(),
                    this.remoteHost.get());
        }

        // The port is kept as a plain int; for example a port of 443 becomes an int value 443
        // under the key "remotePort" and is turned back into a TcpPort by TcpPort.fromInt on
        // restore.
        if (this.remotePort.isPresent()) {
            storeBuilder.setValueInt(
                    Values.REMOTE_PORT.getAddress(),
                    this.remotePort.get().intValue());
        }

        return storeBuilder.build();
    }

    /**
     * Returns a Builder preset with this instance's settings, so a caller can change a few of them
     * and build a new instance without touching this one.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /* OBJECT IMPLEMENTATION */
    /*------------------------------------------------------------------------*/

    private int hash;

    /**
     * Computes the hash once and caches it in the hash field; 0 doubles as the "not yet computed"
     * mark, so a set of fields whose hash really comes out as 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Folds the six Optional hashes in a fixed order with multiplier 31; equals compares
            // the same six fields, which keeps the two consistent.
            result = prime * result + this.inOptions.hashCode();
            result = prime * result + this.insStackOptions.hashCode();
            result = prime * result + this.cryX509StackOptions.hashCode();
            result = prime * result + this.remoteInAddress.hashCode();
            result = prime * result + this.remoteHost.hashCode();
            result = prime * result + this.remotePort.hashCode();

            this.hash = result;
        }
        return result;
    }

    /**
     * Two instances are equal when all six Optional fields are equal, whatever way each was built
     * or restored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MiscProbeTlsOptions)) return false;

        var other = (MiscProbeTlsOptions) obj;
        // Cached hashes are only compared when both sides have already computed theirs; differing
        // hashes prove inequality early, while equal hashes still fall through to the full field
        // comparison.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) return false;
        }

        if (!this.inOptions.equals(other.inOptions)) return false;
        if (!this.insStackOptions.equals(other.insStackOptions)) return false;
        if (!this.cryX509StackOptions.equals(other.cryX509StackOptions)) return false;
        if (!this.remoteInAddress.equals(other.remoteInAddress)) return false;
        if (!this.remoteHost.equals(other.remoteHost)) return false;
        if (!this.remotePort.equals(other.remotePort)) return false;

        return true;
    }

    @Override
    public String toString() {
        // Renders the stored form without defaults and with includePrivateData false, so the CRY
        // X509 options are written without their private data.
        return this.store(false, false).toString();
    }

    /* BUILDER IMPLEMENTATION */
    /*------------------------------------------------------------------------*/

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(MiscProbeTlsOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and sets only what the store holds; an empty Store
         * therefore gives a builder equal to newInstance(). Each nested group is restored by its
         * own type's restore from the matching sub-store.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            var builder = newInstance();

            var inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
            if (inOptionsStore.isPresent()) {
                builder.setInOptions(InOptions.restore(inOptionsStore.get()));
            }

            var insOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
            if (insOptionsStore.isPresent()) {
                builder.setInsOptions(InsStackOptions.restore(insOptionsStore.get()));
            }

            var cryX509StackOptionsStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
            if (cryX509StackOptionsStore.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
            }

            // fromString receives the Optional returned by getValue, and the builder field is set
            // only when the result is present, so a missing key keeps the empty default.
            var remoteInAddress = InAddressOrDomainNameHost.fromString(
                    store.getValue(Values.REMOTE_IN_ADDRESS.getAddress()));
            if (remoteInAddress.isPresent()) {
                builder.setRemoteInAddress(remoteInAddress);
            }

            var remoteHost = store.getValue(Values.REMOTE_HOST.getAddress());
            if (remoteHost.isPresent()) {
                builder.setRemoteHost(remoteHost);
            }

            // Same pattern for the port: getValueInt's result goes through TcpPort.fromInt, and
            // only a present TcpPort is set on the builder.
            var remotePort = TcpPort.fromInt(store.getValueInt(
                    Values.REMOTE_PORT.getAddress()));
            if (remotePort.isPresent()) {
                builder.setRemotePort(remotePort);
            }

            return builder;
        }

        private Optional<InOptions> inOptions;
        private Optional<InsStackOptions> insOptions;
        private Optional<CryX509StackOptions> cryX509StackOptions;
        private Optional<InAddressOrDomainNameHost> remoteInAddress;
        private Optional<String> remoteHost;
        private Optional<TcpPort> remotePort;

        /**
         * All six settings start empty, so build() on a fresh builder gives an instance equal to
         * getDefaultInstance().
         */
        private Builder() {
            this.inOptions = Optional.empty();
            this.insOptions = Optional.empty();
            this.cryX509StackOptions = Optional.empty();
            this.remoteInAddress = Optional.empty();
            this.remoteHost = Optional.empty();
            this.remotePort = Optional.empty();
        }

        /**
         * Copies the six Optional references from source; the insStackOptions field of the options
         * maps to insOptions here.
         */
        private Builder(MiscProbeTlsOptions source) {
            Arguments.checkNotNull(source, "source");
            this.inOptions = source.inOptions;
            this.insOptions = source.insStackOptions;
            this.cryX509StackOptions = source.cryX509StackOptions;
            this.remoteInAddress = source.remoteInAddress;
            this.remoteHost = source.remoteHost;
            this.remotePort = source.remotePort;
        }

        public MiscProbeTlsOptions build() {
            return new MiscProbeTlsOptions(this);
        }

        /**
         * Builds a temporary instance on each call and stores that, so the result reflects the
         * builder's settings at the moment of the call.
         */
        public Store store(boolean includeDefaults, boolean includePrivateData) {
            return this.build().store(includeDefaults, includePrivateData);
        }

        public Optional<InOptions> getInOptions() {
            return this.inOptions;
        }

        public Builder setInOptions(Optional<InOptions> inOptions) {
            Arguments.checkNotNull(inOptions, "inOptions");
            this.inOptions = inOptions;
            return this;
        }

        /**
         * Convenience overload that wraps a plain value with Optional.of and hands it to the
         * Optional-taking setter; to clear a setting, pass Optional.empty() to that setter
         * instead.
         */
        public Builder setInOptions(InOptions inOptions) {
            return this.setInOptions(Optional.of(inOptions));
        }

        public Optional<InsStackOptions> getInsOptions() {
            return this.insOptions;
        }

        public Builder setInsOptions(Optional<InsStackOptions> insOptions) {
            Arguments.checkNotNull(insOptions, "insOptions");
            this.insOptions = insOptions;
            return this;
        }

        public Builder setInsOptions(InsStackOptions insOptions) {
            return this.setInsOptions(Optional.of(insOptions));
        }

        public Optional<CryX509StackOptions> getCryX509StackOptions() {
            return this.cryX509StackOptions;
        }

        public Builder setCryX509StackOptions(Optional<CryX509StackOptions> cryX509StackOptions) {
            Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
            this.cryX509StackOptions = cryX509StackOptions;
            return this;
        }

        public Builder setCryX509StackOptions(CryX509StackOptions cryX509StackOptions) {
            return this.setCryX509StackOptions(Optional.of(cryX509StackOptions));
        }

        public Optional<InAddressOrDomainNameHost> getRemoteInAddress() {
            return this.remoteInAddress;
        }

        public Builder setRemoteInAddress(Optional<InAddressOrDomainNameHost> remoteInAddress) {
            Arguments.checkNotNull(remoteInAddress, "remoteInAddress");
            this.remoteInAddress = remoteInAddress;
            return this;
        }

        public Builder setRemoteInAddress(InAddressOrDomainNameHost remoteInAddress) {
            return this.setRemoteInAddress(Optional.of(remoteInAddress));
        }

        public Optional<String> getRemoteHost() {
            return this.remoteHost;
        }

        public Builder setRemoteHost(Optional<String> remoteHost) {
            Arguments.checkNotNull(remoteHost, "remoteHost");
            this.remoteHost = remoteHost;
            return this;
        }

        public Builder setRemoteHost(String remoteHost) {
            return this.setRemoteHost(Optional.of(remoteHost));
        }

        public Optional<TcpPort> getRemotePort() {
            return this.remotePort;
        }

        public Builder setRemotePort(Optional<TcpPort> remotePort) {
            Arguments.checkNotNull(remotePort, "remotePort");
            this.remotePort = remotePort;
            return this;
        }

        public Builder setRemotePort(TcpPort remotePort) {
            return this.setRemotePort(Optional.of(remotePort));
        }

        /* OBJECT IMPLEMENTATION */
        /*--------------------------------------------------------------------*/

        @Override
        public int hashCode() {
            // Builds a new instance on every call, so nothing is cached here and the hash follows
            // the builder's current settings; changing a setter after putting the builder into a
            // hash-based collection changes its hash.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;

            var other = (Builder) obj;
            // Builders are equal when the instances they would build are equal, that is, when all
            // six settings match.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Keys of the plain settings written with setValue or setValueInt; each string becomes a
     * StoreAddress once, when the enum is first loaded.
     */
    private enum Values implements StoreField {

        REMOTE_HOST("remoteHost"),
        REMOTE_PORT("remotePort"),
        REMOTE_IN_ADDRESS("remoteInAddress");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Keys of the nested option groups written as sub-stores; restore looks up the same addresses,
     * so renaming a key here stops older stores from restoring that group.
     */
    private enum Stores implements StoreField {

        IN_OPTIONS("inOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions");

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
