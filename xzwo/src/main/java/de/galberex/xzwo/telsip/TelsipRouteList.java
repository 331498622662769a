/*
 * Holds an immutable ordered list of TelsipRoute values on top of BaseArrayList, with a matching
 * Builder. A list serialises to a Store holding one nested store per route at an index-derived
 * address. Builder.restore rebuilds the list by restoring each nested store in turn. Empty input
 * is collapsed to one shared instance when the list is created through copyOf.
 */
package de.galberex.xzwo.telsip;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TelsipRouteList
	extends BaseArrayList< TelsipRoute, TelsipRouteList.Builder, TelsipRouteList >
{
	/**
	 * Shared empty list, returned by copyOf and by copyToListImpl whenever there are no routes.
	 */
	private static final TelsipRouteList EMPTY_INSTANCE = new TelsipRouteList( ImmutableList.of() );



	public static TelsipRouteList
	getEmptyInstance()
	{
		return EMPTY_INSTANCE;
	}



	public static TelsipRouteList
	copyOf( Collection< TelsipRoute > _Collection )
	{
		Arguments.checkNotNull( _Collection, "collection" );
		if( _Collection.isEmpty() ) {
			return getEmptyInstance();
		}
		return new TelsipRouteList( ImmutableList.copyOf( _Collection ) );
	}



	public static TelsipRouteList
	restore( Store _Store )
	{
		return TelsipRouteList.Builder.restore( _Store ).build();
	}



	private TelsipRouteList( ImmutableList< TelsipRoute > _List )
	{
		super( _List );
	}



	@Override
	public TelsipRoute[]
	toArray()
	{
		return this.list.toArray( new TelsipRoute[ this.list.size() ] );
	}



	public Store
	store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		int index = 0;
		for( final TelsipRoute route : this.list ) {
			// Each route goes under StoreAddress.fromIndex with its position and the list size;
			// for example, the second of three routes uses index 1 with size 3.
			storeBuilder.setStore( StoreAddress.fromIndex( index++, size() ), route.store() );
		}

		return storeBuilder.build();
	}



	@Override
	protected TelsipRouteList
	copyOfImpl( List< TelsipRoute > list )
	{
		// Unlike copyOf, this always creates a new list, even for empty input.
		return new TelsipRouteList( ImmutableList.copyOf( list ) );
	}



	@Override
	protected TelsipRouteList.Builder
	copyToBuilderImpl( ImmutableList< TelsipRoute > _Source )
	{
		return new TelsipRouteList.Builder( _Source );
	}



	@Override
	public String
	toString()
	{
		return store().toString();
	}



	public static final class Builder
		extends BaseArrayList.Builder< TelsipRoute, TelsipRouteList, TelsipRouteList.Builder >
	{
		public static TelsipRouteList.Builder
		newInstance()
		{
			return new Builder();
		}



		public static TelsipRouteList.Builder
		newInstance( int _InitialCapacity )
		{
			return new Builder( _InitialCapacity );
		}



		public static TelsipRouteList.Builder
		copyOf( Collection< TelsipRoute > _Collection )
		{
			return new Builder( _Collection );
		}



		public static TelsipRouteList.Builder
		copyOf( TelsipRouteList _List )
		{
			return new Builder( _List );
		}



		public static TelsipRouteList.Builder
		restore( Store _Store )
		{
			Arguments.checkNotNull( _Store, "store" );
			// Capacity is sized to the number of nested stores, and routes are added in the order
			// stores() returns them.
			final TelsipRouteList.Builder builder = newInstance( _Store.stores().size() );

			for( final Store routeStore : _Store.stores() ) {
				builder.add( TelsipRoute.restore( routeStore ) );
			}

			return builder;
		}



		private Builder()
		{}



		private Builder( int _InitialCapacity )
		{
			super( _InitialCapacity );
		}



		private Builder( Collection< TelsipRoute > _Collection )
		{
			super( _Collection );
		}



		private Builder( TelsipRouteList _List )
		{
			super( _List );
		}



		@Override
		public TelsipRoute[]
		toArray()
		{
			return this.list.toArray( new TelsipRoute[ size() ] );
		}



		public Store
		store()
		{
			return build().store();
		}



		@Override
		protected TelsipRouteList.Builder
		copyOfImpl( List< TelsipRoute > list )
		{
			return copyOf( list );
		}



		@Override
		protected TelsipRouteList
		copyToListImpl( ArrayList< TelsipRoute > _List )
		{
			// Going through copyOf means an empty builder yields the shared empty instance rather
			// than a new list.
			return TelsipRouteList.copyOf( _List );
		}
	}
}
