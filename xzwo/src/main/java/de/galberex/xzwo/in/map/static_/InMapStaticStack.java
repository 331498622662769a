/*
 * Represents a named configuration object record whose configuration is an InMapStaticOptions,
 * tagged with the sort IN_MAP_STATIC_STACK. CsObjectRecord and its Builder handle the shared
 * record state, such as name, flags and comment. This class supplies the sort and the restoring
 * and storing of the config, and routes each object table operation to the table's
 * inMapStaticStacks collection. Records come from the nested Builder: new from a name and options,
 * copied from a record, or restored from a Store.
 */
package de.galberex.xzwo.in.map.static_;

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

public final class InMapStaticStack extends CsObjectRecord<InMapStaticOptions> {
	
	/**
	 * Sort tag returned by both getSort methods and handed to the base builder when restoring.
	 */
	public static final PbSort SORT = PbSort.newInstance("IN_MAP_STATIC_STACK");
	
	
	public static InMapStaticStack newInstance(final CsObjectRecordName name, final InMapStaticOptions config) {
		
		return Builder.newInstance(name, config).build();
	}
	
	
	public static InMapStaticStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
		
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}
	
	
	/**
	 * Lets the base class restore whatever record the store describes, then checks the type. A
	 * store for any other sort therefore ends in a PbRestorationException naming that sort, not a
	 * ClassCastException.
	 */
	public static InMapStaticStack restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		
		if (!(object instanceof InMapStaticStack)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		
		return (InMapStaticStack) object;
	}
	
	
	private InMapStaticStack(final Builder builder) {
		
		super(builder);
	}
	
	
	@Override
	public final PbSort getSort() {
		
		return SORT;
	}
	
	
	/**
	 * Each table operation below only checks its table argument and then delegates to the
	 * inMapStaticStacks collection of that table or table builder, so membership, references and
	 * traversal follow that collection's rules.
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.inMapStaticStacks().contains(this);
	}
	
	
	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		return objectTableBuilder.inMapStaticStacks().contains(this);
	}
	
	
	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		objectTableBuilder.inMapStaticStacks().add(this);
	}
	
	
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
		
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		
		return objectTableBuilder.inMapStaticStacks().replace(oldName, this);
	}
	
	
	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.inMapStaticStacks().getReferencedObjects(this);
	}
	
	
	/**
	 * Adds the referencing records to the given builder rather than returning a new table.
	 */
	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		
		Arguments.checkNotNull(objectTable, "objectTable");
		
		objectTable.inMapStaticStacks().addReferencingObjects(this, builder);
	}
	
	
	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		
		Arguments.checkNotNull(objectTable, "objectTable");
		
		return objectTable.inMapStaticStacks().getReferencingObjects(this);
	}
	
	
	/**
	 * Parent and the visited set are passed through unchanged; this method keeps no traversal
	 * state of its own.
	 */
	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		
		Arguments.checkNotNull(objectTable, "objectTable");
		
		objectTable.inMapStaticStacks().traverse(this, parent, visitedObjects, visitor);
	}
	
	
	@Override
	public Builder newBuilder() {
		
		return Builder.copyOf(this);
	}
	
	
	/**
	 * Ignores includeDefaults, includePrivateData and variant, so the whole options store, unknown
	 * options included, is written in every case.
	 */
	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		
		return getConfig().store();
	}
	
	
	public static final class Builder extends CsObjectRecord.Builder<InMapStaticOptions> {
		
		public static Builder newInstance(final CsObjectRecordName name, final InMapStaticOptions config) {
			
			return new Builder(name, config);
		}
		
		
		public static Builder copyOf(final InMapStaticStack source) {
			
			return new Builder(source);
		}
		
		
		public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			
			return new Builder(name, enabled, disabledHere, fallback, store);
		}
		
		
		private Builder(final CsObjectRecordName name, final InMapStaticOptions config) {
			
			super(name, config);
		}
		
		
		private Builder(final InMapStaticStack source) {
			
			super(source);
		}
		
		
		/**
		 * Hands SORT and the stored flags to the base builder, which does the restoring;
		 * restoreConfig below is this class's hook for the options part.
		 */
		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			
			super(name, SORT, enabled, disabledHere, fallback, store);
		}
		
		
		@Override
		public final PbSort getSort() {
			
			return SORT;
		}
		
		
		/**
		 * Each setter override only narrows the return type by casting the base result, so chained
		 * calls keep the InMapStaticStack.Builder type and can end in build.
		 */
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
		public Builder setConfig(final InMapStaticOptions config) {
			
			return (Builder) super.setConfig(config);
		}
		
		
		@Override
		public InMapStaticStack build() {
			
			return new InMapStaticStack(this);
		}
		
		
		/**
		 * A missing config store yields the shared default options instead of failing, so a record
		 * stored without options restores with no host and empty port lists.
		 */
		@Override
		protected InMapStaticOptions restoreConfig(final Optional<Store> store) {
			
			Arguments.checkNotNull(store, "store");
			
			return store.isPresent() ? InMapStaticOptions.restore(store.get()) : InMapStaticOptions.getDefaultInstance();
		}
	}
}
