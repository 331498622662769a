/*
 * Immutable holder of one Store of entries, built through the nested Builder and turned back into
 * a Store by store(). restore takes all entries of the input and deletes the addresses listed in
 * the Values and Stores enums. Both enums are empty, so nothing is deleted and everything lands in
 * unknownOptions. equals and hashCode rely only on unknownOptions, and the hash is computed once
 * and cached. copyOf and newBuilder hand the same Store reference onward, so rebuilding gives an
 * equal instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

// @formatter:off

public final class SipsnModuleConfig {

    /**
     * Built during class initialization from a fresh builder, so unknownOptions is
     * Store.getEmptyInstance().
     */
    private static final SipsnModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Always non-null, because the builder starts empty and setUnknownOptions refuses null.
     */
    private final Store unknownOptions;

    /**
     * Cached hash where 0 means "not yet computed". A store that hashes to exactly -31 gives a
     * result of 0 and is rehashed on every call.
     */
    private int hash;


    public static SipsnModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static SipsnModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }


    private SipsnModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() {
        return unknownOptions;
    }


    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }


    public Builder newBuilder() {
        return Builder.copyOf(this);
    }


    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Example: with unknownOptions.hashCode() equal to 10, the result is 31 * 1 + 10 = 41.
            // Overflow wraps as ordinary int arithmetic.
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
        if (!(obj instanceof SipsnModuleConfig)) {
            return false;
        }
        SipsnModuleConfig other = (SipsnModuleConfig)obj;
        // Check for different hash codes for maximum performance.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Reached only when a cached hash is missing on one side or both agree. Matching hashes do
        // not prove equality, so the stores are compared.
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


        public static Builder copyOf(SipsnModuleConfig source) {
            return new Builder(source);
        }


        public static Builder restore(Store store) {
            // Null is rejected before any builder is made.
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // Seeds a builder with all input entries. Deleting the known addresses leaves only
            // unknown ones.
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values has no constants, so this loop and the Stores loop below delete nothing, and
            // the full input becomes unknownOptions.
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
         * Initial value for newInstance(), so a builder that is never set builds an instance with
         * an empty store.
         */
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {
        }


        private Builder(SipsnModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // Keeps the source's Store reference as is; no copy is made here.
            this.unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() {
            return unknownOptions;
        }


        public Builder setUnknownOptions(Store unknownOptions) {
            // Rejecting null preserves the non-null unknownOptions of every built instance.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        public SipsnModuleConfig build() {
            return new SipsnModuleConfig(this);
        }


        public Store store() {
            // Builds a temporary instance and serializes it.
            return build().store();
        }


        @Override
        public int hashCode() {
            // A fresh instance is built each time, so its cached hash is lost after the call.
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
            Builder other = (Builder)obj;
            // Builders are equal when their would-be instances are equal. Any later setter call
            // can change the outcome.
            return build().equals(other.build());
        }


        @Override
        public String toString() {
            return build().toString();
        }
    }

    // @formatter:off

    public static enum Values implements StoreField {
        /**
         * No constants, so restore has no value addresses to remove.
         */
        ;

        private final StoreAddress address;


        /**
         * Turns the string into a StoreAddress once per constant. A null string fails during enum
         * initialization.
         */
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }


    public static enum Stores implements StoreField {
        /**
         * No constants, so restore removes no sub-stores.
         */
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
}
// @formatter:on
