/*
 * Holds the options that pick a local address and network interface (flags, interface, network,
 * address-version and address filters), along with nested DNS, TCP and UDP option groups and any
 * stored entries it does not recognize. Instances come from Builder in one of three ways: from
 * built-in defaults, as a copy of an existing instance, or restored from a Store. Store keys come
 * from the Values and Stores enums, so restore and store read and write the same keys.
 * findAddressAndInterface does no matching itself and passes the filter fields to an
 * InNwInterfaceTable. equals, hashCode and toString on both classes all derive from the nine
 * fields, and the Builder versions go through build().
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.dns.InDnsOptions;
import de.galberex.xzwo.in.nw.InNwInterface;
import de.galberex.xzwo.in.nw.InNwInterfaceTable;
import de.galberex.xzwo.in.tcp.InTcpOptions;
import de.galberex.xzwo.in.udp.InUdpOptions;
import de.galberex.xzwo.pb.PbFlagSet;

public final class InOptions {
    /**
     * Built from a fresh Builder, so it has empty flags, the any-interface filter, no network, the
     * any-version and any-address filters, default DNS/TCP/UDP groups and an empty unknown-options
     * store.
     */
    private static final InOptions DEFAULT_INSTANCE = new InOptions(Builder.newInstance());

    public static InOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(), with the same key handling and unknown-option
     * capture.
     */
    public static InOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * These group defaults are what store() writes in place of a group that is still
     * Defaultable.getDefault() when includeDefaults is true.
     */
    public static InDnsOptions getDnsOptionsDefault() {
        return InDnsOptions.getDefaultInstance();
    }

    public static InTcpOptions getTcpOptionsDefault() {
        return InTcpOptions.getDefaultInstance();
    }

    public static InUdpOptions getUdpOptionsDefault() {
        return InUdpOptions.getDefaultInstance();
    }

    private final PbFlagSet<InFlag> flags;
    private final InInterfaceIdentifierFilter intf;
    private final Optional<InNetwork> network;
    private final InAddressVersionFilter addressVersion;
    private final InAddressFilter address;
    private final Defaultable<InDnsOptions> dnsOptions;
    private final Defaultable<InTcpOptions> tcpOptions;
    private final Defaultable<InUdpOptions> udpOptions;
    /**
     * Holds entries of a restored store that match no known key, plus each group's own
     * unrecognized entries under that group's key; store() merges them back in.
     */
    private final Store unknownOptions;

    /**
     * Takes the builder's fields as they are, without further checks; non-null values depend on
     * the Builder's initial defaults and its null-checking setters.
     */
    private InOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.flags = builder.flags;
        this.intf = builder.intf;
        this.network = builder.network;
        this.addressVersion = builder.addressVersion;
        this.address = builder.address;
        this.dnsOptions = builder.dnsOptions;
        this.tcpOptions = builder.tcpOptions;
        this.udpOptions = builder.udpOptions;
        this.unknownOptions = builder.unknownOptions;
    }

    public PbFlagSet<InFlag> getFlags() {
        return flags;
    }

    public InInterfaceIdentifierFilter getInterface() {
        return intf;
    }

    public Optional<InNetwork> getNetwork() {
        return network;
    }

    public InAddressVersionFilter getAddressVersion() {
        return addressVersion;
    }

    public InAddressFilter getAddress() {
        return address;
    }

    public Defaultable<InDnsOptions> getDnsOptions() {
        return dnsOptions;
    }

    public Defaultable<InTcpOptions> getTcpOptions() {
        return tcpOptions;
    }

    public Defaultable<InUdpOptions> getUdpOptions() {
        return udpOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * The five filter fields go to the table in a fixed order, followed by the caller's current
     * address and primary interface; only interfaces is null-checked here.
     */
    public InNwInterfaceTable.FindResult findAddressAndInterface(
        final Optional<InAddress> currentAddress,
        final Optional<InNwInterface> currentPrimaryInterface,
        final InNwInterfaceTable interfaces) {

        Arguments.checkNotNull(interfaces, "interfaces");

        return interfaces.findAddressAndInterface(flags, intf, network, addressVersion, address, currentAddress, currentPrimaryInterface);
    }

    /**
     * flags is always written, but each filter is written only when it narrows the choice, and
     * network only when present. With a default instance and includeDefaults false, the result
     * holds only the flags key plus any unknown options; with true, it also gains dnsOptions,
     * tcpOptions and udpOptions sub-stores built from the class defaults.
     */
    public Store store(final boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.FLAGS.getAddress(), flags);
        if (!intf.isAnyInterface()) {
            storeBuilder.setValue(Values.INTERFACE.getAddress(), intf.get());
        }
        if (network.isPresent()) {
            storeBuilder.setValue(Values.NETWORK.getAddress(), network.get());
        }
        if (!addressVersion.isAnyAddressVersion()) {
            storeBuilder.setValue(Values.ADDRESS_VERSION.getAddress(), addressVersion.get());
        }
        if (!address.isAnyAddress()) {
            storeBuilder.setValue(Values.ADDRESS.getAddress(), address.get());
        }
        if (!dnsOptions.isDefault() || includeDefaults) {
            // orDefault substitutes the class default when the group is unset, so includeDefaults
            // can write a full group even though none was ever assigned.
            storeBuilder.setStore(Stores.DNS_OPTIONS.getAddress(), dnsOptions.orDefault(getDnsOptionsDefault()).store(includeDefaults));
        }
        if (!tcpOptions.isDefault() || includeDefaults) {
            storeBuilder.setStore(Stores.TCP_OPTIONS.getAddress(), tcpOptions.orDefault(getTcpOptionsDefault()).store(includeDefaults));
        }
        if (!udpOptions.isDefault() || includeDefaults) {
            storeBuilder.setStore(Stores.UDP_OPTIONS.getAddress(), udpOptions.orDefault(getUdpOptionsDefault()).store());
        }
        // Unknown entries go in last, after all known keys, so data that restore did not
        // understand is written back out.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    // Cached hash code; 0 means not computed yet.
    private int hash;

    /**
     * Folds the nine fields with multiplier 31 in declaration order, then caches the result. A
     * combined value of exactly 0 is indistinguishable from "not computed" and is recomputed on
     * every call. Concurrent first calls only repeat the same deterministic computation.
     */
    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + flags.hashCode();
            result = prime * result + intf.hashCode();
            result = prime * result + network.hashCode();
            result = prime * result + addressVersion.hashCode();
            result = prime * result + address.hashCode();
            result = prime * result + dnsOptions.hashCode();
            result = prime * result + tcpOptions.hashCode();
            result = prime * result + udpOptions.hashCode();
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InOptions)) {
            return false;
        }

        final InOptions other = (InOptions) obj;

        // Cached hashes are compared only when both objects have already computed one: differing
        // hashes prove inequality cheaply, while equal hashes still fall through to the field
        // comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!flags.equals(other.flags)) {
            return false;
        }
        if (!intf.equals(other.intf)) {
            return false;
        }
        if (!network.equals(other.network)) {
            return false;
        }
        if (!addressVersion.equals(other.addressVersion)) {
            return false;
        }
        if (!address.equals(other.address)) {
            return false;
        }
        if (!dnsOptions.equals(other.dnsOptions)) {
            return false;
        }
        if (!tcpOptions.equals(other.tcpOptions)) {
            return false;
        }
        if (!udpOptions.equals(other.udpOptions)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so groups still at their defaults are left out of the text.
        return store(false).toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * The new builder starts with the same field references as source; later setter calls
         * replace references and leave source unchanged.
         */
        public static Builder copyOf(final InOptions source) {
            return new Builder(source);
        }

        /**
         * Runs in two passes over the input. First, a copy of the store has every known value key
         * and sub-store key deleted, and what remains becomes the unknown options. Second, each
         * known key is parsed, and a setter is called only when the parsed value differs from the
         * builder's default. For each group present, the group is restored, and its unrecognized
         * leftovers are put back under the group's key in the unknown options.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();
            // Whatever remains after removing the known fields is kept as unknown options.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Value keys and sub-store keys are deleted separately, matching how store() writes
            // them with setValue and setStore.
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // If parseOptional yields nothing, flags keep the builder's empty default.
            final Optional<PbFlagSet<InFlag>> flags = PbFlagSet.parseOptional(store.getValue(Values.FLAGS.getAddress()), InFlag.values(), InFlag.class);
            if (flags.isPresent()) {
                builder.setFlags(flags.get());
            }

            // An any-interface result is skipped because it equals the default the builder already
            // holds; the same reasoning applies to the address-version and address checks below.
            final InInterfaceIdentifierFilter intf = InInterfaceIdentifierFilter.fromString(store.getValue(Values.INTERFACE.getAddress()));
            if (!intf.isAnyInterface()) {
                builder.setInterface(intf);
            }

            final Optional<InNetwork> network = InNetwork.fromString(store.getValue(Values.NETWORK.getAddress()));
            if (network.isPresent()) {
                builder.setNetwork(network);
            }

            final InAddressVersionFilter addressVersion = InAddressVersionFilter.fromString(store.getValue(Values.ADDRESS_VERSION.getAddress()));
            if (!addressVersion.isAnyAddressVersion()) {
                builder.setAddressVersion(addressVersion);
            }

            final InAddressFilter address = InAddressFilter.fromString(store.getValue(Values.ADDRESS.getAddress()));
            if (!address.isAnyAddress()) {
                builder.setAddress(address);
            }

            // A present sub-store always makes the group explicitly set through Defaultable.of,
            // even if its contents match the defaults.
            final Optional<Store> dnsOptionsStore = store.getStore(Stores.DNS_OPTIONS.getAddress());
            if (dnsOptionsStore.isPresent()) {
                final InDnsOptions dnsOptions = InDnsOptions.restore(dnsOptionsStore.get());
                builder.setDnsOptions(dnsOptions);

                // Nested leftovers are stored only when non-empty, which avoids adding an empty
                // group sub-store to the unknown options.
                final Store dnsOptionsUnknownOptionsStore = InDnsOptions.restoreUnknownOptions(dnsOptionsStore.get());
                if (!dnsOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.DNS_OPTIONS.getAddress(), dnsOptionsUnknownOptionsStore);
                }
            }

            final Optional<Store> tcpOptionsStore = store.getStore(Stores.TCP_OPTIONS.getAddress());
            if (tcpOptionsStore.isPresent()) {
                final InTcpOptions tcpOptions = InTcpOptions.restore(tcpOptionsStore.get());
                builder.setTcpOptions(tcpOptions);

                final Store tcpOptionsUnknownOptionsStore = InTcpOptions.restoreUnknownOptions(tcpOptionsStore.get());
                if (!tcpOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.TCP_OPTIONS.getAddress(), tcpOptionsUnknownOptionsStore);
                }
            }

            final Optional<Store> udpOptionsStore = store.getStore(Stores.UDP_OPTIONS.getAddress());
            if (udpOptionsStore.isPresent()) {
                final InUdpOptions udpOptions = InUdpOptions.restore(udpOptionsStore.get());
                builder.setUdpOptions(udpOptions);

                final Store udpOptionsUnknownOptionsStore = InUdpOptions.restoreUnknownOptions(udpOptionsStore.get());
                if (!udpOptionsUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.UDP_OPTIONS.getAddress(), udpOptionsUnknownOptionsStore);
                }
            }

            // Set only after all three groups have added their leftovers, so the built store
            // includes them.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Mutable counterparts of the InOptions fields, handed over to the instance by build().
         */
        private PbFlagSet<InFlag> flags;
        private InInterfaceIdentifierFilter intf;
        private Optional<InNetwork> network;
        private InAddressVersionFilter addressVersion;
        private InAddressFilter address;
        private Defaultable<InDnsOptions> dnsOptions;
        private Defaultable<InTcpOptions> tcpOptions;
        private Defaultable<InUdpOptions> udpOptions;
        private Store unknownOptions;

        /**
         * These starting values are the same "any", empty and default states that store() and
         * restore treat as not worth writing or setting.
         */
        private Builder() {
            flags = PbFlagSet.getEmptyInstance();
            intf = InInterfaceIdentifierFilter.getAnyInterfaceInstance();
            network = Optional.empty();
            addressVersion = InAddressVersionFilter.getAnyVersionInstance();
            address = InAddressFilter.getAnyAddressInstance();
            dnsOptions = Defaultable.getDefault();
            tcpOptions = Defaultable.getDefault();
            udpOptions = Defaultable.getDefault();
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final InOptions source) {
            Arguments.checkNotNull(source, "source");

            flags = source.flags;
            intf = source.intf;
            network = source.network;
            addressVersion = source.addressVersion;
            address = source.address;
            dnsOptions = source.dnsOptions;
            tcpOptions = source.tcpOptions;
            udpOptions = source.udpOptions;
            unknownOptions = source.unknownOptions;
        }

        public PbFlagSet<InFlag> getFlags() {
            return flags;
        }

        public Builder setFlags(final PbFlagSet<InFlag> flags) {
            Arguments.checkNotNull(flags, "flags");

            this.flags = flags;

            return this;
        }

        /**
         * Requires at least one flag; an empty set must be passed through the PbFlagSet overload
         * instead.
         */
        public Builder setFlags(final InFlag flag0, final InFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");

            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public InInterfaceIdentifierFilter getInterface() {
            return intf;
        }

        public Builder setInterface(final InInterfaceIdentifierFilter intf) {
            Arguments.checkNotNull(intf, "intf");

            this.intf = intf;

            return this;
        }

        /**
         * The string is turned into a filter by InInterfaceIdentifierFilter.newInstance before the
         * null-checked overload runs.
         */
        public Builder setInterface(final String intf) {
            return setInterface(InInterfaceIdentifierFilter.newInstance(intf));
        }

        public Optional<InNetwork> getNetwork() {
            return network;
        }

        public Builder setNetwork(final Optional<InNetwork> network) {
            Arguments.checkNotNull(network, "network");

            this.network = network;

            return this;
        }

        /**
         * Always yields a present network; to clear it, pass Optional.empty() to the other
         * overload.
         */
        public Builder setNetwork(final InNetwork network) {
            return setNetwork(Optional.of(network));
        }

        public InAddressVersionFilter getAddressVersion() {
            return addressVersion;
        }

        public Builder setAddressVersion(final InAddressVersionFilter addressVersion) {
            Arguments.checkNotNull(addressVersion, "addressVersion");

            this.addressVersion = addressVersion;

            return this;
        }

        public Builder setAddressVersion(final InAddressVersion addressVersion) {
            return setAddressVersion(InAddressVersionFilter.newInstance(addressVersion));
        }

        public InAddressFilter getAddress() {
            return address;
        }

        public Builder setAddress(final InAddressFilter address) {
            Arguments.checkNotNull(address, "address");

            this.address = address;

            return this;
        }

        public Builder setAddress(final InAddress address) {
            return setAddress(InAddressFilter.newInstance(address));
        }

        /**
         * Parses the text with InAddress.newInstance, then wraps the result in a single-address
         * filter via the InAddress overload.
         */
        public Builder setAddress(final String address) {
            return setAddress(InAddress.newInstance(address));
        }

        public Defaultable<InDnsOptions> getDnsOptions() {
            return dnsOptions;
        }

        public Builder setDnsOptions(final Defaultable<InDnsOptions> dnsOptions) {
            Arguments.checkNotNull(dnsOptions, "dnsOptions");

            this.dnsOptions = dnsOptions;

            return this;
        }

        /**
         * Wraps the group with Defaultable.of, replacing the builder's Defaultable.getDefault()
         * start value.
         */
        public Builder setDnsOptions(final InDnsOptions dnsOptions) {
            return setDnsOptions(Defaultable.of(dnsOptions));
        }

        public Defaultable<InTcpOptions> getTcpOptions() {
            return tcpOptions;
        }

        public Builder setTcpOptions(final Defaultable<InTcpOptions> tcpOptions) {
            Arguments.checkNotNull(tcpOptions, "tcpOptions");

            this.tcpOptions = tcpOptions;

            return this;
        }

        public Builder setTcpOptions(final InTcpOptions tcpOptions) {
            return setTcpOptions(Defaultable.of(tcpOptions));
        }

        public Defaultable<InUdpOptions> getUdpOptions() {
            return udpOptions;
        }

        public Builder setUdpOptions(final Defaultable<InUdpOptions> udpOptions) {
            Arguments.checkNotNull(udpOptions, "udpOptions");

            this.udpOptions = udpOptions;

            return this;
        }

        public Builder setUdpOptions(final InUdpOptions udpOptions) {
            return setUdpOptions(Defaultable.of(udpOptions));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        /**
         * Works from the builder's current fields without calling build(), passing them in the
         * same order as the InOptions version.
         */
        public InNwInterfaceTable.FindResult findAddressAndInterface(
            final Optional<InAddress> currentAddress,
            final Optional<InNwInterface> currentPrimaryInterface,
            final InNwInterfaceTable interfaces) {

            Arguments.checkNotNull(interfaces, "interfaces");

            return interfaces.findAddressAndInterface(flags, intf, network, addressVersion, address, currentAddress, currentPrimaryInterface);
        }

        public InOptions build() {
            return new InOptions(this);
        }

        /**
         * Builds a fresh instance on each call, so the output reflects the setters called so far.
         */
        public Store store(final boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Each call builds a new InOptions, so the result changes whenever a setter changes a
         * field. A builder placed in a hash-based collection and then changed no longer matches
         * its old hash.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal exactly when their built options are equal, so the hash
            // shortcut in InOptions.equals never applies, since both built instances are freshly
            // created.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Scalar keys written with setValue. restore removes every constant here from the
     * unknown-options copy, so any new scalar key needs an entry here to avoid being kept twice.
     */
    private static enum Values implements StoreField {
        FLAGS("flags"),
        INTERFACE("interface"),
        NETWORK("network"),
        ADDRESS_VERSION("addressVersion"),
        ADDRESS("address");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");

            // The StoreAddress is created once per constant and reused by both store and restore.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Sub-store keys, one per nested option group, written with setStore and deleted with delStore
     * during restore.
     */
    private static enum Stores implements StoreField {
        DNS_OPTIONS("dnsOptions"),
        TCP_OPTIONS("tcpOptions"),
        UDP_OPTIONS("udpOptions");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
