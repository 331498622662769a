/*
 * Keeps one Store of options as an immutable value, created, copied or restored through its nested
 * builder. restore duplicates the input and deletes the addresses listed in Values and Stores.
 * Both enums lack constants, so all entries are kept as unknown options. store(boolean) writes
 * them back by merging into an empty builder; its output is the same for either flag value, and
 * toString passes false. Equality and the cached hash depend only on that one store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class IceModuleConfig {

    /**
     * Built from a fresh builder, so it carries the empty store; this single object is shared by
     * getDefaultInstance.
     */
    private static final IceModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IceModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Uses Builder.restore, which rejects a null store, and then builds.
     */
    public static IceModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /* Values */

    public enum Values implements StoreField {

        /**
         * Empty list of constants, so the value deletion in restore never runs.
         */
        ;

        private final StoreAddress address;

        /**
         * Parses the address string once, so later getAddress calls share that StoreAddress.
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
         * No constants here either, so restore deletes no nested stores.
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
     * Keeps the builder's Store reference as it is at this moment; later setter calls on the
     * builder do not affect this instance.
     */
    private IceModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    private final Store unknownOptions;

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * The result is a new store containing the merged unknown options; the flag selects nothing
     * here because no store options are declared.
     */
    public Store store(final boolean addStoreOptions) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        // no default store options to store
        // no default option fields to store
        return storeBuilder.build();
    }

    /* Builders */

    public IceModuleConfig.Builder newBuilder() {
        // no default store options to copy
        // no default option fields to copy
        return Builder.copyOf(this);
    }

    public static final class Builder {

        public static IceModuleConfig.Builder newInstance() {
            return new IceModuleConfig.Builder();
        }

        public static IceModuleConfig.Builder copyOf(final IceModuleConfig source) {
            return new IceModuleConfig.Builder(source);
        }

        /**
         * Clones the input, deletes the Values and Stores addresses from the clone, and keeps the
         * rest as unknown options. Since both enums are empty, the whole input is kept.
         */
        public static IceModuleConfig.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final IceModuleConfig.Builder builder = newInstance();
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
         * Starts from the empty store, the same state the default instance is built from.
         */
        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Points at the source's Store object instead of copying it.
         */
        private Builder(final IceModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        private Store unknownOptions;

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public IceModuleConfig.Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public IceModuleConfig build() {
            return new IceModuleConfig(this);
        }

        /**
         * Builds an instance and forwards the flag to its store method, so each call yields a new
         * store.
         */
        public Store store(final boolean addStoreOptions) {
            return build().store(addStoreOptions);
        }

        /**
         * A new instance is built per call, so the lazy hash cache does not carry over between
         * calls.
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
            // Only builders can match a builder; a built IceModuleConfig never equals one.
            if (!(obj instanceof IceModuleConfig.Builder)) {
                return false;
            }
            final IceModuleConfig.Builder other = (IceModuleConfig.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Cache for hashCode that stays 0 until the first computation.
     */
    private int hash;

    @Override
    public int hashCode() {
        int h = this.hash;
        // Example: options hashing to 7 give 31 * 1 + 7 = 38, which is cached. Options hashing to
        // -31 give 0, which is never cached, so that value is recomputed on every call.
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
        if (!(obj instanceof IceModuleConfig)) {
            return false;
        }
        final IceModuleConfig other = (IceModuleConfig)obj;
        // When both hashes are cached and unequal, the options must differ, so the store
        // comparison is skipped. An uncomputed 0 on either side disables this shortcut.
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
     * Passes false because toString has no flag of its own; the text is that of a newly built
     * store.
     */
    @Override
    public String toString() {
        return store(false).toString();
    }

}
