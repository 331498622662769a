package de.galberex.xzwo.msfile;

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
 * The immutable description of a voice announcement provider.
 */
public final class MsfileProvider extends CsObjectRecord<MsfileOptions>
{
	/**
	 * The sort identifier.
	 */
	public static final PbSort SORT = PbSort.newInstance("MSFILE_PROVIDER");

	/**
	 * @param name
	 *            the unique name of this record
	 * @param config
	 *            the player options
	 * @return a new and immutable instance of this class with the specified name and options.
	 */
	public static MsfileProvider newInstance(CsObjectRecordName name, MsfileOptions config)
	{
		return Builder.newInstance(name, config).build();
	}

	/**
	 * @param name
	 *            the new unique name of the object record
	 * @param enabled
	 *            whether this object is enabled
	 * @param disabledHere
	 *            whether this object is disabled here
	 * @param fallback
	 *            whether this is a fallback entity
	 * @param store
	 *            the store to restore the configuration from
	 * @return a new instance with values restored from the specified values.
	 * @throws PbRestorationException
	 *             in case of an invalid store content or inconsistent or invalid values
	 */
	public static MsfileProvider restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException
	{
		return Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * Restores a new instance of this class from the specified store using the specified name.
	 *
	 * @param name
	 *            the unique name of the record
	 * @param store
	 *            the store containing the instance's data
	 * @return a new instance initialized to the specified store.
	 * @throws PbRestorationException
	 *             in case of invalid store contents
	 */
	public static MsfileProvider restore(CsObjectRecordName name, Store store) throws PbRestorationException
	{
		// Lets the base class choose the record type from the store; any stored sort other than
		// this provider is rejected below.
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof MsfileProvider))
		{
			// Thrown instead of casting, so a store holding a different sort fails as a
			// restoration error rather than a ClassCastException.
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}

