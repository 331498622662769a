/*
 * Wraps MsAudioOptions as a named record in a configuration object table. Each table operation
 * hands this record to the table's msAudioProviders collection, which does the work. The base
 * record class handles the name, flags and metadata and calls the storeConfig and restoreConfig
 * hooks for the options part. Restoring by name alone goes through the generic record restore and
 * rejects any result of another sort.
 */
package de.galberex.xzwo.ms.audio;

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

public final class MsAudioProvider extends CsObjectRecord<MsAudioOptions> {

	/**
	 * Identifies records of this kind. The record and its builder both return it, and the
	 * restoring builder constructor passes it to the base class.
	 */
	public static final PbSort SORT = PbSort.newInstance("MS_AUDIO_PROVIDER");

	public static MsAudioProvider newInstance(final CsObjectRecordName name, final MsAudioOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores with the flags given by the caller, so only the store is parsed for the remaining
	 * data.
	 */
	public static MsAudioProvider restore(final CsObjectRecordName name, final boolean enabled,
			final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Relies on CsObjectRecord.restore and then checks the type of the result. A record of any
	 * other kind raises PbRestorationException naming its sort.
	 */
	public static MsAudioProvider restore(final CsObjectRecordName name, final Store store)
			throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof MsAudioProvider)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (MsAudioProvider) object;
	}

	private MsAudioProvider(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Membership is decided by the provider collection of the given table or table builder, never
	 * by name checks here.
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.msAudioProviders().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.msAudioProviders().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.msAudioProviders().add(this);
	}

	/**
	 * Swaps the entry named oldName for this record in the builder's provider collection and
	 * returns whatever that replace call yields.
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.msAudioProviders().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.msAudioProviders().getReferencedObjects(this);
	}

	/**
	 * Adds the records that reference this provider to the given builder, as found by the table's
	 * provider collection.
	 */
	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.msAudioProviders().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.msAudioProviders().getReferencingObjects(this);
	}

	/**
	 * Passes parent, visitedObjects and visitor unchanged to the provider collection, which
	 * carries out the traversal.
	 */
	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.msAudioProviders().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Only includeDefaults affects the result. includePrivateData and variant are not passed on to
	 * the options.
	 */
	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
			final CsConfigurationVariant variant) {
		return getConfig().store(includeDefaults);
	}

	/**
	 * The setter overrides only narrow the return type so that chained calls stay on this builder.
	 * The casts rely on the base setters returning this same builder.
	 */
	public static final class Builder extends CsObjectRecord.Builder<MsAudioOptions> {

		public static Builder newInstance(final CsObjectRecordName name, final MsAudioOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final MsAudioProvider source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled,
				final boolean disabledHere, final boolean fallback, Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final MsAudioOptions config) {
			super(name, config);
		}

		private Builder(final MsAudioProvider source) {
			super(source);
		}

		/**
		 * Restoring constructor. The base class parses the store with SORT and may throw
		 * PbRestorationException, which is passed on unchanged.
		 */
		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback, Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public MsAudioProvider.Builder setName(final CsObjectRecordName name) {
			return (MsAudioProvider.Builder) super.setName(name);
		}

		@Override
		public MsAudioProvider.Builder setEnabled(final boolean enabled) {
			return (MsAudioProvider.Builder) super.setEnabled(enabled);
		}

		@Override
		public MsAudioProvider.Builder setDisabledHere(final boolean disabledHere) {
			return (MsAudioProvider.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public MsAudioProvider.Builder setFallback(final boolean fallback) {
			return (MsAudioProvider.Builder) super.setFallback(fallback);
		}

		@Override
		public MsAudioProvider.Builder setVisible(final boolean visible) {
			return (MsAudioProvider.Builder) super.setVisible(visible);
		}

		@Override
		public MsAudioProvider.Builder setName(final String name) {
			return (MsAudioProvider.Builder) super.setName(name);
		}

		@Override
		public MsAudioProvider.Builder setComment(final Optional<String> comment) {
			return (MsAudioProvider.Builder) super.setComment(comment);
		}

		@Override
		public MsAudioProvider.Builder setProtected(boolean value) {
			return (MsAudioProvider.Builder) super.setProtected(value);
		}

		@Override
		public MsAudioProvider.Builder setTrMark(boolean trMark) {
			return (MsAudioProvider.Builder) super.setTrMark(trMark);
		}

		@Override
		public MsAudioProvider.Builder setComment(final String comment) {
			return (MsAudioProvider.Builder) super.setComment(comment);
		}

		@Override
		public MsAudioProvider.Builder setMetaData(final Store metaData) {
			return (MsAudioProvider.Builder) super.setMetaData(metaData);
		}

		@Override
		public MsAudioProvider.Builder setConfig(final MsAudioOptions config) {
			return (MsAudioProvider.Builder) super.setConfig(config);
		}

		@Override
		public MsAudioProvider build() {
			return new MsAudioProvider(this);
		}

		/**
		 * A missing config store gives the shared default options. A present one is parsed by
		 * MsAudioOptions.restore, which keeps its unrecognised keys.
		 */
		@Override
		protected MsAudioOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			return store.isPresent()
					? MsAudioOptions.restore(store.get())
					: MsAudioOptions.getDefaultInstance();
		}
	}
}
