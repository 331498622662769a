/*
 * Represents an immutable bundle of options backed by a single Store, built and copied through its
 * nested builder. Builder.restore clones the incoming store and strips the addresses listed in
 * Values and Stores. Neither enum has constants, so the whole store is kept as unknown options.
 * store() reverses this by merging the options into a new, empty store. Identity checks, hashing
 * and printing all rest on that one store, and the hash is computed once and cached.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class HttpModuleInfo {

    /**
     * Initialised from an empty builder, so it holds no options; every getDefaultInstance call
     * returns this object.
     */
    private static final HttpModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static HttpModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Runs Builder.restore, which performs the null check and stripping, and then builds.
     */
    public static HttpModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /* Values */

    public enum Values implements StoreField {

        /**
         * Holds no constants, so restore strips no values.
         */
        ;

        private final StoreAddress address;

        /**
         * Stores the parsed address once, so getAddress always returns the same object.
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
         * Likewise has no constants, so no sub-stores are stripped.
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
     * Captures the builder's Store reference as it is at build time; later builder changes are not
     * seen here.
     */
    private HttpModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    private final Store unknownOptions;

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Produces a new store on each call by merging the held options into an empty builder.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        // no default store options to store
        // no default option fields to store
        return storeBuilder.build();
    }

    /* Builders */

    public HttpModuleInfo.Builder newBuilder() {
        // no default store options to copy
        // no default option fields to copy
        return Builder.copyOf(this);
    }

    public static final class Builder {

        public static HttpModuleInfo.Builder newInstance() {
            return new HttpModuleInfo.Builder();
        }

        public static HttpModuleInfo.Builder copyOf(final HttpModuleInfo source) {
            return new HttpModuleInfo.Builder(source);
        }

        /**
         * The input is cloned into a store builder, and each Values and Stores address is deleted
         * from the clone. Whatever remains becomes the unknown options, which is the whole input
         * while both enums are empty.
         */
        public static HttpModuleInfo.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final HttpModuleInfo.Builder builder = newInstance();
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
         * Builders begin with the empty store, the same state as the default instance.
         */
        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Holds the same Store object as the source, not a copy of it.
         */
        private Builder(final HttpModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        private Store unknownOptions;

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public HttpModuleInfo.Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public HttpModuleInfo build() {
            return new HttpModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Each call builds a new instance, so hashing recomputes from the options every time.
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
            // A builder can equal only another builder, never a built HttpModuleInfo.
            if (!(obj instanceof HttpModuleInfo.Builder)) {
                return false;
            }
            final HttpModuleInfo.Builder other = (HttpModuleInfo.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Lazily filled cache for hashCode, where 0 means not yet computed.
     */
    private int hash;

    @Override
    public int hashCode() {
        int h = this.hash;
        // Example: options hashing to 10 give 31 * 1 + 10 = 41, which is saved. A computed result
        // of 0 cannot be saved, so it is recomputed on each call.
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
        if (!(obj instanceof HttpModuleInfo)) {
            return false;
        }
        final HttpModuleInfo other = (HttpModuleInfo)obj;
        // Two cached hashes that disagree rule out equality without comparing the stores. A hash
        // of 0 on either side means it has not been computed, so the check is skipped.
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
     * Text comes from a freshly built store().
     */
    @Override
    public String toString() {
        return store().toString();
    }

}
