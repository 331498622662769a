/*
 * Defines the object record of sort IN_STACK, whose configuration is an InOptions value. A nested
 * Builder makes records in one of three ways: from a name and config, as a copy of an existing
 * record, or by restoring one from a Store. Every table operation works only on the inStacks()
 * section of a CsObjectTable or its builder and passes this record to it, so the section decides
 * membership, references and traversal. The status item names and types are fixed in one static
 * table, built once when the class loads.
 */
package de.galberex.xzwo.in;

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

public final class InStack extends CsObjectRecord<InOptions> {
	/**
	 * The setter overrides only narrow the return type to InStack.Builder, so chained calls keep
	 * the subtype; each cast relies on the base setter returning this same builder.
	 */
	public static final class Builder extends CsObjectRecord.Builder<InOptions> {
		public static InStack.Builder newInstance(final CsObjectRecordName name, final InOptions config) {
			return new InStack.Builder(name, config);
		}
		public static InStack.Builder copyOf(final InStack source) {
			return new InStack.Builder(source);
		}
		public static InStack.Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			return new InStack.Builder(name, enabled, disabledHere, fallback, store);
		}
		private Builder(final CsObjectRecordName name, final InOptions config) {
			super(name, config);
		}
		private Builder(final InStack source) {
			super(source);
		}
		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			// The fixed SORT goes to the base restoring constructor along with the flags and
			// stored data, so no sort is read from the caller here.
			super(name, InStack.SORT, enabled, disabledHere, fallback, store);
		}
		/**
		 * Matches InStack.getSort, so a builder and the record it builds report the same sort.
		 */
		@Override
		public final PbSort getSort() {
			return InStack.SORT;
		}
		@Override
		public InStack.Builder setName(final CsObjectRecordName name) {
			return (InStack.Builder) super.setName(name);
		}
		@Override
		public InStack.Builder setEnabled(final boolean enabled) {
			return (InStack.Builder) super.setEnabled(enabled);
		}
		@Override
		public InStack.Builder setDisabledHere(final boolean disabledHere) {
			return (InStack.Builder) super.setDisabledHere(disabledHere);
		}
		@Override
		public InStack.Builder setFallback(final boolean fallback) {
			return (InStack.Builder) super.setFallback(fallback);
		}
		@Override
		public InStack.Builder setVisible(final boolean visible) {
			return (InStack.Builder) super.setVisible(visible);
		}
		@Override
		public InStack.Builder setProtected(final boolean value) {
			return (InStack.Builder) super.setProtected(value);
		}
		@Override
		public InStack.Builder setTrMark(final boolean trMark) {
			return (InStack.Builder) super.setTrMark(trMark);
		}
		@Override
		public InStack.Builder setName(final String name) {
			return (InStack.Builder) super.setName(name);
		}
		@Override
		public InStack.Builder setComment(final Optional<String> comment) {
			return (InStack.Builder) super.setComment(comment);
		}
		@Override
		public InStack.Builder setComment(final String comment) {
			return (InStack.Builder) super.setComment(comment);
		}
		@Override
		public InStack.Builder setMetaData(final Store metaData) {
			return (InStack.Builder) super.setMetaData(metaData);
		}
		@Override
		public InStack.Builder setConfig(final InOptions config) {
			return (InStack.Builder) super.setConfig(config);
		}
		@Override
		public InStack build() {
			return new InStack(this);
		}
		/**
		 * The Optional must be non-null, but it may be empty: an empty one gives the shared
		 * default InOptions instead of failing, and a present Store is parsed by
		 * InOptions.restore.
		 */
		@Override
		protected InOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return store.isPresent()
					? InOptions.restore(store.get())
					: InOptions.getDefaultInstance();
		}
	}
	/**
	 * Marks this record kind; getSort on both the record and the builder returns this one
	 * instance.
	 */
	public static final PbSort SORT = PbSort.newInstance("IN_STACK");
	public static final CsStatusItemName STATUS_ITEM_NAME_ADDRESS = CsStatusItemName.newInstance("inStackAddress");
	public static final CsStatusItemName STATUS_ITEM_NAME_PRIMARY_INTERFACE = CsStatusItemName.newInstance("inStackPrimaryInterface");
	public static final CsStatusItemName STATUS_ITEM_NAME_INTERFACES = CsStatusItemName.newInstance("inStackInterfaces");
	/**
	 * Holds the common reporter-up item, the address as a STRING and both interface items as STORE
	 * values; getCsStatusItemNameAndTypes returns it for every InStack.
	 */
	public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
	static {
		final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
		builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
		builder.add(CsStatusItemNameAndType.newInstance(InStack.STATUS_ITEM_NAME_ADDRESS, CsStatusItemType.STRING));
		builder.add(CsStatusItemNameAndType.newInstance(InStack.STATUS_ITEM_NAME_PRIMARY_INTERFACE, CsStatusItemType.STORE));
		builder.add(CsStatusItemNameAndType.newInstance(InStack.STATUS_ITEM_NAME_INTERFACES, CsStatusItemType.STORE));
		// The cast assumes build returns this table type; if it did not, class initialisation
		// would fail with a ClassCastException.
		STATUS_ITEM_NAME_AND_TYPE_TABLE = (CsStatusItemNameAndTypeTable) builder.build();
	}
	public static InStack newInstance(final CsObjectRecordName name, final InOptions config) {
		return InStack.Builder.newInstance(name, config).build();
	}
	public static InStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
			throws PbRestorationException {
		return InStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}
	/**
	 * Goes through the generic CsObjectRecord.restore, which may yield a record of any sort; for
	 * example, a stored record of another sort is rejected with "Invalid sort: " followed by that
	 * sort.
	 */
	public static InStack restore(final CsObjectRecordName name, final Store store)
			throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (object instanceof InStack) {
			return (InStack) object;
		}
		throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
	}
	/**
	 * Private, so records are only made through Builder.build.
	 */
	private InStack(final InStack.Builder builder) {
		super(builder);
	}
	@Override
	public PbSort getSort() {
		return InStack.SORT;
	}
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.inStacks().contains(this);
	}
	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.inStacks().contains(this);
	}
	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.inStacks().add(this);
	}
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.inStacks().replace(oldName, this);
	}
	/**
	 * The references are worked out by the inStacks section for this record and returned as a
	 * separate table.
	 */
	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.inStacks().getReferencedObjects(this);
	}
	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.inStacks().addReferencingObjects(this, builder);
	}
	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.inStacks().getReferencingObjects(this);
	}
	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.inStacks().traverse(this, parent, visitedObjects, visitor);
	}
	@Override
	public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
		return InStack.STATUS_ITEM_NAME_AND_TYPE_TABLE;
	}
	@Override
	public InStack.Builder newBuilder() {
		return InStack.Builder.copyOf(this);
	}
	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		return this.getConfig().store(includeDefaults);
	}
}
