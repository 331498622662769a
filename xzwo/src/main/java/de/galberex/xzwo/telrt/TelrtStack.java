/*
 * Defines a configuration object record of sort TELRT_STACK whose config is a TelrtOptions value.
 * Instances come only from the nested Builder: from a name and options, as a copy of an existing
 * stack, or restored from a Store together with already-read enabled, disabledHere and fallback
 * flags. Each table operation checks the table argument and then passes itself to the telrtStacks
 * collection of the given CsObjectTable or its builder, so membership, references and traversal
 * are decided there, not in the record.
 */
package de.galberex.xzwo.telrt;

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
 * TELRT stack object
 *
 */
public final class TelrtStack extends CsObjectRecord<TelrtOptions> {

	/**
	 * Sort tag returned by both the record and its Builder; the restoring Builder constructor
	 * hands it to the base builder so restored records carry this sort.
	 */
	public static final PbSort SORT = PbSort.newInstance("TELRT_STACK");

	/**
	 * Shortcut for Builder.newInstance(name, config).build() when no other flags need setting.
	 */
	public static TelrtStack newInstance(final CsObjectRecordName name, final TelrtOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Rebuilds a stack from its flags and the Store holding its options; restoreConfig below turns
	 * the options part of that store into TelrtOptions.
	 */
	public static TelrtStack restore(final CsObjectRecordName name, final boolean enabled,
			final boolean disabledHere, final boolean fallback, final Store store)
			throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Restores a record of whatever sort the store describes through the base class and accepts it
	 * only if it is a TelrtStack; a store holding, for example, a forwarder domain fails with a
	 * PbRestorationException naming that other sort.
	 */
	public static TelrtStack restore(final CsObjectRecordName name, final Store store)
			throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (object instanceof TelrtStack) {
			return (TelrtStack) object;
		}
		throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
	}

	private TelrtStack(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtStacks().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.telrtStacks().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.telrtStacks().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The result comes from the stack collection replacing the entry held under oldName with
		// this record.
		return objectTableBuilder.telrtStacks().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtStacks().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.telrtStacks().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.telrtStacks().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// visitedObjects is handed on as given, so records already visited earlier in the same
		// walk stay known to the collection.
		objectTable.telrtStacks().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
			CsConfigurationVariant variant) {
		// All three arguments are ignored here; the stored form depends only on the options
		// themselves.
		return getConfig().store();
	}

	/**
	 * Mutable builder for TelrtStack; the setter overrides only narrow the return type so that a
	 * chain of setters can end in build() returning a TelrtStack.
	 */
	public static final class Builder extends CsObjectRecord.Builder<TelrtOptions> {

		public static Builder newInstance(final CsObjectRecordName name,
				final TelrtOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final TelrtStack source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final TelrtOptions config) {
			super(name, config);
		}

		private Builder(final TelrtStack source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			// Passing SORT makes the base builder restore under the stack sort rather than any
			// other.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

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
		public Builder setConfig(final TelrtOptions config) {
			return (Builder) super.setConfig(config);
		}

		/**
		 * Each call creates a new TelrtStack from the builder's current values, so one builder can
		 * produce several records.
		 */
		@Override
		public TelrtStack build() {
			return new TelrtStack(this);
		}

		@Override
		protected TelrtOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// An absent store means no options were saved, so the default TelrtOptions instance is
			// used; the Optional itself must not be null.
			return store.isPresent() ? TelrtOptions.restore(store.get())
					: TelrtOptions.getDefaultInstance();
		}

	}

}
