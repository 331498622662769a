/*
 * Holds the an_standby runtime info as an immutable value whose only state is a Store of unknown
 * options. Values and Stores have no constants, so restore deletes no addresses and keeps the rest
 * of the input as unknown options. store() emits the options again by merging them into a new
 * Store. Edits are made on a Builder from newBuilder or copyOf, and build() captures the builder's
 * current unknownOptions reference in a fresh instance. The hash is computed lazily into hash, and
 * equals consults it only to reject mismatches early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnStandbyModuleInfo {

    /**
     * Addresses of known scalar values, which restore would delete. The enum has no constants, so
     * that loop runs zero times.
     */
    public static enum Values implements StoreField {
        ;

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
     * Addresses of known nested stores, removed with delStore during restore. The enum is empty,
     * so nothing is removed.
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

    private static final AnStandbyModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnStandbyModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnStandbyModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Whatever the restored store held outside the known addresses. It comes only from a Builder,
     * which defaults it to Store.getEmptyInstance() and checks any new value with
     * Arguments.checkNotNull.
     */
    private final Store unknownOptions;

    private AnStandbyModuleInfo(final Builder builder) {
        super();
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Zero stands for "not computed yet". A computed hash of 0 is never kept: if
     * unknownOptions.hashCode() is -31, then 31 * 1 + (-31) is 0, and every call recomputes it.
     */
    private int hash;

    @Override
    public int hashCode() {
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof AnStandbyModuleInfo)) return false;
        final AnStandbyModuleInfo other = (AnStandbyModuleInfo) obj;
        // Two nonzero cached hashes that differ prove inequality. If either is still 0, this test
        // is skipped and the stores decide equality.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;
        if (!unknownOptions.equals(other.unknownOptions)) return false;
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

        public static Builder copyOf(final AnStandbyModuleInfo source) {
            return new Builder(source);
        }

        /**
         * Copies the input through store.newBuilder(), strips the addresses of known fields, and
         * stores the remainder as unknown options.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final Values field: Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field: Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            super();
        }

        /**
         * Reuses the source's Store reference; the entries are not copied one by one.
         */
        private Builder(final AnStandbyModuleInfo source) {
            super();
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public AnStandbyModuleInfo build() {
            return new AnStandbyModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance per call, so the hash tracks the current unknownOptions and
         * changes after setUnknownOptions.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders compare equal when the instances they would build compare equal, which here
         * means their unknownOptions stores are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
