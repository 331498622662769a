package de.galberex.xzwo.anm_monitor.call_history;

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
 * Immutable list of call history entries, backed by an ImmutableList. Each entry is a session of
 * the call history.
 */
public final class AnmMonitorCallHistoryEntryList extends BaseArrayList<AnmMonitorCallHistorySession, AnmMonitorCallHistoryEntryList.Builder, AnmMonitorCallHistoryEntryList>
{

    /**
     * Shared by every empty result of copyOf, so an empty list allocates nothing.
     */
    private static final AnmMonitorCallHistoryEntryList EMPTY_INSTANCE = new AnmMonitorCallHistoryEntryList(
        ImmutableList.<AnmMonitorCallHistorySession>of());

    /**
     * Returns the empty instance of type {@code AnmMonitorCallHistoryEntryList}.
     *
     * @return The empty instance of type {@code AnmMonitorCallHistoryEntryList}.
     */
    public static AnmMonitorCallHistoryEntryList getEmptyInstance()
    {
        // Always the same object; copyOf of an empty list returns it as well.
        return EMPTY_INSTANCE;
    }

    /**
     * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList} from the specified elements.
     * <ul>
     * <li><strong>collection</strong>:
     * The collection of elements.
     * This parameter can be seen as array of elements.</li>
     * </ul>
     * The specified collection <strong>must not</strong> be {@code null} and <strong>must not</strong> contain any
     * {@code null} element.
     *
     * @return A new instance of type {@code AnmMonitorCallHistoryEntryList}.
     */
    public static AnmMonitorCallHistoryEntryList copyOf(final List<AnmMonitorCallHistorySession> collection)
    {
        // Checked before isEmpty(), so a null argument is reported by name instead of failing on
        // that call.
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty())
        {
            return getEmptyInstance();
        }
        // Copies the input, so later changes to the caller's list do not affect this list. A null
        // element makes the copy fail.
        return new AnmMonitorCallHistoryEntryList(ImmutableList.copyOf(collection));
    }

    /**
     * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList} from the specified parameter.
     * <ul>
     * <li><strong>store</strong>:
     * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorCallHistoryEntryList}).
     * Each sub-store of the store is restored as an element.</li>
     * </ul>
     * The created new instance may be restored only partially.
     * All successfully restored elements will be stored in the list.
     * Any element which could not be restored will be ignored and will not be stored in the list.
     *
     * @return A new instance of type {@code AnmMonitorCallHistoryEntryList}.
     */
    public static AnmMonitorCallHistoryEntryList restore(final Store store)
    {
        // Entries that cannot be restored are dropped, so the result may be shorter than the
        // store, or empty.
        return Builder.restore(store).build();
    }

    /**
     * Private, so instances come only from the factories here, which always pass an ImmutableList;
     * the list cannot change after construction.
     */
    private AnmMonitorCallHistoryEntryList(final ImmutableList<AnmMonitorCallHistorySession> list)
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
        // Entries are written in list order, so the first entry gets index 0 and a list of three
        // uses indexes 0, 1 and 2.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        final Iterator<AnmMonitorCallHistorySession> iterator = list.iterator();
        while (iterator.hasNext())
        {
            final AnmMonitorCallHistorySession entry = iterator.next();
            // Each entry is stored at an index-based address. The total size is passed as well,
            // presumably so the addresses can be formatted with a consistent width.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }
        // An empty list gives a store with no sub-stores, which restores to an empty list.
        return storeBuilder.build();
    }

    /**
     * Returns an array containing all the elements in this list.
     * The elements are stored in the array ordered as they appear in the list.
     *
     * @return The array.
     */
    @Override
    public AnmMonitorCallHistorySession[] toArray()
    {
        // Each call returns a new array, so writing to it leaves this list unchanged.
        return list.toArray(new AnmMonitorCallHistorySession[size()]);
    }

    @Override
    public String toString()
    {
        // Builds the whole store on every call, so the cost grows with the number of entries.
        return store().toString();
    }

    @Override
    protected AnmMonitorCallHistoryEntryList copyOfImpl(final List<AnmMonitorCallHistorySession> list)
    {
        // Unlike copyOf, an empty list yields a new instance here, not the shared empty one. A
        // null element makes the copy fail.
        return new AnmMonitorCallHistoryEntryList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableList<AnmMonitorCallHistorySession> list)
    {
        // The builder starts with the elements of the given list; later changes to the builder do
        // not reach this immutable list.
        return new Builder(list);
    }

    public static final class Builder extends BaseArrayList.Builder<AnmMonitorCallHistorySession, AnmMonitorCallHistoryEntryList, Builder>
    {

        /**
         * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         *
         * @return A new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder} with the specified initial capacity.
         *
         * @return A new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         */
        public static Builder newInstance(final int initialCapacity)
        {
            return new Builder(initialCapacity);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder} initialized with
         * the current elements of the specified collection.
         *
         * @return A new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         */
        public static Builder copyOf(final Collection<AnmMonitorCallHistorySession> collection)
        {
            return new Builder(collection);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder} initialized with
         * the current elements of the specified list.
         *
         * @return A new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         */
        public static Builder copyOf(final AnmMonitorCallHistoryEntryList source)
        {
            return new Builder(source);
        }

        /**
         * Creates a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder} from the specified argument.
         * <ul>
         * <li><strong>store</strong>:
         * The store (i.e. the store to parse in order to create a new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}).
         * Each sub-store of the store is restored as an element.</li>
         * </ul>
         * The created new instance may be restored only partially.
         * All successfully restored elements will be stored in the list of the builder.
         * Any element which could not be restored will be ignored and will not be stored in the list of the builder.
         *
         * @return A new instance of type {@code AnmMonitorCallHistoryEntryList.Builder}.
         */
        public static Builder restore(final Store store)
        {
            // A null store is rejected here, before stores() is read.
            Arguments.checkNotNull(store, "store");
            // The initial capacity is the number of sub-stores. That is an upper bound, since
            // entries that fail to restore are dropped.
            final Builder builder = newInstance(store.stores().size());
            // Elements keep the order in which stores() returns the sub-stores.
            for (final Store entryStore : store.stores())
            {
                try
                {
                    // Entries that fail to restore throw and are skipped, so the result may be
                    // shorter than the store, while the survivors keep their relative order.
                    builder.add(AnmMonitorCallHistorySession.restore(entryStore));
                }
                catch (final PbRestorationException ex)
                {
                    // Entries that cannot be restored are skipped.
                }
            }
            // Returned unbuilt, so callers can add entries before calling build().
            return builder;
        }

        private Builder()
        {
        }

        private Builder(final int initialCapacity)
        {
            super(initialCapacity);
        }

        private Builder(final Collection<AnmMonitorCallHistorySession> collection)
        {
            super(collection);
        }

        private Builder(final AnmMonitorCallHistoryEntryList source)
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
        public AnmMonitorCallHistorySession[] toArray()
        {
            // Each call returns a new array holding the builder's current elements.
            return list.toArray(new AnmMonitorCallHistorySession[size()]);
        }

        @Override
        protected Builder copyOfImpl(final List<AnmMonitorCallHistorySession> list)
        {
            // The argument is a List, so this resolves to copyOf(Collection), not the overload
            // taking an AnmMonitorCallHistoryEntryList.
            return copyOf(list);
        }

        @Override
        protected AnmMonitorCallHistoryEntryList copyToListImpl(final ArrayList<AnmMonitorCallHistorySession> list)
        {
            // Goes through the public copyOf, so an empty builder yields the shared empty
            // instance.
            return AnmMonitorCallHistoryEntryList.copyOf(list);
        }

    }

}
