package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration for usr.
 */
public final class UsrModuleConfig
{
    /**
     * Known value fields; none are defined.
     */
    public enum Values implements StoreField
    {
        /**
         * Empty constant list: no known fields, so restore keeps every entry of the store as an
         * unknown option.
         */
        ;

        private final StoreAddress address;

        Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

    /**
     * Known store fields; none are defined.
     */
    public enum Stores implements StoreField
    {
        ;

        private final StoreAddress address;

        Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

    /**
     * Holds an empty unknown options store; it must be declared after the enums and Builder setup
     * it relies on at class init.
     */
    private static final UsrModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Get default instance.
     *
     * @return default instance
     */
    public static UsrModuleConfig getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore instance from store.
     *
     * @param store store
     * @return instance
     */
    public static UsrModuleConfig restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * Lazily cached hash; 0 means not yet computed. A real hash of 0 is simply recomputed on each
     * call.
     */
    private int hash;

    private UsrModuleConfig(final Builder builder)
    {
        super();
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Get unknown option.
     * If unknown options is empty, any unknown option may be added in future.
     * If unknown options is not empty, decide if operation should be aborted or continued without option.
     * If unknown options is used in a restore operation, no information will be lost.
     *
     * @return unknown options
     */
    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Create store from instance. Unknown options will be in root of store.
     *
     * @return store
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Unknown options are written back at the root of the store, so a store passed through
        // restore and then store() comes out with the same entries.
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Create builder as a copy of this instance.
     *
     * @return builder
     */
    public UsrModuleConfig.Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Example: for a store whose hashCode is 5, the result is 31 * 1 + 5 = 36.
            result = prime * result + unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof UsrModuleConfig)) {
            return false;
        }
        final UsrModuleConfig other = (UsrModuleConfig) obj;
        // Shortcut: unequal cached hashes prove inequality; it is skipped while either hash is
        // still 0 (not yet computed).
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return store().toString();
    }

    /**
     * Builder for usr config.
     */
    public static final class Builder
    {
        /**
         * Create empty instance.
         *
         * @return empty instance
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Create instance by copying values from source.
         *
         * @param source source
         * @return instance with values from source
         */
        public static Builder copyOf(final UsrModuleConfig source)
        {
            return new Builder(source);
        }

        /**
         * Restore instance from store.
         *
         * @param store store
         * @return instance
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // No known fields exist, so both loops do nothing and the whole store becomes unknown
            // options.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Starts empty, so a fresh builder builds an instance equal to the default instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {
            super();
        }

        private Builder(final UsrModuleConfig source)
        {
            super();
            Arguments.checkNotNull(source, "source");
            // The store is shared, not copied; this relies on Store being immutable.
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Get unknown option.
         * If unknown options is empty, any unknown option may be added in future.
         * If unknown options is not empty, decide if operation should be aborted or continued without option.
         * If unknown options is used in a restore operation, no information will be lost.
         *
         * @return unknown options
         */
        public Store getUnknownOptions()
        {
            return this.unknownOptions;
        }

        /**
         * Set unknown option.
         * If unknown options is empty, any unknown option may be added in future.
         * If unknown options is not empty, decide if operation should be aborted or continued without option.
         * If unknown options is used in a restore operation, no information will be lost.
         *
         * @param unknownOptions unknown options
         * @return this builder
         */
        public Builder setUnknownOptions(final Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Build new instance from builder.
         *
         * @return new instance
         */
        public UsrModuleConfig build()
        {
            return new UsrModuleConfig(this);
        }

        /**
         * Create store from instance. Unknown options will be in root of store.
         *
         * @return store
         */
        public Store store()
        {
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Builds a throwaway instance on each call, so hash and equality follow the current
            // builder contents and change as the builder is modified.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }

}
