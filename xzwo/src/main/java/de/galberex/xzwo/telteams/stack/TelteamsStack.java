/*
 * Describes a single named configuration record of the sort TELTEAMS_STACK whose payload is a
 * TelteamsStackOptions. Table operations such as membership, adding, replacing, reference lookup
 * and traversal all go to the table's telteamsStacks collection. Records are made by the nested
 * Builder, either from a name and options or restored from a Store, and the Builder also rebuilds
 * a default options object when the stored config is missing.
 */
package de.galberex.xzwo.telteams.stack;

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

public final class TelteamsStack extends CsObjectRecord<TelteamsStackOptions> {

	/**
	 * Returned by getSort on both the record and its builder, and handed to the superclass when
	 * restoring, so stored and restored records carry the same sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("TELTEAMS_STACK");

	public static TelteamsStack newInstance(final CsObjectRecordName name, final TelteamsStackOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static TelteamsStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The general restore decides the record type from the store; if it yields a record of another
	 * sort, this throws PbRestorationException naming that sort, and no cast is attempted.
	 */
	public static TelteamsStack restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		final CsObjectRecord<?> record = CsObjectRecord.restore(name, store);
		if (record instanceof TelteamsStack) {
			return (TelteamsStack) record;
		} else {
			throw PbRestorationException.newInstance("Invalid sort: " + record.getSort());
		}
	}

	private TelteamsStack(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Only the telteamsStacks collection is checked, so a record of this name stored under
		// another sort does not count.
		return objectTable.telteamsStacks().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.telteamsStacks().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.telteamsStacks().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// Returns whatever the collection's replace yields for the entry held under oldName;
		// renaming goes through oldName, not the new name carried by this record.
		return objectTableBuilder.telteamsStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telteamsStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.telteamsStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telteamsStacks().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.telteamsStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public TelteamsStack.Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Only includeDefaults reaches the options; includePrivateData and variant have no effect on
	 * what this record writes.
	 */
	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}

	/**
	 * Each setter override casts the superclass result back to this class, so chained calls keep
	 * TelteamsStack.Builder methods such as this build.
	 */
	public static final class Builder extends CsObjectRecord.Builder<TelteamsStackOptions> {

		public static Builder newInstance(final CsObjectRecordName name, final TelteamsStackOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final TelteamsStack source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final TelteamsStackOptions config) {
			super(name, config);
		}

		private Builder(final TelteamsStack source) {
			super(source);
		}

		/**
		 * Creates a builder instance for {@link TelteamsStack} objects.
		 *
		 * @param name the object name
		 * @param enabled the object state
		 * @param disabledHere the object state
		 * @param fallback the object state
		 * @param store the store that contains the config
		 * @throws PbRestorationException if a failure occurred
		 */
		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public TelteamsStack.Builder setName(final CsObjectRecordName name) {
			return (TelteamsStack.Builder) super.setName(name);
		}

		@Override
		public TelteamsStack.Builder setEnabled(final boolean enabled) {
			return (TelteamsStack.Builder) super.setEnabled(enabled);
		}

		@Override
		public TelteamsStack.Builder setDisabledHere(final boolean disabledHere) {
			return (TelteamsStack.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public TelteamsStack.Builder setFallback(final boolean fallback) {
			return (TelteamsStack.Builder) super.setFallback(fallback);
		}

		@Override
		public TelteamsStack.Builder setVisible(final boolean visible) {
			return (TelteamsStack.Builder) super.setVisible(visible);
		}

		@Override
		public TelteamsStack.Builder setProtected(final boolean value) {
			return (TelteamsStack.Builder) super.setProtected(value);
		}

		@Override
		public TelteamsStack.Builder setTrMark(final boolean trMark) {
			return (TelteamsStack.Builder) super.setTrMark(trMark);
		}

		@Override
		public TelteamsStack.Builder setName(final String name) {
			return (Builder) super.setName(name);
		}

		@Override
		public TelteamsStack.Builder setComment(final Optional<String> comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public TelteamsStack.Builder setComment(final String comment) {
			return (Builder) super.setComment(comment);
		}

		@Override
		public TelteamsStack.Builder setMetaData(final Store metaData) {
			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public TelteamsStack.Builder setConfig(final TelteamsStackOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public TelteamsStack build() {
			return new TelteamsStack(this);
		}

		/**
		 * An absent config store gives the default options instead of failing, so a record stored
		 * without config still restores.
		 */
		@Override
		protected TelteamsStackOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			return store.isPresent() ? TelteamsStackOptions.restore(store.get()) : TelteamsStackOptions.getDefaultInstance();
		}

	}

}
