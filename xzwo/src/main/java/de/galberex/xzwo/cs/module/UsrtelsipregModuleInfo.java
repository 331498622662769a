/*
 * Holds the usrtelsipreg module info in the same shape as UsrtelsipregModuleConfig: one Store of
 * unknown options and a cached hash. Builder.restore takes an incoming Store and deletes the
 * addresses named by the Values and Stores enums. Neither enum has constants, so the whole input
 * ends up in unknownOptions. store() merges those options into a new Store builder, and equality,
 * hashing and toString all derive from that one Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtelsipregModuleInfo {

    /**
     * Addresses of known info values; no constants are declared, so restore's deletion loop for
     * values does nothing.
     */
    public enum Values implements StoreField {

        ;

        private final StoreAddress address;

        Values(String address) {
            // Rejects a null address before building the StoreAddress.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of known nested info stores, deleted with delStore during restore; the list is
     * empty.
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

    private static final UsrtelsipregModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UsrtelsipregModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UsrtelsipregModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Every entry restore found in the incoming Store that no enum claims. It stays non-null
     * because the builder starts with the empty Store, setUnknownOptions rejects null, and copyOf
     * reads it from a built instance.
     */
    private final Store unknownOptions;
    /**
     * Holds the computed hashCode once known; 0 means none has been computed yet.
     */
    private int hash;

    /**
     * Creates a new instance with the content given by the builder.
     *
     * @param builder builder
     */
    private UsrtelsipregModuleInfo(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        // Merges the unknown options into an empty Store builder and returns the built Store.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // With unknownOptions.hashCode() equal to 7, the value is 31 * 1 + 7 = 38. A computed
        // value of 0 is never cached, because 0 is the "not computed" mark, so such an instance
        // recomputes the hash on each call.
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
        if (!(obj instanceof UsrtelsipregModuleInfo)) {
            return false;
        }
        UsrtelsipregModuleInfo other = (UsrtelsipregModuleInfo) obj;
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

        public static Builder copyOf(UsrtelsipregModuleInfo source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            // Null is rejected before any builder is created.
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Deletes the known addresses from a builder of the incoming Store. Both enums are
            // empty, so every value and sub-store of the input stays in the result.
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
         * Defaults to the empty Store, matching what DEFAULT_INSTANCE holds.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            super();
        }

        private Builder(UsrtelsipregModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            // Takes the source's Store reference as it is, without copying entries.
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

        public UsrtelsipregModuleInfo build() {
            return new UsrtelsipregModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Creates a new info instance on every call, so the value tracks the builder's current
            // Store and changes once setUnknownOptions is called.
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
            // Delegates to the built info, whose text is that of its stored form.
            return build().toString();
        }
    }
}
