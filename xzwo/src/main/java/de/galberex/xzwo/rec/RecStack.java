/*
 * Defines a configuration object record of sort REC_STACK whose payload is a RecOptions value.
 * Records are created, copied or restored from a Store through the nested Builder. Every table
 * operation (membership, adding, replacing, reference lookups and traversal) checks its table
 * argument and then hands this record to the recStacks() collection of a CsObjectTable or its
 * builder. Restoring works in one of two ways: through the sort-specific Builder, or through the
 * generic CsObjectRecord.restore followed by a type check. The Builder overrides its setters only
 * to narrow their return type, so chained calls stay typed as RecStack.Builder.
 */
package de.galberex.xzwo.rec;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class RecStack extends CsObjectRecord<RecOptions> {
	/**
	 * Identifies this record kind. Both the record's and the builder's getSort return it, and the
	 * restoring Builder constructor passes it to the base class.
	 */
	public static final PbSort SORT = PbSort.newInstance("REC_STACK");

	public static RecStack newInstance(CsObjectRecordName name, RecOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static RecStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
			Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Here the generic restore decides the record class from the stored data. If that data holds
	 * any other kind, the call fails with a PbRestorationException naming the found sort, instead
	 * of a ClassCastException at the cast below.
	 */
	public static RecStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof RecStack))
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		return (RecStack) object;
	}

	/**
	 * Private, so Builder.build is the only way to create an instance.
	 */
	private RecStack(Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.recStacks().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.recStacks().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.recStacks().add(this);
	}

	/**
	 * The recStacks collection swaps the entry under oldName for this record, and its Optional
	 * result is returned unchanged to the caller.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
			CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.recStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.recStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.recStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.recStacks().getReferencingObjects(this);
	}

	/**
	 * The parent, the visitedObjects set and the visitor go unchanged to the recStacks collection,
	 * so a caller that reuses one visitedObjects set shares it across these calls.
	 */
	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.recStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Only includeDefaults affects the result. The stored config is whatever RecOptions.store
	 * produces for that flag, whatever includePrivateData and variant are.
	 */
	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}

	public static final class Builder extends CsObjectRecord.Builder<RecOptions> {
		public static Builder newInstance(CsObjectRecordName name, RecOptions config) {
			return new Builder(name, config);
		}

		/**
		 * Backs newBuilder, so a modified copy of an existing record can be built without changing
		 * the source.
		 */
		public static Builder copyOf(RecStack source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
				Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, RecOptions config) {
			super(name, config);
		}

		private Builder(RecStack source) {
			super(source);
		}

		/**
		 * Restoring constructor: it hands SORT together with the flags and Store to the base
		 * builder, which then calls restoreConfig to rebuild the RecOptions.
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
				throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public Builder setName(CsObjectRecordName name) {
			// This and each setter override below cast the base setter's result to
			// RecStack.Builder, so chained calls keep this builder's type and end in build().
			return (RecStack.Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(boolean enabled) {
			return (RecStack.Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(boolean disabledHere) {
			return (RecStack.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(boolean fallback) {
			return (RecStack.Builder) super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(boolean visible) {
			return (RecStack.Builder) super.setVisible(visible);
		}

		@Override
		public Builder setProtected(boolean value) {
			return (RecStack.Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(boolean trMark) {
			return (RecStack.Builder) super.setTrMark(trMark);
		}

		@Override
		public Builder setName(String name) {
			return (RecStack.Builder) super.setName(name);
		}

		@Override
		public Builder setComment(Optional<String> comment) {
			return (RecStack.Builder) super.setComment(comment);
		}

		@Override
		public Builder setComment(String comment) {
			return (RecStack.Builder) super.setComment(comment);
		}

		@Override
		public Builder setMetaData(Store metaData) {
			return (RecStack.Builder) super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(RecOptions config) {
			return (RecStack.Builder) super.setConfig(config);
		}

		@Override
		public RecStack build() {
			return new RecStack(this);
		}

		/**
		 * An absent store yields the RecOptions default instance, and a present one is restored
		 * from its contents. A null Optional is rejected by the check before either case.
		 */
		@Override
		protected RecOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return store.isPresent() ? RecOptions.restore(store.get()) : RecOptions.getDefaultInstance();
		}
	}
}
