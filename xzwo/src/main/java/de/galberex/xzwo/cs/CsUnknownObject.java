/*
 * Holds an object record of any sort, with its configuration kept as a raw Store that is neither
 * parsed nor checked. Instances are made only through the nested Builder, which can start fresh,
 * copy an existing record or restore one, and each record keeps the sort its builder held. Table
 * operations pick the unknown-object collection for that sort, so records of different sorts go
 * into separate collections. Reference queries return empty tables, and traversal visits only this
 * record.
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
import de.galberex.xzwo.cs.object.CsUnknownObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Unknown Object
 *
 */
public final class CsUnknownObject extends CsObjectRecord<Store> {

	public static final class Builder extends CsObjectRecord.Builder<Store> {

		public static Builder newInstance(CsObjectRecordName name, PbSort sort, Store config) {
			return new Builder(name, sort, config);
		}

		public static Builder copyOf(CsUnknownObject source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name,
				PbSort sort, boolean enabled, boolean disabledHere, boolean fallback, Store store)
						throws PbRestorationException {
			return new Builder(name, sort, enabled, disabledHere, fallback, store);
		}

		/**
		 * The sort varies per record, so the builder holds it itself; every constructor either
		 * copies a built record's sort or goes through setSort, so it is never null once
		 * construction returns.
		 */
		private PbSort sort;

		private Builder(CsObjectRecordName name, PbSort sort, Store config) {
			super(name, config);
			setSort(sort);
		}

		private Builder(CsUnknownObject source) {
			super(source);
			this.sort = source.sort;
		}

		private Builder(CsObjectRecordName name,
				PbSort sort, boolean enabled, boolean disabledHere, boolean fallback, Store store)
						throws PbRestorationException {
			// The sort goes both to the base restore constructor and into this builder's own
			// field, because getSort here reads only the field.
			super(name, sort, enabled, disabledHere, fallback, store);
			setSort(sort);
		}

		@Override
		public PbSort getSort() {
			return sort;
		}

		public Builder setSort(PbSort sort) {
			Arguments.checkNotNull(sort, "sort");
			this.sort = sort;
			return this;
		}

		/**
		 * The string is turned into a PbSort first, so the null check in setSort applies to the
		 * converted value.
		 */
		public Builder setSort(String sort) {
			return setSort(PbSort.newInstance(sort));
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
		public Builder setConfig(Store config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public CsUnknownObject build() {
			return new CsUnknownObject(this);
		}

		@Override
		protected Store restoreConfig(Optional<Store> store) {
			// An absent store becomes the empty Store rather than null, and a present one is kept
			// as it is, with no parsing.
			Arguments.checkNotNull(store, "store");
			return store.orElse(Store.getEmptyInstance());
		}

	}

	public static CsUnknownObject newInstance(CsObjectRecordName name, PbSort sort, Store config) {
		return Builder.newInstance(name, sort, config).build();
	}

	public static CsUnknownObject restore(CsObjectRecordName name,
			PbSort sort, boolean enabled, boolean disabledHere, boolean fallback, Store store)
					throws PbRestorationException {
		return Builder
				.restore(name, sort, enabled, disabledHere, fallback, store)
				.build();
	}

	/**
	 * The generic CsObjectRecord.restore chooses the record class; if it yields any other class,
	 * such as a CsWrapped, this throws and names the sort it found.
	 */
	public static CsUnknownObject restore(CsObjectRecordName name, Store store)
			throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof CsUnknownObject)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (CsUnknownObject) object;
	}

	/**
	 * Copied from the builder at build time, and reported by getSort.
	 */
	private final PbSort sort;

	private CsUnknownObject(Builder builder) {
		super(builder);
		this.sort = builder.sort;
	}

	@Override
	public PbSort getSort() {
		return sort;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The table gives an Optional per sort; an absent collection means no record of this sort
		// exists there, so the answer is false without any lookup.
		final Optional<CsUnknownObjectTable> unknownObjects = objectTable.unknownObjects(sort);
		if (!unknownObjects.isPresent()) {
			return false;
		}
		return unknownObjects.get().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The builder variant checks hasUnknownObjects first, whereas addTo and replaceIn go
		// straight to unknownObjects(sort).
		if (!objectTableBuilder.hasUnknownObjects(sort)) {
			return false;
		}
		return objectTableBuilder.unknownObjects(sort).contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.unknownObjects(sort).add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Returns whatever the per-sort collection's replace gives back for oldName.
		return objectTableBuilder.unknownObjects(sort).replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// References of an unknown object cannot be determined, so none are reported.
		return CsObjectTable.getEmptyInstance();
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		// Only the argument check runs; the builder is left exactly as it was passed in.
		Arguments.checkNotNull(objectTable, "objectTable");
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return CsObjectTable.getEmptyInstance();
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		Arguments.checkNotNull(visitor, "visitor");
		// The visitor always receives an empty parent, even when one is passed, and visitedObjects
		// is neither read nor updated, so traversal stops at this record.
		visitor.visit(Optional.empty(), this);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// The include flags and the variant are ignored, so the Store kept by restoreConfig is
		// written back unchanged.
		return getConfig();
	}

}
