package de.galberex.xzwo.an_standby.slave;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectTable;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Name table for {@link AnStandbySlave}s.
 *
 * <p>Immutable.
 */
public final class AnStandbySlaveObjectTable extends
		BaseTreeTable<CsObjectRecordName, AnStandbySlave, AnStandbySlaveObjectTable.Builder, AnStandbySlaveObjectTable> {
	/**
	 * Shared empty table; copyToTableImpl returns it for every empty build, so empty tables are
	 * the same instance.
	 */
	private static final AnStandbySlaveObjectTable EMPTY_INSTANCE = new AnStandbySlaveObjectTable(ImmutableSortedMap.<CsObjectRecordName, AnStandbySlave> of());


	/**
	 * Retrieves empty instance.
	 *
	 * @return the empty instance
	 */
	public static AnStandbySlaveObjectTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}


	/**
	 * Creates instance.
	 *
	 * @param collection
	 *            the collection
	 * @return a new instance
	 */
	public AnStandbySlaveObjectTable copyOf(Collection<AnStandbySlave> collection) {
		// Instance method that does not use this table's content.
		return Builder.copyOf(collection).build();
	}


	/**
	 * Restores {@code AnStandbySlaveObjectTable} while skipping invalid {@link AnStandbySlave}s.
	 *
	 * @param store
	 *            the store
	 * @return the newly restored {@code AnStandbySlaveObjectTable}
	 */
	public static AnStandbySlaveObjectTable restore(Store store) {
		// Never throws on bad entries; invalid slaves are dropped, so the result may hold fewer
		// records than the store.
		return Builder.restore(store).build();
	}


	/**
	 * Extracts all {@link AnStandbySlave}s from given {@link CsObjectTable.Builder}. Those instances are removed from the builder!
	 *
	 * @param objects
	 *            the {@code CsObjectTable.Builder}
	 * @return the newly created {@link AnStandbySlaveObjectTable}
	 */
	public static AnStandbySlaveObjectTable extractFrom(CsObjectTable.Builder objects) {
		return Builder.extractFrom(objects).build();
	}


	/**
	 * Creates instance.
	 *
	 * @param table
	 *            the table
	 */
	private AnStandbySlaveObjectTable(ImmutableSortedMap<CsObjectRecordName, AnStandbySlave> table) {
		super(table);
	}


	/**
	 * Stores.
	 *
	 * @param includeDefaults
	 *            include default values in store
	 * @param includePrivateData
	 *            include private data
	 * @param variant
	 *            the configuration variant
	 * @return the stored version
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		for (AnStandbySlave object : table.values()) {
			// Each slave is stored under its own name as the address, and restore turns that
			// address back into the name.
			storeBuilder.setStore(object.getName().asStoreAddress(), object.store(includeDefaults, includePrivateData, variant));
		}

		return storeBuilder.build();
	}


	/**
	 * Inserts into {@link CsObjectTable.Builder}.
	 * The original content of the {@link CsObjectTable.Builder AnStandbySlaves} table is replaced.
	 *
	 * @param objects
	 *            the {@link CsObjectTable.Builder}
	 */
	public void insertInto(CsObjectTable.Builder objects) {
		Arguments.checkNotNull(objects, "objects");

		// Replaces every slave in the target builder; slaves missing from this table are removed.
		objects.anStandbySlaves().replaceAll(this);
	}


	@Override
	public String toString() {
		// Uses the shortest form: no defaults, no private data.
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}


	@Override
	protected AnStandbySlaveObjectTable copyOfImpl(ImmutableSortedMap<CsObjectRecordName, AnStandbySlave> table) {
		return new AnStandbySlaveObjectTable(table);
	}


	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<CsObjectRecordName, AnStandbySlave> table) {
		return new Builder(table);
	}


	/**
	 * Builder.
	 */
	public static final class Builder extends
			BaseTreeTable.Builder<CsObjectRecordName, AnStandbySlave, AnStandbySlaveObjectTable, AnStandbySlaveObjectTable.Builder> {
		/**
		 * Creates new instance.
		 *
		 * @return a new builder
		 */
		public static Builder newInstance() {
			return new Builder();
		}


		/**
		 * Creates instance.
		 *
		 * @param collection
		 *            the collection
		 * @return a new builder
		 */
		public static Builder copyOf(Collection<AnStandbySlave> collection) {
			return new Builder(collection);
		}


		/**
		 * Creates instance.
		 *
		 * @param source
		 *            the source
		 * @return a new builder containing a copy of the source
		 */
		public static Builder copyOf(AnStandbySlaveObjectTable source) {
			return new Builder(source);
		}


		/**
		 * Creates {@link AnStandbySlaveObjectTable} while skipping invalid {@link AnStandbySlave}s.
		 *
		 * @param store
		 *            the store
		 * @return the builder already containing the {@link AnStandbySlave}s
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = Builder.newInstance();

			for (Store.Entry entry : store.entries()) {
				if (!entry.hasStore()) { // ignore non-store entries as they are not valid
					continue;
				}

				AnStandbySlave object;
				try {
					// The entry address becomes the record name, and a record of another sort
					// throws here and is skipped.
					object = AnStandbySlave.restore(CsObjectRecordName.newInstance(entry.getAddress()), entry.getStore());
				}
				catch (PbRestorationException e) {
					// invalid slave... but we have to proceed anyway
					continue;
				}

				builder.add(object);
			}

			return builder;
		}


		/**
		 * Extracts all {@link AnStandbySlave}s from given {@link CsObjectTable.Builder}. Those instances are removed from the builder!
		 *
		 * @param objects
		 *            the {@code CsObjectTable.Builder}
		 * @return the builder for the newly created {@link AnStandbySlaveObjectTable} filled with the {@link AnStandbySlave}s from the given {@code CsObjectTable.Builder}
		 *
		 * @see AnStandbySlaveObjectTable#extractFrom(CsObjectTable.Builder)
		 */
		public static Builder extractFrom(CsObjectTable.Builder objects) {
			Arguments.checkNotNull(objects, "objects");

			Builder builder = newInstance();

			for (AnStandbySlave object : objects.anStandbySlaves()) {
				// Slaves are copied first and cleared afterwards, so the loop never changes the
				// collection it is iterating over.
				builder.add(object);
			}

			// Moves rather than copies: after this call the source builder holds no slaves.
			objects.anStandbySlaves().clear();

			return builder;
		}


		/**
		 * Creates instance.
		 */
		private Builder() {
			// empty
		}


		/**
		 * Creates instance.
		 *
		 * @param collection
		 *            the collection
		 */
		private Builder(Collection<AnStandbySlave> collection) {
			super(collection);
		}


		/**
		 * Creates instance.
		 *
		 * @param source
		 *            the source
		 */
		private Builder(AnStandbySlaveObjectTable source) {
			super(source);
		}


		/**
		 * Creates instance.
		 *
		 * @param source
		 *            the source
		 */
		private Builder(ImmutableSortedMap<CsObjectRecordName, AnStandbySlave> source) {
			super(source);
		}


		@Override
		protected CsObjectRecordName extractKey(AnStandbySlave value) {
			Arguments.checkNotNull(value, "value");

			// Table key is the record name, so adding a slave with an existing name replaces or
			// collides under that key.
			return value.getName();
		}


		@Override
		protected Builder copyOfImpl(SortedMap<CsObjectRecordName, AnStandbySlave> table) {
			return new Builder(ImmutableSortedMap.<CsObjectRecordName, AnStandbySlave> copyOfSorted(table));
		}


		@Override
		protected AnStandbySlaveObjectTable copyToTableImpl(TreeMap<CsObjectRecordName, AnStandbySlave> table) {
			Arguments.checkNotNull(table, "table");

			// Empty builds return the shared empty instance rather than a new table.
			if (table.isEmpty()) {
				return AnStandbySlaveObjectTable.getEmptyInstance();
			}

			return new AnStandbySlaveObjectTable(ImmutableSortedMap.<CsObjectRecordName, AnStandbySlave> copyOfSorted(table));
		}
	}
}
