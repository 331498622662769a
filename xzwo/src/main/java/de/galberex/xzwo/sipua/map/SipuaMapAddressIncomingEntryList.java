/*
 * Keeps an ordered, immutable list of incoming entries, where each entry is created from one
 * SipuaMapAddressIncomingSource. Every change goes through the nested Builder, which works on its
 * own list and turns it back into an immutable list through copyToListImpl and copyOf. The addAll
 * and removeAll methods leave the receiver as it is and return a new list built from a builder
 * that starts with the current entries. The store method writes each entry under an address taken
 * from its position. The restore method reads the child stores back in order and drops any entry
 * that cannot be restored.
 */
package de.galberex.xzwo.sipua.map;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SipuaMapAddressIncomingEntryList extends
        BaseArrayList<SipuaMapAddressIncomingEntry, SipuaMapAddressIncomingEntryList.Builder, SipuaMapAddressIncomingEntryList>
{
    /**
     * One empty list is shared and returned wherever the factories get empty input, so every empty
     * result is the same instance.
     */
    private static final SipuaMapAddressIncomingEntryList EMPTY_INSTANCE = new SipuaMapAddressIncomingEntryList(ImmutableList
            .of());


    public static SipuaMapAddressIncomingEntryList getEmptyInstance()
    {
        return EMPTY_INSTANCE;
    }


    public static SipuaMapAddressIncomingEntryList newInstance(final SipuaMapAddressIncomingSource... sources)
    {
        Arguments.checkNotNull(sources, "sources");
        // A zero-length varargs call skips the builder and returns the shared empty list.
        if (sources.length == 0)
        {
            return getEmptyInstance();
        }

        return Builder.newInstance(sources).build();
    }


    public static SipuaMapAddressIncomingEntryList copyOf(final Collection<SipuaMapAddressIncomingEntry> collection)
    {
        Arguments.checkNotNull(collection, "collection");
        // An empty collection also maps to the shared empty instance, while a non-empty one is
        // copied into an ImmutableList.
        if (collection.isEmpty())
        {
            return getEmptyInstance();
        }

        return new SipuaMapAddressIncomingEntryList(ImmutableList.copyOf(collection));
    }


    /**
     * The restore method does not fail on unreadable entries, because Builder.restore skips them.
     */
    public static SipuaMapAddressIncomingEntryList restore(final Store store)
    {
        return Builder.restore(store).build();
    }


    private SipuaMapAddressIncomingEntryList(final ImmutableList<SipuaMapAddressIncomingEntry> list)
    {
        super(list);
    }


    public Store store()
    {
        final Store.Builder builder = Store.Builder.newInstance();
        int index = 0;
        for (final SipuaMapAddressIncomingEntry entry : list)
        {
            // Each entry's address comes from its position and the total size, so iteration order
            // sets the addresses; for example, three entries are stored at indexes 0, 1 and 2,
            // each with size 3.
            builder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }
        return builder.build();
    }


    public SipuaMapAddressIncomingEntryList addAll(final SipuaMapAddressIncomingSource... sources)
    {
        // The newBuilder method comes from the base class, which seeds the builder through
        // copyToBuilderImpl; the result is a new list, and this one is not changed.
        final Builder builder = newBuilder();
        builder.addAll(sources);
        return builder.build();
    }


    /**
     * Entries are matched by source, so every entry with any of the given sources is dropped, and
     * sources that are not present are ignored.
     */
    public SipuaMapAddressIncomingEntryList removeAll(final SipuaMapAddressIncomingSource... sources)
    {
        final Builder builder = newBuilder();
        builder.removeAll(sources);
        return builder.build();
    }


    @Override
    public SipuaMapAddressIncomingEntry[] toArray()
    {
        return list.toArray(new SipuaMapAddressIncomingEntry[size()]);
    }


    @Override
    public String toString()
    {
        // Each call serializes the whole list, because the text is the string form of the store.
        return store().toString();
    }


    @Override
    protected SipuaMapAddressIncomingEntryList copyOfImpl(final List<SipuaMapAddressIncomingEntry> list)
    {
        // Base-class hook that wraps a plain list; it copies the list into an ImmutableList so
        // that later changes to the argument cannot reach this instance.
        return new SipuaMapAddressIncomingEntryList(ImmutableList.copyOf(list));
    }


    @Override
    protected SipuaMapAddressIncomingEntryList.Builder copyToBuilderImpl(final ImmutableList<SipuaMapAddressIncomingEntry> list)
    {
        return new SipuaMapAddressIncomingEntryList.Builder(list);
    }

    public static final class Builder extends
            BaseArrayList.Builder<SipuaMapAddressIncomingEntry, SipuaMapAddressIncomingEntryList, SipuaMapAddressIncomingEntryList.Builder>
    {
        public static SipuaMapAddressIncomingEntryList.Builder newInstance()
        {
            return new SipuaMapAddressIncomingEntryList.Builder();
        }


        public static SipuaMapAddressIncomingEntryList.Builder newInstance(final int initialCapacity)
        {
            return new SipuaMapAddressIncomingEntryList.Builder(initialCapacity);
        }


        /**
         * The builder is presized to the number of sources, and each source becomes one entry in
         * the order of the arguments.
         */
        public static SipuaMapAddressIncomingEntryList.Builder newInstance(final SipuaMapAddressIncomingSource... sources)
        {
            Arguments.checkNotNull(sources, "sources");
            final SipuaMapAddressIncomingEntryList.Builder builder = newInstance(sources.length);
            for (final SipuaMapAddressIncomingSource source : sources)
            {
                builder.add(SipuaMapAddressIncomingEntry.newInstance(source));
            }
            return builder;
        }


        public static SipuaMapAddressIncomingEntryList.Builder copyOf(final Collection<SipuaMapAddressIncomingEntry> collection)
        {
            return new SipuaMapAddressIncomingEntryList.Builder(collection);
        }


        public static SipuaMapAddressIncomingEntryList.Builder copyOf(final SipuaMapAddressIncomingEntryList source)
        {
            return new SipuaMapAddressIncomingEntryList.Builder(source);
        }


        /**
         * Capacity equals the number of child stores, and children are restored in the order in
         * which the store lists them.
         */
        public static SipuaMapAddressIncomingEntryList.Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            final SipuaMapAddressIncomingEntryList.Builder builder = newInstance(store.stores().size());
            for (final Store entryStore : store.stores())
            {
                // An entry whose store throws PbRestorationException is skipped, so the result can
                // be shorter than what was stored; for example, three stored entries with one
                // unreadable give two entries.
                try
                {
                    builder.add(SipuaMapAddressIncomingEntry.restore(entryStore));
                }
                catch (final PbRestorationException e)
                {
                    // intentionally left blank
                }
            }
            return builder;
        }


        private Builder()
        {
            super();
        }


        private Builder(final int initialCapacity)
        {
            super(initialCapacity);
        }


        private Builder(final Collection<SipuaMapAddressIncomingEntry> collection)
        {
            super(collection);
        }


        private Builder(final SipuaMapAddressIncomingEntryList source)
        {
            super(source);
        }


        public void addAll(final SipuaMapAddressIncomingSource... sources)
        {
            Arguments.checkNotNull(sources, "sources");
            for (final SipuaMapAddressIncomingSource source : sources)
            {
                add(SipuaMapAddressIncomingEntry.newInstance(source));
            }
        }


        /**
         * For each given source, the whole list is scanned again and matches are removed through
         * the iterator, which avoids a ConcurrentModificationException; for example, removing FROM
         * from [FROM, PAI, FROM] leaves [PAI].
         */
        public void removeAll(final SipuaMapAddressIncomingSource... sources)
        {
            Arguments.checkNotNull(sources, "sources");
            for (final SipuaMapAddressIncomingSource source : sources)
            {
                final Iterator<SipuaMapAddressIncomingEntry> iterator = list.iterator();
                while (iterator.hasNext())
                {
                    final SipuaMapAddressIncomingEntry entry = iterator.next();
                    if (entry.getSource().equals(source))
                        {
                        iterator.remove();
                    }
                }
            }
        }


        @Override
        public SipuaMapAddressIncomingEntry[] toArray()
        {
            return list.toArray(new SipuaMapAddressIncomingEntry[size()]);
        }


        public Store store()
        {
            // A list is built from the current content only to serialize it.
            return build().store();
        }


        @Override
        protected SipuaMapAddressIncomingEntryList.Builder copyOfImpl(final List<SipuaMapAddressIncomingEntry> list)
        {
            return copyOf(list);
        }


        @Override
        protected SipuaMapAddressIncomingEntryList copyToListImpl(final ArrayList<SipuaMapAddressIncomingEntry> list)
        {
            // Going through the outer copyOf means an empty builder builds the shared empty
            // instance.
            return SipuaMapAddressIncomingEntryList.copyOf(list);
        }
    }
}
