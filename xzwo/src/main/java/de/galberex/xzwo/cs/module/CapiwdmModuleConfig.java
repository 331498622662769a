/*
 * Holds an immutable module configuration made of one Store of options, and converts it to and
 * from a Store. restore passes a store to the Builder, which drops the addresses named by the
 * Values and Stores enums and keeps the rest as unknown options; build then fixes the builder's
 * store into a new instance. store() turns those options back into a Store, and toString is
 * derived from it, while equality and hashing compare the options directly. Both enums declare no
 * constants, so a restore keeps every entry of the input store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CapiwdmModuleConfig {

    /**
     * Built from an empty builder, so its options are Store.getEmptyInstance(); getDefaultInstance
     * hands out this one shared object every time.
     */
    private static final CapiwdmModuleConfig
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CapiwdmModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CapiwdmModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private final Store unknownOptions;

    /**
     * Caches hashCode; 0 stands for not yet computed, so an instance whose real hash is 0
     * recomputes it on every call.
     */
    private int hash;


    private CapiwdmModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() { return this.unknownOptions; }


    /**
     * Goes through a new Store.Builder and merges the options into it rather than returning the
     * field itself; toString prints this result.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }


    public Builder newBuilder() { return Builder.copyOf(this); }


    @Override
    public int hashCode() {
        // Example: if unknownOptions.hashCode() is 5, the result is 31 * 1 + 5 = 36, which is kept
        // in hash for later calls.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }
        return result;
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CapiwdmModuleConfig)) return false;

        final CapiwdmModuleConfig other = (CapiwdmModuleConfig) obj;
        // Shortcut that applies only when both hashes are already cached: differing cached values
        // prove the options differ, otherwise the options are compared in full.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) return false;

        if (!this.unknownOptions.equals(other.unknownOptions)) return false;

        return true;
    }


    @Override
    public String toString() { return this.store().toString(); }


    //==================================================================================================================

    public enum Values implements StoreField {
        /**
         * No constants are declared, so Values.values() is empty and restore removes no single
         * values.
         */
        ;

        private final StoreAddress address;


        /**
         * Each constant would turn its address string into a StoreAddress once, when the enum is
         * initialised.
         */
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() { return this.address; }
    }


    public enum Stores implements StoreField {
        /**
         * Also empty, so restore removes no nested stores either.
         */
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


        public static Builder copyOf(final CapiwdmModuleConfig source) { return new Builder(source); }


        /**
         * Works on store.newBuilder(): every Values address is dropped with delValue and every
         * Stores address with delStore, and whatever is left becomes the unknown options.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Both loops run zero times as the enums stand; adding a constant to either enum
            // removes its address from what restore keeps.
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


        /**
         * Takes over the source's Store reference, so the new builder starts equal to the source
         * instance.
         */
        private Builder(final CapiwdmModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() { return this.unknownOptions; }


        /**
         * The argument must be non-null; returns this builder so calls can be chained.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        public CapiwdmModuleConfig build() { return new CapiwdmModuleConfig(this); }


        public Store store() { return this.build().store(); }


        /**
         * Hashing, equality and toString each build a throwaway instance, so they follow the
         * builder's current options and a builder's hash changes whenever setUnknownOptions is
         * called.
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
