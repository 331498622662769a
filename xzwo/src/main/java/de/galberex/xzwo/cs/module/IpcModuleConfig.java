/*
 * Represents the ipc module's settings as an immutable value whose only content is a Store of
 * entries its Values and Stores enums do not claim. Builder creates instances empty, as copies, or
 * from a restored Store. Restoring deletes every enum address and keeps the remainder, and store
 * merges that remainder into a new Store. Equality, hashing and toString all rest on the one
 * Store. Builder delegates its own equality, hashing and toString to a newly built instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class IpcModuleConfig {

    /**
     * Built from an empty builder, so it holds the empty Store.
     */
    private static final IpcModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IpcModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IpcModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of single values this class knows about; Builder.restore removes each one from the
     * input.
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
     * Addresses of nested stores this class knows about; Builder.restore removes each one from the
     * input.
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
     * The entire state of an instance, so equals, hashCode, store and toString are all derived
     * from it.
     */
    private final Store unknownOptions;

    private IpcModuleConfig(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;

    }

    public Store getUnknownOptions() {

        return this.unknownOptions;

    }

    /**
     * Merges unknownOptions into a fresh Store builder, so the output holds exactly the entries
     * kept by restore.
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
     * Lazily computed hash, where 0 marks it as not yet computed. A genuine hash of 0 is therefore
     * recomputed on each call.
     */
    private int hash;

    @Override
    public int hashCode() {

        int result = this.hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            // The result is 31 + unknownOptions.hashCode(). For example, a store hash of 100 gives
            // 131.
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

        if (!(obj instanceof IpcModuleConfig)) {
            return false;
        }

        final IpcModuleConfig other = (IpcModuleConfig)obj;

        // Compares cached hashes only when both exist; differing hashes end the check early, and
        // equal ones still lead to the Store comparison.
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

        public static Builder copyOf(IpcModuleConfig source) {

            return new Builder(source);

        }

        /**
         * Seeds a Store builder with the input, deletes the value at each Values address and the
         * sub-store at each Stores address, and keeps the rest as unknownOptions. With no enum
         * constants declared, the whole input is kept.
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
         * Empty by default, so build works without any setter.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {

        }

        private Builder(IpcModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Shares the source's Store reference, so the builder starts out equal to that source.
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

        public IpcModuleConfig build() {

            return new IpcModuleConfig(this);

        }

        public Store store() {

            return build().store();

        }

        /**
         * Builds a new config on every call, so the hash follows later setUnknownOptions calls.
         * Changing a builder stored in a hash set or used as a map key makes it unreachable there.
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

            // Equal when the configs the two builders would produce now are equal.
            return build().equals(other.build());

        }

        @Override
        public String toString() {

            return build().toString();

        }

    }

}
