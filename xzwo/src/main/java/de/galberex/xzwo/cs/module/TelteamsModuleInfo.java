/*
 * Keeps module information as one Store of options, wrapped in a value object that supports
 * equality, a lazily cached hash and conversion back to a Store. The nested Builder is the only
 * way to create objects: it starts empty, from a copy of an existing object, or from a persisted
 * store. When restoring from a store, the addresses named by the Values and Stores enums are
 * removed before the remainder becomes the unknown options. store() and toString both produce a
 * freshly merged Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Instances come only from Builder.build, since the constructor is private; the shared default
 * holds an empty store.
 */
public final class TelteamsModuleInfo
{
    // attributes

    private final Store unknownOptions;

    // static factory methods

    public static TelteamsModuleInfo getDefaultInstance()
    {
        return TelteamsModuleInfo.DEFAULT_INSTANCE;
    }

    public static TelteamsModuleInfo restore(final Store store)
    {
        // Equivalent to Builder.restore(store).build(), so the same filtering applies.
        return TelteamsModuleInfo.Builder.restore(store).build();
    }

    // construction

    private TelteamsModuleInfo(final TelteamsModuleInfo.Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        // Only the reference the builder holds at this moment is kept.
        this.unknownOptions = builder.unknownOptions;
    }

    // getter

    public Store getUnknownOptions()
    {
        return this.unknownOptions;
    }

    public Store store()
    {
        // The output is rebuilt on each call by merging the unknown options, the only content,
        // into an empty store builder.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    // builders

    public TelteamsModuleInfo.Builder newBuilder()
    {
        return TelteamsModuleInfo.Builder.copyOf(this);
    }

    // object methods: equals, hashCode

    @Override
    public int hashCode()
    {
        // Zero in the hash field means not yet computed. Worked case: an options hash of 7 gives
        // 31 * 1 + 7 = 38, which is cached. An options hash of -31 gives 0, which cannot be told
        // apart from not computed, so it is recomputed on every call; int overflow wraps silently.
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

        if (obj instanceof TelteamsModuleInfo == false)
        {
            return false;
        }

        // check attributes

        final TelteamsModuleInfo other = (TelteamsModuleInfo) obj;

        // check attribute 'this.hash'
        if ((0 != this.hash) && (0 != other.hash))
        {
            // Reached only when both hashes are cached; unequal hashes mean unequal options, so
            // the store comparison is skipped.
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
        return this.store().toString();
    }

    // static attributes

    private static final TelteamsModuleInfo DEFAULT_INSTANCE = TelteamsModuleInfo.Builder.newInstance().build();

    // instance attributes

    private int hash;

    // types

    public enum Values implements StoreField
    {
        /**
         * An empty enum: values() yields nothing, so restore treats no address as a known value.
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
         * Also empty, so no sub-store address is treated as known during restore.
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
     * Holds one replaceable options field. Each call to build copies the current reference into a
     * new outer object.
     */
    public final static class Builder
    {
        // static factory methods

        public static TelteamsModuleInfo.Builder newInstance()
        {
            return new TelteamsModuleInfo.Builder();
        }

        public static TelteamsModuleInfo.Builder copyOf(final TelteamsModuleInfo source)
        {
            return new TelteamsModuleInfo.Builder(source);
        }

        public static TelteamsModuleInfo.Builder restore(final Store store)
        {
            // The input store is the starting point of a new store builder. Known addresses are
            // deleted, and the remainder becomes the builder's unknown options.
            Arguments.checkNotNull(store, "store");

            final TelteamsModuleInfo.Builder builder = TelteamsModuleInfo.Builder.newInstance();

            // attribute 'TelteamsModuleInfo.this.unknownOptions'

            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Since both enums are empty, no deletion happens and the whole input store is kept.
            for (final TelteamsModuleInfo.Values entry : TelteamsModuleInfo.Values.values())
            {
                unknownOptionsBuilder.delValue(entry.getAddress());
            }

            for (final TelteamsModuleInfo.Stores entry : TelteamsModuleInfo.Stores.values())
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
            // An empty store is the starting state, matching the default instance.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TelteamsModuleInfo source)
        {
            // The new builder shares the source's Store reference.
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

        public TelteamsModuleInfo.Builder setUnknownOptions(final Store unknownOptions)
        {
            // Validation comes before the assignment, so a rejected argument leaves the earlier
            // options in place.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return (this);
        }

        // build methods

        public TelteamsModuleInfo build()
        {
            final TelteamsModuleInfo instance = new TelteamsModuleInfo(this);

            return instance;
        }

        public Store store()
        {
            final Store store = this.build().store();

            return store;
        }

        // object methods: equals, hashCode

        @Override
        public int hashCode()
        {
            // Builders compare and hash by the object they would build, so a builder's hash
            // follows its options and changes when they are replaced.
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

            if (obj instanceof TelteamsModuleInfo.Builder == false)
            {
                return false;
            }

            // check equality

            final TelteamsModuleInfo.Builder other = (TelteamsModuleInfo.Builder) obj;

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
            // Same text as the object built from the current options.
            return this.build().toString();
        }
    }
}
