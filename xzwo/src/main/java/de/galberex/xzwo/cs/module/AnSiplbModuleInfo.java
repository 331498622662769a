package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Info of module "an_siplb": holds only the options this code does not know, kept so they survive
 * a restore and store round trip.
 */
public final class AnSiplbModuleInfo {
    //
    // Class Members
    //

    private static final AnSiplbModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnSiplbModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnSiplbModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    //
    // Object Members
    //

    private final Store unknownOptions;

    /**
     * Lazily computed hash; zero means not yet computed.
     */
    private int hash;

    //
    // Object Methods
    //

    private AnSiplbModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    //
    // Options
    //

    /**
     * Returns all unknown options.
     *
     * All options that are unknown to the module are stored and will be restored and written as
     * unknown options too. This ensures the compatibility to new/old versions of the module.
     *
     * @returns All unknown options of the module info.
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    //
    // Storing
    //

    public Store store() {
        Store.Builder store = Store.Builder.newInstance();

        store.merge(this.unknownOptions, true);

        return store.build();
    }

    //
    // Object Methods
    //

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // A real hash of 0 is recomputed each call since 0 doubles as "not computed".
        if (0 == this.hash) {
            final int prime = 31;
            int result = 1;

            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return this.hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnSiplbModuleInfo)) {
            return false;
        }

        final AnSiplbModuleInfo other = (AnSiplbModuleInfo) obj;

        // Differing cached hashes settle inequality early; an uncomputed (zero) hash skips this
        // shortcut.
        if (0 != this.hash && 0 != other.hash && this.hash != other.hash) {
            return false;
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

    //
    // Class Builder
    //

    public final static class Builder {
        //
        // Class Methods
        //

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnSiplbModuleInfo source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            // Copy the whole store, then delete all known addresses, leaving the unknown
            // remainder.
            final Store.Builder unknown_store = store.newBuilder();

            // Delete all known values.
            for (final Values option : Values.values()) {
                unknown_store.delValue(option.getAddress());
            }

            // Delete all known stores.
            for (final Stores option : Stores.values()) {
                unknown_store.delStore(option.getAddress());
            }

            builder.setUnknownOptions(unknown_store.build());

            return builder;
        }

        //
        // Object Members
        //

        private Store unknownOptions = Store.getEmptyInstance();

        //
        // Object Methods
        //

        private Builder() {
        }

        private Builder(final AnSiplbModuleInfo source) {
            Arguments.checkNotNull(source, "source");

            // Shares the source's store rather than copying it.
            this.unknownOptions = source.unknownOptions;
        }

        //
        // Options
        //

        /**
         * Returns all unknown options.
         *
         * All options that are unknown to the module are stored and will be restored and written
         * as unknown options too. This ensures the compatibility to new/old versions of the
         * module.
         *
         * @returns All unknown options of the module info.
         */
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Sets all unknown options of the module info.
         *
         * @param options Unknown options of the module info that should be used.
         */
        public Builder setUnknownOptions(final Store options) {
            // Null is rejected; an empty store means no options.
            Arguments.checkNotNull(options, "unknownOptions");

            this.unknownOptions = options;

            return this;
        }

        //
        // Create
        //

        public AnSiplbModuleInfo build() {
            return new AnSiplbModuleInfo(this);
        }

        //
        // Storing
        //

        public Store store() {
            return build().store();
        }

        //
        // Object Methods
        //

        @Override
        public int hashCode() {
            // Builds a new instance each call, so the hash tracks the builder's current state.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Builders compare equal when they would build equal infos.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    //
    // Supported Values
    //

    public static enum Values implements StoreField {
        /**
         * No known values; constants added here get removed from unknown options on restore.
         */
        ;

        //
        // Object Members
        //

        private final StoreAddress address;

        //
        // Object Methods
        //

        Values(final String key) {
            Arguments.checkNotNull(key, "address");

            this.address = StoreAddress.newInstance(key);
        }

        //
        // Store Address
        //

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    //
    // Supported Stores
    //

    public static enum Stores implements StoreField {
        /**
         * No known sub-stores; constants added here get removed from unknown options on restore.
         */
        ;

        //
        // Object Members
        //

        private final StoreAddress address;

        //
        // Object Methods
        //

        Stores(final String key) {
            Arguments.checkNotNull(key, "address");

            this.address = StoreAddress.newInstance(key);
        }

        //
        // Store Address
        //

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
