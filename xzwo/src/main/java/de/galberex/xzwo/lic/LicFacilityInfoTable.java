package de.galberex.xzwo.lic;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Immutable table of LicFacilityInfo keyed by facility name, sorted by name.
 */
public final class LicFacilityInfoTable
		extends BaseTreeTable<String, LicFacilityInfo, LicFacilityInfoTable.Builder, LicFacilityInfoTable> {

	/**
	 * Enumeration of {@link LicFacilityInfoTable} values.
	 */
	public enum Values implements StoreField {

		VALUE("value"),

		IN_USE("inUse");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Get an empty table.
	 * 
	 * @return an empty table.
	 */
	public static LicFacilityInfoTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Create a copy of a collection of {@link LicFacilityInfo} objects.
	 * 
	 * @param table
	 *            The collection of {@link LicFacilityInfo} objects.
	 * @return a {@link LicFacilityInfoTable}.
	 */
	public LicFacilityInfoTable copyOf(Collection<LicFacilityInfo> table) {
		// Goes through the builder, so entries with the same name collapse to one key.
		return Builder.copyOf(table).build();
	}

	/**
	 * Restore a {@link LicFacilityInfoTable} from a {@link Store}.
	 * 
	 * @param store
	 *            The store.
	 * @return The restored {@link LicFacilityInfoTable}.
	 * @throws NullPointerException
	 *             If the store is null.
	 */
	public static LicFacilityInfoTable restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Hidden constructor
	 * 
	 * @param table
	 *            The ImmutableSorteMap.
	 */
	private LicFacilityInfoTable(ImmutableSortedMap<String, LicFacilityInfo> table) {
		super(table);
	}

	/**
	 * Store the current element into a newly created store.
	 * 
	 * @return the created store.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Each facility becomes a sub-store under its name, holding the value and inUse numbers.
		for (LicFacilityInfo facilityInfo : table.values()) {
			Store.Builder facilityInfoStoreBuilder = Store.Builder.newInstance();
			facilityInfoStoreBuilder.setValueInt(Values.VALUE.getAddress(), facilityInfo.getValue());
			facilityInfoStoreBuilder.setValueInt(Values.IN_USE.getAddress(), facilityInfo.getInUse());
			storeBuilder.setStore(facilityInfo.getName(), facilityInfoStoreBuilder.build());
		}
		return storeBuilder.build();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LicFacilityInfoTable copyOfImpl(ImmutableSortedMap<String, LicFacilityInfo> table) {
		return new LicFacilityInfoTable(table);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LicFacilityInfoTable.Builder copyToBuilderImpl(ImmutableSortedMap<String, LicFacilityInfo> table) {
		return new LicFacilityInfoTable.Builder(table);
	}

	/**
	 * Static field initialised at class load; empty builds return this one instance.
	 */
	private static final LicFacilityInfoTable EMPTY_INSTANCE = new LicFacilityInfoTable(ImmutableSortedMap.of());

	/**
	 * The builder for the {@link LicFacilityInfoTable}.
	 */
	public static final class Builder
			extends BaseTreeTable.Builder<String, LicFacilityInfo, LicFacilityInfoTable, LicFacilityInfoTable.Builder> {

		/**
		 * Create a new {@link LicFacilityInfoTable.Builder}.
		 * 
		 * @return the new {@link LicFacilityInfoTable.Builder}.
		 */
		public static LicFacilityInfoTable.Builder newInstance() {
			return new LicFacilityInfoTable.Builder();
		}

		/**
		 * Create a {@link LicFacilityInfoTable.Builder} from a collection of
		 * {@link LicFacilityInfo} objects.
		 * 
		 * @param table
		 *            The collection of {@link LicFacilityInfo} objects.
		 * @return The new {@link LicFacilityInfoTable.Builder}.
		 */
		public static LicFacilityInfoTable.Builder copyOf(Collection<LicFacilityInfo> table) {
			return new LicFacilityInfoTable.Builder(table);
		}

		/**
		 * Create a {@link LicFacilityInfoTable.Builder} from an existing
		 * {@link LicFacilityInfoTable}.
		 * 
		 * @param table
		 *            The {@link LicFacilityInfoTable} to create a builder from.
		 * @return The new {@link LicFacilityInfoTable.Builder}.
		 */
		public static LicFacilityInfoTable.Builder copyOf(LicFacilityInfoTable table) {
			return new LicFacilityInfoTable.Builder(table);
		}

		/**
		 * Create a {@link LicFacilityInfoTable.Builder} from a {@link Store}.
		 * 
		 * @param store
		 *            {@link Store} to restore the {@link LicFacilityInfoTable} from.
		 * @return {@link LicFacilityInfoTable.Builder} created from the {@link Store}.
		 */
		public static LicFacilityInfoTable.Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			LicFacilityInfoTable.Builder builder = LicFacilityInfoTable.Builder.newInstance();
			// Entries without a sub-store, or lacking either number, or holding a negative number,
			// are skipped instead of failing the restore.
			for (Store.Entry entry : store.entries()) {
				// The address text becomes the name; newInstance still throws if it fails
				// StoreAddress.isOk.
				String name = entry.getAddress().toString();
				Optional<Store> dataStore = entry.getOptionalStore();
				if (!dataStore.isPresent())
					continue;
				Optional<Integer> value = dataStore.get().getValueInt(Values.VALUE.getAddress());
				Optional<Integer> inUse = dataStore.get().getValueInt(Values.IN_USE.getAddress());
				if (value.isPresent() && LicFacilityInfo.isValueOk(value.get()) && inUse.isPresent()
						&& LicFacilityInfo.isValueOk(inUse.get())) {
					builder.add(LicFacilityInfo.newInstance(name, value.get(), inUse.get()));
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(Collection<LicFacilityInfo> table) {
			super(table);
		}

		private Builder(LicFacilityInfoTable table) {
			super(table);
		}

		private Builder(ImmutableSortedMap<String, LicFacilityInfo> table) {
			super(table);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected String extractKey(LicFacilityInfo value) {
			// The key is the facility name, so two entries with one name cannot both be held.
			Arguments.checkNotNull(value, "value");
			return value.getName();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected LicFacilityInfoTable.Builder copyOfImpl(SortedMap<String, LicFacilityInfo> table) {
			return new LicFacilityInfoTable.Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected LicFacilityInfoTable copyToTableImpl(TreeMap<String, LicFacilityInfo> table) {
			Arguments.checkNotNull(table, "table");
			// An empty map returns the shared empty table.
			if (table.isEmpty()) {
				return LicFacilityInfoTable.getEmptyInstance();
			} else {
				return new LicFacilityInfoTable(ImmutableSortedMap.copyOfSorted(table));
			}
		}

	}

}
