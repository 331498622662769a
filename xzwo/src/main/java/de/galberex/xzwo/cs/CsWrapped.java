/*
 * Holds an object record of the fixed sort CS_WRAPPED, whose configuration is a CsWrappedOptions
 * value. Records are made through the nested Builder; restoring rebuilds the options from a Store
 * in restoreConfig, and storeConfig writes them back through CsWrappedOptions.store. Membership,
 * adding, replacing, both reference queries and traversal all hand this record to the csWrappeds()
 * collection of the given table or builder. The rules about how wrapped records relate to other
 * records are therefore defined in that collection, not here.
 */
package de.galberex.xzwo.cs;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Wrapped Configuration Store Object Record
 *
 */
public final class CsWrapped extends CsObjectRecord<CsWrappedOptions> {

	public static final class Builder extends CsObjectRecord.Builder<CsWrappedOptions> {

		public static Builder newInstance(CsObjectRecordName name, CsWrappedOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(CsWrapped source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
				Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, CsWrappedOptions config) {
			super(name, config);
		}

		private Builder(CsWrapped source) {
			super(source);
		}

		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
				throws PbRestorationException {
			// The restore path passes the fixed SORT constant, because a CsWrapped cannot have any
			// other sort.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		/**
		 * Declared final so that a builder can report only SORT.
		 */
		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public Builder setName(CsObjectRecordName name) {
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
		public Builder setConfig(CsWrappedOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public CsWrapped build() {
			return new CsWrapped(this);
		}

		@Override
		protected CsWrappedOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// With no stored options the shared default is used, which has no sort, FALLBACK mode
			// and an empty config; otherwise CsWrappedOptions.restore parses the store and keeps
			// any entries it does not know.
			return store.isPresent() ? CsWrappedOptions.restore(store.get()) : CsWrappedOptions.getDefaultInstance();
		}

	}

	/**
	 * Both the builder and the record return this constant, so every CsWrapped has the same sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("CS_WRAPPED");

	public static CsWrapped newInstance(CsObjectRecordName name, CsWrappedOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static CsWrapped restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
			Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The generic restore picks the class from the store; a result of any other record class is
	 * rejected with its sort in the message.
	 */
	public static CsWrapped restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof CsWrapped)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (CsWrapped) object;
	}

	private CsWrapped(Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.csWrappeds().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.csWrappeds().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.csWrappeds().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
			CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.csWrappeds().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.csWrappeds().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The collection appends to the given builder; this method only checks objectTable.
		objectTable.csWrappeds().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.csWrappeds().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The parent and the visitedObjects set are passed on unchanged, for the collection to use
		// during the walk.
		objectTable.csWrappeds().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// Only includeDefaults is forwarded; includePrivateData and variant have no effect on the
		// stored options.
		return getConfig().store(includeDefaults);
	}

}
