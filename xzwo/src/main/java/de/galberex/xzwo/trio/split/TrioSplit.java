/*
 * Defines the TRIO_SPLIT kind of configuration record, whose payload is a TrioSplitOptions value.
 * A record is created through newInstance, rebuilt from a Store through restore, or copied and
 * edited through newBuilder, and every one of these paths ends in Builder.build. The table methods
 * all act on the trioSplits section of a CsObjectTable or its builder. That section therefore
 * handles membership, replacement, reference lookup and traversal for this kind. When the record
 * is saved, storeConfig hands the work to TrioSplitOptions.store.
 */
package de.galberex.xzwo.trio.split;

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

public final class TrioSplit extends CsObjectRecord<TrioSplitOptions> {

	/**
	 * Sort tag returned by both the record and its builder. The restoring Builder constructor
	 * passes it to the parent so the stored data is read as this kind.
	 */
	public static final PbSort SORT = PbSort.newInstance("TRIO_SPLIT");
	
	public static TrioSplit newInstance(CsObjectRecordName name, TrioSplitOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores from flags the caller has already read, plus the Store. The options part is read
	 * through Builder.restoreConfig.
	 */
	public static TrioSplit restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}
	
	/**
	 * Lets the parent read whichever record kind the store holds, then rejects anything that is
	 * not a TrioSplit, naming the sort it found in the PbRestorationException.
	 */
	public static TrioSplit restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof TrioSplit)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (TrioSplit) object;
	}
	
	private TrioSplit(Builder builder) {
		super(builder);
	}
	
	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.trioSplits().contains(this);
	}
	
	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.trioSplits().contains(this);
	}
	
	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.trioSplits().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.trioSplits().replace(oldName, this);
	}
	
	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.trioSplits().getReferencedObjects(this);
	}
	
	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.trioSplits().addReferencingObjects(this, builder);
	}
	
	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.trioSplits().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.trioSplits().traverse(this, parent, visitedObjects, visitor);
	}
	
	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}	

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}
	
	/**
	 * Builder for TrioSplit. The setter overrides add no logic and exist to return Builder, so a
	 * chain such as setName(...).setConfig(...) keeps this type and can end in build().
	 */
	public static final class Builder extends CsObjectRecord.Builder<TrioSplitOptions> {

		public static Builder newInstance(CsObjectRecordName name, TrioSplitOptions description) {
			return new Builder(name, description);
		}

		public static Builder copyOf(TrioSplit source) {
			return new Builder(source);
		}

		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, TrioSplitOptions config) {
			super(name, config);
		}
		
		private Builder(TrioSplit source) {
			super(source);
		}
		
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}		
		
		@Override
		public Builder setName(CsObjectRecordName name) {
			// The cast assumes the parent setter returns this same builder; any other type would
			// fail with ClassCastException.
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
		public Builder setConfig(TrioSplitOptions description) {
			return (Builder) super.setConfig(description);
		}

		@Override
		public TrioSplit build() {
			return new TrioSplit(this);
		}
		
		@Override
		protected TrioSplitOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return store.isPresent() ? TrioSplitOptions.restore(store.get()) : TrioSplitOptions.getDefaultInstance();
		}	
		
	}

}
