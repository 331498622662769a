/*
 * Holds an immutable ordered list of system identifier entries plus a mutable Builder, and
 * converts it to and from a Store. store nests each entry's own store under an index address in
 * list order, and restore reads the nested stores back, dropping any entry that fails to restore.
 * toString shows the stored form.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AnmMonitorEventlogSystemIdentifierList
        extends BaseArrayList<
                AnmMonitorEventlogSystemIdentifierListEntry,
                AnmMonitorEventlogSystemIdentifierList.Builder,
                AnmMonitorEventlogSystemIdentifierList> {

    /**
     * Returned by copyOf for every empty list, so empty lists made that way share one object.
     */
    private static final AnmMonitorEventlogSystemIdentifierList EMPTY_INSTANCE = new AnmMonitorEventlogSystemIdentifierList(
            ImmutableList.of()
    );

    public static AnmMonitorEventlogSystemIdentifierList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static AnmMonitorEventlogSystemIdentifierList copyOf(
            List<AnmMonitorEventlogSystemIdentifierListEntry> collection
    ) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // ImmutableList.copyOf copies the entries, so later changes to the caller's list do not
        // reach this instance.
        return new AnmMonitorEventlogSystemIdentifierList(ImmutableList.copyOf(collection));
    }

    public static AnmMonitorEventlogSystemIdentifierList restore(Store store) {
        return Builder.restore(store).build();
    }

    private AnmMonitorEventlogSystemIdentifierList(
            ImmutableList<AnmMonitorEventlogSystemIdentifierListEntry> list
    ) {
        super(list);
    }

    /**
     * Uses setStore rather than setValue because each entry serialises to a nested Store of named
     * fields, not a single value.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;

        for (final AnmMonitorEventlogSystemIdentifierListEntry entry : list) {
            // The running index keeps list order in the addresses: entry 0 goes under index 0 of
            // size() addresses.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), entry.store());
        }

        return storeBuilder.build();
    }

    @Override
    public AnmMonitorEventlogSystemIdentifierListEntry[] toArray() {
        return list.toArray(new AnmMonitorEventlogSystemIdentifierListEntry[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected AnmMonitorEventlogSystemIdentifierList copyOfImpl(
            List<AnmMonitorEventlogSystemIdentifierListEntry> list
    ) {
        return new AnmMonitorEventlogSystemIdentifierList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(
            ImmutableList<AnmMonitorEventlogSystemIdentifierListEntry> list
    ) {
        return new Builder(list);
    }

    public static final class Builder
            extends BaseArrayList.Builder<
                    AnmMonitorEventlogSystemIdentifierListEntry,
                    AnmMonitorEventlogSystemIdentifierList,
                    Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(
                Collection<AnmMonitorEventlogSystemIdentifierListEntry> collection
        ) {
            return new Builder(collection);
        }

        public static Builder copyOf(AnmMonitorEventlogSystemIdentifierList source) {
            return new Builder(source);
        }

        /**
         * Reads entries in the order store.stores() returns them, with capacity preset to that
         * count; the resulting list can be shorter than the store.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance(store.stores().size());

            // Entries that cannot be restored are skipped
            for (final Store entryStore : store.stores()) {
                try {
                    // An entry missing its system identifier throws PbRestorationException and is
                    // left out, while the rest of the list is still restored.
                    builder.add(AnmMonitorEventlogSystemIdentifierListEntry.restore(entryStore));
                } catch (PbRestorationException e) {
                    continue;
                }
            }

            return builder;
        }

        private Builder() { }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<AnmMonitorEventlogSystemIdentifierListEntry> collection) {
            super(collection);
        }

        private Builder(AnmMonitorEventlogSystemIdentifierList source) {
            super(source);
        }

        @Override
        public AnmMonitorEventlogSystemIdentifierListEntry[] toArray() {
            return list.toArray(new AnmMonitorEventlogSystemIdentifierListEntry[size()]);
        }

        @Override
        protected Builder copyOfImpl(
                List<AnmMonitorEventlogSystemIdentifierListEntry> list
        ) {
            // Starts a fresh builder over the given list through the public copyOf factory.
            return copyOf(list);
        }

        @Override
        protected AnmMonitorEventlogSystemIdentifierList copyToListImpl(
                ArrayList<AnmMonitorEventlogSystemIdentifierListEntry> list
        ) {
            // Routes through copyOf so that an empty builder produces the shared empty instance.
            return AnmMonitorEventlogSystemIdentifierList.copyOf(list);
        }
    }
}
