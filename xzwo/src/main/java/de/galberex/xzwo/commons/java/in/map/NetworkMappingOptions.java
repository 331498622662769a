/*
 * Holds one optional backend stack name plus every Store entry the class does not recognise, as an
 * immutable value made through the nested Builder. Builder.restore splits an incoming Store: the
 * address listed in Values is parsed into the name, and the remaining entries are kept as unknown
 * options. store does the reverse, writing the name when present and then merging the unknown
 * options back in, and toString prints that Store. equals and hashCode compare both parts, so
 * instances with the same name and the same leftover entries are equal.
 */
package de.galberex.xzwo.commons.java.in.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class NetworkMappingOptions {

    /**
     * Built from an empty Builder, so the name is null and the unknown options are the empty
     * Store; getDefaultInstance hands out this one shared object.
     */
    private static final NetworkMappingOptions DEFAULT_INSTANCE = Builder.newInstance().build();

    public static NetworkMappingOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Fails on a null store through the check in Builder.restore, before anything is read.
     */
    public static NetworkMappingOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(NetworkMappingOptions source) {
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
            // ever treated as a known field.
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            {
                // The known address was already removed from the unknown options above, so a value
                // that fromString does not accept is kept nowhere and the name stays null.
                Optional<CsObjectRecordName> backendStackName =
                    CsObjectRecordName.fromString(store.getValue(Values.BACKEND_STACK_NAME.getAddress()));
                if (backendStackName.isPresent()) {
                    // Only a parsed name is set; an absent or unparsed value leaves the builder's
                    // null default.
                    builder.setNullableBackendStackName(backendStackName.orElse(null));
                }
            }
            // Set from the copy with the known addresses removed, so an entry is not held both as
            // a field and as an unknown option.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;

        }

        /**
         * Never null: the initializer and the null check in setUnknownOptions keep it a Store,
         * which hashCode and equals in the built object call without a null check.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        /**
         * Null means no name; the getters wrap it in Optional and the setters map an empty
         * Optional back to null.
         */
        private CsObjectRecordName backendStackName;

        private Builder() {
            // empty
        }

        /**
         * Takes the same references from source, so a builder from newBuilder builds an instance
         * equal to the one it came from until a setter is called.
         */
        private Builder(NetworkMappingOptions source) {
            Arguments.checkNotNull(source, "source");
            backendStackName = source.backendStackName;
            unknownOptions = source.unknownOptions;
        }

        /**
         * Defaults to {@link #delNullableBackendStackName()}.
         */
        public Optional<CsObjectRecordName> getBackendStackName() {
            return Optional.ofNullable(backendStackName);
        }

        /**
         * Defaults to {@link #delNullableBackendStackName()}.
         */
        public Builder setBackendStackName(Optional<CsObjectRecordName> name) {
            // An empty Optional clears the name, the same as delNullableBackendStackName; only a
            // null Optional is rejected.
            Arguments.checkNotNull(name, "name");
            this.backendStackName = name.orElse(null);
            return this;
        }

        /**
         * Defaults to {@link #delNullableBackendStackName()}.
         */
        public Builder setBackendStackName(CsObjectRecordName name) {
            // Unlike setNullableBackendStackName this rejects null, so the name is cleared through
            // the Optional overload or delNullableBackendStackName.
            Arguments.checkNotNull(name, "name");
            this.backendStackName = name;
            return this;
        }

        public Builder setNullableBackendStackName(CsObjectRecordName backendStackName) {
            this.backendStackName = backendStackName;
            return this;
        }

        public Builder delNullableBackendStackName() {
            return setNullableBackendStackName(null);
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public NetworkMappingOptions build() {
            return new NetworkMappingOptions(this);
        }

        /**
         * Convenience, as build().toString().
         */
        @Override
        public String toString() {
            // Each call builds a fresh instance, so the text reflects the builder's fields at that
            // moment.
            return build().toString();
        }

    }

    private final Store unknownOptions;

    private final CsObjectRecordName backendStackName;

    /**
     * The fields are copied once, so later setter calls on the same builder do not change an
     * object already built.
     */
    private NetworkMappingOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        backendStackName = builder.backendStackName;
        unknownOptions = builder.unknownOptions;
    }

    /**
     * @see Builder#setBackendStackName(Optional)
     */
    public Optional<CsObjectRecordName> getBackendStackName() {
        return Optional.ofNullable(backendStackName);
    }

    public boolean hasNullableBackendStackName() {
        return backendStackName != null;
    }

    public CsObjectRecordName getNullableBackendStackName() {
        return backendStackName;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Writes the name under its Values address only when it is set, so an instance without a name
     * yields just its unknown options.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (hasNullableBackendStackName()) {
            storeBuilder.setValue(Values.BACKEND_STACK_NAME.getAddress(), getNullableBackendStackName());
        }
        // Merged after the known value is written; for a restored instance the known address was
        // removed from this Store, so the two do not overlap.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name adds 0, matching the null handling in equals; for example, with no name and
        // unknown options hashing to h, the result is 31 * (31 * 1 + 0) + h = 961 + h.
        result = prime * result + (backendStackName == null ? 0 : backendStackName.hashCode());
        result = prime * result + unknownOptions.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkMappingOptions)) {
            return false;
        }
        NetworkMappingOptions other = (NetworkMappingOptions) obj;
        // Two null names count as equal; otherwise CsObjectRecordName.equals decides.
        if (backendStackName == null) {
            if (other.backendStackName != null) {
                return false;
            }
        } else if (!backendStackName.equals(other.backendStackName)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Convenience, as store(false, false).toString().
     *
     * @see #store(boolean, boolean)
     * @see Store#toString()
     */
    @Override
    public String toString() {
        return store(false, false).toString();
    }

    /**
     * restore deletes each of these addresses from the unknown options and store writes under the
     * same address, so both directions use one key.
     */
    public static enum Values implements StoreField {

        BACKEND_STACK_NAME("backendStackName");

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
     * With no constants, the delStore loop in restore removes nothing and no field is read as a
     * nested Store.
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
