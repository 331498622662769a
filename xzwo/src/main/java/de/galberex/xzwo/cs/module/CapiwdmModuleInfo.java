/*
 * Represents a module's information as one immutable Store of options that is read from and
 * written back to a Store. restore strips the addresses listed by the Values and Stores enums
 * through a Builder and keeps the remainder as unknown options, then build creates the instance.
 * store() rebuilds a Store from the options; toString uses it, while equality and hashing work on
 * the options themselves. Neither enum has any constants, so restoring keeps the whole input
 * store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CapiwdmModuleInfo {

    /**
     * Created from an empty builder at class initialisation; getDefaultInstance always returns
     * this same instance with no options.
     */
    private static final CapiwdmModuleInfo
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CapiwdmModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CapiwdmModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private final Store unknownOptions;

    /**
     * Lazily filled by hashCode; the value 0 means not computed, so a genuine hash of 0 is worked
     * out again on each call.
     */
    private int hash;


    private CapiwdmModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() { return this.unknownOptions; }


    /**
     * Merges the options into a fresh Store.Builder and returns what it builds, not the field
     * itself; toString is based on this.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }


    public Builder newBuilder() { return Builder.copyOf(this); }


    @Override
    public int hashCode() {
        // Worked case: an options hash of -2 gives 31 * 1 + (-2) = 29, which is then cached in
        // hash.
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
        if (!(obj instanceof CapiwdmModuleInfo)) return false;

        final CapiwdmModuleInfo other = (CapiwdmModuleInfo) obj;
        // Differing hashes can end the comparison early only when both sides have cached them; in
        // every other case the options decide.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) return false;

        if (!this.unknownOptions.equals(other.unknownOptions)) return false;

        return true;
    }


    @Override
    public String toString() { return this.store().toString(); }


    //==================================================================================================================

    public enum Values implements StoreField {
        /**
         * Declares no constants, so the loop over Values.values() in restore does nothing.
         */
        ;

        private final StoreAddress address;


        /**
         * A constant would convert its address string to a StoreAddress once, at enum
         * initialisation.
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
         * Empty as well, so no nested store is removed on restore.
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


        public static Builder copyOf(final CapiwdmModuleInfo source) { return new Builder(source); }


        /**
         * Removes each Values address with delValue and each Stores address with delStore from
         * store.newBuilder(), then stores the result as the unknown options of a fresh builder.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder = store.newBuilder();

            // As written neither loop has anything to iterate; a new enum constant would make its
            // address vanish from the restored options.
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
         * Reuses the source's Store reference, so the builder begins equal to the source.
         */
        private Builder(final CapiwdmModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() { return this.unknownOptions; }


        /**
         * Requires a non-null store and returns this builder for chaining.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }


        public CapiwdmModuleInfo build() { return new CapiwdmModuleInfo(this); }


        public Store store() { return this.build().store(); }


        /**
         * Builds a new instance on each call, so the builder's hash, equality and text track its
         * current options and change after setUnknownOptions.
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
