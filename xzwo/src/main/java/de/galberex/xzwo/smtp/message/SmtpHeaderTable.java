package de.galberex.xzwo.smtp.message;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Immutable table of {@link SmtpHeaderOptions} per name.
 */
public final class SmtpHeaderTable
        extends BaseTreeTable<String, SmtpHeaderOptions, SmtpHeaderTable.Builder, SmtpHeaderTable> {

    /** Reference to empty instance. */
    private static final SmtpHeaderTable EMPTY_INSTANCE = new SmtpHeaderTable(ImmutableSortedMap.of());

    /**
     * @return Empty {@link SmtpHeaderTable}.
     */
    public static SmtpHeaderTable getEmptyInstance() {
        // This is the same object that copyToTableImpl returns for an empty map.
        return EMPTY_INSTANCE;
    }

    /**
     * Copy a collection of {@link SmtpHeaderOptions} into a new {@link SmtpHeaderTable}.
     *
     * @param collection
     *            Collection to copy. May not be {@code null}.
     * @return New table.
     */
    public SmtpHeaderTable copyOf(final Collection<SmtpHeaderOptions> collection) {
        return Builder.copyOf(collection).build();
    }

    /**
     * Restore a {@link SmtpHeaderTable} from a {@link Store} object.
     *
     * @param store
     *            Store. May not be {@code null}.
     * @return Restored table.
     */
    public static SmtpHeaderTable restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Constructor.
     *
     * @param table
     *            Table. May not be {@code null}.
     */
    private SmtpHeaderTable(final ImmutableSortedMap<String, SmtpHeaderOptions> table) {
        super(table);
    }

    /**
     * @return Store with one indexed sub-store per entry.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (final SmtpHeaderOptions config : table.values()) {
            // Entries are written in the map's key order, that is, sorted by header name, under
            // consecutive indexes starting at 0. For three headers that gives indexes 0, 1 and 2
            // in name order.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), config.store());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected SmtpHeaderTable copyOfImpl(final ImmutableSortedMap<String, SmtpHeaderOptions> table) {
        return new SmtpHeaderTable(table);
    }

    @Override
    protected SmtpHeaderTable.Builder copyToBuilderImpl(final ImmutableSortedMap<String, SmtpHeaderOptions> table) {
        return new SmtpHeaderTable.Builder(table);
    }

    /**
     * Builder.
     */
    public static final class Builder
            extends BaseTreeTable.Builder<String, SmtpHeaderOptions, SmtpHeaderTable, SmtpHeaderTable.Builder> {

        /**
         * @return New {@link Builder} instance.
         */
        public static SmtpHeaderTable.Builder newInstance() {
            return new SmtpHeaderTable.Builder();
        }

        /**
         * Copy a collection into a new builder.
         *
         * @param collection
         *            Collection of values. May not be {@code null}. Values may not be {@code null}.
         * @return A new {@link SmtpHeaderTable.Builder} object.
         */
        public static SmtpHeaderTable.Builder copyOf(final Collection<SmtpHeaderOptions> collection) {
            return new SmtpHeaderTable.Builder(collection);
        }

        /**
         * Copy a table into a new builder.
         *
         * @param source
         *            Source object. May not be {@code null}.
         * @return A new {@link SmtpHeaderTable.Builder} object.
         */
        public static SmtpHeaderTable.Builder copyOf(final SmtpHeaderTable source) {
            return new SmtpHeaderTable.Builder(source);
        }

        /**
         * Restore a {@link Builder} from a {@link Store} object.
         *
         * @param store
         *            Input store object. May not be {@code null}.
         * @return Restored builder.
         */
        public static SmtpHeaderTable.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final SmtpHeaderTable.Builder builder = newInstance();

            // The order of the sub-stores does not decide the entry order: the table is sorted by
            // name, not by the index in the store.
            for (final Store subStore : store.stores()) {
                // Each sub-store restores independently, so a missing name or value becomes an
                // empty string.
                builder.add(SmtpHeaderOptions.restore(subStore));
            }

            return builder;
        }

        /**
         * Constructor.
         */
        private Builder() {
            super();
        }

        /**
         * Constructor.
         *
         * @param collection
         *            Collection. May not be {@code null}.
         */
        private Builder(final Collection<SmtpHeaderOptions> collection) {
            super(collection);
        }

        /**
         * Constructor.
         *
         * @param source
         *            Source object. May not be {@code null}.
         */
        private Builder(final SmtpHeaderTable source) {
            super(source);
        }

        /**
         * Constructor.
         *
         * @param source
         *            Source object. May not be {@code null}.
         */
        private Builder(final ImmutableSortedMap<String, SmtpHeaderOptions> source) {
            super(source);
        }

        @Override
        protected String extractKey(final SmtpHeaderOptions value) {
            Arguments.checkNotNull(value, "value");

            // The table key is the header name exactly as returned by getName(). Two options with
            // the same name share one key.
            return value.getName();
        }

        @Override
        protected SmtpHeaderTable.Builder copyOfImpl(final SortedMap<String, SmtpHeaderOptions> table) {
            // copyOfSorted keeps the source map's comparator and takes a snapshot, so later
            // changes to the given map do not affect the new builder.
            return new SmtpHeaderTable.Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected SmtpHeaderTable copyToTableImpl(final TreeMap<String, SmtpHeaderOptions> table) {
            Arguments.checkNotNull(table, "table");

            // Every empty table built here is the single shared empty instance, so empty tables
            // are the same object.
            if (table.isEmpty()) {
                return getEmptyInstance();
            }

            // The result is an immutable copy, so later changes to the builder's map do not reach
            // the built table.
            return new SmtpHeaderTable(ImmutableSortedMap.copyOfSorted(table));
        }

    }

}
