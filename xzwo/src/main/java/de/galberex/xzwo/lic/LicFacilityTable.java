package de.galberex.xzwo.lic;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Immutable table of LicFacility keyed by name, sorted by name; each name maps to one positive
 * count.
 */
public final class LicFacilityTable extends BaseTreeTable<String, LicFacility, LicFacilityTable.Builder, LicFacilityTable> {

	/**
	 * Get an empty table.
	 * 
	 * @return an empty table.
	 */
	public static LicFacilityTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Create a copy of a collection of {@link LicFacility} objects.
	 * 
	 * @param table The collection of {@link LicFacility} objects.
	 * @return a {@link LicFacilityTable}.
	 */
	public LicFacilityTable copyOf(Collection<LicFacility> table) {
		// Goes through the builder, so entries with the same name collapse to one key.
		return Builder.copyOf(table).build();
	}

	/**
	 * Restore a {@link LicFacilityTable} from a {@link Store}.
	 * 
	 * @param store The store.
	 * @return The restored {@link LicFacilityTable}.
	 * @throws NullPointerException If the store is null.
	 */
	public static LicFacilityTable restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Hidden constructor
	 * 
	 * @param table The ImmutableSorteMap.
	 */
	private LicFacilityTable(ImmutableSortedMap<String, LicFacility> table) {
		super(table);
	}

	/**
	 * Store the current element into a newly created store.
	 * 
	 * @return the created store.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Flat layout: each facility is one integer value under its name, with no sub-store.
		for (LicFacility facility : table.values()) {
			storeBuilder.setValueInt(facility.getName(), facility.getValue());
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
	protected LicFacilityTable copyOfImpl(ImmutableSortedMap<String, LicFacility> table) {
		return new LicFacilityTable(table);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LicFacilityTable.Builder copyToBuilderImpl(ImmutableSortedMap<String, LicFacility> table) {
		return new LicFacilityTable.Builder(table);
	}

	/**
	 * Static field initialised at class load; empty builds return this one instance.
	 */
	private static final LicFacilityTable EMPTY_INSTANCE = new LicFacilityTable(ImmutableSortedMap.of());

	/**
	 * The builder for the {@link LicFacilityTable}.
	 */
	public static final class Builder
			extends BaseTreeTable.Builder<String, LicFacility, LicFacilityTable, LicFacilityTable.Builder> {

		/**
		 * Create a new {@link LicFacilityTable.Builder}.
		 * 
		 * @return the new {@link LicFacilityTable.Builder}.
		 */
		public static LicFacilityTable.Builder newInstance() {
			return new LicFacilityTable.Builder();
		}

		/**
		 * Create a {@link LicFacilityTable.Builder} from a collection of {@link LicFacility} objects.
		 * 
		 * @param table The collection of {@link LicFacility} objects.
		 * @return The new {@link LicFacilityTable.Builder}.
		 */
		public static LicFacilityTable.Builder copyOf(Collection<LicFacility> table) {
			return new LicFacilityTable.Builder(table);
		}

		/**
		 * Create a {@link LicFacilityTable.Builder} from an existing {@link LicFacilityTable}.
		 * 
		 * @param table The {@link LicFacilityTable} to create a builder from.
		 * @return The new {@link LicFacilityTable.Builder}.
		 */
		public static LicFacilityTable.Builder copyOf(LicFacilityTable table) {
			return new LicFacilityTable.Builder(table);
		}

		/**
		 * Create a {@link LicFacilityTable.Builder} from a {@link Store}.
		 * 
		 * @param store {@link Store} to restore the {@link LicFacilityTable} from.
		 * @return {@link LicFacilityTable.Builder} created from the {@link Store}.
		 */
		public static LicFacilityTable.Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			LicFacilityTable.Builder builder = LicFacilityTable.Builder.newInstance();
			// Entries without an integer value, or with zero or a negative value, are skipped
			// instead of failing the restore.
			for (Store.Entry entry : store.entries()) {
				// The address text becomes the name; newInstance still throws if it fails
				// StoreAddress.isOk.
				String name = entry.getAddress().toString();
				Optional<Integer> value = entry.getValueAsInt();
				if (value.isPresent() && LicFacility.isValueOk(value.get())) {
					builder.add(LicFacility.newInstance(name, value.get()));
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(Collection<LicFacility> table) {
			super(table);
		}

		private Builder(LicFacilityTable table) {
			super(table);
		}

		private Builder(ImmutableSortedMap<String, LicFacility> table) {
			super(table);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected String extractKey(LicFacility value) {
			// The key is the facility name, so a later facility with the same name shares that
			// key.
			Arguments.checkNotNull(value, "value");
			return value.getName();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected LicFacilityTable.Builder copyOfImpl(SortedMap<String, LicFacility> table) {
			return new LicFacilityTable.Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected LicFacilityTable copyToTableImpl(TreeMap<String, LicFacility> table) {
			Arguments.checkNotNull(table, "table");
			// An empty map returns the shared empty table rather than a new empty one.
			if (table.isEmpty()) {
				return LicFacilityTable.getEmptyInstance();
			} else {
				return new LicFacilityTable(ImmutableSortedMap.copyOfSorted(table));
			}
		}

	}

}
