package de.galberex.xzwo.an_standby.slave;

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
 * AN-STANDBY slave.
 *
 * <p>Immutable.
 */
public final class AnStandbySlave extends CsObjectRecord<AnStandbySlaveOptions> {
	/**
	 * Sort key that identifies this record type; the restoring builder passes it on so the base
	 * class can tell records apart.
	 */
	public static final PbSort SORT = PbSort.newInstance("AN_STANDBY_SLAVE");

	public static final CsStatusItemName STATUS_ITEM_NAME_LINK_STATUS = CsStatusItemName.newInstance("anStandbySlaveLinkStatus");

	public static final CsStatusItemName STATUS_ITEM_NAME_UP_STATUS_FLAGS = CsStatusItemName.newInstance("anStandbySlaveUpStatusFlags");

	public static final CsStatusItemName STATUS_ITEM_NAME_MASTER_UP_STATUS = CsStatusItemName.newInstance("anStandbySlaveMasterUpStatus");

	public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_MASTER = CsStatusItemName.newInstance("anStandbyMaster");

	public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_SLAVE = CsStatusItemName.newInstance("anStandbySlave");

	public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_UP_INTENT = CsStatusItemName.newInstance("anStandbyUpIntent");

	/**
	 * Fixed set of status items reported for every slave, shared by all instances through
	 * getCsStatusItemNameAndTypes.
	 */
	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
	static {
		CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();

		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_LINK_STATUS, CsStatusItemType.STRING));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_UP_STATUS_FLAGS, CsStatusItemType.STRING));
		// Although the name suggests an up-status value, this item is declared boolean, while link
		// status and up-status flags are strings.
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_MASTER_UP_STATUS, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_MASTER, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_SLAVE, CsStatusItemType.BOOL));
		builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_UP_INTENT, CsStatusItemType.BOOL));
		// Every slave also carries the common "CS up" status item.
		builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);

		STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
	}


	/**
	 * Creates instance.
	 *
	 * @param name
	 *            the name
	 * @param config
	 *            the config
	 * @return a new instance
	 */
	public static AnStandbySlave newInstance(CsObjectRecordName name, AnStandbySlaveOptions config) {
		return Builder.newInstance(name, config).build();
	}


	/**
	 * Restores instance.
	 *
	 * @param name
	 *            the name
	 * @param enabled
	 *            current {@code enabled} flag
	 * @param disabledHere
	 *            current {@code disabledHere} flag
	 * @param fallback
	 *            current {@code fallback} flag
	 * @param store
	 *            the store
	 * @return the newly restored object
	 * @throws PbRestorationException
	 *             on restoration failure
	 */
	public static AnStandbySlave restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}


	/**
	 * Restores instance with {@link CsObjectRecord#restore(CsObjectRecordName, Store)}.
	 *
	 * @param name
	 *            the name
	 * @param store
	 *            the store
	 * @return the newly restored object
	 * @throws PbRestorationException
	 *             on restoration failure or if the restored object is not an AN-STANDBY slave
	 */
	public static AnStandbySlave restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		// The generic restore decides the concrete type from the stored data, so the result may be
		// another record type and must be checked.
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof AnStandbySlave)) {
			// Reports the sort that was found so the mismatch can be seen.
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (AnStandbySlave) object;
	}


	/**
	 * Creates instance.
	 *
	 * @param builder
	 *            the builder
	 */
	private AnStandbySlave(Builder builder) {
		super(builder);
	}


	@Override
	public PbSort getSort() {
		return SORT;
	}


	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		// Membership is looked up only in the slave section of the table.
		return objectTable.anStandbySlaves().contains(this);
	}


	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.anStandbySlaves().contains(this);
	}


	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.anStandbySlaves().add(this);
	}


	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		// Returns the record previously held under oldName, if any.
		return objectTableBuilder.anStandbySlaves().replace(oldName, this);
	}


	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.anStandbySlaves().getReferencedObjects(this);
	}


	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.anStandbySlaves().addReferencingObjects(this, builder);
	}


	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.anStandbySlaves().getReferencingObjects(this);
	}


	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.anStandbySlaves().traverse(this, parent, visitedObjects, visitor);
	}


	@Override
	public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
		return STATUS_ITEM_NAME_AND_TYPE_TABLE;
	}


	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}


	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// The options depend only on includeDefaults; private data and the variant are not used
		// for this type.
		return getConfig().store(includeDefaults);
	}


	/**
	 * Builder.
	 */
	public static final class Builder extends CsObjectRecord.Builder<AnStandbySlaveOptions> {
		/**
		 * Creates builder instance and set name and config.
		 *
		 * @param name
		 *            the name
		 * @param config
		 *            the config
		 * @return a new instance
		 */
		public static Builder newInstance(CsObjectRecordName name, AnStandbySlaveOptions config) {
			return new Builder(name, config);
		}


		/**
		 * Creates builder instance copying values from the source instance.
		 *
		 * @param source
		 *            the source AN-STANDBY slave
		 * @return a new instance
		 */
		public static Builder copyOf(AnStandbySlave source) {
			return new Builder(source);
		}


		/**
		 * Implements restoration.
		 *
		 * @param name
		 *            the name
		 * @param enabled
		 *            current {@code enabled} flag
		 * @param disabledHere
		 *            current {@code disabledHere} flag
		 * @param fallback
		 *            current {@code fallback} flag
		 * @param store
		 *            the store
		 * @return the newly restored object
		 * @throws PbRestorationException
		 *             on restoration failure
		 */
		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}


		/**
		 * Creates builder instance and set name and config.
		 *
		 * @param name
		 *            the name
		 * @param config
		 *            the config
		 */
		private Builder(CsObjectRecordName name, AnStandbySlaveOptions config) {
			super(name, config);
		}


		/**
		 * Creates builder instance copying values from the source instance.
		 *
		 * @param source
		 *            the AN-STANDBY slave
		 */
		private Builder(AnStandbySlave source) {
			super(source);
		}


		/**
		 * Creates builder instance restoring values from the store.
		 *
		 * @param name
		 *            the name
		 * @param enabled
		 *            current {@code enabled} flag
		 * @param disabledHere
		 *            current {@code disabledHere} flag
		 * @param fallback
		 *            current {@code fallback} flag
		 * @param store
		 *            the store
		 * @throws PbRestorationException
		 *             on restoration failure
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			// The sort is passed on so the base builder can check or record the record type while
			// restoring from the store.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}


		@Override
		public PbSort getSort() {
			return SORT;
		}


		@Override
		public Builder setName(CsObjectRecordName name) {
			// Setter overrides only narrow the return type so chained calls keep the subclass
			// builder type.
			return (Builder) super.setName(name);
		}


		@Override
		public Builder setEnabled(boolean enabled) {
			return (Builder) super.setEnabled(enabled);
		}


		@Override
		public Builder setDisabledHere(boolean disabledHere) {
			return (Builder) super.setDisabledHere(disabledHere);
		}


		@Override
		public Builder setFallback(boolean fallback) {
			return (Builder) super.setFallback(fallback);
		}


		@Override
		public Builder setVisible(boolean visible) {
			return (Builder) super.setVisible(visible);
		}


		@Override
		public Builder setProtected(boolean value) {
			return (Builder) super.setProtected(value);
		}


		@Override
		public Builder setTrMark(boolean trMark) {
			return (Builder) super.setTrMark(trMark);
		}


		@Override
		public Builder setName(String name) {
			return (Builder) super.setName(name);
		}


		@Override
		public Builder setComment(Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}


		@Override
		public Builder setComment(String comment) {
			return (Builder) super.setComment(comment);
		}


		@Override
		public Builder setMetaData(Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}


		@Override
		public Builder setConfig(AnStandbySlaveOptions config) {
			return (Builder) super.setConfig(config);
		}


		@Override
		public AnStandbySlave build() {
			return new AnStandbySlave(this);
		}


		@Override
		protected AnStandbySlaveOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			// A record stored without a config section gets default options instead of failing.
			return store.isPresent() ? AnStandbySlaveOptions.restore(store.get()) : AnStandbySlaveOptions.getDefaultInstance();
		}
	}
}
