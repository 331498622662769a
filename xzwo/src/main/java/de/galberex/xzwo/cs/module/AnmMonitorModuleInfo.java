/*
 * Holds the anm_monitor runtime info as an immutable value whose only state is a Store of unknown
 * options. Values and Stores declare no constants, so restore removes no addresses and keeps the
 * rest of the input as unknown options. store() merges those options into a new Store on the way
 * out. Changes are made on a Builder from newBuilder or copyOf, and build() freezes the builder's
 * current unknownOptions reference into a new instance. hashCode is cached in hash, and equals
 * uses that cache only to reject a mismatch early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorModuleInfo {

    /**
     * Addresses of known scalar values, deleted from the copied store during restore. Without
     * constants, that loop executes zero times.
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
     * so no store is removed.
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

    private static final AnmMonitorModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnmMonitorModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnmMonitorModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Everything the restored store held outside the known addresses. It is assigned only from a
     * Builder, which starts it at Store.getEmptyInstance() and passes replacements through
     * Arguments.checkNotNull.
     */
    private final Store unknownOptions;

    private AnmMonitorModuleInfo(final Builder builder) {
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
     * A value of 0 means "not computed". A genuine result of 0 is recomputed on every call: with
     * unknownOptions.hashCode() of -31, 31 * 1 - 31 gives 0.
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
        if (!(obj instanceof AnmMonitorModuleInfo)) return false;
        final AnmMonitorModuleInfo other = (AnmMonitorModuleInfo) obj;
        // Differing nonzero cached hashes prove the two are unequal. If either cache is still 0,
        // this test is skipped and unknownOptions.equals decides.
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

        public static Builder copyOf(final AnmMonitorModuleInfo source) {
            return new Builder(source);
        }

        /**
         * Copies the input via store.newBuilder(), deletes the addresses of known fields, and sets
         * the remainder as unknown options.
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
         * Shares the source's Store reference; its entries are not copied one by one.
         */
        private Builder(final AnmMonitorModuleInfo source) {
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

        public AnmMonitorModuleInfo build() {
            return new AnmMonitorModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * A new instance is built per call, so the hash follows the current unknownOptions and
         * changes when setUnknownOptions is called.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Builders are equal exactly when the instances they would build are equal, which comes
         * down to equal unknownOptions stores.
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
