/*
 * Holds one Store of options as an immutable value, with a builder for creating, copying and
 * restoring it. Restoring copies the input and deletes the addresses listed in the Values and
 * Stores enums. Because neither enum has constants, every entry is kept as unknown options.
 * Writing back with store() merges those options into a new, empty store. equals, hashCode and
 * toString depend only on that one store, and the hash is cached once computed.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class HttpModuleConfig {

    /**
     * Comes from an empty builder, so it holds the empty store; getDefaultInstance shares this
     * single object.
     */
    private static final HttpModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static HttpModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore, which rejects a null store, and then builds.
     */
    public static HttpModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /* Values */

    public enum Values implements StoreField {

        /**
         * Has no constants, so values() is empty and the value-deleting loop in restore never
         * runs.
         */
        ;

        private final StoreAddress address;

        /**
         * Validates and wraps the string once; getAddress then returns that same StoreAddress.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

    /* Stores */

    public enum Stores implements StoreField {

        /**
         * Also empty, so no nested store is ever deleted during restore.
         */
        ;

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

    /**
     * Keeps the Store that the builder held at build time; changing the builder afterwards leaves
     * this instance unchanged.
     */
    private HttpModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    private final Store unknownOptions;

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * The output is a new store assembled by merging the unknown options into an empty builder.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        // no default store options to store
        // no default option fields to store
        return storeBuilder.build();
    }

    /* Builders */

    public HttpModuleConfig.Builder newBuilder() {
        // no default store options to copy
        // no default option fields to copy
        return Builder.copyOf(this);
    }

    public static final class Builder {

        public static HttpModuleConfig.Builder newInstance() {
            return new HttpModuleConfig.Builder();
        }

        public static HttpModuleConfig.Builder copyOf(final HttpModuleConfig source) {
            return new HttpModuleConfig.Builder(source);
        }

        /**
         * Copies all input entries, removes the addresses that Values and Stores list, and keeps
         * the remainder as unknown options. With no constants in either enum, the result holds the
         * complete input.
         */
        public static HttpModuleConfig.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final HttpModuleConfig.Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Starts every new builder from the empty store, matching the default instance.
         */
        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Reuses the source's Store object instead of copying its entries.
         */
        private Builder(final HttpModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        private Store unknownOptions;

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public HttpModuleConfig.Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public HttpModuleConfig build() {
            return new HttpModuleConfig(this);
        }

        /**
         * Builds a throwaway instance and stores it, so each call produces a new store.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Creates a new instance per call, so the built object's hash cache gives no benefit here.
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
            // Builders compare only with builders; a built HttpModuleConfig is never equal to one.
            if (!(obj instanceof HttpModuleConfig.Builder)) {
                return false;
            }
            final HttpModuleConfig.Builder other = (HttpModuleConfig.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * 0 marks a hash that has not been computed yet; it is set lazily by hashCode.
     */
    private int hash;

    @Override
    public int hashCode() {
        int h = this.hash;
        // Example: options hashing to -2 give 31 * 1 + (-2) = 29, which is cached. Options hashing
        // to -31 give 0, which stays uncached, so it is recomputed on every call.
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + this.unknownOptions.hashCode();
            this.hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpModuleConfig)) {
            return false;
        }
        final HttpModuleConfig other = (HttpModuleConfig)obj;
        // Differing hashes that are both already computed prove the options differ, so the store
        // comparison is skipped. If either hash is still 0, this check does nothing.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        // no option fields to compare
        // no default store options to compare
        return true;
    }

    /**
     * Formats via store(), so each call builds a new store first.
     */
    @Override
    public String toString() {
        return store().toString();
    }

}
