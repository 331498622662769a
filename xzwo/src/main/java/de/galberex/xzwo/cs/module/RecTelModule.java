/*
 * Defines the module named by NAME, whose configuration is a RecTelModuleConfig and whose info is
 * a RecTelModuleInfo, on top of the generic Module and Module.Builder. The nested Builder is the
 * only way to create instances, starting either empty (newInstance), from an existing module
 * (copyOf), or from a Store (restore). restoreConfig and restoreInfo supply the conversion from a
 * Store into the typed config and info. storeConfig and storeInfo turn config and info back into a
 * Store through their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class RecTelModule extends Module<RecTelModuleConfig, RecTelModuleInfo>
{
	public static final PbModuleName NAME = PbModuleName.newInstance( "rectel" );
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance( 2, 0 );
	
	/**
	 * Created once at class initialization from an empty Builder, and getDefaultInstance hands out
	 * this same object every time.
	 */
	private static final RecTelModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	public static RecTelModule getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Equivalent to Builder.restore(store).build(), with the Store passed to the Store-taking
	 * Module.Builder constructor.
	 */
	public static RecTelModule restore( Store store )
	{
		return Builder.restore( store ).build();
	}
	
	private RecTelModule( Builder builder )
	{
		super( builder );
	}
	
	@Override
	public final PbModuleName getName()
	{
		return NAME;
	}
	
	@Override
	public PbModuleVersion getExpectedVersion()
	{
		return EXPECTED_VERSION;
	}
	
	@Override
	public Builder newBuilder()
	{
		// Gives a Builder holding this module's current state, for building a changed module.
		return Builder.copyOf( this );
	}
	
	/**
	 * Checks config with Arguments.checkNotNull before calling RecTelModuleConfig.store on it.
	 */
	@Override
	protected Store storeConfig( RecTelModuleConfig config, boolean includeDefaults, boolean includePrivateData )
	{
		Arguments.checkNotNull( config, "config" );
		
		return config.store();
	}
	
	@Override
	protected Store storeInfo( RecTelModuleInfo info, boolean includeDefaults, boolean includePrivateData )
	{
		Arguments.checkNotNull( info, "info" );
		
		return info.store();
	}
	
	public static final class Builder extends Module.Builder<RecTelModuleConfig, RecTelModuleInfo>
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf( RecTelModule source )
		{
			return new Builder( source );
		}
		
		public static Builder restore( Store store )
		{
			return new Builder( store );
		}
		
		private Builder()
		{
			super();
		}
		
		private Builder( RecTelModule source )
		{
			super( source );
		}
		
		private Builder( Store store )
		{
			super( store );
		}
		
		/**
		 * Implements the Module.Builder hook that turns a Store into the typed config using
		 * RecTelModuleConfig.restore, and restoreInfo below mirrors it for the info type.
		 */
		@Override
		RecTelModuleConfig restoreConfig( Store store )
		{
			return RecTelModuleConfig.restore( store );
		}
		
		@Override
		RecTelModuleInfo restoreInfo( Store store )
		{
			return RecTelModuleInfo.restore( store );
		}
		
		/**
		 * This setter and those after it only narrow the return type to this Builder, so chained
		 * calls keep reaching this class's build, which returns a RecTelModule.
		 */
		@Override
		public Builder setVersion( PbModuleVersion version )
		{
			return (Builder) super.setVersion( version );
		}
		
		@Override
		public Builder setConfig( Optional<RecTelModuleConfig> config )
		{
			return (Builder) super.setConfig( config );
		}
		
		@Override
		public Builder setConfig( RecTelModuleConfig config )
		{
			return (Builder) super.setConfig( config );
		}
		
		@Override
		public Builder setInfo( Optional<RecTelModuleInfo> info )
		{
			return (Builder) super.setInfo( info );
		}
		
		@Override
		public Builder setInfo( RecTelModuleInfo info )
		{
			return (Builder) super.setInfo( info );
		}
		
		@Override
		public Builder delInfo()
		{
			return (Builder) super.delInfo();
		}
		
		@Override
		public RecTelModule build()
		{
			return new RecTelModule( this );
		}
	}
}
