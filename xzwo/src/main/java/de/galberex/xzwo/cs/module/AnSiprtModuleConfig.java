package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Config of module "an_siprt": The config contains the information that need to be provided in
 * order to startup the module successfully.
 */
public final class AnSiprtModuleConfig {
    //
    // Class Members
    //

    private static final AnSiprtModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnSiprtModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnSiprtModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    //
    // Object Members
    //

    private final Store unknownOptions;

    private int hash;

    //
    // Object Methods
    //

    private AnSiprtModuleConfig(final Builder builder) {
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
     * @returns All unknown options of the module config.
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    //
    // Storing
    //

    public Store store() {
        Store.Builder store = Store.Builder.newInstance();

        // Only unknown options exist, so the stored form is exactly what restore left over.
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
        // Zero marks the hash as not computed yet, so a store whose hash really ends up 0 is
        // recomputed on every call. Races only redo the same computation.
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

        if (!(obj instanceof AnSiprtModuleConfig)) {
            return false;
        }

        final AnSiprtModuleConfig other = (AnSiprtModuleConfig) obj;

        // Two differing cached hashes prove inequality without comparing the stores; a zero hash
        // means "not yet computed" and is skipped.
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

        public static Builder copyOf(final AnSiprtModuleConfig source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            // Starts from a full copy of the store and strips every known address, so whatever
            // remains is kept as unknown and written back unchanged on store().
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

        private Builder(final AnSiprtModuleConfig source) {
            Arguments.checkNotNull(source, "source");

            // Shares the source's store; Store is treated as immutable so no copy is taken.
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
         * @returns All unknown options of the module config.
         */
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Sets all unknown options of the module config.
         *
         * @param options Unknown options of the module config that should be used.
         */
        public Builder setUnknownOptions(final Store options) {
            // Null is rejected; use an empty store for "no options".
            Arguments.checkNotNull(options, "unknownOptions");

            this.unknownOptions = options;

            return this;
        }

        //
        // Create
        //

        public AnSiprtModuleConfig build() {
            return new AnSiprtModuleConfig(this);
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
            // Builds a throwaway instance on every call, so a builder's hash follows its current
            // state and must not be used as a key while it is still changed.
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

            // Equal builders are those that would build equal configs.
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
         * No known values yet; add constants here to have restore stop treating their keys as
         * unknown.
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
         * No known sub-stores yet; constants added here are removed from the unknown options on
         * restore.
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
