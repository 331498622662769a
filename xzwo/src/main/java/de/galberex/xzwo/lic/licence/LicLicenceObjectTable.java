package de.galberex.xzwo.lic.licence;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.tables.BaseTreeTable;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Immutable table of {@link LicLicence} objects, keyed by their names.
 *
 */
public final class LicLicenceObjectTable extends BaseTreeTable<CsObjectRecordName, LicLicence, LicLicenceObjectTable.Builder, LicLicenceObjectTable> {
	/**
	 * Shared instance returned for every empty result, so empty tables are not allocated again and
	 * again. Set in the static block at the end of the class.
	 */
	private static final LicLicenceObjectTable EMPTY_INSTANCE;

	/**
	 * @return an empty table instance.
	 */
	public static LicLicenceObjectTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Constructs a new table containing the elements of the given collection.
	 *
	 * @param collection a collection to get elements from.
	 * @return a new table instance.
	 */
	public LicLicenceObjectTable copyOf(final Collection<LicLicence> collection) {
		return Builder.copyOf(collection).build();
	}

	/**
	 * Constructs a new table by interpreting the content of the given store.
	 *
	 * <p>
	 * Entries that cannot be restored are silently skipped.
	 *
	 * @param store the store to get table data from.
	 * @return a new table instance.
	 */
	public static LicLicenceObjectTable restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Creates a new table from the licences of the given objects builder.
	 * The licences are removed from the objects builder.
	 *
	 * @param objects the objects builder to extract licences from.
	 * @return a new table instance.
	 */
	public static LicLicenceObjectTable extractFrom(final CsObjectTable.Builder objects) {
		return Builder.extractFrom(objects).build();
	}

	/**
	 * Callers pass a map that is already immutable and sorted by name. The constructor does no
	 * copying or checking.
	 */
	private LicLicenceObjectTable(final ImmutableSortedMap<CsObjectRecordName, LicLicence> table) {
		super(table);
	}

	/**
	 * Stores the contained {@link LicLicence} instances, each under the address built from its name:
	 * <ul>
	 * <li><pre>&lt;name&gt;/...</pre></li>
	 * </ul>
	 *
	 * @return A store instance as described.
	 */
	public Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		// Each licence is written as a sub-store under its own name. restore reads the name back
		// from that address, so the two must stay symmetric.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		for (final LicLicence licence : table.values()) {
			storeBuilder.setStore(licence.getName().asStoreAddress(), licence.store(includeDefaults, includePrivateData, variant));
		}
		return storeBuilder.build();
	}

	/**
	 * Replaces the licences of the given objects builder with the content of this table.
	 *
	 * @param objects the objects builder to insert into.
	 */
	public void insertInto(final CsObjectTable.Builder objects) {
		Arguments.checkNotNull(objects, "objects");
		// replaceAll discards any licences the builder held before, rather than merging with them.
		objects.licLicences().replaceAll(this);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Uses the store form without defaults or private data, so the text output never includes
		// private data.
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}

	@Override
	protected LicLicenceObjectTable copyOfImpl(final ImmutableSortedMap<CsObjectRecordName, LicLicence> table) {
		return new LicLicenceObjectTable(table);
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableSortedMap<CsObjectRecordName, LicLicence> table) {
		return new LicLicenceObjectTable.Builder(table);
	}

	/**
	 * {@link LicLicenceObjectTable} builder.
	 *
	 */
	public final static class Builder extends BaseTreeTable.Builder<CsObjectRecordName, LicLicence, LicLicenceObjectTable, LicLicenceObjectTable.Builder> {
		public static LicLicenceObjectTable.Builder newInstance() {
			return new LicLicenceObjectTable.Builder();
		}

		public static LicLicenceObjectTable.Builder copyOf(final Collection<LicLicence> collection) {
			return new LicLicenceObjectTable.Builder(collection);
		}

		public static LicLicenceObjectTable.Builder copyOf(final LicLicenceObjectTable source) {
			return new LicLicenceObjectTable.Builder(source);
		}

		/**
		 * Restores an object table builder from a {@link Store} instance.
		 *
		 * <p>
		 * Entries that are not stores or cannot be restored as licences are silently skipped.
		 *
		 * @param store The store holding the object table entries.
		 * @return A Builder instance as described.
		 */
		public static LicLicenceObjectTable.Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final LicLicenceObjectTable.Builder table = newInstance();
			for (final Store.Entry entry : store.entries()) {
				// Plain values at the top level are not licences and are ignored, not treated as
				// errors.
				if (!entry.hasStore()) {
					continue;
				}
				final LicLicence object;
				try {
					// The entry's address becomes the licence name. An entry that fails to
					// restore, including one of another sort, is dropped, so a partly corrupt
					// store still yields the licences that could be read.
					object = LicLicence.restore(CsObjectRecordName.newInstance(entry.getAddress()), entry.getStore());
				} catch (final PbRestorationException e) {
					continue;
				}
				table.add(object);
			}
			return table;
		}

		/**
		 * Returns a {@link LicLicence} table builder containing the given objects builder's licences.
		 * All processed licences are removed from the given objects builder.
		 *
		 * @param objects the objects builder to extract {@link LicLicence licences} from.
		 * @return a new {@link LicLicence} table builder.
		 */
		public static LicLicenceObjectTable.Builder extractFrom(final CsObjectTable.Builder objects) {
			Arguments.checkNotNull(objects, "objects");
			final LicLicenceObjectTable.Builder builder = newInstance();
			// extract records

			for (final LicLicence licence : objects.licLicences()) {
				// Collects every licence before clearing, so the loop never changes the collection
				// it iterates.
				builder.add(licence);
			}
			// Clearing after the copy moves the licences out of the objects builder. They end up
			// in the new builder only.
			objects.licLicences().clear();
			return builder;
		}

		private Builder() {
			super();
		}

		private Builder(final Collection<LicLicence> collection) {
			super(collection);
		}

		private Builder(final LicLicenceObjectTable source) {
			super(source);
		}

		private Builder(final ImmutableSortedMap<CsObjectRecordName, LicLicence> source) {
			super(source);
		}

		@Override
		protected CsObjectRecordName extractKey(final LicLicence value) {
			// The table key is always the licence's own name. Adding a second licence with the
			// same name keys it to the same entry as the first.
			Arguments.checkNotNull(value, "value");
			return value.getName();
		}

		@Override
		protected LicLicenceObjectTable.Builder copyOfImpl(final SortedMap<CsObjectRecordName, LicLicence> table) {
			return new LicLicenceObjectTable.Builder(ImmutableSortedMap.copyOfSorted(table));
		}

		@Override
		protected LicLicenceObjectTable copyToTableImpl(final TreeMap<CsObjectRecordName, LicLicence> table) {
			Arguments.checkNotNull(table, "table");
			// Empty results return the shared empty instance, so identity comparison against
			// getEmptyInstance() works for built tables.
			if (table.isEmpty()) {
				return LicLicenceObjectTable.getEmptyInstance();
			}
			return new LicLicenceObjectTable(ImmutableSortedMap.copyOfSorted(table));
		}
	}

	static {
		EMPTY_INSTANCE = new LicLicenceObjectTable(ImmutableSortedMap.of());
	}
}
