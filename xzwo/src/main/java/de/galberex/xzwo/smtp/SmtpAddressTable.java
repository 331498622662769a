/*
 * Keeps SmtpAddressOptions in an immutable sorted map keyed by each value's e-mail address, which
 * the Builder takes from extractKey. The Builder gathers values mutably; copyToTableImpl turns it
 * into a table and returns the shared empty instance when nothing was added. restore adds one
 * restored value for each child store of the given Store. store() writes the values in ascending
 * key order at index-derived addresses.
 */
package de.galberex.xzwo.smtp;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class SmtpAddressTable
        extends BaseTreeTable<String, SmtpAddressOptions, SmtpAddressTable.Builder, SmtpAddressTable> {

    /**
     * Shared by every empty table built through copyToTableImpl.
     */
    private static final SmtpAddressTable EMPTY_INSTANCE = new SmtpAddressTable(ImmutableSortedMap.of());

    public static SmtpAddressTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public SmtpAddressTable copyOf(final Collection<SmtpAddressOptions> collection) {
        return Builder.copyOf(collection).build();
    }

    public static SmtpAddressTable restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SmtpAddressTable(final ImmutableSortedMap<String, SmtpAddressOptions> table) {
        super(table);
    }

    /**
     * table.values() iterates in ascending key order, so the index is a value's sorted position
     * and not its insertion order. For example, "b@x" added before "a@x" still gets index 1, while
     * "a@x" gets index 0.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (final SmtpAddressOptions config : table.values()) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), config.store());
        }
        return storeBuilder.build();
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected SmtpAddressTable copyOfImpl(final ImmutableSortedMap<String, SmtpAddressOptions> table) {
        return new SmtpAddressTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(final ImmutableSortedMap<String, SmtpAddressOptions> table) {
        return new Builder(table);
    }

    public static final class Builder
            extends BaseTreeTable.Builder<String, SmtpAddressOptions, SmtpAddressTable, SmtpAddressTable.Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final Collection<SmtpAddressOptions> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(final SmtpAddressTable source) {
            return new Builder(source);
        }

        /**
         * Adds each restored child through add, which keys it by extractKey. Unlike the list
         * builder, this builder is not pre-sized.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            for (final Store domainStore : store.stores()) {
                builder.add(SmtpAddressOptions.restore(domainStore));
            }
            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(final Collection<SmtpAddressOptions> collection) {
            super(collection);
        }

        private Builder(final SmtpAddressTable source) {
            super(source);
        }

        private Builder(final ImmutableSortedMap<String, SmtpAddressOptions> source) {
            super(source);
        }

        /**
         * The key is the address string itself. Values that keep the default empty address all
         * share the key "".
         */
        protected String extractKey(final SmtpAddressOptions value) {
            Arguments.checkNotNull(value, "value");
            return value.getEmailAddress().toString();
        }

        @Override
        protected Builder copyOfImpl(final SortedMap<String, SmtpAddressOptions> table) {
            // copyOfSorted keeps the comparator of the given sorted map, so key order is
            // preserved.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected SmtpAddressTable copyToTableImpl(final TreeMap<String, SmtpAddressOptions> table) {
            // An empty map yields the shared empty instance. Otherwise the map is copied into an
            // ImmutableSortedMap, so later changes to the builder's TreeMap do not reach the
            // table.
            Arguments.checkNotNull(table, "table");
            if (table.isEmpty()) {
                return SmtpAddressTable.getEmptyInstance();
            } else {
                return new SmtpAddressTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }

    }

}
