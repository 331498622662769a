/*
 * Represents a module's information as an immutable value that holds only a Store of entries its
 * Values and Stores enums do not claim. Builder produces instances empty, as a copy, or by
 * restoring a Store. Restoring removes each enum address and keeps the remaining entries, and
 * store writes them back into a new Store. Equality, hashing and toString depend on that one
 * Store. Builder compares, hashes and prints by building a fresh instance each time.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InsModuleInfo {

    /**
     * Comes from an empty builder, so it carries the empty Store.
     */
    private static final InsModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static InsModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static InsModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of single values this class knows about; Builder.restore deletes each one before
     * keeping the remainder.
     */
    public static enum Values implements StoreField {

        ;

        private final StoreAddress address;

        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);

        }

        @Override
        public StoreAddress getAddress() {

            return this.address;

        }

    }

    /**
     * Addresses of nested stores this class knows about; Builder.restore deletes each one before
     * keeping the remainder.
     */
    public static enum Stores implements StoreField {

        ;

        private final StoreAddress address;

        Stores(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);

        }

        @Override
        public StoreAddress getAddress() {

            return this.address;

        }

    }

    /**
     * The only state of an instance, so every comparison, hash and output derives from this Store.
     */
    private final Store unknownOptions;

    private InsModuleInfo(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;

    }

    public Store getUnknownOptions() {

        return this.unknownOptions;

    }

    /**
     * Copies unknownOptions into a new Store through merge, so its content matches what restore
     * kept.
     */
    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();

    }

    public Builder newBuilder() {

        return Builder.copyOf(this);

    }

    /**
     * Cached hash, where 0 stands for not yet computed. A hash that really is 0 is recalculated on
     * every call.
     */
    private int hash;

    @Override
    public int hashCode() {

        int result = this.hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            // The result is 31 * 1 + unknownOptions.hashCode(). For example, a store hash of 7
            // yields 38.
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;

        }

        return result;

    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InsModuleInfo)) {
            return false;
        }

        final InsModuleInfo other = (InsModuleInfo)obj;

        // Unequal cached hashes rule out equality early, but only when both were already computed.
        // Equal hashes still go on to the Store comparison.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return false;
            }
        }

        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;

    }

    @Override
    public String toString() {

        return store().toString();

    }

    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();

        }

        public static Builder copyOf(InsModuleInfo source) {

            return new Builder(source);

        }

        /**
         * Copies the input into a Store builder, deletes the value at each Values address and the
         * sub-store at each Stores address, and keeps the rest as unknownOptions. Both enums are
         * empty here, so the whole input survives.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (Values options : Values.values()) {
                unknownOptionsBuilder.delValue(options.getAddress());
            }

            for (Stores options: Stores.values()) {
                unknownOptionsBuilder.delStore(options.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;

        }

        /**
         * Starts as the empty Store, so build succeeds with no prior setter call.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {

        }

        private Builder(InsModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Reuses the source's Store reference, so the copy starts out equal to its source.
            this.unknownOptions = source.unknownOptions;

        }

        public Store getUnknownOptions() {

            return this.unknownOptions;

        }

        public Builder setUnknownOptions(Store unknownOptions) {

            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;

        }

        public InsModuleInfo build() {

            return new InsModuleInfo(this);

        }

        public Store store() {

            return build().store();

        }

        /**
         * Builds a fresh instance each time, so the hash changes whenever setUnknownOptions
         * changes the builder's state.
         */
        @Override
        public int hashCode() {

            return build().hashCode();

        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;

            // Builders are equal when the instances they would build at this moment are equal.
            return build().equals(other.build());

        }

        @Override
        public String toString() {

            return build().toString();

        }

    }

}
