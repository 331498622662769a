package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable class {@link RecmuxModuleConfig}.
 */
public final class RecmuxModuleConfig {

    /**
     * The default {@link RecmuxModuleConfig} instance.
     */
    private static final RecmuxModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default {@link RecmuxModuleConfig} instance.
     *
     * @return the value.
     */
    public static RecmuxModuleConfig getDefaultInstance() {
        // Shared empty config; its unknown options are the empty store.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance of the {@link RecmuxModuleConfig} class.
     *
     * @param store an instance of the {@link Store} class.
     *
     * @return an instance of the {@link RecmuxModuleConfig} class.
     */
    public static RecmuxModuleConfig restore(final Store store) {
        // Any entry that is not a known field survives the round trip unchanged in the unknown
        // options.
        return Builder.restore(store).build();
    }

    /**
     * The ultimate storage for unknown and reserved configurations.
     */
    private final Store unknownOptions;

    /**
     * The hash value.
     */
    private int hash;

    /**
     * Constructs a {@link RecmuxModuleConfig} object.
     *
     * @param builder an instance of the {@link Builder}.
     */
    private RecmuxModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns the ultimate storage for unknown and reserved options.
     *
     * @return the store.
     */
    public Store getUnknownOptions() {
        // The store is returned as held, without copying.
        return unknownOptions;
    }

    /**
     * Stores this {@link RecmuxModuleConfig} object into a new {@link Store} object.
     *
     * @return the store object
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // The unknown options are merged into an empty builder, so the result holds exactly those
        // entries.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Returns a new {@link Builder} instance with the values of this instance.
     *
     * @return the value.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash is cached lazily; zero means not yet computed, so a true hash of zero is
        // recomputed on each call.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // With a single field the result is 31 plus the store's hash, for example 31 + 5 = 36
            // when that hash is 5.
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecmuxModuleConfig)) {
            return false;
        }
        final RecmuxModuleConfig other = (RecmuxModuleConfig) obj;
        // Cached hashes are compared only when both are set, letting unequal objects fail fast
        // without a store comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Equality rests only on the unknown options, since the class has no other fields.
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * The {@link Builder} class is used to build an immutable {@link RecmuxModuleConfig} object.
     */
    public static final class Builder {

        /**
         * Creates a {@link Builder} instance for building a {@link RecmuxModuleConfig} object.
         *
         * @return the value.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a {@link Builder} instance with the values of a {@link RecmuxModuleConfig} object.
         *
         * @param source an instance of the {@link RecmuxModuleConfig} class.
         * @return the value.
         */
        public static Builder copyOf(final RecmuxModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores an instance of the {@link Builder} class for building a {@link RecmuxModuleConfig} object.
         *
         * @param store the source object.
         * @return the value.
         */
        public static Builder restore(final Store store) {
            // A null store is rejected before any work is done.
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Known value addresses are removed so only unknown entries remain; with no enum
            // constants these loops do nothing.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Known sub-store addresses are removed in the same way.
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * The ultimate storage for unknown and reserved options.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        /**
         * Constructs an empty {@link Builder} object.
         */
        private Builder() {
        }

        /**
         * Constructs a {@link Builder} object with the values of a {@link RecmuxModuleConfig} object.
         *
         * @param source the source object.
         */
        private Builder(final RecmuxModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // Both objects share the same store reference.
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Returns the ultimate storage for unknown and reserved options.
         *
         * @return the store.
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the value of the unknown and reserved {@link Store} object.
         *
         * @param unknownOptions the store object.
         * @return this {@link Builder} object.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // Null is rejected so build and store never see a null store.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Builds an instance of the {@link RecmuxModuleConfig} class.
         *
         * @return the instance object.
         */
        public RecmuxModuleConfig build() {
            return new RecmuxModuleConfig(this);
        }

        /**
         * Stores this {@link RecmuxModuleConfig} instance into a new {@link Store} object.
         *
         * @return the store object
         */
        public Store store() {
            return build().store();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            // Hashing and equality build a new instance each time, so two builders with equal
            // stores are equal.
            return build().hashCode();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RecmuxModuleConfig.Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * The address enum class for values of the {@link RecmuxModuleConfig} class.
     */
    public enum Values implements StoreField {
        /**
         * The empty constant list means no values are known, so every value stays in the unknown
         * options.
         */
        ;

        /**
         * The {@link StoreAddress} object of this configuration option.
         */
        private final StoreAddress address;

        /**
         * Constructs a {@link Values} object with an address relative to the encapsulating {@link RecmuxModuleConfig} object.
         *
         * @param address the relative string address.
         */
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        /**
         * Returns the address of this {@link Values} configuration option.
         *
         * @return the address.
         */
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * The address enum class for stores of the {@link RecmuxModuleConfig} class.
     */
    public enum Stores implements StoreField {
        /**
         * No sub-stores are known either, so the restore loop over this enum has nothing to
         * delete.
         */
        ;

        /**
         * The {@link StoreAddress} object of this configuration option.
         */
        private final StoreAddress address;

        /**
         * Constructs a {@link Stores} object with an address relative to the encapsulating {@link RecmuxModuleConfig} object.
         *
         * @param address the relative string address.
         */
        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        /**
         * Returns the address of this {@link Stores} configuration option.
         *
         * @return the address.
         */
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
