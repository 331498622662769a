/*
 * Wraps a single rewrite list as an immutable value with a mutable Builder. It serialises the list
 * under one named child, both in a Store and as a key in a JSON object. restore reads that child
 * when it exists; otherwise the table keeps the empty list, which equals the default instance.
 * hashCode is computed lazily and cached in a field. equals uses the cached values as a shortcut
 * before it compares the lists. The Builder's equals, hashCode and toString each build a new table
 * and delegate to it.
 */
package de.galberex.xzwo.usrdb.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public final class UsrdbTelRewriteTable
{
    /**
     * Table holding the empty rewrite list. It is created in the static block at the end of the
     * class.
     */
    private static final UsrdbTelRewriteTable DEFAULT_INSTANCE;

    public static UsrdbTelRewriteTable getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static UsrdbTelRewriteTable restore(final Store store, final UsrdbMarker usrdbMarker)
    {
        return Builder.restore(store, usrdbMarker).build();
    }

    private final UsrdbTelRewriteList rewrites;

    /**
     * Cached hash, where 0 means not yet computed. A table whose real hash is 0 recomputes it on
     * every call, with the same result.
     */
    private int hash;

    private UsrdbTelRewriteTable(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        // The list is immutable, so the table and the builder it came from can share the same
        // reference.
        this.rewrites = builder.rewrites;
    }

    public UsrdbTelRewriteList getRewrites()
    {
        return this.rewrites;
    }

    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setStore(Stores.REWRITES.getAddress(), this.rewrites.store());

        return storeBuilder.build();
    }

    public JsonObject toJson()
    {
        final JsonObject.Builder builder = JsonObject.Builder.newInstance();

        // The JSON key is the string form of the same address that store() uses.
        builder.putArray(Stores.REWRITES.getAddress().toString(), this.rewrites.toJson());

        return builder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        int retval = this.hash;

        // The first call computes the hash and stores it. For a list hash h, the result is 31*1 +
        // h = 31 + h.
        if (0 == retval)
        {
            final int prime = 31;

            retval = 1;
            retval = prime * retval + this.rewrites.hashCode();

            this.hash = retval;
        }

        return retval;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (!(obj instanceof UsrdbTelRewriteTable))
        {
            return false;
        }

        final UsrdbTelRewriteTable other = (UsrdbTelRewriteTable)obj;
        // If both hashes are already cached and differ, the tables cannot be equal, so the list
        // comparison is skipped. If either hash is still 0, the check falls through to the full
        // comparison.
        if (0 != this.hash && 0 != other.hash && this.hash != other.hash)
        {
            return false;
        }

        if (!this.rewrites.equals(other.rewrites))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return this.store().toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(final UsrdbTelRewriteTable configuration)
        {
            return new Builder(configuration);
        }

        //TODO: is this usefull?
        public static Builder copyOf(final UsrdbTelRewriteList rewriteList)
        {
            // Starts from the empty list and replaces it. A null list fails the check in
            // setRewrites.
            return newInstance().setRewrites(rewriteList);
        }

        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
        {
            Arguments.checkNotNull(store, "store");

            final Builder retval = newInstance();

            // A missing "rewrites" child leaves the Builder's empty default, so a Store without
            // that key restores to a table equal to the default instance.
            final Optional<Store> rewritesStore = store.getStore(Stores.REWRITES.getAddress());
            if (rewritesStore.isPresent())
            {
                retval.setRewrites(UsrdbTelRewriteList.restore(rewritesStore.get(), usrdbMarker));
            }

            return retval;
        }

        private UsrdbTelRewriteList rewrites;

        private Builder()
        {
            super();
            // New builders start from the shared empty list, never from null, so build() always
            // has a list.
            this.rewrites = UsrdbTelRewriteList.getEmptyInstance();
        }

        private Builder(final UsrdbTelRewriteTable configuration)
        {
            super();

            // The null check runs after super(), and a failure reports the name "source".
            Arguments.checkNotNull(configuration, "source");

            this.rewrites = configuration.rewrites;
        }

        public UsrdbTelRewriteList getRewrites()
        {
            return this.rewrites;
        }

        public Builder setRewrites(final UsrdbTelRewriteList rewrites)
        {
            Arguments.checkNotNull(rewrites, "rewrites");

            this.rewrites = rewrites;

            return this;
        }

        public UsrdbTelRewriteTable build()
        {
            return new UsrdbTelRewriteTable(this);
        }

        public Store store()
        {
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Builds a new table on each call, so the result follows the builder's current state
            // and is not cached here.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            else if (!(obj instanceof Builder))
            {
                return false;
            }

            final Builder other = (Builder)obj;

            // Two builders are equal when the tables they would build are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }

    /**
     * Store keys for this class. Each name is turned into a StoreAddress once, when the enum is
     * initialised.
     */
    private enum Stores implements StoreField
    {
        REWRITES("rewrites");

        private final StoreAddress address;

        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress()
        {
            return this.address;
        }
    }

    static
    {
        // The default goes through a fresh Builder, so it holds the empty rewrite list.
        DEFAULT_INSTANCE = new UsrdbTelRewriteTable(Builder.newInstance());
    }
}
