package de.galberex.xzwo.mstel;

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
 * The object record holding the configuration of an MSTEL provider.
 *
 */
public final class MstelProvider extends CsObjectRecord<MstelOptions> {

	/**
	 * The pbSort of the object.
	 */
	public static final PbSort SORT = PbSort.newInstance("MSTEL_PROVIDER");

	/**
	 * Creates a new {@link MstelProvider} instance.
	 *
	 * @param name
	 *            the name of the object, must not be {@code null}.
	 * @param config
	 *            the configuration of the object, must not be {@code null}.
	 * @return a new {@link MstelProvider} instance, never {@code null}.
	 * @throws NullPointerException
	 *             if a mandatory object is {@code null}.
	 */
	public static MstelProvider newInstance(final CsObjectRecordName name,
			final MstelOptions config) {
		return Builder.newInstance(name, config).build();
	}

	/**
	 * Restores the {@link MstelProvider}.
	 *
	 * @param name
	 *            the name of the object, must not be {@code null}.
	 * @param enabled
	 *            the enabled flag.
	 * @param disabledHere
	 *            the disabledHere flag.
	 * @param fallback
	 *            the fallback flag.
	 * @param store
	 *            the config store, must not be {@code null}.
	 * @return a {@link MstelProvider} instance, never {@code null}.
	 * @throws NullPointerException
	 *             if a mandatory object is {@code null}.
	 */
	public static MstelProvider restore(final CsObjectRecordName name,
			final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
			throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store)
				.build();
	}

	/**
	 * Restores a CsObjectRecord.
	 *
	 * @param name
	 *            the name of the MstelProvider record.
	 * @param store
	 *            the store of the MstelProvider.
	 * @return the restored MstelProvider.
	 * @throws PbRestorationException
	 *             in case of an invalid store.
	 */
	public static MstelProvider restore(final CsObjectRecordName name,
			final Store store) throws PbRestorationException {
		// The generic restore picks the record type itself; this method only accepts the result
		// when that type is MstelProvider.
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (object instanceof MstelProvider) {
			return (MstelProvider) object;
		}
		// Reached when the store describes a record of another sort; the message names that sort.
		throw PbRestorationException.newInstance("Invalid sort: "
				+ object.getSort());
	}

	private MstelProvider(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#containedIn(de.galberex.xzwo.cs.object.CsObjectTable)
	 */
	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// Membership is checked in the table's MSTEL provider collection only, matching the sort
		// of this record.
		return objectTable.mstelProviders().contains(this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#containedIn(de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public boolean containedIn(
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.mstelProviders().contains(this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#addTo(de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.mstelProviders().add(this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#replaceIn(de.galberex.xzwo.cs.object.CsObjectRecordName,
	 *      de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(
			final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.mstelProviders().replace(oldName, this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#getReferencedObjects(de.galberex.xzwo.cs.object.CsObjectTable)
	 */
	@Override
	public CsObjectTable getReferencedObjects(
			final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.mstelProviders().getReferencedObjects(this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#addReferencingObjects(de.galberex.xzwo.cs.object.CsObjectTable,
	 *      de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public void addReferencingObjects(
			final CsObjectTable objectTable,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.mstelProviders().addReferencingObjects(this, builder);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#getReferencingObjects(de.galberex.xzwo.cs.object.CsObjectTable)
	 */
	@Override
	public CsObjectTable getReferencingObjects(
			final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.mstelProviders()
				.getReferencingObjects(this);
	}

	/**
	 * @see de.galberex.xzwo.cs.object.CsObjectRecord#traverse(de.galberex.xzwo.cs.object.CsObjectTable,
	 *      de.galberex.base.Optional,
	 *      java.util.HashSet,
	 *      de.galberex.xzwo.cs.object.CsObjectRecordVisitor)
	 */
	@Override
	public void traverse(
			final CsObjectTable objectTable,
			final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects,
			final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		objectTable.mstelProviders().traverse(this,
				parent, visitedObjects, visitor);
	}

	@Override
	public MstelProvider.Builder newBuilder() {
		return MstelProvider.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(
			final boolean includeDefaults,
			final boolean includePrivateData,
			final CsConfigurationVariant variant) {
		// All three flags are ignored: the full options, including unknown ones, are always
		// written.
		return getConfig().store();
	}

	/**
	 * Builder for the {@link MstelProvider} class.
	 *
	 */
	public static final class Builder extends CsObjectRecord.Builder<MstelOptions> {

		/**
		 * Creates a new {@link Builder} instance.
		 *
		 * @param name
		 *            the name of the object, must not be {@code null}.
		 * @param config
		 *            the configuration of the object, must not be {@code null}.
		 * @return a new {@link Builder} instance, never {@code null}.
		 * @throws NullPointerException
		 *             if a mandatory object is {@code null}.
		 */
		public static MstelProvider.Builder newInstance(final CsObjectRecordName name,
				final MstelOptions config) {
			return new MstelProvider.Builder(name, config);
		}

		/**
		 * Creates a new {@link Builder} instance from a {@link MstelProvider} object.
		 *
		 * @param source
		 *            the source to copy, must not be {@code null}.
		 * @return a new {@link Builder} instance, never {@code null}.
		 * @throws NullPointerException
		 *             if {@code source} is {@code null}.
		 */
		public static MstelProvider.Builder copyOf(final MstelProvider source) {
			return new MstelProvider.Builder(source);
		}

		/**
		 * Restores a {@link Builder} from the object data.
		 *
		 * @param name
		 *            the name of the object, must not be {@code null}.
		 * @param enabled
		 *            the enabled flag.
		 * @param disabledHere
		 *            the disabledHere flag.
		 * @param fallback
		 *            the fallback flag.
		 * @param store
		 *            the config store, must not be {@code null}.
		 * @return a {@link Builder} instance, never {@code null}.
		 * @throws NullPointerException
		 *             if a mandatory object is {@code null}.
		 * @throws PbRestorationException
		 *             if {@code store} contains invalid values.
		 */
		public static MstelProvider.Builder restore(final CsObjectRecordName name,
				final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
				throws PbRestorationException {
			return new MstelProvider.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(
				final CsObjectRecordName name,
				final MstelOptions config) {
			super(name, config);
		}

		private Builder(final MstelProvider source) {
			super(source);
		}

		private Builder(
				final CsObjectRecordName name,
				final boolean enabled,
				final boolean disabledHere,
				final boolean fallback,
				final Store store) throws PbRestorationException {
			// Passes SORT so the base class restores the config as MSTEL options through
			// restoreConfig.
			super(name, SORT,
					enabled, disabledHere, fallback, store);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final PbSort getSort() {
			return SORT;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setName(final CsObjectRecordName name) {
			// The cast is safe because the base setters return this, and this is always an
			// MstelProvider.Builder; the overrides exist so chained calls keep the subtype.
			return (MstelProvider.Builder) super.setName(name);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setEnabled(final boolean enabled) {
			return (MstelProvider.Builder) super.setEnabled(enabled);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setDisabledHere(final boolean disabledHere) {
			return (MstelProvider.Builder) super.setDisabledHere(disabledHere);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setFallback(final boolean fallback) {
			return (MstelProvider.Builder) super.setFallback(fallback);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setVisible(final boolean visible) {
			return (MstelProvider.Builder) super.setVisible(visible);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setProtected(final boolean value) {
			return (MstelProvider.Builder) super.setProtected(value);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setTrMark(final boolean trMark) {
			return (MstelProvider.Builder) super.setTrMark(trMark);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setName(final String name) {
			return (MstelProvider.Builder) super.setName(name);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setComment(final Optional<String> comment) {
			return (MstelProvider.Builder) super.setComment(comment);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setComment(final String comment) {
			return (MstelProvider.Builder) super.setComment(comment);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setMetaData(final Store metaData) {
			return (MstelProvider.Builder) super.setMetaData(metaData);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MstelProvider.Builder setConfig(final MstelOptions config) {
			return (MstelProvider.Builder) super.setConfig(config);
		}

		@Override
		public MstelProvider build() {
			return new MstelProvider(this);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected MstelOptions restoreConfig(final Optional<Store> store) {
			// An absent config store yields the shared default options instead of failing; a
			// present one is restored leniently and never throws.
			Arguments.checkNotNull(store, "store");
			return store.isPresent() ? MstelOptions.restore(store.get()) : MstelOptions
					.getDefaultInstance();
		}
	}
}
