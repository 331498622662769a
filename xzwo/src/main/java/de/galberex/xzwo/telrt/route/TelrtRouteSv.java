/*
 * Defines an immutable configuration record of sort TELRT_ROUTE_SV whose settings are a
 * TelrtRouteSvOptions value. Instances come from newInstance, restore or a Builder, and every path
 * ends in Builder.build, which passes the builder through the private constructor to
 * CsObjectRecord. Each table operation (membership, add, replace, reference lookups, traversal)
 * null-checks its table argument and delegates to that table's telrtRouteSvs() collection, so this
 * class holds no table state of its own.
 */
package de.galberex.xzwo.telrt.route;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;

import java.util.HashSet;

public final class TelrtRouteSv extends CsObjectRecord<TelrtRouteSvOptions> {
	public static final PbSort SORT
	= PbSort.newInstance("TELRT_ROUTE_SV");
	/**
	 * Reuses the table object RestrtRouteSv declares rather than defining one, so both sorts
	 * report identical status item names and types.
	 */
	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE
	= RestrtRouteSv.STATUS_ITEM_NAME_AND_TYPE_TABLE;

	public static TelrtRouteSv newInstance(final CsObjectRecordName name,
		final TelrtRouteSvOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Hands the flags and store to the restoring Builder constructor and builds the result; a
	 * PbRestorationException from that constructor propagates unchanged.
	 */
	public static TelrtRouteSv restore(final CsObjectRecordName name,
		final boolean enabled, final boolean disabledHere,
		final boolean fallback, final Store store)
		throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The generic CsObjectRecord.restore may yield a record of any sort, so the result is rejected
	 * unless it is a TelrtRouteSv; the message names the sort actually found, and the cast below
	 * cannot fail.
	 */
	public static TelrtRouteSv restore(final CsObjectRecordName name,
		final Store store) throws PbRestorationException {
		final CsObjectRecord<?> object
		= CsObjectRecord.restore(name, store);
		if (!(object instanceof TelrtRouteSv)) {
			throw PbRestorationException
			.newInstance("Invalid sort: " + object.getSort())
			;
		}
		return (TelrtRouteSv)object;
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
		return STATUS_ITEM_NAME_AND_TYPE_TABLE;
	}

	/**
	 * Looks only in the table's telrtRouteSvs() collection, using that collection's notion of
	 * containment.
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtRouteSvs().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.telrtRouteSvs().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.telrtRouteSvs().add(this);
	}

	/**
	 * Delegates swapping oldName for this record to the builder's telrtRouteSvs() collection and
	 * returns whatever that collection reports for the replaced entry.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(
		final CsObjectRecordName oldName,
		final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.telrtRouteSvs().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtRouteSvs().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable,
		final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.telrtRouteSvs().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtRouteSvs().getReferencingObjects(this);
	}

	/**
	 * Only objectTable is null-checked here; parent, the visited set and the visitor are passed
	 * through as given, so their handling is up to the collection's traverse.
	 */
	@Override
	public void traverse(final CsObjectTable objectTable,
		final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects,
		final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.telrtRouteSvs().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public TelrtRouteSv.Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Serialises only the options: includeDefaults, includePrivateData and variant are not
	 * consulted, so every call yields the same store for a given config.
	 */
	@Override
	protected Store storeConfig(final boolean includeDefaults,
		final boolean includePrivateData, final CsConfigurationVariant variant) {
		return getConfig().store();
	}

	private TelrtRouteSv(final TelrtRouteSv.Builder builder) {
		super(builder)
		;
	}

	/**
	 * Collects name, flags, metadata and options for one record; each setter override only narrows
	 * the base return type by casting, so chained calls keep the TelrtRouteSv.Builder type and can
	 * end in build().
	 */
	public static final class Builder
	extends CsObjectRecord.Builder<TelrtRouteSvOptions> {
		public static Builder newInstance(final CsObjectRecordName name,
			final TelrtRouteSvOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final TelrtRouteSv source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name,
			final boolean enabled, final boolean disabledHere,
			final boolean fallback, final Store store)
			throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public TelrtRouteSv.Builder setName(final CsObjectRecordName name) {
			return (TelrtRouteSv.Builder)super.setName(name);
		}

		@Override
		public TelrtRouteSv.Builder setEnabled(final boolean enabled) {
			return (TelrtRouteSv.Builder)super.setEnabled(enabled);
		}

		@Override
		public TelrtRouteSv.Builder setDisabledHere(final boolean disabledHere) {
			return (TelrtRouteSv.Builder)super.setDisabledHere(disabledHere);
		}

		@Override
		public TelrtRouteSv.Builder setFallback(final boolean fallback) {
			return (TelrtRouteSv.Builder)super.setFallback(fallback);
		}

		@Override
		public TelrtRouteSv.Builder setVisible(final boolean visible) {
			return (TelrtRouteSv.Builder)super.setVisible(visible);
		}

		@Override
		public TelrtRouteSv.Builder setProtected(final boolean value) {
			return (TelrtRouteSv.Builder)super.setProtected(value);
		}

		@Override
		public TelrtRouteSv.Builder setTrMark(final boolean trMark) {
			return (TelrtRouteSv.Builder)super.setTrMark(trMark);
		}

		@Override
		public TelrtRouteSv.Builder setName(final String name) {
			return (TelrtRouteSv.Builder)super.setName(name);
		}

		@Override
		public TelrtRouteSv.Builder setComment(final Optional<String> comment) {
			return (TelrtRouteSv.Builder)super.setComment(comment);
		}

		@Override
		public TelrtRouteSv.Builder setComment(final String comment) {
			return (TelrtRouteSv.Builder)super.setComment(comment);
		}

		@Override
		public TelrtRouteSv.Builder setMetaData(final Store metaData) {
			return (TelrtRouteSv.Builder)super.setMetaData(metaData);
		}

		@Override
		public TelrtRouteSv.Builder setConfig(final TelrtRouteSvOptions config) {
			return (TelrtRouteSv.Builder)super.setConfig(config);
		}

		@Override
		public TelrtRouteSv build() {
			return new TelrtRouteSv(this);
		}

		/**
		 * An absent config store yields the shared default options (no backend name, empty unknown
		 * options); a present one is decoded by TelrtRouteSvOptions.restore.
		 */
		@Override
		protected TelrtRouteSvOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return store.isPresent()
			? TelrtRouteSvOptions.restore(store.get())
			: TelrtRouteSvOptions.getDefaultInstance()
			;
		}

		private Builder(final CsObjectRecordName name,
			final TelrtRouteSvOptions config) {
			super(name, config);
		}

		private Builder(final TelrtRouteSv source) {
			super(source);
		}

		/**
		 * Supplies this class's SORT to the base restoring constructor together with the flags and
		 * the raw store.
		 */
		private Builder(final CsObjectRecordName name,
			final boolean enabled, final boolean disabledHere,
			final boolean fallback, final Store store)
			throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}
	}
}

/* vim: set ts=4 sw=4 et: */
