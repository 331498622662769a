/*
 * Immutable table of name-and-type pairs keyed by item name, built on BaseTreeTable with a
 * companion Builder. The Builder takes each key from a record's name through extractKey, collects
 * records, and turns them into a table through copyToTableImpl. An empty result always becomes the
 * shared empty instance. store writes every record as a nested Store at an index address. restore
 * reads nested stores back through the Builder and drops any that fail to restore. The base class
 * calls copyOfImpl and copyToBuilderImpl to create new tables and builders from an immutable map.
 */
package de.galberex.xzwo.cs.status;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CsStatusItemNameAndTypeTable
extends
        BaseTreeTable</*
            K =*/ CsStatusItemName,
            /*
            V =*/ CsStatusItemNameAndType,
            /*
            BUILDER =*/ CsStatusItemNameAndTypeTable.Builder,
            /*
            SELF =*/ CsStatusItemNameAndTypeTable
        >
{
    /**
     * Shared empty table; copyToTableImpl returns it whenever the builder holds no records.
     */
    private static final CsStatusItemNameAndTypeTable EMPTY_INSTANCE = new CsStatusItemNameAndTypeTable(
            ImmutableSortedMap.of()
            );

    public static CsStatusItemNameAndTypeTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static CsStatusItemNameAndTypeTable copyOf(
            final Collection<CsStatusItemNameAndType> collection
            ) {

        return Builder
                .copyOf(collection)
                .build()
                ;
    }

    /**
     * Declares no PbRestorationException, because Builder.restore skips broken records; a store
     * holding only bad records gives the empty table.
     */
    public static CsStatusItemNameAndTypeTable restore(
            final Store store
            ) {

        return Builder
                .restore(store)
                .build()
                ;
    }

    private CsStatusItemNameAndTypeTable(
            final ImmutableSortedMap<CsStatusItemName, CsStatusItemNameAndType> table
            ) {
        super(table);
    }

    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        {
            // The running index is paired with the table size for each address: with two records
            // they go to fromIndex(0, 2) and fromIndex(1, 2), in the order table.values() yields
            // them.
            int index = 0;

            for (final CsStatusItemNameAndType record : table.values()) {
                storeBuilder.setStore(
                        StoreAddress.fromIndex(index++, table.size()),
                        record.store()
                        );
            }
        }

        return storeBuilder.build();
    }

    // overrides toString(-)
    // ---------------------------------------------------------------------- \\
    
    @Override
    public String toString() {
        // Shows the serialised Store, so the whole Store is rebuilt on every call.
        return store().toString();
    }
    // overrides toString(-)
    // ====================================================================== //

    @Override
    protected CsStatusItemNameAndTypeTable copyOfImpl(
            final ImmutableSortedMap<CsStatusItemName, CsStatusItemNameAndType> table
            ) {
        // Hook the base class calls with a map that is already immutable, so it is wrapped here
        // without another copy.
        return new CsStatusItemNameAndTypeTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(
            final ImmutableSortedMap<CsStatusItemName, CsStatusItemNameAndType> table
            ) {
        // Hook the base class calls to start a builder seeded with this table's entries.
        return new Builder(table);
    }

    // auxiliaries
    // ---------------------------------------------------------------------- \\
    
    public static final class Builder
    extends
            BaseTreeTable.Builder</*
                K =*/ CsStatusItemName,
                /*
                V =*/ CsStatusItemNameAndType,
                /*
                TABLE =*/ CsStatusItemNameAndTypeTable,
                /*
                SELF =*/ Builder
            >
    {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(
                final Collection<CsStatusItemNameAndType> collection
                ) {
            return new Builder(collection);
        }

        public static Builder copyOf(
                final CsStatusItemNameAndTypeTable source
                ) {
            return new Builder(source);
        }

        public static Builder restore(
                final Store store
                ) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // Each nested store is one candidate record; the builder's entries end in a TreeMap
            // keyed by name, as copyToTableImpl shows, so the order of the sub-stores does not set
            // the table's order.
            for (final Store subStore : store.stores()) {

                final CsStatusItemNameAndType record;

                // A record whose name or type cannot be parsed raises PbRestorationException; it
                // is dropped and the loop moves on to the next sub-store, so the caller gets no
                // signal that it was left out.
                try {
                    record = CsStatusItemNameAndType.restore(
                            subStore
                            );
                }
                catch (final PbRestorationException e) {
                    // records that cannot be restored are skipped
                    continue;
                }

                builder.add(record);
            }

            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(
                final Collection<CsStatusItemNameAndType> collection
                ) {
            super(collection);
        }

        private Builder(
                final CsStatusItemNameAndTypeTable source
                ) {
            super(source);
        }

        private Builder(
                final ImmutableSortedMap<CsStatusItemName, CsStatusItemNameAndType> source
                ) {
            super(source);
        }

        @Override
        protected CsStatusItemName extractKey(
                final CsStatusItemNameAndType value
                ) {
            // The key is the record's name alone; the type plays no part in where a record is
            // filed.
            Arguments.checkNotNull(value, "value");
            return value.getName();
        }

        @Override
        protected Builder copyOfImpl(
                final SortedMap<CsStatusItemName, CsStatusItemNameAndType> table
                ) {
            // Copies the given map into an immutable snapshot, so the new builder shares no
            // mutable map with the source.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected CsStatusItemNameAndTypeTable copyToTableImpl(
                final TreeMap<CsStatusItemName, CsStatusItemNameAndType> table
                ) {
            Arguments.checkNotNull(table, "table");

            // Empty maps give the shared instance, so every empty table built here is that one
            // object.
            if (table.isEmpty()) {
                return CsStatusItemNameAndTypeTable.getEmptyInstance();
            }

            // copyOfSorted keeps the TreeMap's ordering and detaches the table from the builder's
            // map, so later builder changes do not reach the table.
            return new CsStatusItemNameAndTypeTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }
    // auxiliaries
    // ====================================================================== //
}
