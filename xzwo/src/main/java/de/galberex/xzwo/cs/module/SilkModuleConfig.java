package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration of the SILK module.
 */
public final class SilkModuleConfig {

    /**
     * The default instance.
     */
    private static final SilkModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default instance.
     *
     * @return the default instance
     */
    public static SilkModuleConfig getDefaultInstance() {
        // The instance is immutable, so the single shared default can be handed out to every
        // caller.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from the given store.
     *
     * @param store the store containing the data
     * @return the instance restored
     */
    public static SilkModuleConfig restore(final Store store) {
        // Every entry of the store ends up in the unknown options, so a store written by store()
        // restores to an equal instance.
        return Builder.restore(store).build();
    }

    /**
     * Enumeration of addresses of values.
     */
    public enum Values implements StoreField {

        // none

        ;

        /**
         * The address.
         */
        private final StoreAddress address;

        /**
         * Creates a new instance.
         *
         * @param address the address
         */
        Values(final String address) {
            // No constants are declared, so this constructor never runs; it keeps the shape for
            // adding addresses later.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        /**
         * Returns the address.
         *
         * @return the address
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Enumeration of addresses of stores.
     */
    public enum Stores implements StoreField {

        // none

        ;

        /**
         * The address.
         */
        private final StoreAddress address;

        /**
         * Creates a new instance.
         *
         * @param address the address
         */
        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        /**
         * Returns the address.
         *
         * @return the address
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Builder.
     */
    public static final class Builder {

        /**
         * Creates a new instance.
         *
         * @return the new instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Copies the given source and returns the copy.
         *
         * @param source the source
         * @return the copy
         */
        public static Builder copyOf(final SilkModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores an instance from the given store.
         *
         * @param store the store containing the data
         * @return the instance restored
         */
        public static Builder restore(final Store store) {
            // init
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            // remove known fields from unknownOptions
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values and Stores are empty, so nothing is deleted and the whole store is kept as
            // unknown options.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                // Known sub-stores are removed by address so they are not also carried along as
                // unknown options.
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // set properties
            builder
                    .setUnknownOptions(unknownOptionsBuilder.build());

            // The builder starts from the empty store, so a field the store lacks keeps its
            // default.
            return builder;
        }

        /**
         * The unknown options.
         */
        private Store unknownOptions;

        /**
         * Creates a new instance.
         */
        private Builder() {

            // init properties
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Creates a new instance prefilled with the given source.
         *
         * @param source the source
         */
        private Builder(final SilkModuleConfig source) {

            // init
            Arguments.checkNotNull(source, "source");

            // init properties
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Returns the unknown options.
         *
         * @return the unknown options
         */
        public Store getUnknownOptions() {
            // The store is shared with the built instances, not copied.
            return this.unknownOptions;
        }

        /**
         * Sets the unknown options.
         *
         * @param unknownOptions the unknown options
         * @return this builder
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // A null store is rejected here, so built instances never hold a null unknownOptions.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Builds a new instance from the properties of this builder.
         *
         * @return the new instance
         */
        public SilkModuleConfig build() {
            // Each call creates a new instance; the builder stays usable and later changes do not
            // reach earlier results.
            return new SilkModuleConfig(this);
        }

        /**
         * Creates a store from the properties of this builder.
         *
         * @return the store
         */
        public Store store() {
            // The store is produced by a temporary instance, so builder and instance always
            // serialize the same way.
            return build().store();
        }

        /**
         * Returns the hash code.
         *
         * @return the hash code
         */
        @Override
        public int hashCode() {
            // Builders hash and compare through built instances, so two builders with equal
            // options are equal even though they are distinct objects.
            return build().hashCode();
        }

        /**
         * Checks whether this instance equals the given object.
         *
         * @param obj the object to compare to
         * @return true if this instance and the object are equal, otherwise false
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;
            // Equality of builders follows the instances they would build, not their identity.
            return build().equals(other.build());
        }

        /**
         * Creates and returns a string representation of this instance.
         *
         * @return the string representation
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * The unknown options.
     */
    private final Store unknownOptions;

    /**
     * The hash code; will be calculated only on first call.
     */
    private int hash;

    /**
     * Creates a new instance.
     *
     * @param builder the builder
     */
    private SilkModuleConfig(final Builder builder) {

        // init
        Arguments.checkNotNull(builder, "builder");

        // init properties
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns the unknown options.
     *
     * @return the unknown options
     */
    public Store getUnknownOptions() {
        // The store is returned as held; the instance gives no copy.
        return this.unknownOptions;
    }

    /**
     * Creates a store containing all properties.
     *
     * @return the store
     */
    public Store store() {

        // init
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // unknown options
        storeBuilder.merge(this.unknownOptions, true);

        // The only content is the unknown options, merged in so they round-trip through restore().
        return storeBuilder.build();
    }

    /**
     * Creates a new builder prefilled with the properties of this instance.
     *
     * @return the builder
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns the hash code.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // The result is cached in a non-volatile field; a racing thread may compute it again,
        // which only repeats the same value.
        int result = this.hash;

        // Zero marks "not yet computed", so a value that really hashes to 0 is recomputed on each
        // call.
        if (result == 0) {
            final int prime = 31;

            result = 1;
            // With one field the result is 31 + unknownOptions.hashCode(), e.g. 31 + 5 = 36 when
            // the store hashes to 5.
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return result;
    }

    /**
     * Checks whether this instance equals the given object.
     *
     * @param obj the object to compare to
     * @return true if this instance and the object are equal, otherwise false
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SilkModuleConfig)) {
            return false;
        }

        final SilkModuleConfig other = (SilkModuleConfig) obj;
        // Cached hashes are used only when both are computed; unequal hashes prove inequality and
        // skip comparing the stores.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }
        // Equal hashes still need the full store comparison because different stores can share a
        // hash.
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    /**
     * Creates and returns a string representation of this instance.
     *
     * @return the string representation
     */
    @Override
    public String toString() {
        // The text is that of the stored form, so it shows exactly what store() would write.
        return store().toString();
    }
}
