/*
 * Wraps TelsipOptions as a named configuration object record of sort TELSIP_STACK, inheriting
 * name, flag, comment and metadata handling from CsObjectRecord. Membership, adding, replacing,
 * reference lookups and traversal are all delegated to the telsipStacks section of a CsObjectTable
 * or its builder. Instances come from the Builder in three ways: new from a name and options,
 * copied via newBuilder, or restored from a Store. When restoring, a missing config store falls
 * back to the default TelsipOptions.
 */
package de.galberex.xzwo.telsip;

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

public final class TelsipStack
	extends CsObjectRecord< TelsipOptions >
{
	/**
	 * Sort tag returned by both the record and its builder, and passed to the superclass when
	 * restoring.
	 */
	public static final PbSort SORT = PbSort.newInstance( "TELSIP_STACK" );



	public static TelsipStack
	newInstance( CsObjectRecordName _Name, TelsipOptions _Options )
	{
		// Shortcut for Builder.newInstance followed by build.
		return TelsipStack.Builder.newInstance( _Name, _Options ).build();
	}



	public static TelsipStack
	restore(
		CsObjectRecordName _Name,
		boolean _Enabled,
		boolean _DisabledHere,
		boolean _Fallback,
		Store _Store )
		throws PbRestorationException
	{
		return TelsipStack.Builder
			.restore( _Name, _Enabled, _DisabledHere, _Fallback, _Store )
			.build();
	}



	public static TelsipStack
	restore( CsObjectRecordName _Name, Store _Store )
		throws PbRestorationException
	{
		// The generic restore picks the record type itself; any record that is not a TelsipStack
		// is rejected, with its sort in the message.
		CsObjectRecord< ? > object = CsObjectRecord.restore( _Name, _Store );
		if( !( object instanceof TelsipStack ) ) {
			throw PbRestorationException.newInstance( "Invalid sort: " + object.getSort() );
		}
		return (TelsipStack) object;
	}



	private TelsipStack( final Builder builder )
	{
		super( builder );
	}



	@Override
	public PbSort
	getSort()
	{
		return SORT;
	}



	@Override
	public boolean
	containedIn( CsObjectTable objectTable )
	{
		Arguments.checkNotNull( objectTable, "objectTable" );
		// Looks only in the table's telsipStacks section; this and the following table overrides
		// all go through that section.
		return objectTable.telsipStacks().contains( this );
	}



	@Override
	public boolean
	containedIn( CsObjectTable.Builder _ObjectTableBuilder )
	{
		Arguments.checkNotNull( _ObjectTableBuilder, "objectTableBuilder" );
		// Same check, against a table that is still being built.
		return _ObjectTableBuilder.telsipStacks().contains( this );
	}



	@Override
	public void
	addTo( CsObjectTable.Builder objectTableBuilder )
	{
		Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );
		objectTableBuilder.telsipStacks().add( this );
	}



	@Override
	public Optional< ? extends CsObjectRecord< ? > >
	replaceIn(
		CsObjectRecordName oldName,
		CsObjectTable.Builder objectTableBuilder )
	{
		Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );
		// Delegates replacing the entry named oldName with this record to the section and returns
		// the section's result.
		return objectTableBuilder.telsipStacks().replace( oldName, this );
	}



	@Override
	public CsObjectTable
	getReferencedObjects( CsObjectTable objectTable )
	{
		Arguments.checkNotNull( objectTable, "objectTable" );
		// Reference lookups in both directions are answered by the telsipStacks section.
		return objectTable.telsipStacks().getReferencedObjects( this );
	}



	@Override
	public void
	addReferencingObjects(
		CsObjectTable objectTable,
		CsObjectTable.Builder builder )
	{
		Arguments.checkNotNull( objectTable, "objectTable" );
		objectTable.telsipStacks().addReferencingObjects( this, builder );
	}



	@Override
	public CsObjectTable
	getReferencingObjects( CsObjectTable objectTable )
	{
		Arguments.checkNotNull( objectTable, "objectTable" );
		return objectTable.telsipStacks().getReferencingObjects( this );
	}



	@Override
	public void
	traverse(
		CsObjectTable objectTable,
		Optional< CsObjectRecord< ? > > parent,
		HashSet< CsObjectRecordName > visitedObjects,
		CsObjectRecordVisitor visitor )
	{
		Arguments.checkNotNull( objectTable, "objectTable" );
		// The traversal state, the parent and the set of visited names, is passed straight through
		// to the section.
		objectTable.telsipStacks().traverse( this, parent, visitedObjects, visitor );
	}



	@Override
	public Builder
	newBuilder()
	{
		// Starts a builder from this record's current state via Builder.copyOf.
		return TelsipStack.Builder.copyOf( this );
	}



	@Override
	protected Store
	storeConfig(
		boolean _StoreDefaults,
		boolean _StorePasswords,
		CsConfigurationVariant _TheConfigurationVariant )
	{
		// The configuration variant is ignored; only the defaults and passwords flags reach the
		// options' store call.
		return getConfig().store( StoreOptions.newInstance( _StoreDefaults, _StorePasswords ) );
	}

	public static final class Builder
		extends CsObjectRecord.Builder< TelsipOptions >
	{
		public static TelsipStack.Builder
		newInstance( CsObjectRecordName _Name, TelsipOptions _Options )
		{
			return new TelsipStack.Builder( _Name, _Options );
		}



		public static TelsipStack.Builder
		copyOf( TelsipStack source )
		{
			return new TelsipStack.Builder( source );
		}



		public static TelsipStack.Builder
		restore(
			CsObjectRecordName _Name,
			boolean _Enabled,
			boolean _DisabledHere,
			boolean _Fallback,
			Store _Store )
			throws PbRestorationException
		{
			return new TelsipStack.Builder( _Name, _Enabled, _DisabledHere, _Fallback, _Store );
		}



		private Builder( CsObjectRecordName _Name, TelsipOptions _Options )
		{
			super( _Name, _Options );
		}



		private Builder( TelsipStack _TelsipStack )
		{
			super( _TelsipStack );
		}



		private Builder(
			CsObjectRecordName _Name,
			boolean _Enabled,
			boolean _DisabledHere,
			boolean _Fallback,
			Store _Store )
			throws PbRestorationException
		{
			// Supplies SORT so the superclass restores this record under the telsip stack sort
			// together with the given flags and store.
			super( _Name, SORT, _Enabled, _DisabledHere, _Fallback, _Store );
		}



		@Override
		public final PbSort
		getSort()
		{
			// Final, so a subclass cannot make the builder's sort differ from the record's.
			return SORT;
		}



		@Override
		public TelsipStack.Builder
		setName( CsObjectRecordName _Name )
		{
			// This and the following setters only narrow the return type, so chained calls keep
			// the TelsipStack.Builder type.
			return (TelsipStack.Builder) super.setName( _Name );
		}



		@Override
		public TelsipStack.Builder
		setEnabled( boolean _Enabled )
		{
			return (TelsipStack.Builder) super.setEnabled( _Enabled );
		}



		@Override
		public TelsipStack.Builder
		setDisabledHere( boolean _DisabledHere )
		{
			return (TelsipStack.Builder) super.setDisabledHere( _DisabledHere );
		}



		@Override
		public TelsipStack.Builder
		setFallback( boolean _Fallback )
		{
			return (TelsipStack.Builder) super.setFallback( _Fallback );
		}



		@Override
		public TelsipStack.Builder
		setVisible( boolean _Visible )
		{
			return (TelsipStack.Builder) super.setVisible( _Visible );
		}



		@Override
		public TelsipStack.Builder
		setProtected( boolean _Protected )
		{
			return (TelsipStack.Builder) super.setProtected( _Protected );
		}



		@Override
		public TelsipStack.Builder
		setTrMark( boolean _TrMark )
		{
			return (TelsipStack.Builder) super.setTrMark( _TrMark );
		}



		@Override
		public TelsipStack.Builder
		setName( String _Name )
		{
			return (TelsipStack.Builder) super.setName( _Name );
		}



		@Override
		public TelsipStack.Builder
		setComment( Optional< String > _Comment )
		{
			return (TelsipStack.Builder) super.setComment( _Comment );
		}



		@Override
		public TelsipStack.Builder
		setComment( String _Comment )
		{
			return (TelsipStack.Builder) super.setComment( _Comment );
		}



		@Override
		public TelsipStack.Builder
		setMetaData( Store _MetaData )
		{
			return (TelsipStack.Builder) super.setMetaData( _MetaData );
		}



		@Override
		public TelsipStack.Builder
		setConfig( TelsipOptions _Config )
		{
			return (TelsipStack.Builder) super.setConfig( _Config );
		}



		@Override
		public TelsipStack
		build()
		{
			// Hands the whole builder to the record constructor, which passes it on to
			// CsObjectRecord.
			return new TelsipStack( this );
		}



		@Override
		protected TelsipOptions
		restoreConfig( Optional< Store > _Store )
		{
			Arguments.checkNotNull( _Store, "store" );
			// An absent config store yields the default TelsipOptions instead of an error.
			return ( _Store.isPresent() )
				? TelsipOptions.restore( _Store.get() )
				: TelsipOptions.getDefaultInstance();
		}

	}

}
