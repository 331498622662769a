/*
 * An immutable list of outgoing address-map entries, each entry built from one
 * SipuaMapAddressOutgoingSource, with a mutable nested Builder for editing. Lists are created from
 * sources, copied from a collection, or restored from a Store, and empty inputs give the shared
 * empty instance. The addAll and removeAll methods copy the entries into a builder with
 * newBuilder, change the builder and build a new list. Storing writes each entry's Store under an
 * address derived from its index. Restoring reads the child stores back and drops any entry whose
 * restoration fails.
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

public final class SipuaMapAddressOutgoingEntryList extends BaseArrayList<SipuaMapAddressOutgoingEntry, SipuaMapAddressOutgoingEntryList.Builder, SipuaMapAddressOutgoingEntryList> {

    /** Empty instance. */
    private static final SipuaMapAddressOutgoingEntryList EMPTY_INSTANCE = new SipuaMapAddressOutgoingEntryList(ImmutableList.<SipuaMapAddressOutgoingEntry> of());

    /** Get empty instance. */
    public static SipuaMapAddressOutgoingEntryList getEmptyInstance() {
        // Calling newInstance with no sources, or copyOf with an empty collection, returns this
        // same object rather than a fresh list.
        return EMPTY_INSTANCE;
    }

    public static SipuaMapAddressOutgoingEntryList newInstance(final SipuaMapAddressOutgoingSource... sources) {
        Arguments.checkNotNull(sources, "sources");
        // An empty varargs array returns early, so no builder is created for it.
        if (sources.length == 0) {
            return getEmptyInstance();
        }
        // Each source becomes one entry, in argument order, through the Builder factory.
        return Builder.newInstance(sources).build();
    }

    /** Creates new instance with content of specified collection. */
    public static SipuaMapAddressOutgoingEntryList copyOf(final Collection<SipuaMapAddressOutgoingEntry> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        // Guava's ImmutableList.copyOf throws on null elements, so a collection containing null
        // fails here.
        return new SipuaMapAddressOutgoingEntryList(ImmutableList.copyOf(collection));
    }

    /** Restores instance from store. */
    public static SipuaMapAddressOutgoingEntryList restore(final Store store) {
        // Goes through Builder.restore, so unreadable entries are dropped and do not make the
        // whole restore fail.
        return Builder.restore(store).build();
    }

    /** Creates new instance with the specified collection. */
    private SipuaMapAddressOutgoingEntryList(final ImmutableList<SipuaMapAddressOutgoingEntry> list) {
        super(list);
    }

    /** Stores. */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (final SipuaMapAddressOutgoingEntry entry : this.list) {
            // The address comes from the position and the list size, so three entries are written
            // at the addresses for indexes 0, 1 and 2, in list order.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }
        return storeBuilder.build();
    }

    /**
     * Returns a new list, and this list's ImmutableList backing is not changed; each source adds
     * one entry built from it.
     */
    public SipuaMapAddressOutgoingEntryList addAll(final SipuaMapAddressOutgoingSource... sources) {
        final Builder builder = newBuilder();
        builder.addAll(sources);
        return builder.build();
    }

    /**
     * Every entry whose source equals any of the given sources is removed from the copy.
     */
    public SipuaMapAddressOutgoingEntryList removeAll(final SipuaMapAddressOutgoingSource... sources) {
        final Builder builder = newBuilder();
        builder.removeAll(sources);
        return builder.build();
    }

    // Arrays

    /** Returns a array containing all elements of this list. */
    @Override
    public SipuaMapAddressOutgoingEntry[] toArray() {
        return this.list.toArray(new SipuaMapAddressOutgoingEntry[size()]);
    }

    // Object

    @Override
    public String toString() {
        // Builds the full Store each time, so the cost grows with the number of entries.
        return store().toString();
    }

    // BaseArrayList

    @Override
    protected SipuaMapAddressOutgoingEntryList copyOfImpl(final List<SipuaMapAddressOutgoingEntry> list) {
        return new SipuaMapAddressOutgoingEntryList(ImmutableList.copyOf(list));
    }

    /**
     * Hook for the base class to get a builder that starts with the given entries.
     */
    @Override
    protected SipuaMapAddressOutgoingEntryList.Builder copyToBuilderImpl(final ImmutableList<SipuaMapAddressOutgoingEntry> list) {
        return new SipuaMapAddressOutgoingEntryList.Builder(list);
    }

    /**
     * Mutable counterpart of the list, and the only path by which entries are added or removed.
     */
    public static final class Builder extends BaseArrayList.Builder<SipuaMapAddressOutgoingEntry, SipuaMapAddressOutgoingEntryList, Builder> {

        /** Creates new builder. */
        public static Builder newInstance() {
            return new Builder();
        }

        /** Creates new builder. */
        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /** Creates new builder with specified entries. */
        public static Builder newInstance(final SipuaMapAddressOutgoingSource... sources) {
            Arguments.checkNotNull(sources, "sources");
            // Capacity is preset to the source count, because each source yields exactly one
            // entry.
            final Builder builder = newInstance(sources.length);
            for (final SipuaMapAddressOutgoingSource source : sources) {
                builder.add(SipuaMapAddressOutgoingEntry.newInstance(source));
            }
            return builder;
        }

        /** Creates new builder with the content of the specified collection. */
        public static Builder copyOf(final Collection<SipuaMapAddressOutgoingEntry> collection) {
            return new Builder(collection);
        }

        /** Creates new builder with the content of the specified collection. */
        public static Builder copyOf(final SipuaMapAddressOutgoingEntryList list) {
            return new Builder(list);
        }

        /** Restores instance from store, skipping invalid entries. */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            // Capacity follows the number of child stores, and entries that are skipped leave that
            // space unused.
            final Builder builder = newInstance(store.stores().size());
            for (final Store entryStore : store.stores()) {
                try {
                    // A PbRestorationException drops only this entry and the loop goes on, so one
                    // bad child never aborts the restore.
                    builder.add(SipuaMapAddressOutgoingEntry.restore(entryStore));
                } catch (final PbRestorationException e) {
                }
            }
            return builder;
        }

        // private

        private Builder() {
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<SipuaMapAddressOutgoingEntry> collection) {
            super(collection);
        }

        private Builder(final SipuaMapAddressOutgoingEntryList source) {
            super(source);
        }

        public void addAll(final SipuaMapAddressOutgoingSource... sources) {
            Arguments.checkNotNull(sources, "sources");
            for (final SipuaMapAddressOutgoingSource source : sources) {
                add(SipuaMapAddressOutgoingEntry.newInstance(source));
            }
        }

        public void removeAll(final SipuaMapAddressOutgoingSource... sources) {
            Arguments.checkNotNull(sources, "sources");
            for (final SipuaMapAddressOutgoingSource source : sources) {
                // The entries are scanned once per source, so the work is sources times entries;
                // removing through the iterator avoids a ConcurrentModificationException.
                for (final Iterator<SipuaMapAddressOutgoingEntry> it = this.list.iterator(); it.hasNext();) {
                    final SipuaMapAddressOutgoingEntry entry = it.next();
                    // Enum equality, so all entries with a matching source go, not only the first
                    // one.
                    if (entry.getSource().equals(source)) {
                        it.remove();
                    }
                }
            }
        }

        /** Returns a array containing all elements of this list. */
        @Override
        public SipuaMapAddressOutgoingEntry[] toArray() {
            return this.list.toArray(new SipuaMapAddressOutgoingEntry[size()]);
        }

        public Store store() {
            // Builds an immutable list first, so the stored form matches the store of a built
            // list.
            return build().store();
        }

        // BaseArrayList.Builder

        @Override
        protected Builder copyOfImpl(final List<SipuaMapAddressOutgoingEntry> list) {
            return copyOf(list);
        }

        @Override
        protected SipuaMapAddressOutgoingEntryList copyToListImpl(final ArrayList<SipuaMapAddressOutgoingEntry> list) {
            // Goes through the list's copyOf, so an empty builder produces the shared empty
            // instance.
            return SipuaMapAddressOutgoingEntryList.copyOf(list);
        }
    }
}
