/*
 * Wraps a single Store of options, unknownOptions, as a value object built through a nested
 * Builder. Builder.restore copies an input Store, removes every address named by the Values and
 * Stores enums, and keeps the remainder as unknownOptions. store rebuilds a Store by merging
 * unknownOptions into an empty one. Neither enum has constants, so restore removes nothing. equals
 * and hashCode use unknownOptions alone, and the hash is cached in a field.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class RecTelModuleConfig
{
	/**
	 * Because the Builder starts with Store.getEmptyInstance(), this shared default holds an empty
	 * store.
	 */
	private static final RecTelModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();
	
	public static RecTelModuleConfig getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	public static RecTelModuleConfig restore( Store store )
	{
		return Builder.restore( store ).build();
	}
	
	private final Store unknownOptions;
	
	/**
	 * Lazily set by hashCode; 0 stands for not yet computed, and equals uses the same meaning.
	 */
	private int hash;
	
	private RecTelModuleConfig( Builder builder )
	{
		Arguments.checkNotNull( builder, "builder" );
		
		unknownOptions = builder.unknownOptions;
	}
	
	public Store getUnknownOptions()
	{
		return unknownOptions;
	}
	
	/**
	 * The Store.Builder is empty before the merge, so the result holds just the entries of
	 * unknownOptions.
	 */
	public Store store()
	{
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// merge unknown-options: overwrite values from $field-options with values from unknown-options
		storeBuilder.merge( unknownOptions, true );
		
		return storeBuilder.build();
	}
	
	public Builder newBuilder()
	{
		return Builder.copyOf( this );
	}
	
	@Override
	public int hashCode()
	{
		// For example, an unknownOptions hash of 10 gives 31 * 1 + 10 = 41, which is cached; a
		// computed 0 is not cached and is recomputed on each call.
		int result = hash;
		
		if( result == 0 )
		{
			final int prime = 31;
			
			result = 1;
			result = prime * result + unknownOptions.hashCode();
			
			hash = result;
		}
		
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		//
		// identical?
		//
		if( this == obj )
		{
			return true;
		}
		
		//
		// instance of expected class?
		//
		if( !(obj instanceof RecTelModuleConfig) )
		{
			return false;
		}
		
		//
		// cast to expected type
		//
		RecTelModuleConfig other = (RecTelModuleConfig) obj;
		
		//
		// other hash defined and differs?
		//
		if( (hash != 0) && (other.hash != 0) && (hash != other.hash) )
		{
			// Only hashes that are cached on both sides (non-zero) are compared, and a difference
			// between them settles inequality because equal objects share hash codes.
			return false;
		}
		
		//
		// compare fields
		//
		if( !unknownOptions.equals( other.unknownOptions ) )
		{
			return false;
		}
		
		//
		// fine
		//
		return true;
	}
	
	@Override
	public String toString()
	{
		return store().toString();
	}
	
	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf( RecTelModuleConfig source )
		{
			return new Builder( source );
		}
		
		public static Builder restore( Store store )
		{
			Arguments.checkNotNull( store, "store" );
			
			Builder builder = Builder.newInstance();
			
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			
			//
			// remove values from unknown-options
			//
			for( Values field : Values.values() )
				unknownOptionsBuilder.delValue( field.getAddress() );
			
			//
			// remove stores from unknown-options
			//
			for( Stores field : Stores.values() )
				unknownOptionsBuilder.delStore( field.getAddress() );
			
			// The Values and Stores loops run zero times because neither enum has constants, so
			// every entry of the input store ends up in unknownOptions.
			builder.setUnknownOptions( unknownOptionsBuilder.build() );
			
			return builder;
		}
		
		/**
		 * The builder starts with an empty store, matching DEFAULT_INSTANCE until
		 * setUnknownOptions is called.
		 */
		private Store unknownOptions = Store.getEmptyInstance();
		
		private Builder()
		{
			super();
		}
		
		private Builder( RecTelModuleConfig source )
		{
			Arguments.checkNotNull( source, "source" );
			
			// Takes over the same Store reference that source holds.
			unknownOptions = source.unknownOptions;
		}
		
		public Store getUnknownOptions()
		{
			return unknownOptions;
		}
		
		public Builder setUnknownOptions( Store unknownOptions )
		{
			// Keeps unknownOptions non-null for hashCode, equals and store, which use it without
			// checks.
			Arguments.checkNotNull( unknownOptions, "unknownOptions" );
			
			this.unknownOptions = unknownOptions;
			
			return this;
		}
		
		public RecTelModuleConfig build()
		{
			return new RecTelModuleConfig( this );
		}
		
		public Store store()
		{
			return build().store();
		}
		
		@Override
		public int hashCode()
		{
			// Builds a new RecTelModuleConfig each call, so the hash always reflects the builder's
			// present content.
			return build().hashCode();
		}
		
		@Override
		public boolean equals( Object obj )
		{
			if( this == obj )
			{
				return true;
			}
			
			if( !(obj instanceof Builder) )
			{
				return false;
			}
			
			Builder other = (Builder) obj;
			
			// Equal when the configs both builders would produce are equal, i.e. when their
			// unknownOptions are equal.
			return build().equals( other.build() );
		}
		
		@Override
		public String toString()
		{
			return build().toString();
		}
	}
	
	public static enum Values implements StoreField
	{
		/**
		 * No constants, so values() is empty and this constructor is never invoked.
		 */
		;
		
		private final StoreAddress address;
		
		private Values( String address )
		{
			Arguments.checkNotNull( address, "address" );
			
			this.address = StoreAddress.newInstance( address );
		}
		
		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}
	
	public static enum Stores implements StoreField
	{
		/**
		 * Also empty, so restore deletes no sub-stores.
		 */
		;
		
		private final StoreAddress address;
		
		private Stores( String address )
		{
			Arguments.checkNotNull( address, "address" );
			
			this.address = StoreAddress.newInstance( address );
		}
		
		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}
}
