/*
 * Holds the usrtprovisioning module configuration in the same shape as UsrtelsipregModuleConfig:
 * one Store of unknown options plus a cached hash. Builder.restore copies the entries of an
 * incoming Store into a builder and deletes the addresses from the Values and Stores enums. Both
 * enums are empty, so everything in the input is kept as unknown options. store() merges them into
 * a fresh Store builder, and equals, hashCode and toString are all based on that Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtprovisioningModuleConfig {

    /**
     * Known value addresses that restore deletes; there are none, so no value is removed.
     */
    public enum Values implements StoreField {

        ;

        private final StoreAddress address;

        Values(String address) {
            // A null address string is refused before conversion to a StoreAddress.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Known nested-store addresses that restore removes with delStore; no constants are declared.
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

    private static final UsrtprovisioningModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UsrtprovisioningModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UsrtprovisioningModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * What remains of a restored Store after the known addresses are deleted, which here is the
     * whole Store. It cannot be null, because every path that sets it either starts from the empty
     * Store or passes a null check.
     */
    private final Store unknownOptions;
    /**
     * Memoised hashCode; 0 marks that it has not been computed.
     */
    private int hash;

    /**
     * Creates a new instance with the content given by the builder.
     *
     * @param builder builder
     */
    private UsrtprovisioningModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        // Builds the output by merging the unknown options into an empty Store builder.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // For unknownOptions.hashCode() = 100, the value is 31 * 1 + 100 = 131. A result of 0
        // looks like "not computed", so it is recalculated on each call instead of being cached;
        // overflow wraps as int arithmetic.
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
        if (!(obj instanceof UsrtprovisioningModuleConfig)) {
            return false;
        }
        UsrtprovisioningModuleConfig other = (UsrtprovisioningModuleConfig) obj;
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

        public static Builder copyOf(UsrtprovisioningModuleConfig source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            // Fails on a null store before any builder is made.
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // The known addresses are deleted from a builder of the incoming Store; since neither
            // enum has constants, the built result carries every value and sub-store of the input.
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
         * Starts at the empty Store, giving the same content as DEFAULT_INSTANCE if never set.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            super();
        }

        private Builder(UsrtprovisioningModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // Shares the source's Store reference instead of copying its entries.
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

        public UsrtprovisioningModuleConfig build() {
            return new UsrtprovisioningModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new config per call, so the hash reflects the current unknown options and
            // differs after they are replaced by setUnknownOptions.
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
            // Shows the text of the config this builder would build, which is its stored form.
            return build().toString();
        }
    }
}
