/*
 * An immutable map from application name to that application's record for one user, built on the
 * shared tree-table base class and ordered by name. The nested Builder derives each entry's key
 * from the record itself through extractKey, so keys and record names cannot disagree. store() and
 * toJsonObject() write each record under its name inside one parent object, and Builder.restore
 * walks a Store's entries back into records, skipping any entry that does not fit.
 */
package de.galberex.xzwo.usrt;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class UsrtUserRecordApplicationTable extends BaseTreeTable<UsrtUserRecordApplicationName, UsrtUserRecordApplication, UsrtUserRecordApplicationTable.Builder, UsrtUserRecordApplicationTable> {

    /**
     * Shared empty table, returned by copyToTableImpl for every empty builder and used as the
     * default table in UsrtUserRecord.Builder.
     */
    private final static UsrtUserRecordApplicationTable EMPTY_INSTANCE = new UsrtUserRecordApplicationTable(ImmutableSortedMap.<UsrtUserRecordApplicationName, UsrtUserRecordApplication>of());

    public static UsrtUserRecordApplicationTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }


    public UsrtUserRecordApplicationTable copyOf(Collection<UsrtUserRecordApplication> collection) {
        // Builds through the Builder, so each record in the collection is keyed by its own name.
        return Builder.copyOf(collection).build();
    }

    public static UsrtUserRecordApplicationTable restore(Store store) {
        return Builder.restore(store).build();
    }


    private UsrtUserRecordApplicationTable(ImmutableSortedMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> table) {
        super(table);
    }


    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Values of an ImmutableSortedMap iterate in key order, so records are written sorted by
        // name, each record's Store nested under its name.
        for (UsrtUserRecordApplication record : this.table.values()) {
            storeBuilder.setStore(record.getName().toString(), record.store());
        }

        return storeBuilder.build();
    }

    public JsonObject toJsonObject() {
        JsonObject.Builder object = JsonObject.Builder.newInstance();

        for (UsrtUserRecordApplication record : this.table.values()) {
            object.putObject(record.getName().toString(), record.toJsonObject());
        }

        return object.build();
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected UsrtUserRecordApplicationTable copyOfImpl(ImmutableSortedMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> table) {
        return new UsrtUserRecordApplicationTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> table) {
        return new Builder(table);
    }

    public static final class Builder extends BaseTreeTable.Builder<UsrtUserRecordApplicationName, UsrtUserRecordApplication, UsrtUserRecordApplicationTable, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<UsrtUserRecordApplication> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(UsrtUserRecordApplicationTable source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            for (Store.Entry entry : store.entries()) {
                // Entries that hold a plain value instead of a nested store are skipped.
                Optional<Store> usrtUserApplicationRecord = entry.getOptionalStore();
                if (!usrtUserApplicationRecord.isPresent()) {
                    continue;
                }

                // The address text must pass the name check; entries with other addresses are
                // skipped rather than failing the restore.
                Optional<UsrtUserRecordApplicationName> name = UsrtUserRecordApplicationName.fromString(entry.getAddress().toString());
                if (!name.isPresent()) {
                    continue;
                }

                // The name comes from the address, not from the nested store, because
                // UsrtUserRecordApplication keeps no name inside its record.
                builder.add(UsrtUserRecordApplication.restore(name.get(), usrtUserApplicationRecord.get()));
            }

            return builder;
        }

        private Builder() {
        }

        private Builder(Collection<UsrtUserRecordApplication> collection) {
            super(collection);
        }

        private Builder(UsrtUserRecordApplicationTable source) {
            super(source);
        }

        private Builder(ImmutableSortedMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> source) {
            super(source);
        }

        @Override
        protected UsrtUserRecordApplicationName extractKey(UsrtUserRecordApplication value) {
            // Each added record is keyed by its own name, which keeps map keys and record names
            // equal.
            Arguments.checkNotNull(value, "value");

            return value.getName();
        }

        @Override
        protected Builder copyOfImpl(SortedMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> table) {
            // copyOfSorted keeps the source map's ordering.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected UsrtUserRecordApplicationTable copyToTableImpl(TreeMap<UsrtUserRecordApplicationName, UsrtUserRecordApplication> table) {
            Arguments.checkNotNull(table, "table");

            // Empty tables share one instance instead of allocating a new one.
            if (table.isEmpty()) {
                return UsrtUserRecordApplicationTable.getEmptyInstance();
            }

            return new UsrtUserRecordApplicationTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }
}
