/*
 * Holds one immutable list of outgoing entries and nothing else, created through a Builder that
 * starts from the empty entry list. The addEntries and removeEntries methods copy this instance
 * into a builder, replace its list with a changed one, and build a new instance, so the receiver
 * stays unchanged. The store method nests the list's own store under the "entries" address, and
 * restore reads it back, keeping the empty list when that address is missing. The hashCode method
 * is computed lazily into hash, and equals uses the cached values only to exit early.
 */
package de.galberex.xzwo.sipua.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipuaMapAddressOutgoing
{
    /**
     * Built from a fresh builder, so it holds the empty entry list; it is also what newInstance
     * returns for zero sources.
     */
    private static final SipuaMapAddressOutgoing DEFAULT_INSTANCE = new SipuaMapAddressOutgoing(Builder.newInstance());

    public static SipuaMapAddressOutgoing getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }


    public static SipuaMapAddressOutgoing newInstance(final SipuaMapAddressOutgoingSource... sources)
    {
        Arguments.checkNotNull(sources, "sources");
        if (sources.length == 0)
        {
            return getDefaultInstance();
        }

        return Builder.newInstance(sources).build();
    }


    public static SipuaMapAddressOutgoing restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    private final SipuaMapAddressOutgoingEntryList entries;

    /**
     * Cache for hashCode, where 0 means not yet computed; if the value really is 0, it is
     * recomputed on every call.
     */
    private int hash;


    private SipuaMapAddressOutgoing(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        entries = builder.entries;
    }


    public SipuaMapAddressOutgoingEntryList getEntries()
    {
        return entries;
    }


    public Store store()
    {
        final Store.Builder builder = Store.Builder.newInstance();
        // The whole list goes under a single address, and the list store holds the per-entry
        // addresses.
        builder.setStore(Stores.ENTRIES.getAddress(), entries.store());
        return builder.build();
    }


    public SipuaMapAddressOutgoing addEntries(final SipuaMapAddressOutgoingSource... sources)
    {
        return newBuilder().addEntries(sources).build();
    }


    public SipuaMapAddressOutgoing removeEntries(final SipuaMapAddressOutgoingSource... sources)
    {
        return newBuilder().removeEntries(sources).build();
    }


    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }


    @Override
    public int hashCode()
    {
        // For example, an entries hash of h gives 31 * 1 + h, which is then cached.
        int result = hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;
            result = prime * result + entries.hashCode();
            hash = result;
        }
        return result;
    }


    @Override
    public boolean equals(final Object obj)
    {
        // a == b
        if (this == obj)
        {
            return true;
        }
        // a == null || b == null
        if ((obj instanceof SipuaMapAddressOutgoing) == false)
        {
            return false;
        }

        final SipuaMapAddressOutgoing other = (SipuaMapAddressOutgoing) obj;
        // a.hash == b.hash / NPE
        if (hash != 0 && other.hash != 0 && hash != other.hash)
        {
            return false;
        }

        if (entries.equals(other.entries))
        {
            return true;
        }

        return false;
    }


    @Override
    public String toString()
    {
        return store().toString();
    }


    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }


        public static Builder newInstance(final SipuaMapAddressOutgoingSource... sources)
        {
            Arguments.checkNotNull(sources, "sources");
            final Builder builder = newInstance();
            builder.setEntries(SipuaMapAddressOutgoingEntryList.newInstance(sources));
            return builder;
        }


        public static Builder copyOf(final SipuaMapAddressOutgoing entries)
        {
            return new Builder(entries);
        }


        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // An absent entries store leaves the builder's empty list in place, so restoring an
            // empty store yields content equal to the default instance.
            final Optional<Store> entriesStore = store.getStore(Stores.ENTRIES.getAddress());
            if (entriesStore.isPresent())
            {
                builder.setEntries(SipuaMapAddressOutgoingEntryList.restore(entriesStore.get()));
            }
            return builder;
        }

        private SipuaMapAddressOutgoingEntryList entries = SipuaMapAddressOutgoingEntryList.getEmptyInstance();


        private Builder()
        {
            super();
        }


        private Builder(final SipuaMapAddressOutgoing source)
        {
            Arguments.checkNotNull(source, "source");
            // The builder starts with the same immutable list reference as the source, which
            // cannot be changed through it.
            entries = source.entries;
        }


        public SipuaMapAddressOutgoingEntryList getEntries()
        {
            return entries;
        }


        public Builder setEntries(final SipuaMapAddressOutgoingEntryList entries)
        {
            Arguments.checkNotNull(entries, "entries");
            this.entries = entries;
            return this;
        }


        public Builder addEntries(final SipuaMapAddressOutgoingSource... sources)
        {
            // The list is immutable, so the builder keeps the new list that addAll returns.
            entries = entries.addAll(sources);
            return this;
        }


        public Builder removeEntries(final SipuaMapAddressOutgoingSource... sources)
        {
            entries = entries.removeAll(sources);
            return this;
        }


        public SipuaMapAddressOutgoing build()
        {
            return new SipuaMapAddressOutgoing(this);
        }


        public Store store()
        {
            return build().store();
        }


        @Override
        public int hashCode()
        {
            // Each call builds an instance from the current content, so the hash follows every
            // change to the builder.
            return build().hashCode();
        }


        @Override
        public boolean equals(final Object obj)
        {
            // a == b
            if (this == obj)
            {
                return true;
            }
            // a == null || b == null
            if ((obj instanceof Builder) == false)
            {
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

    private static enum Stores implements StoreField
    {
        /**
         * Key under which store writes the entry list and restore looks for it.
         */
        ENTRIES("entries");

        private final StoreAddress address;

        private Stores(final String address)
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
}
