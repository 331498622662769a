package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable value whose only state is a Store of options not claimed by the empty Values and
 * Stores enums.
 */
public final class CapiwinModuleConfig {

    private static final CapiwinModuleConfig
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CapiwinModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CapiwinModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private final Store unknownOptions;

    private int hash;


    private CapiwinModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() { return this.unknownOptions; }


    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }


    public Builder newBuilder() { return Builder.copyOf(this); }


    @Override
    public int hashCode() {
        int result = this.hash;
        // Zero doubles as the uncached marker, so a hash that computes to zero is recomputed every
        // call; racing threads write the same value.
        if (result == 0) {
            final int prime = 31;

            result = 1;

            // One field gives 31 + unknownOptions.hashCode(); a store hashing to 5 gives 36.
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }
        return result;
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CapiwinModuleConfig)) return false;

        final CapiwinModuleConfig other = (CapiwinModuleConfig) obj;
        // Cached hashes count only when both are nonzero, since zero means not yet computed; a
        // mismatch proves inequality.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) return false;

        if (!this.unknownOptions.equals(other.unknownOptions)) return false;

        return true;
    }


    @Override
    public String toString() { return this.store().toString(); }


    //==================================================================================================================

    public enum Values implements StoreField {
        ;

        private final StoreAddress address;


        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() { return this.address; }
    }


    public enum Stores implements StoreField {
        ;

        private final StoreAddress address;


        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() { return this.address; }
    }


    //==================================================================================================================

    public static final class Builder {

        public static Builder newInstance() { return new Builder(); }


        public static Builder copyOf(final CapiwinModuleConfig source) { return new Builder(source); }


        /**
         * Rejects a null store; an empty one restores to a value equal to the default instance.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder = store.newBuilder();

            // No constants are declared in either enum, so the loops do nothing and the input
            // store is kept whole.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }


        //==============================================================================================================

        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {}


        private Builder(final CapiwinModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() { return this.unknownOptions; }


        /**
         * Null is refused so that hashCode and equals need no null handling.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        public CapiwinModuleConfig build() { return new CapiwinModuleConfig(this); }


        public Store store() { return this.build().store(); }


        /**
         * Builds a new instance on each call, so the hash changes whenever the builder's store is
         * replaced.
         */
        @Override
        public int hashCode() { return this.build().hashCode(); }


        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;

            final Builder other = (Builder) obj;

            return this.build().equals(other.build());
        }


        @Override
        public String toString() { return this.build().toString(); }
    }
}
