/*
 * Defines the module named by NAME, whose configuration is a RecModuleConfig and whose info is a
 * RecModuleInfo, on top of the generic Module and Module.Builder. Instances come only from the
 * nested Builder: newInstance starts empty, copyOf starts from an existing module, and restore
 * starts from a Store. When restoring, restoreConfig and restoreInfo turn a Store into the typed
 * config and info. To write a module back into a Store, storeConfig and storeInfo pass the work to
 * each object's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class RecModule extends Module<RecModuleConfig, RecModuleInfo>
{
	public static final PbModuleName NAME = PbModuleName.newInstance( "rec" );
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance( 3, 0 );
	
	/**
	 * Built once during class initialization from an empty Builder, and getDefaultInstance returns
	 * this same object on every call.
	 */
	private static final RecModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	public static RecModule getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Shortcut for Builder.restore(store).build(), where the Store goes to the Module.Builder
	 * constructor that takes a Store.
	 */
	public static RecModule restore( Store store )
	{
		return Builder.restore( store ).build();
	}
	
	private RecModule( Builder builder )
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
		// Starts a Builder from this module's current state, so callers can change it and build a
		// new module.
		return Builder.copyOf( this );
	}
	
	/**
	 * Passes the work to RecModuleConfig.store, and the Arguments.checkNotNull call runs first so
	 * that store is never called on a null config.
	 */
	@Override
	protected Store storeConfig( RecModuleConfig config, boolean includeDefaults, boolean includePrivateData )
	{
		Arguments.checkNotNull( config, "config" );
		
		return config.store();
	}
	
	/**
	 * Same hand-off for the info part, with RecModuleInfo.store producing the Store.
	 */
	@Override
	protected Store storeInfo( RecModuleInfo info, boolean includeDefaults, boolean includePrivateData )
	{
		Arguments.checkNotNull( info, "info" );
		
		return info.store();
	}
	
	public static final class Builder extends Module.Builder<RecModuleConfig, RecModuleInfo>
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf( RecModule source )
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
		
		private Builder( RecModule source )
		{
			super( source );
		}
		
		private Builder( Store store )
		{
			super( store );
		}
		
		/**
		 * Overrides the Module.Builder hook that converts a Store into the typed config, here by
		 * calling RecModuleConfig.restore, and restoreInfo below does the same for the info type.
		 */
		@Override
		RecModuleConfig restoreConfig( Store store )
		{
			return RecModuleConfig.restore( store );
		}
		
		@Override
		RecModuleInfo restoreInfo( Store store )
		{
			return RecModuleInfo.restore( store );
		}
		
		/**
		 * This setter and the ones below only narrow the return type to this Builder, so a chain
		 * such as setVersion(v).setConfig(c).build() still ends in this class's build and returns
		 * a RecModule.
		 */
		@Override
		public Builder setVersion( PbModuleVersion version )
		{
			return (Builder) super.setVersion( version );
		}
		
		@Override
		public Builder setConfig( Optional<RecModuleConfig> config )
		{
			return (Builder) super.setConfig( config );
		}
		
		@Override
		public Builder setConfig( RecModuleConfig config )
		{
			return (Builder) super.setConfig( config );
		}
		
		@Override
		public Builder setInfo( Optional<RecModuleInfo> info )
		{
			return (Builder) super.setInfo( info );
		}
		
		@Override
		public Builder setInfo( RecModuleInfo info )
		{
			return (Builder) super.setInfo( info );
		}
		
		@Override
		public Builder delInfo()
		{
			return (Builder) super.delInfo();
		}
		
		@Override
		public RecModule build()
		{
			return new RecModule( this );
		}
	}
}
