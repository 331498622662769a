/*
 * Holds an immutable table of REST authentication headers keyed by header name, on top of
 * BaseTreeTable, and converts it to and from a Store array. extractKey supplies the key, so each
 * header's name decides its slot. store writes each header's own Store as one array element, and
 * restore reads every sub-store back through CdrhookRestAuthenticationHeader.restore and adds it
 * to a Builder. The copyOfImpl and copyToBuilderImpl hooks, and the Builder's copyOfImpl and
 * copyToTableImpl, let the base class create concrete instances of this type.
 */
package de.galberex.xzwo.cdrhook;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CdrhookRestAuthenticationHeaderTable
	extends BaseTreeTable<
		String,
		CdrhookRestAuthenticationHeader,
		CdrhookRestAuthenticationHeaderTable.Builder,
		CdrhookRestAuthenticationHeaderTable> {

	/**
	 * Shared instance that copyToTableImpl returns for every empty build, so all empty tables
	 * built this way are this one object.
	 */
	private static final CdrhookRestAuthenticationHeaderTable EMPTY_INSTANCE =
		new CdrhookRestAuthenticationHeaderTable(ImmutableSortedMap.of());

	public static CdrhookRestAuthenticationHeaderTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Builds a new table from the collection.
	 */
	public static CdrhookRestAuthenticationHeaderTable copyOf(Collection<CdrhookRestAuthenticationHeader> collection) {
		return Builder.copyOf(collection).build();
	}

	public static CdrhookRestAuthenticationHeaderTable restore(Store store) {
		return Builder.restore(store).build();
	}

	private CdrhookRestAuthenticationHeaderTable(ImmutableSortedMap<String, CdrhookRestAuthenticationHeader> table) {
		super(table);
	}

	/**
	 * Array Store with one element per header, in the order this table iterates. Names are not
	 * written separately, because each element already carries its header's name.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newArrayInstance();

		for (CdrhookRestAuthenticationHeader config : this) {
			storeBuilder.appendStore(config.store());
		}

		return storeBuilder.build();
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected CdrhookRestAuthenticationHeaderTable copyOfImpl(
		ImmutableSortedMap<String, CdrhookRestAuthenticationHeader> table) {
		return new CdrhookRestAuthenticationHeaderTable(table);
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<String, CdrhookRestAuthenticationHeader> table) {
		return new Builder(table);
	}

	public static final class Builder
		extends BaseTreeTable.Builder<
			String,
			CdrhookRestAuthenticationHeader,
			CdrhookRestAuthenticationHeaderTable,
			Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(Collection<CdrhookRestAuthenticationHeader> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(CdrhookRestAuthenticationHeaderTable source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			// Each sub-store becomes one header. An element without a name key restores with an
			// empty name and is keyed under the empty string.
			for (Store subStore : store.stores()) {
				builder.add(CdrhookRestAuthenticationHeader.restore(subStore));
			}

			return builder;
		}

		private Builder() { }

		private Builder(Collection<CdrhookRestAuthenticationHeader> collection) {
			super(collection);
		}

		private Builder(CdrhookRestAuthenticationHeaderTable source) {
			super(source);
		}

		private Builder(ImmutableSortedMap<String, CdrhookRestAuthenticationHeader> source) {
			super(source);
		}

		@Override
		protected String extractKey(CdrhookRestAuthenticationHeader value) {
			Arguments.checkNotNull(value, "value");
			// Two headers with the same name yield the same key; how add handles that is up to
			// BaseTreeTable.
			return value.getName();
		}

		@Override
		protected Builder copyOfImpl(SortedMap<String, CdrhookRestAuthenticationHeader> table) {
			// copyOfSorted keeps the map's own ordering, and the new Builder starts from that
			// immutable copy.
			return new Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		@Override
		protected CdrhookRestAuthenticationHeaderTable copyToTableImpl(
			TreeMap<String, CdrhookRestAuthenticationHeader> table) {
			Arguments.checkNotNull(table, "table");
			if (table.isEmpty()) {
				return CdrhookRestAuthenticationHeaderTable.getEmptyInstance();
			} else {
				return new CdrhookRestAuthenticationHeaderTable(ImmutableSortedMap.copyOfSorted(table));
			}
		}
	}
}
