/*
 * Models one configuration record of sort USRT_DIRECTORY whose payload is a UsrtOptions value
 * holding a table of user records. Records are built only through the nested Builder: fresh from a
 * name and config, copied from an existing record via newBuilder, or restored from a Store. Each
 * table operation is forwarded to the usrtDirectories section of a CsObjectTable or its builder,
 * and storing the record writes just the UsrtOptions store form.
 */
package de.galberex.xzwo.usrt;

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

public final class UsrtDirectory extends CsObjectRecord<UsrtOptions> {
	/**
	 * Identifies this record kind; returned by both getSort overrides and passed to the base class
	 * when restoring.
	 */
	public static final PbSort SORT = PbSort.newInstance("USRT_DIRECTORY");

	/**
	 * Builds through the Builder so creation shares one path with copying and restoring.
	 */
	public static UsrtDirectory newInstance(final CsObjectRecordName name, final UsrtOptions config) {
		return Builder.newInstance(name, config).build();
	}

	public static UsrtDirectory restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
			final boolean fallback,
			final Store store)
			throws PbRestorationException {
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Delegates to CsObjectRecord.restore, which determines the record kind from the store; any
	 * kind other than this one raises PbRestorationException with the found sort in its message.
	 */
	public static UsrtDirectory restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

		if (!(object instanceof UsrtDirectory)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}

		return ((UsrtDirectory) object);
	}

	/**
	 * Private, so Builder.build is the only way to create an instance.
	 */
	private UsrtDirectory(final Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrtDirectories().contains(this);
	}

	@Override
	public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.usrtDirectories().contains(this);
	}

	@Override
	public void addTo(final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.usrtDirectories().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
			final CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.usrtDirectories().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrtDirectories().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.usrtDirectories().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.usrtDirectories().getReferencingObjects(this);
	}

	@Override
	public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.usrtDirectories().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
			final CsConfigurationVariant variant) {
		return getConfig().store();
	}

	/**
	 * The setter overrides only narrow the return type so chained calls keep build returning
	 * UsrtDirectory; each cast relies on the base setter returning this builder.
	 */
	public static final class Builder extends CsObjectRecord.Builder<UsrtOptions> {
		public static Builder newInstance(final CsObjectRecordName name, final UsrtOptions config) {
			return new Builder(name, config);
		}

		public static Builder copyOf(final UsrtDirectory source) {
			return new Builder(source);
		}

		public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback,
				final Store store) throws PbRestorationException {
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(final CsObjectRecordName name, final UsrtOptions config) {
			super(name, config);
		}

		private Builder(final UsrtDirectory source) {
			super(source);
		}

		private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
				final boolean fallback, final Store store)
				throws PbRestorationException {
			// SORT is handed to the base restoring constructor along with the flags and store.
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
		public Builder setConfig(final UsrtOptions config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public UsrtDirectory build() {
			return new UsrtDirectory(this);
		}

		@Override
		protected UsrtOptions restoreConfig(final Optional<Store> store) {
			Arguments.checkNotNull(store, "store");

			return store.isPresent() ? UsrtOptions.restore(store.get()) : UsrtOptions.getDefaultInstance();
		}
	}
}
