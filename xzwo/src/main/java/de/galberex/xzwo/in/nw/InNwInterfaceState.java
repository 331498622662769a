/*
 * Holds the state fields of one interface as a value object with final fields, built through the
 * nested Builder and converted to and from a Store keyed by the Values and Stores enums.
 * Builder.restore reads each key that is present and leaves the builder default for any key that
 * is absent, so store and restore must use the same addresses and encodings to round-trip. The
 * constructor also derives a per-version view of the layer 3 unicast addresses. That view is kept
 * out of store, hashCode and equals because it follows from the list itself. The hash is computed
 * lazily and cached in the hash field.
 */
package de.galberex.xzwo.in.nw;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Count64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InAddressList;
import de.galberex.xzwo.in.InAddressVersion;
import de.galberex.xzwo.in.InNetworkList;
import de.galberex.xzwo.pb.PbFlagSet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class InNwInterfaceState {

    // Static ---------------------------------------------------------------- //

    private static final InNwInterfaceState DEFAULT_INSTANCE = new InNwInterfaceState(Builder.newInstance());

    /**
     * Shared instance equal to what an untouched builder produces: end false, every Optional
     * empty, and empty flags and lists.
     */
    public static InNwInterfaceState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Keys missing from the store leave the matching field at its builder default instead of
     * failing.
     */
    public static InNwInterfaceState restore(final Store store) {
        return Builder.restore(store).build();
    }

    // Instance -------------------------------------------------------------- //

    private InNwInterfaceState(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        // Each field takes the builder's reference. The builder's setters only replace references,
        // so reusing the builder after build does not alter this object.
        this.end = builder.end;

        this.displayName = builder.displayName;

        this.status = builder.status;

        this.flags = builder.flags;

        this.layer2Addresses = builder.layer2Addresses;
        this.layer2Mtu = builder.layer2Mtu;
        this.layer2SpeedReceive = builder.layer2SpeedReceive;
        this.layer2SpeedTransmit = builder.layer2SpeedTransmit;

        this.layer3UnicastAddresses = builder.layer3UnicastAddresses;
        this.layer3Networks = builder.layer3Networks;

        /*
         * LAYER 3 ADDRESSES
         */

        final EnumMap<InAddressVersion, InAddressList> layer3UnicastAddressesByVersionMapBuilder =
                new EnumMap<InAddressVersion, InAddressList>(InAddressVersion.class);

        // One entry is made for every InAddressVersion constant, even when no address has that
        // version, so getLayer3UnicastAddressesByVersion finds a list, possibly empty, for any
        // constant. The inner loop scans the full address list once per version.
        for (final InAddressVersion version : InAddressVersion.values()) {

            final List<InAddress> layer3UnicastAddressesByVersion = new ArrayList<>();

            for (final InAddress address : this.layer3UnicastAddresses) {

                // Example: with addresses [a, b, c], where a and c share one version and b has
                // another, the first version maps to [a, c] and the other to [b], collected in the
                // order the source list is iterated.
                if (address.version().equals(version)) {

                    layer3UnicastAddressesByVersion.add(address);

                }

            }

            // Each version's matches are gathered in a plain list first and then turned into an
            // InAddressList for the map value.
            layer3UnicastAddressesByVersionMapBuilder.put(version, InAddressList.copyOf(
                    layer3UnicastAddressesByVersion));

        }

        // The EnumMap is wrapped into an immutable map, so the derived view cannot be changed
        // after construction. It is fully determined by layer3UnicastAddresses, which is why
        // store, hashCode and equals ignore it.
        this.layer3UnicastAddressesByVersionMap = Maps.immutableEnumMap(
                layer3UnicastAddressesByVersionMapBuilder);

    }

    public boolean isEnd() {
        return this.end;
    }

    public Optional<String> getDisplayName() {
        return this.displayName;
    }

    public Optional<InNwInterfaceStatus> getStatus() {
        return this.status;
    }

    public PbFlagSet<InNwInterfaceFlag> getFlags() {
        return this.flags;
    }

    public InNwAddressList getLayer2Addresses() {
        return this.layer2Addresses;
    }

    public Optional<Count64> getLayer2Mtu() {
        return this.layer2Mtu;
    }

    public Optional<Count64> getLayer2SpeedReceive() {
        return this.layer2SpeedReceive;
    }

    public Optional<Count64> getLayer2SpeedTransmit() {
        return this.layer2SpeedTransmit;
    }

    public InAddressList getLayer3UnicastAddresses() {
        return this.layer3UnicastAddresses;
    }

    /**
     * Reads the map built in the constructor instead of filtering the address list on each call.
     */
    public InAddressList getLayer3UnicastAddressesByVersion(final InAddressVersion version) {
        return this.layer3UnicastAddressesByVersionMap.get(version);
    }

    public InNetworkList getLayer3Networks() {
        return this.layer3Networks;
    }

    /**
     * Writes end, flags and the three nested stores every time, and each Optional field only when
     * it is present. Absent fields simply have no key, which Builder.restore turns back into
     * empty.
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValueBool(Values.END.getAddress(), this.end);

        if (this.displayName.isPresent()) {

            storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), this.displayName.get());

        }

        if (this.status.isPresent()) {

            storeBuilder.setValue(Values.STATUS.getAddress(), this.status.get());

        }

        // Flags are saved as their string form, and Builder.restore reads them back with
        // PbFlagSet.parse, so the two formats must agree.
        storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.toString());

        /*
         * LAYER 2
         */

        storeBuilder.setStore(Stores.LAYER_2_ADDRESSES.getAddress(), this.layer2Addresses.store());

        if (this.layer2Mtu.isPresent()) {

            // Count64 values are stored as plain longs and turned back with Count64.fromLong on
            // restore.
            storeBuilder.setValueLong(Values.LAYER_2_MTU.getAddress(), this.layer2Mtu.get().longValue());

        }

        if (this.layer2SpeedReceive.isPresent()) {

            storeBuilder.setValueLong(Values.LAYER_2_SPEED_RECEIVE.getAddress(), this.layer2SpeedReceive.get().
                    longValue());

        }

        if (this.layer2SpeedTransmit.isPresent()) {

            storeBuilder.setValueLong(Values.LAYER_2_SPEED_TRANSMIT.getAddress(), this.layer2SpeedTransmit.get().
                    longValue());

        }

        /*
         * LAYER 3
         */

        storeBuilder.setStore(Stores.LAYER_3_UNICAST_ADDRESSES.getAddress(), this.layer3UnicastAddresses.store());

        storeBuilder.setStore(Stores.LAYER_3_NETWORKS.getAddress(), this.layer3Networks.store());

        return storeBuilder.build();

    }

    /**
     * The new builder starts from this object's field values, so only fields set on it afterwards
     * will differ.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        // A hash of 0 marks the cache as empty. A state whose real hash happens to be 0 is
        // recomputed on every call, giving the same value each time because the fields are final.
        int result = this.hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;

            // Every stored field takes part, but not layer3UnicastAddressesByVersionMap, which
            // derives from layer3UnicastAddresses.
            result = prime * result + Booleans.hashCode(this.end);

            result = prime * result + this.displayName.hashCode();

            result = prime * result + this.status.hashCode();

            result = prime * result + this.flags.hashCode();

            result = prime * result + this.layer2Addresses.hashCode();
            result = prime * result + this.layer2Mtu.hashCode();
            result = prime * result + this.layer2SpeedReceive.hashCode();
            result = prime * result + this.layer2SpeedTransmit.hashCode();

            result = prime * result + this.layer3UnicastAddresses.hashCode();
            result = prime * result + this.layer3Networks.hashCode();

            this.hash = result;

        }

        return result;

    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {

            return true;

        } else if (!(obj instanceof InNwInterfaceState)) {

            return false;

        }

        final InNwInterfaceState other = (InNwInterfaceState) obj;

        // Shortcut: if both hashes are cached and differ, the objects cannot be equal, since equal
        // objects produce the same hash. A zero on either side means the hash has not been
        // computed yet, so the full field comparison runs.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {

            return false;

        } else if (this.end != other.end) {

            return false;

        } else if (!this.displayName.equals(other.displayName)) {

            return false;

        } else if (!this.status.equals(other.status)) {

            return false;

        } else if (!this.flags.equals(other.flags)) {

            return false;

        } else if (!this.layer2Addresses.equals(other.layer2Addresses)) {

            return false;

        } else if (!this.layer2Mtu.equals(other.layer2Mtu)) {

            return false;

        } else if (!this.layer2SpeedReceive.equals(other.layer2SpeedReceive)) {

            return false;

        } else if (!this.layer2SpeedTransmit.equals(other.layer2SpeedTransmit)) {

            return false;

        } else if (!this.layer3UnicastAddresses.equals(other.layer3UnicastAddresses)) {

            return false;

        } else if (!this.layer3Networks.equals(other.layer3Networks)) {

            return false;

        } else {

            return true;

        }

    }

    @Override
    public String toString() {
        // The text is the Store form, so it changes whenever the keys or encodings used by store
        // change.
        return this.store().toString();
    }

    // Classes --------------------------------------------------------------- //

    public static final class Builder {

        // Static ------------------------------------------------------------------ //

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final InNwInterfaceState source) {
            return new Builder(source);
        }

        /**
         * Each block reads one key and calls the matching setter only when a value came back. Any
         * field missing from the store keeps the default given in the Builder field declarations.
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            {

                final Optional<Boolean> end = store.getValueBool(Values.END.getAddress());

                if (end.isPresent()) {

                    builder.setEnd(end.get().booleanValue());

                }

            }

            {

                final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());

                if (displayName.isPresent()) {

                    builder.setDisplayName(displayName);

                }

            }

            {

                // Status is read as a string and passed to InNwInterfaceStatus.fromString. When
                // that yields empty, the builder keeps its empty status.
                final Optional<InNwInterfaceStatus> status = InNwInterfaceStatus.fromString(store.getValue(Values.STATUS.
                        getAddress()));

                if (status.isPresent()) {

                    builder.setStatus(status);

                }

            }

            {

                final Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());

                if (flagsStr.isPresent()) {

                    // The flag set is parsed from the text written by store, against all
                    // InNwInterfaceFlag constants.
                    builder.setFlags(PbFlagSet.parse(flagsStr.get(), InNwInterfaceFlag.values(),
                            InNwInterfaceFlag.class));

                }

            }

            /*
             * LAYER 2
             */

            {

                final Optional<Store> layer2AddressesStore = store.getStore(Stores.LAYER_2_ADDRESSES.getAddress());

                if (layer2AddressesStore.isPresent()) {

                    // Each nested store is rebuilt by the restore method of its own list type.
                    builder.setLayer2Addresses(InNwAddressList.restore(layer2AddressesStore.get()));

                }

            }

            {

                // Count64.fromLong receives the Optional from getValueLong. When it yields empty,
                // the MTU stays unset, and the same pattern is used for both speeds.
                final Optional<Count64> layer2Mtu = Count64.fromLong(store.getValueLong(Values.LAYER_2_MTU.getAddress()));

                if (layer2Mtu.isPresent()) {

                    builder.setLayer2Mtu(layer2Mtu);

                }

            }

            {

                final Optional<Count64> layer2SpeedReceive = Count64.fromLong(store.getValueLong(
                        Values.LAYER_2_SPEED_RECEIVE.getAddress()));

                if (layer2SpeedReceive.isPresent()) {

                    builder.setLayer2SpeedReceive(layer2SpeedReceive);

                }

            }

            {

                final Optional<Count64> layer2SpeedTransmit = Count64.fromLong(store.getValueLong(
                        Values.LAYER_2_SPEED_TRANSMIT.getAddress()));

                if (layer2SpeedTransmit.isPresent()) {

                    builder.setLayer2SpeedTransmit(layer2SpeedTransmit);

                }

            }

            /*
             * LAYER 3
             */

            {

                final Optional<Store> layer3UnicastAddressesStore = store.getStore(Stores.LAYER_3_UNICAST_ADDRESSES.
                        getAddress());

                if (layer3UnicastAddressesStore.isPresent()) {

                    builder.setLayer3UnicastAddresses(InAddressList.restore(layer3UnicastAddressesStore.get()));

                }

            }

            {

                final Optional<Store> layer3NetworksStore = store.getStore(Stores.LAYER_3_NETWORKS.getAddress());

                if (layer3NetworksStore.isPresent()) {

                    builder.setLayer3Networks(InNetworkList.restore(layer3NetworksStore.get()));

                }

            }

            return builder;

        }

        // Instance ---------------------------------------------------------------- //

        private Builder() {}

        /**
         * Copies references only. It is reached through copyOf and InNwInterfaceState.newBuilder.
         */
        private Builder(final InNwInterfaceState source) {

            Arguments.checkNotNull(source, "source");


            this.end = source.end;

            this.displayName = source.displayName;

            this.status = source.status;

            this.flags = source.flags;

            this.layer2Addresses = source.layer2Addresses;
            this.layer2Mtu = source.layer2Mtu;
            this.layer2SpeedReceive = source.layer2SpeedReceive;
            this.layer2SpeedTransmit = source.layer2SpeedTransmit;

            this.layer3UnicastAddresses = source.layer3UnicastAddresses;
            this.layer3Networks = source.layer3Networks;

        }

        /**
         * The field defaults here define what an untouched builder builds, which is also what
         * DEFAULT_INSTANCE holds.
         */
        private boolean end = false;

        public boolean isEnd() {
            return this.end;
        }

        public Builder setEnd(final boolean end) {

            this.end = end;

            return this;

        }

        private Optional<String> displayName = Optional.empty();

        public Optional<String> getDisplayName() {
            return this.displayName;
        }

        /**
         * Passing Optional.empty() clears the name, while the String overload below always sets a
         * value.
         */
        public Builder setDisplayName(final Optional<String> displayName) {

            Arguments.checkNotNull(displayName, "displayName");

            this.displayName = displayName;

            return this;

        }

        public Builder setDisplayName(final String displayName) {
            return this.setDisplayName(Optional.of(displayName));
        }

        private Optional<InNwInterfaceStatus> status = Optional.empty();

        public Optional<InNwInterfaceStatus> getStatus() {
            return this.status;
        }

        public Builder setStatus(final Optional<InNwInterfaceStatus> status) {

            Arguments.checkNotNull(status, "status");

            this.status = status;

            return this;

        }

        public Builder setStatus(final InNwInterfaceStatus status) {
            return this.setStatus(Optional.of(status));
        }

        /**
         * Flags default to the shared empty set, so store always has a flags value to write.
         */
        private PbFlagSet<InNwInterfaceFlag> flags = PbFlagSet.<InNwInterfaceFlag>getEmptyInstance();

        public PbFlagSet<InNwInterfaceFlag> getFlags() {
            return this.flags;
        }

        public Builder setFlags(final PbFlagSet<InNwInterfaceFlag> flags) {

            Arguments.checkNotNull(flags, "flags");

            this.flags = flags;

            return this;

        }

        /**
         * Needs at least one flag. To clear the flags, pass an empty PbFlagSet to the other
         * overload.
         */
        public Builder setFlags(final InNwInterfaceFlag flag0, final InNwInterfaceFlag... otherFlags) {

            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");

            return this.setFlags(PbFlagSet.<InNwInterfaceFlag>of(flag0, otherFlags));

        }

        /*
         * LAYER 2
         */

        private InNwAddressList layer2Addresses = InNwAddressList.getEmptyInstance();

        public InNwAddressList getLayer2Addresses() {
            return this.layer2Addresses;
        }

        public Builder setLayer2Addresses(final InNwAddressList layer2Addresses) {

            Arguments.checkNotNull(layer2Addresses, "layer2Addresses");

            this.layer2Addresses = layer2Addresses;

            return this;

        }

        private Optional<Count64> layer2Mtu = Optional.empty();

        public Optional<Count64> getLayer2Mtu() {
            return this.layer2Mtu;
        }

        public Builder setLayer2Mtu(final Optional<Count64> layer2Mtu) {

            Arguments.checkNotNull(layer2Mtu, "layer2Mtu");

            this.layer2Mtu = layer2Mtu;

            return this;

        }

        public Builder setLayer2Mtu(final Count64 layer2Mtu) {
            return this.setLayer2Mtu(Optional.of(layer2Mtu));
        }

        /**
         * The long overload goes through Count64.valueOf and then the Optional overload, so all
         * three overloads set the same field. The speed setters follow the same chain.
         */
        public Builder setLayer2Mtu(final long layer2Mtu) {
            return this.setLayer2Mtu(Count64.valueOf(layer2Mtu));
        }

        private Optional<Count64> layer2SpeedReceive = Optional.empty();

        public Optional<Count64> getLayer2SpeedReceive() {
            return this.layer2SpeedReceive;
        }

        public Builder setLayer2SpeedReceive(final Optional<Count64> layer2SpeedReceive) {

            Arguments.checkNotNull(layer2SpeedReceive, "layer2SpeedReceive");

            this.layer2SpeedReceive = layer2SpeedReceive;

            return this;

        }

        public Builder setLayer2SpeedReceive(final Count64 layer2SpeedReceive) {
            return this.setLayer2SpeedReceive(Optional.of(layer2SpeedReceive));
        }

        public Builder setLayer2SpeedReceive(final long layer2SpeedReceive) {
            return this.setLayer2SpeedReceive(Count64.valueOf(layer2SpeedReceive));
        }

        private Optional<Count64> layer2SpeedTransmit = Optional.empty();

        public Optional<Count64> getLayer2SpeedTransmit() {
            return this.layer2SpeedTransmit;
        }

        public Builder setLayer2SpeedTransmit(final Optional<Count64> layer2SpeedTransmit) {

            Arguments.checkNotNull(layer2SpeedTransmit, "layer2SpeedTransmit");

            this.layer2SpeedTransmit = layer2SpeedTransmit;

            return this;

        }

        public Builder setLayer2SpeedTransmit(final Count64 layer2SpeedTransmit) {
            return this.setLayer2SpeedTransmit(Optional.of(layer2SpeedTransmit));
        }

        public Builder setLayer2SpeedTransmit(final long layer2SpeedTransmit) {
            return this.setLayer2SpeedTransmit(Count64.valueOf(layer2SpeedTransmit));
        }

        /*
         * LAYER 3
         */

        private InAddressList layer3UnicastAddresses = InAddressList.getEmptyInstance();

        public InAddressList getLayer3UnicastAddresses() {
            return this.layer3UnicastAddresses;
        }

        public Builder setLayer3UnicastAddresses(final InAddressList layer3UnicastAddresses) {

            Arguments.checkNotNull(layer3UnicastAddresses, "layer3UnicastAddresses");

            this.layer3UnicastAddresses = layer3UnicastAddresses;

            return this;

        }

        private InNetworkList layer3Networks = InNetworkList.getEmptyInstance();

        public InNetworkList getLayer3Networks() {
            return this.layer3Networks;
        }

        public Builder setLayer3Networks(final InNetworkList layer3Networks) {

            Arguments.checkNotNull(layer3Networks, "layer3Networks");

            this.layer3Networks = layer3Networks;

            return this;

        }

        // Object ------------------------------------------------------------------ //

        public InNwInterfaceState build() {
            // Each call creates a new state and rebuilds the per-version address map, so repeated
            // calls on one builder give equal but distinct objects.
            return new InNwInterfaceState(this);
        }

        /**
         * Builds first, so a builder and the state it builds produce the same Store.
         */
        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Hash, equality and text are delegated to a freshly built state, so each call pays
            // for a build. The hash changes whenever a setter changes a field, so a builder used
            // as a hash key must not be modified.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {

                return true;

            } else if (!(obj instanceof Builder)) {

                return false;

            } else {

                final Builder other = (Builder) obj;

                // Two builders are equal when the states they would build are equal.
                return this.build().equals(other.build());

            }

        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

    /**
     * Keys for scalar values in the Store. Builder.restore looks up the same keys, so changing a
     * key string means earlier stores no longer supply that field, and it falls back to its
     * default.
     */
    private enum Values implements StoreField {

        // Values ------------------------------------------------------------------ //

        END("end"),

        DISPLAY_NAME("displayName"),

        STATUS("status"),

        FLAGS("flags"),

        LAYER_2_MTU("layer2Mtu"),

        LAYER_2_SPEED_RECEIVE("layer2SpeedReceive"),

        LAYER_2_SPEED_TRANSMIT("layer2SpeedTransmit");

        private final StoreAddress address;

        private Values(final String address) {

            Arguments.checkNotNull(address, "address");

            // The StoreAddress is created once per constant when the enum is initialised.
            this.address = StoreAddress.newInstance(address);

        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

    /**
     * Keys for the nested stores of the address and network lists. They are written with setStore
     * and read with getStore rather than as scalar values.
     */
    private enum Stores implements StoreField {

        // Values ------------------------------------------------------------------ //

        LAYER_2_ADDRESSES("layer2Addresses"),

        LAYER_3_UNICAST_ADDRESSES("layer3UnicastAddresses"),

        LAYER_3_NETWORKS("layer3Networks");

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

    // Instance -------------------------------------------------------------- //

    private final boolean end;

    private final Optional<String> displayName;

    private final Optional<InNwInterfaceStatus> status;

    private final PbFlagSet<InNwInterfaceFlag> flags;

    private final InNwAddressList layer2Addresses;
    private final Optional<Count64> layer2Mtu;
    private final Optional<Count64> layer2SpeedReceive;
    private final Optional<Count64> layer2SpeedTransmit;

    private final InAddressList layer3UnicastAddresses;
    /**
     * Derived in the constructor from layer3UnicastAddresses, with one entry per InAddressVersion
     * constant.
     */
    private final ImmutableMap<InAddressVersion, InAddressList> layer3UnicastAddressesByVersionMap;
    private final InNetworkList layer3Networks;

    // Cache ----------------------------------------------------------------- //

    private int hash;

}
