/*
 * Represents the ipc module's information as an immutable value that keeps only a Store of entries
 * its Values and Stores enums do not claim. Builder produces instances empty, copied, or restored
 * from a Store. Restoring removes the enum addresses and keeps the rest, and store writes those
 * entries into a new Store. Equality, hashing and toString derive from that Store. Builder
 * compares, hashes and prints by building a fresh instance each time.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class IpcModuleInfo {

    /**
     * Comes from an empty builder, so its Store is the empty one.
     */
    private static final IpcModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IpcModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IpcModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of single values this class knows about; restore deletes each one before keeping
     * the remainder as unknown options.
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
     * Addresses of nested stores this class knows about; restore deletes each one before keeping
     * the remainder.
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
     * The only state an instance has, and the source of its equality, hash and output.
     */
    private final Store unknownOptions;

    private IpcModuleInfo(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;

    }

    public Store getUnknownOptions() {

        return this.unknownOptions;

    }

    /**
     * Copies unknownOptions into a new Store via merge, so its content matches what restore kept.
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
     * Cached hash, with 0 meaning not yet computed. An actual hash of 0 is recalculated on each
     * call.
     */
    private int hash;

    @Override
    public int hashCode() {

        int result = this.hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            // The result is 31 * 1 + unknownOptions.hashCode(). For example, a store hash of 5
            // gives 36.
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

        if (!(obj instanceof IpcModuleInfo)) {
            return false;
        }

        final IpcModuleInfo other = (IpcModuleInfo)obj;

        // Differing cached hashes prove inequality early, but only when both sides have computed
        // theirs. Equal hashes still go on to compare the stores.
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

        public static Builder copyOf(IpcModuleInfo source) {

            return new Builder(source);

        }

        /**
         * Starts from a builder copy of the input, deletes the value at each Values address and
         * the sub-store at each Stores address, and keeps the remaining entries as unknownOptions.
         * Both enums declare no constants, so the full input is kept.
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
         * The empty Store is the default, so build works with no setter call.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {

        }

        private Builder(IpcModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Takes over the source's Store reference, so the new builder starts out equal to it.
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

        public IpcModuleInfo build() {

            return new IpcModuleInfo(this);

        }

        public Store store() {

            return build().store();

        }

        /**
         * Builds a fresh instance on each call, so the hash changes if setUnknownOptions is called
         * afterwards.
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

            // Equal exactly when the infos the two builders would build at this moment are equal.
            return build().equals(other.build());

        }

        @Override
        public String toString() {

            return build().toString();

        }

    }

}
