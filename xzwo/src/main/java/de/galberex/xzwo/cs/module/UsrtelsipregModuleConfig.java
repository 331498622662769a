/*
 * Holds the usrtelsipreg module configuration as a value whose only content is a Store of unknown
 * options. Builder.restore starts from the incoming Store and deletes the addresses listed in the
 * Values and Stores enums. Both enums declare no constants, so nothing is deleted and every entry
 * is kept as an unknown option. store() merges those options into a fresh Store builder. Equality
 * and hashing follow the unknown-options Store, and the hash is cached after its first
 * computation.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtelsipregModuleConfig {

    /**
     * Addresses of known single values, which restore deletes from the unknown options; the list
     * is empty, so every value survives.
     */
    public enum Values implements StoreField {

        ;

        private final StoreAddress address;

        Values(String address) {
            // A null address string is rejected before it is turned into a StoreAddress.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of known nested stores, which restore deletes with delStore; like Values it has no
     * constants.
     */
    public enum Stores implements StoreField {

        ;

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private static final UsrtelsipregModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UsrtelsipregModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UsrtelsipregModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Every entry of the restored Store that no enum constant claims. It is never null: the
     * builder starts it at the empty Store, its setter rejects null, and copyOf takes it from an
     * already built config.
     */
    private final Store unknownOptions;
    /**
     * Cached hashCode; 0 means not yet computed.
     */
    private int hash;

    /**
     * Creates a new instance with the content given by the builder.
     *
     * @param builder builder
     */
    private UsrtelsipregModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        // Merges the unknown options into an empty builder and returns what that builder builds.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Example: if unknownOptions.hashCode() is 5, the result is 31 * 1 + 5 = 36. If the sum
        // comes out as 0, the cache check fails on every later call, so the hash is recomputed
        // each time. Int arithmetic wraps on overflow.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrtelsipregModuleConfig)) {
            return false;
        }
        UsrtelsipregModuleConfig other = (UsrtelsipregModuleConfig) obj;
        // optimization: compare the pre-calculated hash codes if both values were given
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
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

        public static Builder copyOf(UsrtelsipregModuleConfig source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            // A null store fails here, before any builder is made.
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // The known addresses are deleted from a builder taken from the incoming Store. With
            // both enums empty, the built result holds every value and sub-store the input had.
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
         * Starts as the empty Store, so a builder that is never set builds the same content as
         * DEFAULT_INSTANCE.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            super();
        }

        private Builder(UsrtelsipregModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // Reuses the source's Store reference rather than copying its entries.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public UsrtelsipregModuleConfig build() {
            return new UsrtelsipregModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a fresh config on each call, so the result follows the builder's current
            // content and changes after setUnknownOptions; a builder kept as a hash key must not
            // be changed meanwhile.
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
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            // Prints the same text as the built config, which is the Store that store() produces.
            return build().toString();
        }
    }
}
