/*
 * Models a named configuration record carrying a CapisOptions value and connects it to the
 * object-table machinery of CsObjectRecord. Records are created only through the nested Builder:
 * from a name and options, by copying an existing stack, or by restoring from a Store. When
 * restoring, the base builder reads the shared fields, and restoreConfig maps the optional config
 * sub-store to CapisOptions, falling back to the default instance. Every table operation checks
 * its argument and hands the work to the table's capisStacks section, which owns membership,
 * replacement, reference lookups and traversal.
 */
package de.galberex.xzwo.capis;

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

/**
 * <pre>
 * Immutable
 * </pre>
 */
public final class CapisStack extends CsObjectRecord<CapisOptions> {
	/**
	 * Sort tag for this record type; the restoring builder passes it to the base class, and both
	 * getSort methods report it.
	 */
	public static final PbSort SORT = PbSort.newInstance("CAPIS_STACK");

	public static CapisStack newInstance(final CsObjectRecordName name, final CapisOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores from flags read by the caller plus the store with the remaining data; without a
	 * config sub-store the options are the defaults from CapisOptions.
	 */
	public static CapisStack restore(
		final CsObjectRecordName name,
		final boolean enabled,
		final boolean disabledHere,
		final boolean fallback,
		final Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The base class picks the record type from the store; a result that is not a CapisStack
	 * raises PbRestorationException quoting the sort it found.
	 */
	public static CapisStack restore(
		final CsObjectRecordName name,
		final Store store) throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (object instanceof CapisStack) {
			return (CapisStack)object;
		}
		throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
	}

	private CapisStack(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Membership is answered by the capisStacks section of the given table or builder.
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.capisStacks().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.capisStacks().contains(this);
	}

	/**
	 * Adds this record to the builder's capisStacks section; duplicate handling is that section's
	 * rule.
	 */
	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.capisStacks().add(this);
	}

	/**
	 * The section replaces the entry named oldName with this record, and its result is returned
	 * unchanged.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(
		final CsObjectRecordName oldName,
		final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.capisStacks().replace(oldName, this);
	}

	/**
	 * Referenced and referencing objects are both computed by the capisStacks section for this
	 * record.
	 */
	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.capisStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.capisStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.capisStacks().getReferencingObjects(this);
	}

	/**
	 * The parent and the visited-name set go unchanged to the stack section, which walks the table
	 * and calls the visitor.
	 */
	@Override
	public void traverse(
		final CsObjectTable objectTable,
		final Optional<CsObjectRecord<?>> parent,
		final HashSet<CsObjectRecordName> visitedObjects,
		final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.capisStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Only includeDefaults is passed to CapisOptions.store, so the stored config is the same
	 * whatever includePrivateData and variant are.
	 */
	@Override
	protected Store storeConfig(
		final boolean includeDefaults,
		final boolean includePrivateData,
		final CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}

	/**
	 * <pre>
	 * Mutable
	 * </pre>
	 */
	public static final class Builder extends CsObjectRecord.Builder<CapisOptions> {
		public static Builder newInstance(final CsObjectRecordName name, final CapisOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final CapisStack source) {
			return new Builder(source);
		}

		public static Builder restore(
			final CsObjectRecordName name,
			final boolean enabled,
			final boolean disabledHere,
			final boolean fallback,
			final Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final CapisOptions config) {
			super(name, config);
		}

		private Builder(final CapisStack source) {
			super(source);
		}

		/**
		 * SORT is handed to the base builder so it restores the shared fields for this record
		 * type; a failure surfaces as PbRestorationException.
		 */
		private Builder(
			final CsObjectRecordName name,
			final boolean enabled,
			final boolean disabledHere,
			final boolean fallback,
			final Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		/**
		 * The setter overrides call the base setter and cast its result to this Builder, so chains
		 * of calls keep the subtype and can end in build.
		 */
		@Override
		public Builder setName(final CsObjectRecordName name) {
			return (Builder)super.setName(name);
		}

		@Override
		public Builder setEnabled(final boolean enabled) {
			return (Builder)super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(final boolean disabledHere) {
			return (Builder)super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(final boolean fallback) {
			return (Builder)super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(final boolean visible) {
			return (Builder)super.setVisible(visible);
		}

		@Override
		public Builder setProtected(final boolean value) {
			return (Builder)super.setProtected(value);
		}

		@Override
		public Builder setTrMark(final boolean trMark) {
			return (Builder)super.setTrMark(trMark);
		}

		@Override
		public Builder setName(final String name) {
			return (Builder)super.setName(name);
		}

		@Override
		public Builder setComment(final Optional<String> comment) {
			return (Builder)super.setComment(comment);
		}

		@Override
		public Builder setComment(final String comment) {
			return (Builder)super.setComment(comment);
		}

		@Override
		public Builder setMetaData(final Store metaData) {
			return (Builder)super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(final CapisOptions config) {
			return (Builder)super.setConfig(config);
		}

		/**
		 * Every call builds a new stack from the builder's current state.
		 */
		@Override
		public CapisStack build() {
			return new CapisStack(this);
		}

		/**
		 * Present config data is parsed by CapisOptions.restore, which keeps unrecognised keys as
		 * unknown options; absent data gives the shared default instance.
		 */
		@Override
		protected CapisOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return (store.isPresent()) ? CapisOptions.restore(store.get()) : CapisOptions.getDefaultInstance();
		}
	}
}
