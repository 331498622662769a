/*
 * Holds three optional record names (a network controller name, inTlsStackName and inFilterName)
 * plus every Store entry the class does not recognise, as an immutable value made through the
 * nested Builder. inTlsStackName is read and written through the InternetworkingTlsStackName
 * accessors and inFilterName through the NetworkPeerWhitelistName accessors. Builder.restore
 * removes the three Values addresses from a copy of the incoming Store, parses each address into
 * its field and keeps the rest as unknown options. store reverses this by writing each set name
 * under its address and then merging the unknown options. equals, hashCode and toString all cover
 * the three names and the unknown options.
 */
package de.galberex.xzwo.commons.java.ipc.server;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class InterprocessCommunicationServerOptions {

    /**
     * Built from an empty Builder, so all three names are null and the unknown options are the
     * empty Store; getDefaultInstance returns this single shared object.
     */
    private static final InterprocessCommunicationServerOptions DEFAULT_INSTANCE =
        Builder.newInstance().build();

    public static InterprocessCommunicationServerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A null store fails in Builder.restore's argument check before any field is read.
     */
    public static InterprocessCommunicationServerOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(InterprocessCommunicationServerOptions source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // everything not mapped to a known field is kept as unknown options
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Stores declares no constants, so this loop removes nothing and no nested Store is
            // treated as a known field.
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            {
                // Each block reads the original store, not the trimmed copy, because the known
                // addresses were already deleted from the copy; a value that fromString rejects
                // leaves the field null and is not kept among the unknown options either.
                Optional<CsObjectRecordName> networkControllerName =
                    CsObjectRecordName.fromString(store.getValue(Values.NETWORK_CONTROLLER_NAME.getAddress()));
                if (networkControllerName.isPresent()) {
                    builder.setNullableNetworkControllerName(networkControllerName.orElse(null));
                }
            }
            {
                // IN_TLS_STACK_NAME fills inTlsStackName through the InternetworkingTlsStackName
                // setter.
                Optional<CsObjectRecordName> inTlsStackName =
                    CsObjectRecordName.fromString(store.getValue(Values.IN_TLS_STACK_NAME.getAddress()));
                if (inTlsStackName.isPresent()) {
                    builder.setNullableInternetworkingTlsStackName(inTlsStackName.orElse(null));
                }
            }
            {
                // IN_FILTER_NAME fills inFilterName through the NetworkPeerWhitelistName setter.
                Optional<CsObjectRecordName> inFilterName =
                    CsObjectRecordName.fromString(store.getValue(Values.IN_FILTER_NAME.getAddress()));
                if (inFilterName.isPresent()) {
                    builder.setNullableNetworkPeerWhitelistName(inFilterName.orElse(null));
                }
            }
            // Set from the trimmed copy, so a restored instance never holds a known address both
            // as a field and as an unknown option.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;

        }

        /**
         * Null means not set for each of these three fields; the getters wrap them in Optional.
         */
        private CsObjectRecordName networkControllerName;

        private CsObjectRecordName inTlsStackName;

        private CsObjectRecordName inFilterName;

        /**
         * Never null: the initializer, the null check in setUnknownOptions and the copy
         * constructor keep it a Store, which hashCode and equals call without a null check.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            // empty
        }

        /**
         * Takes the same references from source, so newBuilder followed by build gives an instance
         * equal to source until a setter changes a field.
         */
        private Builder(InterprocessCommunicationServerOptions source) {
            Arguments.checkNotNull(source, "source");
            networkControllerName = source.networkControllerName;
            inTlsStackName = source.inTlsStackName;
            inFilterName = source.inFilterName;
            unknownOptions = source.unknownOptions;
        }

        /**
         * Defaults to {@link #delNullableNetworkControllerName()}.
         */
        public Optional<CsObjectRecordName> getNetworkControllerName() {
            return Optional.ofNullable(networkControllerName);
        }

        /**
         * Defaults to {@link #delNullableNetworkControllerName()}.
         */
        public Builder setNetworkControllerName(Optional<CsObjectRecordName> name) {
            // An empty Optional clears the name, the same as delNullableNetworkControllerName;
            // only a null Optional is rejected.
            Arguments.checkNotNull(name, "name");
            this.networkControllerName = name.orElse(null);
            return this;
        }

        /**
         * Defaults to {@link #delNullableNetworkControllerName()}.
         */
        public Builder setNetworkControllerName(CsObjectRecordName name) {
            // Rejects null, unlike setNullableNetworkControllerName, which accepts it to clear the
            // name.
            Arguments.checkNotNull(name, "name");
            this.networkControllerName = name;
            return this;
        }

        public Builder setNullableNetworkControllerName(CsObjectRecordName networkControllerName) {
            this.networkControllerName = networkControllerName;
            return this;
        }

        public Builder delNullableNetworkControllerName() {
            return setNullableNetworkControllerName(null);
        }

        /**
         * Defaults to {@link #delNullableInternetworkingTlsStackName(CsObjectRecordName)}.
         */
        public Optional<CsObjectRecordName> getInternetworkingTlsStackName() {
            return Optional.ofNullable(inTlsStackName);
        }

        /**
         * Defaults to {@link #delNullableInternetworkingTlsStackName(CsObjectRecordName)}.
         */
        public Builder setInternetworkingTlsStackName(Optional<CsObjectRecordName> name) {
            // An empty Optional clears inTlsStackName; only a null Optional is rejected.
            Arguments.checkNotNull(name, "name");
            this.inTlsStackName = name.orElse(null);
            return this;
        }

        /**
         * Defaults to {@link #delNullableInternetworkingTlsStackName(CsObjectRecordName)}.
         */
        public Builder setInternetworkingTlsStackName(CsObjectRecordName name) {
            // Rejects null; setNullableInternetworkingTlsStackName is the overload that accepts
            // it.
            Arguments.checkNotNull(name, "name");
            this.inTlsStackName = name;
            return this;
        }

        public Builder setNullableInternetworkingTlsStackName(CsObjectRecordName inTlsStackName) {
            this.inTlsStackName = inTlsStackName;
            return this;
        }

        public Builder delNullableInternetworkingTlsStackName(CsObjectRecordName inTlsStackName) {
            return setNullableInternetworkingTlsStackName(null);
        }

        /**
         * Defaults to {@link #delNullableNetworkPeerWhitelistName()}.
         */
        public Optional<CsObjectRecordName> getNetworkPeerWhitelistName() {
            return Optional.ofNullable(inFilterName);
        }

        /**
         * Defaults to {@link #delNullableNetworkPeerWhitelistName()}.
         */
        public Builder setNetworkPeerWhitelistName(Optional<CsObjectRecordName> name) {
            // An empty Optional clears inFilterName, the same as
            // delNullableNetworkPeerWhitelistName.
            Arguments.checkNotNull(name, "name");
            this.inFilterName = name.orElse(null);
            return this;
        }

        /**
         * Defaults to {@link #delNullableNetworkPeerWhitelistName()}.
         */
        public Builder setNetworkPeerWhitelistName(CsObjectRecordName name) {
            // Rejects null; clear the field with delNullableNetworkPeerWhitelistName or the
            // Optional overload.
            Arguments.checkNotNull(name, "name");
            this.inFilterName = name;
            return this;
        }

        public Builder setNullableNetworkPeerWhitelistName(CsObjectRecordName inFilterName) {
            this.inFilterName = inFilterName;
            return this;
        }

        public Builder delNullableNetworkPeerWhitelistName() {
            return setNullableNetworkPeerWhitelistName(null);
        }

        /**
         * The null check keeps unknownOptions usable by hashCode, equals and store in every built
         * instance.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public InterprocessCommunicationServerOptions build() {
            return new InterprocessCommunicationServerOptions(this);
        }

        /**
         * Convenience, as build().toString().
         */
        @Override
        public String toString() {
            // Each call builds a fresh instance, so the text reflects the builder's current
            // fields.
            return build().toString();
        }

    }

    private final Store unknownOptions;

    private final CsObjectRecordName networkControllerName;

    private final CsObjectRecordName inTlsStackName;

    private final CsObjectRecordName inFilterName;

    /**
     * The fields are copied once, so later setter calls on the builder leave an object already
     * built unchanged.
     */
    private InterprocessCommunicationServerOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.networkControllerName = builder.networkControllerName;
        this.inTlsStackName = builder.inTlsStackName;
        this.inFilterName = builder.inFilterName;
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * @see Builder#setNetworkControllerName(CsObjectRecordName)
     */
    public Optional<CsObjectRecordName> getNetworkControllerName() {
        // The Optional getter, the has check and the nullable getter for each name all read the
        // same field; the has form avoids allocating an Optional.
        return Optional.ofNullable(this.networkControllerName);
    }

    public boolean hasNullableNetworkControllerName() {
        return this.networkControllerName != null;
    }

    public CsObjectRecordName getNullableNetworkControllerName() {
        return this.networkControllerName;
    }

    /**
     * @see Builder#setInternetworkingTlsStackName(CsObjectRecordName)
     */
    public Optional<CsObjectRecordName> getInternetworkingTlsStackName() {
        return Optional.ofNullable(inTlsStackName);
    }

    public boolean hasNullableInternetworkingTlsStackName() {
        return this.inTlsStackName != null;
    }

    public CsObjectRecordName getNullableInternetworkingTlsStackName() {
        return this.inTlsStackName;
    }

    /**
     * Reads inFilterName, the field that restore fills from IN_FILTER_NAME.
     */
    public Optional<CsObjectRecordName> getNetworkPeerWhitelistName() {
        return Optional.ofNullable(inFilterName);
    }

    public boolean hasNullableNetworkPeerWhitelistName() {
        return inFilterName != null;
    }

    public CsObjectRecordName getNullableNetworkPeerWhitelistName() {
        return inFilterName;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * The new builder starts with this instance's references, so edits go to a copy and this
     * object stays unchanged.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Each name is written under its Values address only when it is set, so unset names leave no
     * entry; the default instance writes only its empty unknown options.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (hasNullableNetworkControllerName()) {
            storeBuilder.setValue(Values.NETWORK_CONTROLLER_NAME.getAddress(), getNullableNetworkControllerName());
        }
        if (hasNullableInternetworkingTlsStackName()) {
            storeBuilder.setValue(Values.IN_TLS_STACK_NAME.getAddress(), getNullableInternetworkingTlsStackName());
        }
        if (hasNullableNetworkPeerWhitelistName()) {
            storeBuilder.setValue(Values.IN_FILTER_NAME.getAddress(), getNullableNetworkPeerWhitelistName());
        }
        // Merged after the three known values; for restored instances the known addresses were
        // removed from this Store, so no key is written twice.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each null field adds 0, matching equals; with all three names null and unknown options
        // hashing to h, the result is 31 * 31 * 31 * 31 + h = 923521 + h, wrapping on int overflow
        // for large hashes.
        result = prime * result + (networkControllerName == null ? 0 : networkControllerName.hashCode());
        result = prime * result + (inTlsStackName == null ? 0 : inTlsStackName.hashCode());
        result = prime * result + (inFilterName == null ? 0 : inFilterName.hashCode());
        result = prime * result + unknownOptions.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InterprocessCommunicationServerOptions)) {
            return false;
        }
        InterprocessCommunicationServerOptions other = (InterprocessCommunicationServerOptions) obj;
        // Each name is compared with the same rule: both null counts as equal, otherwise
        // CsObjectRecordName.equals decides, and the first mismatch returns false.
        if (networkControllerName == null) {
            if (other.networkControllerName != null) {
                return false;
            }
        } else if (!networkControllerName.equals(other.networkControllerName)) {
            return false;
        }
        if (inTlsStackName == null) {
            if (other.inTlsStackName != null) {
                return false;
            }
        } else if (!inTlsStackName.equals(other.inTlsStackName)) {
            return false;
        }
        if (inFilterName == null) {
            if (other.inFilterName != null) {
                return false;
            }
        } else if (!inFilterName.equals(other.inFilterName)) {
            return false;
        }
        // The unknown options are compared last and must match as Stores, so restoring two inputs
        // that differ only in unrecognised keys gives unequal instances.
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Convenience, as store(false, false).toString().
     */
    @Override
    public String toString() {
        return store(false, false).toString();
    }

    /**
     * Store addresses of the three single-value fields; restore deletes and reads each one, and
     * store writes under the same address.
     */
    public static enum Values implements StoreField {

        NETWORK_CONTROLLER_NAME("networkControllerName"),

        IN_TLS_STACK_NAME("inTlsStackName"),

        IN_FILTER_NAME("inFilterName");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Has no constants, so restore's delStore loop does nothing and every nested Store in the
     * input stays among the unknown options.
     */
    public static enum Stores implements StoreField {

        ;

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

}
