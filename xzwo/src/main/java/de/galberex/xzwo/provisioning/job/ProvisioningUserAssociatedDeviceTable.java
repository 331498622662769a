/*
 * Keeps provisioning devices in an immutable map sorted by device id, with a nested Builder that
 * collects devices and turns them into a table. Devices enter the Builder from a collection, from
 * a Store or from a JSON array, and Builder.extractKey chooses each device's key. Building an
 * empty map returns one shared empty table. Otherwise the map's sorted order is kept. The table
 * writes itself back out as a Store, one sub-store per device in ascending key order, and toString
 * uses that same form.
 */
package de.galberex.xzwo.provisioning.job;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.in.InEui48Address;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ProvisioningUserAssociatedDeviceTable extends BaseTreeTable<InEui48Address, ProvisioningUserAssociatedDevice, ProvisioningUserAssociatedDeviceTable.Builder, ProvisioningUserAssociatedDeviceTable> {
    /**
     * Shared empty table. copyToTableImpl returns it for every empty map, so each empty table
     * built through the Builder is this same object.
     */
    private static final ProvisioningUserAssociatedDeviceTable EMPTY_INSTANCE = new ProvisioningUserAssociatedDeviceTable(ImmutableSortedMap.of());

    public static ProvisioningUserAssociatedDeviceTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Builds a new table from the given devices through a fresh Builder. The receiver's own
     * contents play no part in the result.
     */
    public ProvisioningUserAssociatedDeviceTable copyOf(final Collection<ProvisioningUserAssociatedDevice> collection) {
        return Builder.copyOf(collection).build();
    }

    public static ProvisioningUserAssociatedDeviceTable restore(final Store store) {
        return Builder.restore(store).build();
    }

    public static ProvisioningUserAssociatedDeviceTable fromJson(final JsonArray jsonArray) {
        return Builder.fromJson(jsonArray).build();
    }

    private ProvisioningUserAssociatedDeviceTable(final ImmutableSortedMap<InEui48Address, ProvisioningUserAssociatedDevice> table) {
        super(table);
    }

    /**
     * Each device goes in its own sub-store, addressed by its position and the total count. The
     * sorted map yields values in ascending device-id order, so three devices get indices 0, 1 and
     * 2, each with size 3. storeOptions is passed down unchanged to every device.
     */
    public Store store(final StoreOptions storeOptions) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (final ProvisioningUserAssociatedDevice userData : table.values()) {
            storeBuilder.setStore(StoreAddress.fromIndex(index++, table.size()), userData.store(storeOptions));
        }

        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // Reuses the store form with TO_STRING_INSTANCE options, so the text follows the same
        // ascending-id order as store.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    @Override
    protected ProvisioningUserAssociatedDeviceTable copyOfImpl(final ImmutableSortedMap<InEui48Address, ProvisioningUserAssociatedDevice> table) {
        return new ProvisioningUserAssociatedDeviceTable(table);
    }

    @Override
    protected ProvisioningUserAssociatedDeviceTable.Builder copyToBuilderImpl(final ImmutableSortedMap<InEui48Address, ProvisioningUserAssociatedDevice> table) {
        return new ProvisioningUserAssociatedDeviceTable.Builder(table);
    }

    public static final class Builder extends BaseTreeTable.Builder<InEui48Address, ProvisioningUserAssociatedDevice, ProvisioningUserAssociatedDeviceTable, ProvisioningUserAssociatedDeviceTable.Builder> {
        public static ProvisioningUserAssociatedDeviceTable.Builder newInstance() {
            return new ProvisioningUserAssociatedDeviceTable.Builder();
        }

        public static ProvisioningUserAssociatedDeviceTable.Builder copyOf(final Collection<ProvisioningUserAssociatedDevice> collection) {
            return new ProvisioningUserAssociatedDeviceTable.Builder(collection);
        }

        public static ProvisioningUserAssociatedDeviceTable.Builder copyOf(final ProvisioningUserAssociatedDeviceTable source) {
            return new ProvisioningUserAssociatedDeviceTable.Builder(source);
        }

        /**
         * Each sub-store is restored as one device. An entry that throws PbRestorationException is
         * dropped, so a partly unreadable store still gives a table of the readable devices, and a
         * store with no sub-stores gives an empty builder.
         */
        public static ProvisioningUserAssociatedDeviceTable.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final ProvisioningUserAssociatedDeviceTable.Builder builder = newInstance();

            for (final Store subStore : store.stores()) {
                try {
                    builder.add(ProvisioningUserAssociatedDevice.restore(subStore));
                } catch (final PbRestorationException e) {
                    // Ignore
                }
            }

            return builder;
        }

        public static ProvisioningUserAssociatedDeviceTable.Builder fromJson(final JsonArray jsonArray) {
            Arguments.checkNotNull(jsonArray, "jsonArray");

            final ProvisioningUserAssociatedDeviceTable.Builder builder = newInstance();

            for (int i = 0; i < jsonArray.size(); ++i) {
                // Elements for which getObject returns nothing are skipped, as are objects that
                // ProvisioningUserAssociatedDevice.fromJson rejects with PbRestorationException.
                final Optional<JsonObject> jsonObject = jsonArray.getObject(i);

                if (jsonObject.isPresent()) {
                    try {
                        builder.add(ProvisioningUserAssociatedDevice.fromJson(jsonObject.get()));
                    } catch (final PbRestorationException e) {
                        // Ignore
                    }
                }
            }

            return builder;
        }

        private Builder() {
            super();
        }

        private Builder(final Collection<ProvisioningUserAssociatedDevice> collection) {
            super(collection);
        }

        private Builder(final ProvisioningUserAssociatedDeviceTable source) {
            super(source);
        }

        private Builder(final ImmutableSortedMap<InEui48Address, ProvisioningUserAssociatedDevice> source) {
            super(source);
        }

        @Override
        protected InEui48Address extractKey(final ProvisioningUserAssociatedDevice value) {
            // The value is checked before getDeviceId is read, and that device id becomes its key
            // in the sorted table.
            Arguments.checkNotNull(value, "value");

            return value.getDeviceId();
        }

        @Override
        protected ProvisioningUserAssociatedDeviceTable.Builder copyOfImpl(final SortedMap<InEui48Address, ProvisioningUserAssociatedDevice> table) {
            // Guava's copyOfSorted keeps the source map's comparator, so the builder keeps the
            // same key order.
            return new ProvisioningUserAssociatedDeviceTable.Builder(ImmutableSortedMap.copyOfSorted(table));
        }

        @Override
        protected ProvisioningUserAssociatedDeviceTable copyToTableImpl(final TreeMap<InEui48Address, ProvisioningUserAssociatedDevice> table) {
            Arguments.checkNotNull(table, "table");

            // An empty map gives the shared empty instance instead of a new object, so empty
            // tables are never allocated again.
            if (table.isEmpty()) {
                return ProvisioningUserAssociatedDeviceTable.getEmptyInstance();
            } else {
                return new ProvisioningUserAssociatedDeviceTable(ImmutableSortedMap.copyOfSorted(table));
            }
        }
    }
}
