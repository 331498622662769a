package de.galberex.xzwo.anm_monitor.eventlog;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The table of event messages, keyed by their id.
 */
public final class AnmMonitorEventMessageTable extends BaseTreeTable<Integer, AnmMonitorEventMessage, AnmMonitorEventMessageTable.Builder, AnmMonitorEventMessageTable> {

    /**
     * One shared empty table. copyToTableImpl returns it for every empty build, so empty tables
     * are always this same instance.
     */
    private static final AnmMonitorEventMessageTable EMPTY_INSTANCE = new AnmMonitorEventMessageTable(ImmutableSortedMap.of());

    /**
     * The empty table instance.
     *
     * @return the instance
     */
    public static AnmMonitorEventMessageTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * copies an collection of  {@link AnmMonitorEventMessage} to a imutable table.
     * @param collection the collection of  {@link AnmMonitorEventMessage}
     * @return the immutable table of  {@link AnmMonitorEventMessage}
     */
    public static AnmMonitorEventMessageTable copyOf(final Collection<AnmMonitorEventMessage> collection) {
        return Builder.copyOf(collection).build();
    }

    /**
     * Restores the table value from a store.
     *
     * @param store the store of the value
     */
    public static AnmMonitorEventMessageTable restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * @param table the table with the view of the data
     */
    private AnmMonitorEventMessageTable(final ImmutableSortedMap<Integer, AnmMonitorEventMessage> table) {
        super(table);
    }

    /**
     * Creates the store-object from the table value.
     *
     * @return the store of the table
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Entries are written in ascending id order, because the map is sorted. Each entry gets a
        // positional address derived from its index and the total size, not from its id.
        int index = 0;
        for (AnmMonitorEventMessage record : this.table.values()) {
            // The table size is passed along with the index to form the address, so the addresses
            // depend on how many entries there are.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, this.table.size()), record.store());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected AnmMonitorEventMessageTable copyOfImpl(final ImmutableSortedMap<Integer, AnmMonitorEventMessage> table) {
        return new AnmMonitorEventMessageTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableSortedMap<Integer, AnmMonitorEventMessage> table) {
        return new Builder(table);
    }

    public static final class Builder extends BaseTreeTable.Builder<Integer, AnmMonitorEventMessage, AnmMonitorEventMessageTable, Builder> {

        /**
         * Creates a new empty builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Copies an collection of  {@link AnmMonitorEventMessage} into a builder.
         * @param collection the collection of  {@link AnmMonitorEventMessage}
         * @return the mutable builder of  {@link AnmMonitorEventMessage}
         */
        public static Builder copyOf(final Collection<AnmMonitorEventMessage> collection) {
            return new Builder(collection);
        }

        /**
         * Creates a new builder with copied values from an table value.
         *
         * @param source a table of {@link AnmMonitorEventMessage}
         */
        public static Builder copyOf(final AnmMonitorEventMessageTable source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder from an event message table store.
         *
         * @param store the event message table store
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Each sub-store is restored in the order the store returns it. The key is then taken
            // from the message id, so messages with the same id replace one another and the last
            // one read wins.
            for (Store subStore : store.stores()) {
                final AnmMonitorEventMessage record = AnmMonitorEventMessage.restore(subStore);
                builder.add(record);
            }

            return builder;
        }

        /**
         * Private constructor.
         */
        private Builder() {
            super();
        }

        /**
         * Private constructor.
         *
         * @param collection the collection of  {@link AnmMonitorEventMessage}
         */
        private Builder(final Collection<AnmMonitorEventMessage> collection) {
            super(collection);
        }

        /**
         * Private constructor.
         *
         * @param source the AnmMonitorEventMessageTable
         */
        private Builder(final AnmMonitorEventMessageTable source) {
            super(source);
        }

        /**
         * Private constructor.
         *
         * @param source the ImmutableSortedMap
         */
        private Builder(final ImmutableSortedMap<Integer, AnmMonitorEventMessage> source) {
            super(source);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Integer extractKey(final AnmMonitorEventMessage value) {
            Arguments.checkNotNull(value, "value");

            // The key is the message id, so messages restored without an id all share the key -1.
            return value.getId();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Builder copyOfImpl(final SortedMap<Integer, AnmMonitorEventMessage> table) {
            // Create new builder:
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected AnmMonitorEventMessageTable copyToTableImpl(final TreeMap<Integer, AnmMonitorEventMessage> table) {
            Arguments.checkNotNull(table, "table");

            // Returning the shared empty instance avoids allocating a new table for each empty
            // build.
            if (table.isEmpty()) {
                return getEmptyInstance();
            }

            return new AnmMonitorEventMessageTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }
}
