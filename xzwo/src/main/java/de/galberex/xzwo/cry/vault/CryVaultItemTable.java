/*
 * Immutable table of vault items, keyed and sorted by their identifiers, built on BaseTreeTable.
 * store writes each item as an indexed sub-store in key order. restore reads every sub-store back
 * through CryVaultItem.restore and silently skips any sub-store that fails with a
 * PbRestorationException. The Builder derives each key with extractKey from the item's identifier,
 * and building from an empty map returns the shared empty instance.
 */
package de.galberex.xzwo.cry.vault;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.Storable;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.pb.PbIdentifier;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CryVaultItemTable extends BaseTreeTable<PbIdentifier, CryVaultItem, CryVaultItemTable.Builder, CryVaultItemTable> implements Storable {

    /**
     * The shared empty table, returned both by getEmptyInstance and by copyToTableImpl whenever
     * the builder's map is empty.
     */
    private static final CryVaultItemTable EMPTY_INSTANCE = new CryVaultItemTable(ImmutableSortedMap.of());

    public static CryVaultItemTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Each item's key is its own identifier, taken through Builder.extractKey.
     */
    public CryVaultItemTable copyOf(Collection<CryVaultItem> collection) {
        return Builder.copyOf(collection).build();
    }

    /**
     * Declares no checked exception, because Builder.restore catches each item's
     * PbRestorationException.
     */
    public static CryVaultItemTable restore(Store store, RestoreOptions options) {
        return Builder.restore(store, options).build();
    }

    // ************************************************************************

    private CryVaultItemTable(ImmutableSortedMap<PbIdentifier, CryVaultItem> table) {
        super(table);
    }

    // ************************************************************************

    @Override
    public Store store(StoreOptions options) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Items are visited in ascending identifier order, so index 0 is always the smallest key;
        // the table size is also passed to fromIndex with each index.
        int i = 0;
        for (CryVaultItem item : table.values()) {
            storeBuilder.setStore(StoreAddress.fromIndex(i++, table.size()),
                    item.store(options));
        }

        return storeBuilder.build();
    }

    // ************************************************************************

    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    // ************************************************************************

    @Override
    protected CryVaultItemTable copyOfImpl(ImmutableSortedMap<PbIdentifier, CryVaultItem> table) {
        return new CryVaultItemTable(table);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableSortedMap<PbIdentifier, CryVaultItem> table) {
        return new Builder(table);
    }

    // ************************************************************************

    /**
     * <p>Extends the main builder with factory functions.</p>
     */
    public final static class Builder extends BaseTreeTable.Builder<PbIdentifier, CryVaultItem, CryVaultItemTable, Builder> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Collection<CryVaultItem> collection) {
            return new Builder(collection);
        }

        public static Builder copyOf(CryVaultItemTable source) {
            return new Builder(source);
        }

        public static Builder restore(Store store, RestoreOptions options) {
            Arguments.checkNotNull(store, "store");
            Arguments.checkNotNull(options, "options");

            Builder builder = newInstance();

            // Each child store is treated as one item; its address is not used, so the indexes
            // written by store play no part in restoring.
            for (Store subStore : store.stores()) {
                CryVaultItem item;

                try {
                    item = CryVaultItem.restore(subStore, options);
                } catch (PbRestorationException e) {
                    // A sub-store with a missing type, identifier or identity is dropped, so the
                    // result can be a partial table instead of a failure.
                    continue;
                }

                // The item is keyed by its identifier through extractKey.
                builder.add(item);
            }

            return builder;
        }

        // ********************************************************************

        private Builder() {

        }

        private Builder(Collection<CryVaultItem> collection) {
            super(collection);
        }

        private Builder(CryVaultItemTable source) {
            super(source);
        }

        private Builder(ImmutableSortedMap<PbIdentifier, CryVaultItem> source) {
            super(source);
        }

        // ********************************************************************

        @Override
        protected PbIdentifier extractKey(CryVaultItem value) {
            // Rejects null items; the key for each value is its identifier, which is never null.
            Arguments.checkNotNull(value, "value");

            return value.getIdentifier();
        }

        // ********************************************************************

        @Override
        protected Builder copyOfImpl(SortedMap<PbIdentifier, CryVaultItem> table) {
            // copyOfSorted keeps the comparator and order of the given sorted map.
            return new Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected CryVaultItemTable copyToTableImpl(TreeMap<PbIdentifier, CryVaultItem> table) {
            Arguments.checkNotNull(table, "table");

            // Every empty build returns the same object as getEmptyInstance.
            if (table.isEmpty()) {
                return CryVaultItemTable.getEmptyInstance();
            }

            return new CryVaultItemTable(ImmutableSortedMap.copyOfSorted(table));
        }
    }

    // ************************************************************************
}
