/*
 * Keeps provisioning device configs in an immutable table built on BaseTreeTable, keyed and sorted
 * by user agent prefix. Its Builder supplies the key extraction and the conversions between sorted
 * maps, builders and tables that the base class calls, and gives back a shared instance for an
 * empty result. store writes each config as a nested Store at an index address in key order, and
 * restore reads every nested store back, dropping any that fail.
 */
package de.galberex.xzwo.provisioning;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ProvisioningDeviceConfigTable extends BaseTreeTable<String, ProvisioningDeviceConfig, ProvisioningDeviceConfigTable.Builder,
                                                                       ProvisioningDeviceConfigTable> {

	public static final class Builder extends BaseTreeTable.Builder<String, ProvisioningDeviceConfig, ProvisioningDeviceConfigTable, Builder> {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(Collection<ProvisioningDeviceConfig> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(ProvisioningDeviceConfigTable source) {
			return new Builder(source);
		}

		/**
		 * Restores each nested store on its own. One whose restore throws PbRestorationException
		 * is left out, so a partly damaged store gives a smaller table instead of an error, and a
		 * store with no nested stores gives a builder with no entries.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = Builder.newInstance();
			for (Store subStore : store.stores()) {
				try {
					builder.add(ProvisioningDeviceConfig.restore(subStore));
				} catch (PbRestorationException e) {
					// Entries that cannot be restored are skipped.
				}
			}
			return builder;
		}

		private Builder() {}

		private Builder(Collection<ProvisioningDeviceConfig> collection) {
			super(collection);
		}

		private Builder(ProvisioningDeviceConfigTable source) {
			super(source);
		}

		private Builder(ImmutableSortedMap<String, ProvisioningDeviceConfig> source) {
			super(source);
		}

		@Override
		protected String extractKey(ProvisioningDeviceConfig value) {
			Arguments.checkNotNull(value, "value");
			return value.getUserAgentPrefix();
		}

		@Override
		protected Builder copyOfImpl(SortedMap<String, ProvisioningDeviceConfig> table) {
			return new Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		@Override
		protected ProvisioningDeviceConfigTable copyToTableImpl(TreeMap<String, ProvisioningDeviceConfig> table) {
			Arguments.checkNotNull(table, "table");
			// An empty map maps to the shared EMPTY_INSTANCE, so every empty table produced here
			// is that one object.
			if (table.isEmpty()) {
				return ProvisioningDeviceConfigTable.getEmptyInstance();
			}
			return new ProvisioningDeviceConfigTable(ImmutableSortedMap.copyOfSorted(table));
		}
	}

	public static ProvisioningDeviceConfigTable getEmptyInstance() {
		return ProvisioningDeviceConfigTable.EMPTY_INSTANCE;
	}

	/**
	 * Builds a new table from the collection alone and does not use this table's own entries.
	 */
	public ProvisioningDeviceConfigTable copyOf(Collection<ProvisioningDeviceConfig> collection) {
		return ProvisioningDeviceConfigTable.Builder.copyOf(collection).build();
	}

	public static ProvisioningDeviceConfigTable restore(Store store) {
		return ProvisioningDeviceConfigTable.Builder.restore(store).build();
	}

	private ProvisioningDeviceConfigTable(ImmutableSortedMap<String, ProvisioningDeviceConfig> table) {
		super(table);
	}

	/**
	 * Indexes run from 0 to size minus 1 in key order, because ImmutableSortedMap.values iterates
	 * by key, and the size is passed with each index. For example, three configs get addresses
	 * from (0, 3), (1, 3) and (2, 3).
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (ProvisioningDeviceConfig config : this.table.values()) {
			storeBuilder.setStore(StoreAddress.fromIndex(index++, this.table.size()), config.store(includeDefaults));
		}
		return storeBuilder.build();
	}

	@Override
	public String toString() {
		return this.store(false).toString();
	}

	@Override
	protected ProvisioningDeviceConfigTable copyOfImpl(ImmutableSortedMap<String, ProvisioningDeviceConfig> table) {
		return new ProvisioningDeviceConfigTable(table);
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<String, ProvisioningDeviceConfig> table) {
		return new ProvisioningDeviceConfigTable.Builder(table);
	}

	private static final ProvisioningDeviceConfigTable EMPTY_INSTANCE = new ProvisioningDeviceConfigTable(ImmutableSortedMap.of());
}
