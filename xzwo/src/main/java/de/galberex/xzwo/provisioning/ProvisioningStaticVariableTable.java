/*
 * Holds an immutable table of provisioning static variables, sorted by each variable's name, and
 * converts it to and from Store and JSON forms. Tables are created only through the nested
 * Builder. The Builder's restore and fromJson loaders add each entry that parses and skip entries
 * that fail. When nothing was added, build returns the shared empty instance. store() writes each
 * variable's own store in name order, and toString renders that store.
 */
package de.galberex.xzwo.provisioning;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.tables.BaseTreeTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ProvisioningStaticVariableTable extends
		BaseTreeTable<ProvisioningStaticVariableName, ProvisioningStaticVariable, //
				ProvisioningStaticVariableTable.Builder, ProvisioningStaticVariableTable> {

	/**
	 * Returned by copyToTableImpl for every empty result, so every empty table the Builder builds
	 * is this same object.
	 */
	private static final ProvisioningStaticVariableTable EMPTY_INSTANCE = new ProvisioningStaticVariableTable(
			ImmutableSortedMap.of());

	public static ProvisioningStaticVariableTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public ProvisioningStaticVariableTable copyOf(Collection<ProvisioningStaticVariable> values) {
		return Builder.copyOf(values).build();
	}

	public static ProvisioningStaticVariableTable restore(Store store) {
		return Builder.restore(store).build();
	}

	public static ProvisioningStaticVariableTable fromJson(JsonArray jsonArray) {
		return Builder.fromJson(jsonArray).build();
	}

	private ProvisioningStaticVariableTable(ImmutableSortedMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
		super(table);
	}

	/**
	 * Each child's address comes from its position and the total count. A table of three variables
	 * writes its children at fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3).
	 */
	public Store store() {
		Store.Builder result = Store.Builder.newInstance();
		int index = 0;
		for (ProvisioningStaticVariable value : table.values()) {
			result.setStore(StoreAddress.fromIndex(index++, table.size()), value.store());
		}
		return result.build();
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected ProvisioningStaticVariableTable copyOfImpl(
			ImmutableSortedMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
		return new ProvisioningStaticVariableTable(table);
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
		return new Builder(table);
	}

	public static final class Builder extends
			BaseTreeTable.Builder<ProvisioningStaticVariableName, ProvisioningStaticVariable, //
					ProvisioningStaticVariableTable, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(Collection<ProvisioningStaticVariable> values) {
			return new Builder(values);
		}

		public static Builder copyOf(ProvisioningStaticVariableTable table) {
			return new Builder(table);
		}

		/**
		 * A child store that throws PbRestorationException is dropped. One bad entry does not fail
		 * the whole table, and the result may hold fewer entries than the input.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder result = newInstance();
			for (Store childStore : store.stores()) {
				try {
					result.add(ProvisioningStaticVariable.restore(childStore));
				} catch (PbRestorationException exception) {
					// Ignore.
				}
			}
			return result;
		}

		/**
		 * Array entries that are not JSON objects, and objects that fail to parse, are skipped. An
		 * array of only bad entries yields a builder that builds the empty instance.
		 */
		public static Builder fromJson(JsonArray jsonArray) {
			Builder result = newInstance();
			for (int i = 0; i < jsonArray.size(); ++i) {
				Optional<JsonObject> jsonObject = jsonArray.getObject(i);
				if (jsonObject.isPresent()) {
					try {
						result.add(ProvisioningStaticVariable.fromJson(jsonObject.get()));
					} catch (PbRestorationException exception) {
						// Ignore.
					}
				}
			}
			return result;
		}

		private Builder() {
		}

		private Builder(Collection<ProvisioningStaticVariable> values) {
			super(values);
		}

		private Builder(ProvisioningStaticVariableTable table) {
			super(table);
		}

		private Builder(ImmutableSortedMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
			super(table);
		}

		/**
		 * Keys each variable by its name and rejects a null value before it reaches the map.
		 */
		@Override
		protected ProvisioningStaticVariableName extractKey(ProvisioningStaticVariable value) {
			Arguments.checkNotNull(value, "value");
			return value.getName();
		}

		@Override
		protected Builder copyOfImpl(SortedMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
			return new Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		/**
		 * An empty map returns the shared empty instance. Otherwise the map is copied into a Guava
		 * ImmutableSortedMap, so later changes to the builder do not reach the built table.
		 */
		@Override
		protected ProvisioningStaticVariableTable copyToTableImpl(
				TreeMap<ProvisioningStaticVariableName, ProvisioningStaticVariable> table) {
			Arguments.checkNotNull(table, "table");
			if (table.isEmpty()) {
				return ProvisioningStaticVariableTable.getEmptyInstance();
			}
			return new ProvisioningStaticVariableTable(ImmutableSortedMap.copyOfSorted(table));
		}

	}

}
