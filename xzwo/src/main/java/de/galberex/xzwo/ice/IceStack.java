/*
 * Represents a named ICE stack configuration record that holds IceOptions under the ICE_STACK
 * sort. New records come from the nested Builder, which starts from a name and options, from a
 * copy of an existing record, or from a Store being restored. Membership, replacement, reference
 * queries and traversal each check the table argument and then delegate to the iceStacks() section
 * of a CsObjectTable or of its builder. The stored form is the options alone, shaped by the
 * defaults flag and the private-data flag.
 */
package de.galberex.xzwo.ice;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class IceStack extends CsObjectRecord<IceOptions> {

	/**
	 * Sort tag returned by both the record and its builder. The restoring builder constructor also
	 * passes it to the base class.
	 */
	public static final PbSort SORT = PbSort.newInstance("ICE_STACK");

	public static IceStack newInstance(CsObjectRecordName name, IceOptions config) {
		return IceStack.Builder.newInstance(name, config).build();
	}

	public static IceStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		return IceStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The base restore can produce a record of any sort. A record that is not an IceStack, such as
	 * an HTTP server, is rejected with a PbRestorationException that names the sort found.
	 */
	public static IceStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof IceStack)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (IceStack) object;
	}

	private IceStack(IceStack.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.iceStacks().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.iceStacks().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.iceStacks().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Replacement looks up the existing entry by oldName, not by this record's current name.
		// The section's result is returned as it is.
		return objectTableBuilder.iceStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.iceStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Adds the records that refer to this stack into the given builder instead of returning a
		// new table, so callers can collect results for several stacks in one place.
		objectTable.iceStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.iceStacks().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The parent, the visited-name set and the visitor go through unchanged. The iceStacks()
		// section performs the walk.
		objectTable.iceStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public IceStack.Builder newBuilder() {
		// Returns a builder seeded from this record, so later edits start from its present name,
		// flags and options.
		return IceStack.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// Both includeDefaults and includePrivateData are wrapped into StoreOptions for the
		// options' store call. variant plays no part here.
		return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
	}

	/**
	 * Builder for IceStack. Its three private constructors correspond to the three factory
	 * methods. Each setter override casts the base result to IceStack.Builder so chained calls
	 * keep the concrete type.
	 */
	public static final class Builder extends CsObjectRecord.Builder<IceOptions> {

		public static IceStack.Builder newInstance(CsObjectRecordName name, IceOptions config) {
			return new IceStack.Builder(name, config);
		}

		public static IceStack.Builder copyOf(IceStack source) {
			return new IceStack.Builder(source);
		}

		public static IceStack.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new IceStack.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, IceOptions config) {
			super(name, config);
		}

		private Builder(IceStack source) {
			super(source);
		}

		/**
		 * Passes SORT to the base class, which restores the common record state from the store.
		 * Bad store content surfaces as a PbRestorationException.
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public IceStack.Builder setName(CsObjectRecordName name) {
			return (IceStack.Builder) super.setName(name);
		}

		@Override
		public IceStack.Builder setEnabled(boolean enabled) {
			return (IceStack.Builder) super.setEnabled(enabled);
		}

		@Override
		public IceStack.Builder setDisabledHere(boolean disabledHere) {
			return (IceStack.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public IceStack.Builder setFallback(boolean fallback) {
			return (IceStack.Builder) super.setFallback(fallback);
		}

		@Override
		public IceStack.Builder setVisible(boolean visible) {
			return (IceStack.Builder) super.setVisible(visible);
		}

		@Override
		public IceStack.Builder setProtected(boolean value) {
			return (IceStack.Builder) super.setProtected(value);
		}

		@Override
		public IceStack.Builder setTrMark(boolean trMark) {
			return (IceStack.Builder) super.setTrMark(trMark);
		}

		@Override
		public IceStack.Builder setName(String name) {
			return (IceStack.Builder) super.setName(name);
		}

		@Override
		public IceStack.Builder setComment(Optional<String> comment) {
			return (IceStack.Builder) super.setComment(comment);
		}

		@Override
		public IceStack.Builder setComment(String comment) {
			return (IceStack.Builder) super.setComment(comment);
		}

		@Override
		public IceStack.Builder setMetaData(Store metaData) {
			return (IceStack.Builder) super.setMetaData(metaData);
		}

		@Override
		public IceStack.Builder setConfig(IceOptions config) {
			return (IceStack.Builder) super.setConfig(config);
		}

		@Override
		public IceStack build() {
			// Passes this builder to the private IceStack constructor, which hands it to the base
			// class.
			return new IceStack(this);
		}

		@Override
		protected IceOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// If no config store is present, the default IceOptions are used, so a stack saved
			// without options still restores to a working configuration.
			return store.isPresent() ? IceOptions.restore(store.get()) : IceOptions.getDefaultInstance();
		}
	}
}
