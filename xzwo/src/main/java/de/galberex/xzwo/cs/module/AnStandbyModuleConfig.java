/*
 * Holds the an_standby configuration as an immutable value whose only state is a Store of unknown
 * options. Values and Stores declare no constants, so restore removes no addresses and keeps the
 * rest of the input as unknown options. store() writes those options back out by merging them into
 * a fresh Store. Changes go through Builder, reached by newBuilder or copyOf, and build() freezes
 * the builder's current unknownOptions reference into a new instance. hashCode caches its result
 * in hash, and equals uses that cache only as a quick mismatch test.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnStandbyModuleConfig {

    /**
     * Addresses of known scalar values, which restore deletes from the copied store. With no
     * constants declared, the loop over values() runs zero times.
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
     * Addresses of known nested stores, which restore removes with delStore. This enum is also
     * empty, so that loop removes nothing either.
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

    private static final AnStandbyModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnStandbyModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnStandbyModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Whatever the restored store held outside the Values and Stores addresses. It is set only
     * from a Builder, which starts at Store.getEmptyInstance() and passes any replacement through
     * Arguments.checkNotNull.
     */
    private final Store unknownOptions;

    private AnStandbyModuleConfig(final Builder builder) {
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
     * The value 0 means the hash has not been computed yet. A real result of 0 is never kept: 31 *
     * 1 + h is 0 when unknownOptions.hashCode() is -31, and then every call recomputes it.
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
        if (!(obj instanceof AnStandbyModuleConfig)) return false;
        final AnStandbyModuleConfig other = (AnStandbyModuleConfig) obj;
        // When both cached hashes are nonzero and differ, the stores cannot be equal. If either
        // side has not been hashed yet, this test is skipped and the stores are compared directly.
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

        public static Builder copyOf(final AnStandbyModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Starts from store.newBuilder(), deletes the addresses of known fields, and hands what
         * remains to setUnknownOptions.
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
         * Takes over the source's Store reference as is; the entries are not copied one by one.
         */
        private Builder(final AnStandbyModuleConfig source) {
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

        public AnStandbyModuleConfig build() {
            return new AnStandbyModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance on every call, so the result follows the current unknownOptions. A
         * builder used as a hash key therefore changes its hash after setUnknownOptions.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Builders are equal when the instances they would build are equal, which here means their
         * unknownOptions stores are equal.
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
