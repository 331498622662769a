/*
 * Models one configuration record of sort USRRT_ROUTE_SV whose payload is a UsrrtOptions value,
 * plus the names and types of three status items the record reports (HTTP client up, HTTP in-state
 * text, last query response code). Records are created only through the nested Builder, either
 * fresh from a name and config, copied from an existing record, or restored from a Store. Every
 * table operation (membership, insertion, replacement, reference lookups, traversal) is forwarded
 * to the usrrtRouteSvs section of a CsObjectTable or its builder, so the rules for this sort live
 * in that section.
 */
package de.galberex.xzwo.usrrt.route;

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
import de.galberex.xzwo.usrrt.UsrrtOptions;

import java.util.HashSet;

public final class UsrrtRouteSv extends CsObjectRecord<UsrrtOptions> {
	/**
	 * Identifies this record kind; both getSort overrides return it and the restoring Builder
	 * constructor hands it to the base class.
	 */
	public static final PbSort SORT = PbSort.newInstance("USRRT_ROUTE_SV");

	public static final CsStatusItemName STATUS_ITEM_NAME_USRRT_ROUTE_SV_HTTP_CLIENT_UP = CsStatusItemName
			.newInstance("httpClientUp");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRRT_ROUTE_SV_HTTP_IN_STATE = CsStatusItemName
			.newInstance("httpInState");
	public static final CsStatusItemName STATUS_ITEM_NAME_USRRT_ROUTE_SV_LAST_QUERY_RESPONSE_CODE = CsStatusItemName
			.newInstance("lastQueryResponseCode");

	/**
	 * Filled once by the static block below when the class initialises: httpClientUp is BOOL,
	 * httpInState is STRING, lastQueryResponseCode is INT.
	 */
	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

	static {
		final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();

		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRRT_ROUTE_SV_HTTP_CLIENT_UP, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRRT_ROUTE_SV_HTTP_IN_STATE, CsStatusItemType.STRING));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_USRRT_ROUTE_SV_LAST_QUERY_RESPONSE_CODE, CsStatusItemType.INT));

		STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
	}

	/**
	 * Goes through the Builder so fresh records take the same construction path as restored and
	 * copied ones.
	 */
	public static UsrrtRouteSv newInstance(final CsObjectRecordName name, final UsrrtOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * The flags come from the caller; the config part is read from store, and restoreConfig in the
	 * Builder maps a present or absent config store to UsrrtOptions.
	 */
	public static UsrrtRouteSv restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
			final boolean fallback,
			final Store store)
			throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Lets CsObjectRecord.restore decide the record kind from the store, then accepts only this
	 * kind; any other kind raises PbRestorationException naming the sort it found, for example a
	 * stored UsrtDirectory gives "Invalid sort: " followed by that sort.
	 */
	public static UsrrtRouteSv restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

		if (!(object instanceof UsrrtRouteSv)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}

		return ((UsrrtRouteSv) object);
	}

	/**
	 * Private, so Builder.build is the only way to create an instance.
	 */
	private UsrrtRouteSv(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrrtRouteSvs().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.usrrtRouteSvs().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.usrrtRouteSvs().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.usrrtRouteSvs().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrrtRouteSvs().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.usrrtRouteSvs().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrrtRouteSvs().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.usrrtRouteSvs().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
			final CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}

	/**
	 * Each setter override only narrows the return type to this Builder so chained calls end in
	 * build returning UsrrtRouteSv; the cast holds only while the base setter returns this
	 * builder.
	 */
	public static final class Builder extends CsObjectRecord.Builder<UsrrtOptions> {
		public static Builder newInstance(final CsObjectRecordName name, final UsrrtOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final UsrrtRouteSv source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback,
				final Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final UsrrtOptions config) {
			super(name, config);
		}

		private Builder(final UsrrtRouteSv source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback, final Store store)
				throws PbRestorationException {
			// Hands SORT together with the flags and store to the base restoring constructor.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public Builder setName(final CsObjectRecordName name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(final boolean enabled) {
			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(final boolean disabledHere) {
			return (Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(final boolean fallback) {
			return (Builder) super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(final boolean visible) {
			return (Builder) super.setVisible(visible);
		}

		@Override
		public Builder setProtected(final boolean value) {
			return (Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(final boolean trMark) {
			return (Builder) super.setTrMark(trMark);
		}

		@Override
		public Builder setName(final String name) {
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setComment(final Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setComment(final String comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setMetaData(final Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(final UsrrtOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public UsrrtRouteSv build() {
			return new UsrrtRouteSv(this);
		}

		@Override
		protected UsrrtOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			return store.isPresent() ? UsrrtOptions.restore(store.get()) : UsrrtOptions.getDefaultInstance();
		}
	}
}
