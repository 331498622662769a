/*
 * Represents a module's settings as an immutable value whose only state is a Store of entries that
 * its Values and Stores enums do not claim. Builder creates instances in three ways: empty, copied
 * from an existing instance, or restored from a Store. Restore strips every address the two enums
 * list and keeps the rest, and store writes those kept entries back out. Equality, hashing and
 * toString all rest on that single Store. Builder hands its own equality, hashing and toString to
 * a freshly built instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Increment;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InsModuleConfig {

    /**
     * Built from an empty builder, so its unknownOptions is the empty Store set by Builder's field
     * initializer.
     */
    private static final InsModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static InsModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * 5 * 1000 evaluates to 5000, and this value is handed out only through
     * getUpdateIntervalDefault.
     */
    private static final Increment UPDATE_INTERVAL_DEFAULT = Increment.valueOf(5 * 1000);

    public static Increment getUpdateIntervalDefault() {
        return UPDATE_INTERVAL_DEFAULT;
    }

    public static InsModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * This is the whole state of an instance, so equals, hashCode, store and toString all derive
     * from it alone.
     */
    private final Store unknownOptions;

    private InsModuleConfig(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;

    }

    public Store getUnknownOptions() {

        return this.unknownOptions;

    }

    /**
     * Merges unknownOptions into a new, initially empty Store builder, so the result depends only
     * on unknownOptions whatever includeDefaults is.
     */
    public Store store(boolean includeDefaults) {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();

    }

    public Builder newBuilder() {

        return Builder.copyOf(this);

    }

    /**
     * Lazily cached hash, where 0 means not yet computed. If the real hash is 0 it is recomputed
     * on every call. Threads racing on the first call each compute and write the value, and they
     * get the same result as long as unknownOptions hashes consistently.
     */
    private int hash;

    @Override
    public int hashCode() {

        int result = this.hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            // The seed is 1 and the prime is 31, so the result is 31 + unknownOptions.hashCode().
            // For example, a store hash of 10 gives 41.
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

        if (!(obj instanceof InsModuleConfig)) {
            return false;
        }

        final InsModuleConfig other = (InsModuleConfig)obj;

        // Cached hashes are compared only when both sides have already computed theirs. A mismatch
        // then proves inequality without comparing the stores, while a match still falls through
        // to the full Store comparison.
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

        return store(false).toString();

    }

    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();

        }

        public static Builder copyOf(InsModuleConfig source) {

            return new Builder(source);

        }

        /**
         * Starts from a builder seeded with the given store. It deletes the value at each Values
         * address and the sub-store at each Stores address, and whatever remains becomes
         * unknownOptions. Neither enum declares a constant here, so nothing is deleted and the
         * whole input is kept.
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
         * Defaults to the empty Store so that build works without any setter call.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {

        }

        private Builder(InsModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Takes over the source's Store reference, so the new builder starts out equal to the
            // source.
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

        public InsModuleConfig build() {

            return new InsModuleConfig(this);

        }

        public Store store(boolean includeDefaults) {

            return build().store(includeDefaults);

        }

        /**
         * Builds a new instance on each call, so the hash follows the builder's current
         * unknownOptions. A builder changed through setUnknownOptions after being put into a hash
         * set or used as a map key can no longer be found there.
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

            // Two builders are equal exactly when the configs they would build right now are
            // equal.
            return build().equals(other.build());

        }

        @Override
        public String toString() {

            return build().toString();

        }

    }

    /**
     * Addresses of nested stores this class knows about; restore deletes each one from the input
     * before keeping the rest as unknown options.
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
     * Addresses of single values this class knows about; restore deletes each one from the input
     * in the same way.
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

}
