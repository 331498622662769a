package de.galberex.xzwo.an_standby.master;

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
 * Table of {@link AnStandbyMaster} objects.
 *
 */
public final class AnStandbyMasterObjectTable
	extends BaseTreeTable<CsObjectRecordName, AnStandbyMaster, AnStandbyMasterObjectTable.Builder, AnStandbyMasterObjectTable> {

	/**
	 * Returns the single empty instance.
	 * 
	 * @return the single empty instance
	 */
	public static AnStandbyMasterObjectTable getEmptyInstance() {
		return EMPTY_INSTANCE;
	} // getEmptyInstance()

	/**
	 * Returns a table containing all entries from the given collection.
	 * 
	 * @param collection a collection
	 * @return the table
	 */
	public AnStandbyMasterObjectTable copyOf(Collection<AnStandbyMaster> collection) {
		return Builder.copyOf(collection).build();
	} // copyOf()

	/**
	 * Restores a table from the given {@code Store}.
	 * 
	 * @param store store containing the values to restore
	 * @return the table
	 */
	public static AnStandbyMasterObjectTable restore(Store store) {
		return Builder.restore(store).build();
	} // restore()

	/**
	 * Extracts all AN-Standby master objects from the given {@code CsObjectTable.Builder} object and places them in a new
	 * table.
	 * 
	 * <p>
	 * After this method has been invoked, the given {@code CsObjectTable.Builder} object will no longer contain the
	 * extracted AN-Standby master objects.
	 * </p>
	 * 
	 * @param objects a {@code CsObjectTable.Builder} object from which the AN-Standby master objects should be extracted
	 * @return new table containing all extracted AN-Standby master objects
	 */
	public static AnStandbyMasterObjectTable extractFrom(final CsObjectTable.Builder objects) {
		return Builder.extractFrom(objects).build();
	} // extractFrom()

	/**
	 * Empty instance.
	 */
	private static final AnStandbyMasterObjectTable EMPTY_INSTANCE = new AnStandbyMasterObjectTable(ImmutableSortedMap.of());

	/**
	 * Creates a new instance.
	 * 
	 * @param table table
	 */
	private AnStandbyMasterObjectTable(final ImmutableSortedMap<CsObjectRecordName, AnStandbyMaster> table) {
		super(table);
	} // AnStandbyMasterObjectTable()

	/**
	 * Returns a {@code Store} representing this entity.
	 * 
	 * @param variant variant
	 * @param includeDefaults {@code true} if default values should be included
	 * @param includePrivateData {@code true} if private data should be included
	 * @return the {@code Store} representing this entity
	 * 
	 * @see CsConfigurationVariant
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// Entries are written in key order because the backing map is sorted by name, so the same
		// table always yields the same Store layout.
		for(AnStandbyMaster licence : table.values()) {
			// Each object is nested under its own name as the address; restore() reads that
			// address back as the record name, so the two must stay symmetric.
			storeBuilder.setStore(licence.getName().asStoreAddress(),
				licence.store(includeDefaults, includePrivateData, variant));
		} // for
		return storeBuilder.build();
	} // store()

	/**
	 * Inserts the AN-Standby master objects from this table into the given {@code CsObjectTable.Builder} object, replacing any
	 * existing AN-Standby master objects that have the same names.
	 * 
	 * @param objects a {@code CsObjectTable.Builder} into which the AN-Standby master objects should be inserted
	 */
	public void insertInto(final CsObjectTable.Builder objects) {
		Arguments.checkNotNull(objects, "objects");
		// Objects in the target builder whose names are not in this table are left as they are;
		// only same-named entries are replaced.
		objects.anStandbyMasters().replaceAll(this);
	} // insertInto()

	/**
	 * Returns the result of invoking {@code toString()} on the table's {@code Store} representation.
	 * 
	 * @return the result of invoking {@code toString()} on the table's {@code Store} representation
	 */
	@Override
	public String toString() {
		// Defaults and private data are left out, so the text shows only non-default public values
		// in the XZWO variant.
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	} // toString()

	/**
	 * Returns a new table of the instance's type
	 * 
	 * @param table table
	 * 
	 * @return a new table of the instance's type
	 */
	@Override
	protected AnStandbyMasterObjectTable copyOfImpl(ImmutableSortedMap<CsObjectRecordName, AnStandbyMaster> table) {
		return new AnStandbyMasterObjectTable(table);
	} // copyOfImpl()

	/**
	 * Creates a new builder for the instance's type from the given table.
	 * 
	 * @param table table
	 * @return a new builder for the instance's type from the given table
	 */
	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedMap<CsObjectRecordName, AnStandbyMaster> table) {
		return new Builder(table);
	} // copyToBuilderImpl()

	/**
	 * Builder of {@code AnStandbyMasterObjectTable} objects.
	 * 
	 */
	public static final class Builder
		extends BaseTreeTable.Builder<CsObjectRecordName, AnStandbyMaster, AnStandbyMasterObjectTable, Builder> {

		/**
		 * Returns a new builder.
		 * 
		 * @return the new builder
		 */
		public static Builder newInstance() {
			return new Builder();
		} // newInstance()

		/**
		 * Returns a new builder with elements copied from the given collection.
		 * 
		 * @param collection collection from which elements should be copied
		 * @return the new builder
		 */
		public static Builder copyOf(Collection<AnStandbyMaster> collection) {
			return new Builder(collection);
		} // copyOf()

		/**
		 * Returns a new builder with elements copied from the given table.
		 * 
		 * @param table table from which elements should be copied
		 * @return the new builder
		 */
		public static Builder copyOf(AnStandbyMasterObjectTable table) {
			return new Builder(table);
		} // copyOf()

		/**
		 * Restores a builder from the given {@code Store}.
		 * 
		 * @param store store containing the values to restore
		 * @return the builder
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			for(Store.Entry entry : store.entries()) {
				// Plain values at the top level are ignored; only nested stores can hold an
				// object.
				if(!entry.hasStore()) continue;
				AnStandbyMaster object;
				// The entry's address becomes the object's name, matching how store() writes each
				// object under its name.
				try { object = AnStandbyMaster.restore(CsObjectRecordName.newInstance(entry.getAddress()), entry.getStore()); }
				catch(PbRestorationException exception) { continue; } // skip objects with unrecognized types or invalid contents
				// A duplicate name is handled by the base builder's add; since addresses in one
				// store come from distinct entries, this normally does not occur.
				builder.add(object);
			} // for
			return builder;
		} // restore()

		/**
		 * Extracts all AN-Standby master objects from the given {@code CsObjectTable.Builder} object and places them in a new
		 * builder.
		 * 
		 * <p>
		 * After this method has been invoked, the given {@code CsObjectTable.Builder} object will no longer contain the
		 * extracted AN-Standby master objects.
		 * </p>
		 * 
		 * @param objects a {@code CsObjectTable.Builder} object from which the AN-Standby master objects should be extracted
		 * @return new builder containing all extracted AN-Standby master objects
		 */
		public static Builder extractFrom(final CsObjectTable.Builder objects) {
			Arguments.checkNotNull(objects, "objects");
			Builder builder = newInstance();
			// Everything is copied before the source is cleared, so the source is never modified
			// while it is being iterated.
			for(AnStandbyMaster licence : objects.anStandbyMasters()) builder.add(licence);
			// This clear is what makes extraction a move: afterwards the source no longer holds
			// any master objects.
			objects.anStandbyMasters().clear();
			return builder;
		} // extractFrom()

		/**
		 * Creates a new instance.
		 */
		private Builder() {
			super();
		} // Builder()

		/**
		 * Creates a new instance with elements copied from the given collection.
		 * 
		 * @param collection collection from which elements should be copied
		 */
		private Builder(Collection<AnStandbyMaster> collection) {
			super(collection);
		} // Builder()

		/**
		 * Creates a new instance with elements copied from the given table.
		 * 
		 * @param table table from which elements should be copied
		 */
		private Builder(AnStandbyMasterObjectTable table) {
			super(table);
		} // Builder()

		/**
		 * Creates a new instance from the given table.
		 * 
		 * @param table table
		 */
		private Builder(ImmutableSortedMap<CsObjectRecordName, AnStandbyMaster> table) {
			super(table);
		} // Builder()

		/**
		 * Extracts and returns a key from the given value.
		 * 
		 * @param value value from which a key should be extracted
		 * @return the key extracted from the value
		 */
		@Override
		protected CsObjectRecordName extractKey(AnStandbyMaster value) {
			Arguments.checkNotNull(value, "value");
			// The key is always the object's own name, so a table cannot hold an entry under a
			// name different from the object's.
			return value.getName();
		} // extractKey()

		/**
		 * Returns a new builder containing all entries from the given table.
		 * 
		 * @param table table from which entries should be copied
		 * @return the new builder
		 */
		@Override
		protected Builder copyOfImpl(SortedMap<CsObjectRecordName, AnStandbyMaster> table) {
			// copyOfSorted keeps the comparator of the given map, so the ordering of the source is
			// preserved.
			return new Builder(ImmutableSortedMap.copyOfSorted(table));
		} // copyOfImpl()

		/**
		 * Returns a new table for the builder's type built from the given table.
		 * 
		 * @param table table
		 * @return the new table
		 */
		@Override
		protected AnStandbyMasterObjectTable copyToTableImpl(TreeMap<CsObjectRecordName, AnStandbyMaster> table) {
			Arguments.checkNotNull(table, "table");
			// Every empty build returns the shared empty instance instead of allocating a new
			// table.
			if(table.isEmpty()) return getEmptyInstance();
			// The builder's mutable TreeMap is copied, so later changes to the builder do not
			// reach the built table.
			return new AnStandbyMasterObjectTable(ImmutableSortedMap.copyOfSorted(table));
		} // copyToTableImpl()

	} // Builder

} // AnStandbyMasterObjectTable