		return (MsfileProvider) object;
	}

	private MsfileProvider(Builder builder)
	{
		super(builder);
	}

	/**
	 * @see CsObjectRecord#getSort()
	 */
	@Override
	public PbSort getSort()
	{
		return SORT;
	}

	/**
	 * @see CsObjectRecord#containedIn(de.galberex.xzwo.cs.object.CsObjectTable)
	 */
	@Override
	public boolean containedIn(CsObjectTable objectTable)
	{
		Arguments.checkNotNull(objectTable, "objectTable");

		// Membership is checked only in the table's msfile provider set; a record with the same
		// name in another set does not count.
		return objectTable.msfileProviders().contains(this);
	}

	/**
	 * @see CsObjectRecord#containedIn(de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder)
	{
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		return objectTableBuilder.msfileProviders().contains(this);
	}

	/**
	 * @see CsObjectRecord#addTo(de.galberex.xzwo.cs.object.CsObjectTable.Builder)
	 */
	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder)
	{
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		objectTableBuilder.msfileProviders().add(this);
	}

	/**
	 * @see CsObjectRecord#replaceIn(CsObjectRecordName, CsObjectTable.Builder)
	 */
	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder)
	{
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

		// Returns what the provider set's replace gives back for the old name, which can be empty.
		return objectTableBuilder.msfileProviders().replace(oldName, this);
	}

	/**
	 * @see CsObjectRecord#getReferencedObjects(CsObjectTable)
	 */
	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable)
	{
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.msfileProviders().getReferencedObjects(this);
	}

	/**
	 * @see CsObjectRecord#addReferencingObjects(CsObjectTable, CsObjectTable.Builder)
	 */
	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder)
	{
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.msfileProviders().addReferencingObjects(this, builder);
	}

	/**
	 * @see CsObjectRecord#getReferencingObjects(CsObjectTable)
	 */
	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable)
	{
		Arguments.checkNotNull(objectTable, "objectTable");

		return objectTable.msfileProviders().getReferencingObjects(this);
	}

	/**
	 * @see CsObjectRecord#traverse(CsObjectTable, Optional, HashSet, CsObjectRecordVisitor)
	 */
	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor)
	{
		Arguments.checkNotNull(objectTable, "objectTable");

		objectTable.msfileProviders().traverse(this, parent, visitedObjects, visitor);
	}

	/**
	 * @see CsObjectRecord#newBuilder()
	 */
	@Override
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	/**
	 * @see CsObjectRecord#storeConfig(boolean, boolean, CsConfigurationVariant)
	 */
	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant)
	{
		// The private data flag and configuration variant do not change the result; only the
		// options' own store is written.
		return getConfig().store(includeDefaults);
	}

	/**
	 * Builds immutable instances of MsfileProvider.
	 */
	public final static class Builder extends CsObjectRecord.Builder<MsfileOptions>
	{
		/**
		 * @see #Builder(CsObjectRecordName, MsfileOptions)
		 */
		public static Builder newInstance(CsObjectRecordName name, MsfileOptions config)
		{
			return new Builder(name, config);
		}

		/**
		 * @see #Builder(MsfileProvider)
		 */
		public static Builder copyOf(MsfileProvider source)
		{
			return new Builder(source);
		}

		/**
		 * @see #Builder(CsObjectRecordName, boolean, boolean, boolean, Store)
		 */
		public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException
		{
			return new Builder(name, enabled, disabledHere, fallback, store);
		}

		/**
		 * Creates a new instance of this builder.
		 *
		 * @param name
		 *            the unique name of the record
		 * @param config
		 *            the announcement provider options
		 */
		private Builder(CsObjectRecordName name, MsfileOptions config)
		{
			super(name, config);
		}

		/**
		 * Creates a new builder instance initialized with the specified instance's values.
		 *
		 * @param source
		 *            the instance from which to copy the values
		 */
		private Builder(MsfileProvider source)
		{
			super(source);
		}

		/**
		 * Restores the new instance from the specified values.
		 *
		 * @throws PbRestorationException
		 *             in case of invalid values
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException
		{
			// Passes SORT so the base class restores this record as a msfile provider.
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		/**
		 * @see CsObjectRecord.Builder#getSort()
		 */
		@Override
		public final PbSort getSort()
		{
			return SORT;
		}

		/**
		 * Overrides here only narrow the return type to this builder so calls can be chained
		 * without casts; the cast holds because the base setters return the same builder.
		 */
		@Override
		public Builder setName(CsObjectRecordName name)
		{
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setEnabled(boolean enabled)
		{
			return (Builder) super.setEnabled(enabled);
		}

		@Override
		public Builder setDisabledHere(boolean disabledHere)
		{
			return (Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public Builder setFallback(boolean fallback)
		{
			return (Builder) super.setFallback(fallback);
		}

		@Override
		public Builder setVisible(boolean visible)
		{
			return (Builder) super.setVisible(visible);
		}

		@Override
		public Builder setProtected(boolean value)
		{
			return (Builder) super.setProtected(value);
		}

		@Override
		public Builder setTrMark(boolean trMark)
		{
			return (Builder) super.setTrMark(trMark);
		}

		@Override
		public Builder setName(String name)
		{
			return (Builder) super.setName(name);
		}

		@Override
		public Builder setComment(Optional<String> comment)
		{
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setComment(String comment)
		{
			return (Builder) super.setComment(comment);
		}

		@Override
		public Builder setMetaData(Store metaData)
		{
			return (Builder) super.setMetaData(metaData);
		}

		@Override
		public Builder setConfig(MsfileOptions config)
		{
			return (Builder) super.setConfig(config);
		}

		/**
		 * Creates the concrete provider; base-class state set through the overridden setters is
		 * carried by the builder passed in.
		 */
		@Override
		public MsfileProvider build()
		{
			return new MsfileProvider(this);
		}

		/**
		 * @see CsObjectRecord.Builder#restoreConfig(Optional)
		 */
		@Override
		protected MsfileOptions restoreConfig(Optional<Store> store)
		{
			// The store itself is optional but the Optional wrapper must not be null.
			Arguments.checkNotNull(store, "store");

			// A missing configuration store yields the shared default options instead of an error.
			return store.isPresent() ? MsfileOptions.restore(store.get()) : MsfileOptions.getDefaultInstance();
		}
	}
}
