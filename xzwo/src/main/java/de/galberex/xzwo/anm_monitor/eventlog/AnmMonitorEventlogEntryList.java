package de.galberex.xzwo.anm_monitor.eventlog;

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

/**
 * Immutable list of event log entries, backed by an ImmutableList.
 */
public final class AnmMonitorEventlogEntryList extends BaseArrayList<AnmMonitorEventlogEntry, AnmMonitorEventlogEntryList.Builder, AnmMonitorEventlogEntryList>
{

    /**
     * Shared by every empty result of copyOf, so an empty list allocates nothing.
     */
    private static final AnmMonitorEventlogEntryList EMPTY_INSTANCE = new AnmMonitorEventlogEntryList(
        ImmutableList.<AnmMonitorEventlogEntry>of());

    /**
     * Returns the empty instance of type {@code AnmMonitorEventlogEntryList}.
     *
     * @return The empty instance of type {@code AnmMonitorEventlogEntryList}.
     */
    public static AnmMonitorEventlogEntryList getEmptyInstance()
    {
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryList} from the specified elements.
     * <ul>
     * <li><strong>collection</strong>:
     * The collection of elements.
     * This parameter can be seen as array of elements.</li>
     * </ul>
     * The specified collection <strong>must not</strong> be {@code null} and <strong>must not</strong> contain any
     * {@code null} element.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntryList}.
     */
    public static AnmMonitorEventlogEntryList copyOf(final List<AnmMonitorEventlogEntry> collection)
    {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty())
        {
            return getEmptyInstance();
        }
        // Copies the input, so later changes to the caller's list do not affect this list. A null
        // element makes the copy fail.
        return new AnmMonitorEventlogEntryList(ImmutableList.copyOf(collection));
    }

    /**
     * Creates a new instance of type {@code AnmMonitorEventlogEntryList} from the specified parameter.
     * <ul>
     * <li><strong>store</strong>:
     * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorEventlogEntryList}).
     * Each sub-store of the store is restored as an element.</li>
     * </ul>
     * The created new instance may be restored only partially.
     * All successfully restored elements will be stored in the list.
     * Any element which could not be restored will be ignored and will not be stored in the list.
     *
     * @return A new instance of type {@code AnmMonitorEventlogEntryList}.
     */
    public static AnmMonitorEventlogEntryList restore(final Store store)
    {
        return Builder.restore(store).build();
    }

    private AnmMonitorEventlogEntryList(final ImmutableList<AnmMonitorEventlogEntry> list)
    {
        super(list);
    }

    /**
     * Converts the list to a store.
     *
     * @return The store representing the list.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        final Iterator<AnmMonitorEventlogEntry> iterator = list.iterator();
        while (iterator.hasNext())
        {
            final AnmMonitorEventlogEntry entry = iterator.next();
            // Each entry is stored at an index-based address. The total size is passed as well,
            // presumably so the addresses can be formatted with a consistent width.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }
        return storeBuilder.build();
    }

    /**
     * Returns an array containing all the elements in this list.
     * The elements are stored in the array ordered as they appear in the list.
     *
     * @return The array.
     */
    @Override
    public AnmMonitorEventlogEntry[] toArray()
    {
        return list.toArray(new AnmMonitorEventlogEntry[size()]);
    }

    @Override
    public String toString()
    {
        return store().toString();
    }

    @Override
    protected AnmMonitorEventlogEntryList copyOfImpl(final List<AnmMonitorEventlogEntry> list)
    {
        return new AnmMonitorEventlogEntryList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<AnmMonitorEventlogEntry> list)
    {
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<AnmMonitorEventlogEntry, AnmMonitorEventlogEntryList, Builder>
    {

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryList.Builder} with the specified initial capacity.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         */
        public static Builder newInstance(final int initialCapacity)
        {
            return new Builder(initialCapacity);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryList.Builder} initialized with
         * the current elements of the specified collection.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         */
        public static Builder copyOf(final Collection<AnmMonitorEventlogEntry> collection)
        {
            return new Builder(collection);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryList.Builder} initialized with
         * the current elements of the specified list.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         */
        public static Builder copyOf(final AnmMonitorEventlogEntryList source)
        {
            return new Builder(source);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorEventlogEntryList.Builder} from the specified argument.
         * <ul>
         * <li><strong>store</strong>:
         * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorEventlogEntryList.Builder}).
         * Each sub-store of the store is restored as an element.</li>
         * </ul>
         * The created new instance may be restored only partially.
         * All successfully restored elements will be stored in the list of the builder.
         * Any element which could not be restored will be ignored and will not be stored in the list of the builder.
         *
         * @return A new instance of type {@code AnmMonitorEventlogEntryList.Builder}.
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            // The initial capacity is the number of sub-stores. That is an upper bound, since
            // entries that fail to restore are dropped.
            final Builder builder = newInstance(store.stores().size());
            for (final Store entryStore : store.stores())
            {
                try
                {
                    // Entries without a valid identifier throw and are skipped, so the result may
                    // be shorter than the store, while the survivors keep their relative order.
                    builder.add(AnmMonitorEventlogEntry.restore(entryStore));
                }
                catch (final PbRestorationException ex)
                {
                    // Entries that cannot be restored are skipped.
                }
            }
            return builder;
        }

        private Builder()
        {
        }

        private Builder(final int initialCapacity)
        {
            super(initialCapacity);
        }

        private Builder(final Collection<AnmMonitorEventlogEntry> collection)
        {
            super(collection);
        }

        private Builder(final AnmMonitorEventlogEntryList source)
        {
            super(source);
        }

        /**
         * Returns an array containing all the elements in this list.
         * The elements are stored in the array ordered as they appear in the list.
         *
         * @return The array.
         */
        @Override
        public AnmMonitorEventlogEntry[] toArray()
        {
            return list.toArray(new AnmMonitorEventlogEntry[size()]);
        }

        @Override
        protected Builder copyOfImpl(final List<AnmMonitorEventlogEntry> list)
        {
            return copyOf(list);
        }

        @Override
        protected AnmMonitorEventlogEntryList copyToListImpl(final ArrayList<AnmMonitorEventlogEntry> list)
        {
            // Goes through the public copyOf, so an empty builder yields the shared empty
            // instance.
            return AnmMonitorEventlogEntryList.copyOf(list);
        }

    }

}
