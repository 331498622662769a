/*
 * Holds a stack's options: an optional base stack name, a map address, and a Store of entries this
 * class does not read, kept so that a restored configuration can be saved back without losing
 * them. Builder.restore splits an incoming Store into the known fields and the leftover unknown
 * options. store(includeDefaults) writes the known fields and then merges the leftovers back in.
 * Objects are immutable and made only through the Builder, whose defaults are an empty name,
 * TelcapicMapAddress's default instance and an empty unknown-options Store.
 */
package de.galberex.xzwo.telcapic;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.telcapic.map.TelcapicMapAddress;

public final class TelcapicOptions {
    /**
     * Plain value keys; restore strips these from the unknown options with delValue, while Stores
     * entries are stripped with delStore, so a new key belongs in the enum that matches how it is
     * saved.
     */
    private enum Values implements StoreField {
        BASE_CAPIC_STACK_NAME("baseCapicStackName");

        private final StoreAddress address;

        Values(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private enum Stores implements StoreField {
        MAP_ADDRESS("mapAddress");

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Options with no base stack name, the default map address and no unknown options.
     */
    private static final TelcapicOptions DEFAULT_INSTANCE = new TelcapicOptions(Builder.newInstance());

    public static TelcapicOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TelcapicOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    private final Optional<CsObjectRecordName> baseCapicStackName;
    private final TelcapicMapAddress mapAddress;
    private final Store unknownOptions;

    private TelcapicOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        baseCapicStackName = builder.baseCapicStackName;
        mapAddress = builder.mapAddress;
        unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getBaseCapicStackName() {
        return baseCapicStackName;
    }

    public TelcapicMapAddress getMapAddress() {
        return mapAddress;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * includeDefaults is passed only to the map address; the base stack name is written only when
     * present, whatever the flag.
     */
    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        if (baseCapicStackName.isPresent()) {
            storeBuilder.setValue(Values.BASE_CAPIC_STACK_NAME.getAddress(), baseCapicStackName.get());
        }
        storeBuilder.setStore(Stores.MAP_ADDRESS.getAddress(), mapAddress.store(includeDefaults));

        // The leftover entries captured by restore are merged last, after the known fields, so
        // they reappear in the saved Store beside them.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /* Object interface */

    private int hash;

    @Override
    public int hashCode() {
        // Combines the three fields with the usual factor of 31; unknownOptions takes part, so two
        // options that differ only in unrecognised entries hash and compare as different.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result
                    + baseCapicStackName.hashCode();
            result = prime * result
                    + mapAddress.hashCode();
            result = prime * result
                    + unknownOptions.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TelcapicOptions))
            return false;
        TelcapicOptions other = (TelcapicOptions) obj;
        // Quick reject only when both cached hashes are set; otherwise all three fields are
        // compared.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }

        if (!baseCapicStackName.equals(other.baseCapicStackName))
            return false;
        if (!mapAddress.equals(other.mapAddress))
            return false;
        if (!unknownOptions.equals(other.unknownOptions))
            return false;

        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), the same form as store with includeDefaults off.
        return store(false).toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(TelcapicOptions source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();
            // Starts from a builder over the whole input and deletes every known address, leaving
            // only entries this class does not read; an input with baseCapicStackName, mapAddress
            // and extra leaves just extra.
            Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // fromString takes the Optional value directly; when it yields no name the builder
            // keeps its empty default.
            Optional<CsObjectRecordName> baseCapicStackName = CsObjectRecordName.fromString(store.getValue(Values.BASE_CAPIC_STACK_NAME.getAddress()));
            if (baseCapicStackName.isPresent()) {
                builder.setBaseCapicStackName(baseCapicStackName);
            }

            Optional<Store> mapAddressStore = store.getStore(Stores.MAP_ADDRESS.getAddress());
            if (mapAddressStore.isPresent()) {
                TelcapicMapAddress mapAddress = TelcapicMapAddress.restore(mapAddressStore.get());
                builder.setMapAddress(mapAddress);

                // The map address's own unrecognised entries are put back under the same address
                // in the unknown options, and only when there are any, so a fully known map
                // address leaves no empty sub-store behind.
                Store mapAddressUnknownOptionsStore = TelcapicMapAddress.restoreUnknownOptions(mapAddressStore.get());
                if (!mapAddressUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.MAP_ADDRESS.getAddress(), mapAddressUnknownOptionsStore);
                }
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<CsObjectRecordName> baseCapicStackName;
        private TelcapicMapAddress mapAddress;
        private Store unknownOptions;

        private Builder() {
            baseCapicStackName = Optional.empty();
            mapAddress = TelcapicMapAddress.getDefaultInstance();
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(TelcapicOptions options) {
            Arguments.checkNotNull(options, "source");

            baseCapicStackName = options.baseCapicStackName;
            mapAddress = options.mapAddress;
            unknownOptions = options.unknownOptions;
        }

        public Optional<CsObjectRecordName> getBaseCapicStackName() {
            return baseCapicStackName;
        }

        public Builder setBaseCapicStackName(Optional<CsObjectRecordName> baseCapicStackName) {
            Arguments.checkNotNull(baseCapicStackName, "baseCapicStackName");

            this.baseCapicStackName = baseCapicStackName;
            return this;
        }

        /**
         * Wraps the name in Optional.of; the String overload below first builds a
         * CsObjectRecordName with newInstance.
         */
        public Builder setBaseCapicStackName(CsObjectRecordName baseCapicStackName) {
            return setBaseCapicStackName(Optional.of(baseCapicStackName));
        }

        public Builder setBaseCapicStackName(String baseCapicStackName) {
            return setBaseCapicStackName(CsObjectRecordName.newInstance(baseCapicStackName));
        }

        public TelcapicMapAddress getMapAddress() {
            return mapAddress;
        }

        public Builder setMapAddress(TelcapicMapAddress mapAddress) {
            Arguments.checkNotNull(mapAddress, "mapAddress");

            this.mapAddress = mapAddress;
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public TelcapicOptions build() {
            return new TelcapicOptions(this);
        }

        public Store store(boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /* Object interface */

        @Override
        public int hashCode() {
            // Builders hash and compare through a freshly built TelcapicOptions, so no cached hash
            // carries over between calls.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
