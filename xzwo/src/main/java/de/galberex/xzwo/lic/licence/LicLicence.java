/*
 * Defines the licence kind of configuration object record, whose configuration is a
 * LicLicenceOptions. Records are created only through the nested Builder, which starts fresh,
 * copies an existing licence or is restored from a store; build() hands the builder to the private
 * constructor. Every table operation (membership, insertion, replacement, reference lookups,
 * traversal) is forwarded to the licence sub-table reached through licLicences() of the object
 * table or its builder. A static table declares the one status item a licence exposes.
 */
package de.galberex.xzwo.lic.licence;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Licence object record.
 *
 */
public final class LicLicence extends CsObjectRecord<LicLicenceOptions> {
	/**
	 * Sort tag returned by getSort() of both the record and its builder; the restoring builder
	 * constructor also passes it to its superclass.
	 */
	public static final PbSort SORT = PbSort.newInstance("LIC_LICENCE");

	/**
	 * Licence status, string.
	 */
	public static final CsStatusItemName STATUS_ITEM_NAME_LIC_LICENCES_STATUS = CsStatusItemName.newInstance("licLicenceStatus");

	public static LicLicence newInstance(final CsObjectRecordName name, final LicLicenceOptions config) {
		return LicLicence.Builder.newInstance(name, config).build();
	}

	/**
	 * Builds a licence from already separated flags and a store; Builder.restore hands these to
	 * the superclass constructor together with SORT, and any PbRestorationException passes
	 * straight through.
	 */
	public static LicLicence restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
		throws PbRestorationException {

		return LicLicence.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	public static LicLicence restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		// The generic record restore may yield a record of any sort, so the result is checked
		// before the cast below.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		// A record of another sort is rejected with its sort in the message instead of failing
		// later with a ClassCastException.
		if (!(object instanceof LicLicence)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (LicLicence)object;
	}

	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

	/**
	 * Private, so Builder.build() is the only way to create a record.
	 */
	private LicLicence(final LicLicence.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Looks only in the licence sub-table; every table operation below follows the same
		// pattern of a null check followed by delegation to licLicences().
		return objectTable.licLicences().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.licLicences().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.licLicences().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Swaps the entry stored under oldName for this record, so a renamed licence takes the
		// place of its old entry; the returned Optional comes from the sub-table's replace.
		return objectTableBuilder.licLicences().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.licLicences().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.licLicences().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.licLicences().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.licLicences().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		// Seeds a new builder from this record; build() on that builder yields a separate
		// LicLicence object.
		return LicLicence.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		// The options are stored as they are: includeDefaults, includePrivateData and variant are
		// not consulted for a licence's configuration.
		return getConfig().store();
	}

	/**
	 * {@link LicLicence} builder.
	 *
	 */
	public final static class Builder extends CsObjectRecord.Builder<LicLicenceOptions> {
		public static LicLicence.Builder newInstance(final CsObjectRecordName name, final LicLicenceOptions config) {
			return new LicLicence.Builder(name, config);
		}

		public static LicLicence.Builder copyOf(final LicLicence source) {
			return new LicLicence.Builder(source);
		}

		public static LicLicence.Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
			throws PbRestorationException {

			return new LicLicence.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final LicLicenceOptions config) {
			super(name, config);
		}

		private Builder(final LicLicence source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			super(name, LicLicence.SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		/**
		 * Each setter below only narrows the superclass setter's return type so chained calls keep
		 * the LicLicence.Builder type; the cast throws ClassCastException if the superclass setter
		 * returns anything other than a LicLicence.Builder.
		 */
		@Override
		public LicLicence.Builder setName(final CsObjectRecordName name) {
			return (LicLicence.Builder)super.setName(name);
		}

		@Override
		public LicLicence.Builder setEnabled(final boolean enabled) {
			return (LicLicence.Builder)super.setEnabled(enabled);
		}

		@Override
		public LicLicence.Builder setDisabledHere(final boolean disabledHere) {
			return (LicLicence.Builder)super.setDisabledHere(disabledHere);
		}

		@Override
		public LicLicence.Builder setFallback(final boolean fallback) {
			return (LicLicence.Builder)super.setFallback(fallback);
		}

		@Override
		public LicLicence.Builder setVisible(final boolean visible) {
			return (LicLicence.Builder)super.setVisible(visible);
		}

		@Override
		public LicLicence.Builder setProtected(final boolean value) {
			return (LicLicence.Builder)super.setProtected(value);
		}

		@Override
		public LicLicence.Builder setTrMark(final boolean trMark) {
			return (LicLicence.Builder)super.setTrMark(trMark);
		}

		@Override
		public LicLicence.Builder setName(final String name) {
			return (LicLicence.Builder)super.setName(name);
		}

		@Override
		public LicLicence.Builder setComment(final Optional<String> comment) {
			return (LicLicence.Builder)super.setComment(comment);
		}

		@Override
		public LicLicence.Builder setComment(final String comment) {
			return (LicLicence.Builder)super.setComment(comment);
		}

		@Override
		public LicLicence.Builder setMetaData(final Store metaData) {
			return (LicLicence.Builder)super.setMetaData(metaData);
		}

		@Override
		public LicLicence.Builder setConfig(final LicLicenceOptions config) {
			return (LicLicence.Builder)super.setConfig(config);
		}

		@Override
		public LicLicence build() {
			// Each call creates a new record, so one builder can produce several licences.
			return new LicLicence(this);
		}

		@Override
		protected LicLicenceOptions restoreConfig(final Optional<Store> store) throws PbRestorationException {
			// A null Optional fails this argument check, while an absent one raises a
			// missing-address error for the CONFIG store address.
			Arguments.checkNotNull(store, "store");
			if (!store.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Stores.CONFIG.getAddress());
			}
			return LicLicenceOptions.restore(store.get());
		}
	}

	static {
		// Static initializers run in textual order, so STATUS_ITEM_NAME_LIC_LICENCES_STATUS at the
		// top of the class is already set when it is read here.
		final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
		// The table holds exactly one entry: the licence status item, typed as a string.
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_LIC_LICENCES_STATUS, CsStatusItemType.STRING));
		STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
	}
}
