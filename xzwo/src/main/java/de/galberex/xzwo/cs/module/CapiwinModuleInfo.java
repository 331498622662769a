package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable value holding only a Store of options not claimed by the empty Values and Stores
 * enums.
 */
public final class CapiwinModuleInfo {

    private static final CapiwinModuleInfo
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CapiwinModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CapiwinModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private final Store unknownOptions;

    private int hash;


    private CapiwinModuleInfo(final Builder builder) {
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
        // A store whose hash makes the result zero is recomputed on every call; concurrent caching
        // writes identical values.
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
        if (!(obj instanceof CapiwinModuleInfo)) return false;

        final CapiwinModuleInfo other = (CapiwinModuleInfo) obj;
        // Zero means uncomputed, so cached hashes can rule out equality only when both sides are
        // nonzero.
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


        public static Builder copyOf(final CapiwinModuleInfo source) { return new Builder(source); }


        /**
         * Rejects a null store; an empty store gives a value equal to the default instance.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Both enums are empty, so no entries are removed and the input store becomes
            // unknownOptions unchanged.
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


        private Builder(final CapiwinModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() { return this.unknownOptions; }


        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        public CapiwinModuleInfo build() { return new CapiwinModuleInfo(this); }


        public Store store() { return this.build().store(); }


        /**
         * A fresh build per call means the hash reflects the builder's current store and shifts
         * after setUnknownOptions.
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
