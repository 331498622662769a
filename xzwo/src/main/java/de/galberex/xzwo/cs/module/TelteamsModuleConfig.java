/*
 * Keeps a module configuration as a single Store of options and converts between that Store and a
 * value object with equality and a cached hash. Objects are made only through the nested Builder,
 * which starts from an empty store (newInstance), an existing object (copyOf) or a persisted store
 * (restore). On restore, every address listed in the Values and Stores enums is removed and the
 * rest is kept as unknown options. store() writes the options back into a fresh Store, and
 * toString prints that Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelteamsModuleConfig
{
    // attributes

    private final Store unknownOptions;

    // static factory methods

    public static TelteamsModuleConfig getDefaultInstance()
    {
        return TelteamsModuleConfig.DEFAULT_INSTANCE;
    }

    public static TelteamsModuleConfig restore(final Store store)
    {
        return TelteamsModuleConfig.Builder.restore(store).build();
    }

    // construction

    private TelteamsModuleConfig(final TelteamsModuleConfig.Builder builder)
    {
        // Only the builder's current options reference is taken, so later setter calls on the
        // builder replace its own field and do not reach this object.
        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    // getter

    public Store getUnknownOptions()
    {
        return this.unknownOptions;
    }

    public Store store()
    {
        // A new Store is built on each call. With no typed fields, the unknown options are the
        // only content merged in, with the merge flag set to true.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    // builders

    public TelteamsModuleConfig.Builder newBuilder()
    {
        // The returned builder starts with this object's options; calling its setter and build
        // yields a new object and leaves this one as it was.
        return TelteamsModuleConfig.Builder.copyOf(this);
    }

    // object methods: equals, hashCode

    @Override
    public int hashCode()
    {
        // The hash is computed on first use and kept in the hash field, where 0 means not yet
        // computed. Example: an options hash of 5 gives 31 * 1 + 5 = 36, which is cached. If the
        // sum is 0, as for an options hash of -31, nothing is cached and the value is recomputed
        // on each call.
        int result = this.hash;

        if (0 == result)
        {
            final int prime = 31;

            result = 1;
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // check identity

        if (this == obj)
        {
            return true;
        }

        // check type

        if (obj instanceof TelteamsModuleConfig == false)
        {
            return false;
        }

        // check attributes

        final TelteamsModuleConfig other = (TelteamsModuleConfig) obj;

        // check attribute 'this.hash'
        if ((0 != this.hash) && (0 != other.hash))
        {
            // The cached hashes are compared only when both sides have one, since 0 stands for not
            // computed. A difference then proves inequality without comparing the stores.
            if (this.hash != other.hash)
            {
                return false;
            }
        }

        // check attribute 'this.unknownOptions'
        if (this.unknownOptions.equals(other.unknownOptions) == false)
        {
            return false;
        }

        return true;
    }

    // object methods: toString

    @Override
    public String toString()
    {
        // The text is that of the store from store(), which is rebuilt on each call.
        return this.store().toString();
    }

    // static attributes

    private static final TelteamsModuleConfig DEFAULT_INSTANCE = TelteamsModuleConfig.Builder.newInstance().build();

    // instance attributes

    private int hash;

    // types

    public enum Values implements StoreField
    {
        /**
         * No constants are declared, so values() is empty and restore strips no value addresses.
         */
        ;

        // attributes

        private final StoreAddress address;

        // construction

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        // interface StoreField

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }

    }

    public enum Stores implements StoreField
    {
        /**
         * As with Values, no constants are declared, so restore strips no sub-store addresses.
         */
        ;

        // attributes

        private final StoreAddress address;

        // construction

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        // interface StoreField

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }
    }

    /**
     * Mutable holder for the options before build. build may be called any number of times, and
     * each call returns a new outer object.
     */
    public final static class Builder
    {
        // static factory methods

        public static TelteamsModuleConfig.Builder newInstance()
        {
            return new TelteamsModuleConfig.Builder();
        }

        public static TelteamsModuleConfig.Builder copyOf(final TelteamsModuleConfig source)
        {
            return new TelteamsModuleConfig.Builder(source);
        }

        public static TelteamsModuleConfig.Builder restore(final Store store)
        {
            // Starts from a builder over the input store and removes each address the enums list
            // as a known value or sub-store. Whatever remains becomes the unknown options.
            Arguments.checkNotNull(store, "store");

            final TelteamsModuleConfig.Builder builder = TelteamsModuleConfig.Builder.newInstance();

            // attribute 'TelteamsModuleConfig.this.unknownOptions'

            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // With both enums empty, these loops run zero times, so every entry of the input store
            // ends up in unknownOptions.
            for (final TelteamsModuleConfig.Values entry : TelteamsModuleConfig.Values.values())
            {
                unknownOptionsBuilder.delValue(entry.getAddress());
            }

            for (final TelteamsModuleConfig.Stores entry : TelteamsModuleConfig.Stores.values())
            {
                unknownOptionsBuilder.delStore(entry.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        // attributes

        private Store unknownOptions;

        // construction

        private Builder()
        {
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TelteamsModuleConfig source)
        {
            // The source's Store reference is shared; its entries are not copied one by one.
            Arguments.checkNotNull(source, "source");

            // copy attributes

            this.unknownOptions = source.unknownOptions;
        }

        // getter

        public Store getUnknownOptions()
        {
            return this.unknownOptions;
        }

        // setter

        public TelteamsModuleConfig.Builder setUnknownOptions(final Store unknownOptions)
        {
            // The check runs before the assignment, so if it rejects the argument the previous
            // options stay in place.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return (this);
        }

        // build methods

        public TelteamsModuleConfig build()
        {
            final TelteamsModuleConfig instance = new TelteamsModuleConfig(this);

            return instance;
        }

        public Store store()
        {
            // Goes through build, so it yields exactly the store an outer object with the current
            // options would produce.
            final Store store = this.build().store();

            return store;
        }

        // object methods: equals, hashCode

        @Override
        public int hashCode()
        {
            // Hash and equality go through a freshly built object, so two builders with equal
            // options are equal. As the builder is mutable, its hash changes whenever its options
            // are replaced.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            // check identity

            if (this == obj)
            {
                return true;
            }

            // check type

            if (obj instanceof TelteamsModuleConfig.Builder == false)
            {
                return false;
            }

            // check equality

            final TelteamsModuleConfig.Builder other = (TelteamsModuleConfig.Builder) obj;

            if (this.build().equals(other.build()) == false)
            {
                return false;
            }

            return true;
        }

        // object methods: toString

        @Override
        public String toString()
        {
            return this.build().toString();
        }
    }
}
