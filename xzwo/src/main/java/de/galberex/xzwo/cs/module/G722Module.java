/*
 * Module type named "g722" that joins G722ModuleConfig and G722ModuleInfo to the generic Module
 * base, handing it the builder's state through super(builder). The nested Builder provides the
 * type-specific restore hooks and re-declares the inherited setters only to return
 * G722Module.Builder, keeping chained calls on the concrete type. storeConfig and storeInfo
 * serialise each part by calling its own store() method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class G722Module extends Module<G722ModuleConfig, G722ModuleInfo>
{
	public static final PbModuleName NAME = PbModuleName.newInstance("g722");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Comes after NAME and EXPECTED_VERSION, so both are assigned before this default is built
	 * during class initialisation.
	 */
	private static final G722Module DEFAULT_INSTANCE = Builder.newInstance().build();

	public static G722Module getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static G722Module restore(Store store)
	{
		return Builder.restore(store).build();
	}

	private G722Module(Builder builder)
	{
		super(builder);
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
	public G722Module.Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(G722ModuleConfig config, boolean includeDefaults, boolean includePrivateData)
	{
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(G722ModuleInfo info, boolean includeDefaults, boolean includePrivateData)
	{
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<G722ModuleConfig, G722ModuleInfo>
	{
		public static Builder newInstance()
		{
			return new Builder();
		}

		public static Builder copyOf(G722Module source)
		{
			return new Builder(source);
		}

		/**
		 * Hands the entire store to the Module.Builder(Store) constructor.
		 */
		public static Builder restore(Store store)
		{
			return new Builder(store);
		}

		private Builder()
		{
		}

		private Builder(G722Module source)
		{
			super(source);
		}

		private Builder(Store store)
		{
			super(store);
		}

		/**
		 * These overrides of the package-private hooks map a Store to the g722 config and info
		 * types via their restore methods.
		 */
		@Override
		G722ModuleConfig restoreConfig(Store store)
		{
			return G722ModuleConfig.restore(store);
		}

		@Override
		G722ModuleInfo restoreInfo(Store store)
		{
			return G722ModuleInfo.restore(store);
		}

			/**
			 * Each setter override casts the superclass result to narrow the return type. The cast
			 * holds only while that result is a G722Module.Builder.
			 */
			@Override
		public Builder setVersion(PbModuleVersion version)
		{
			return (Builder)super.setVersion(version);
		}

		@Override
		public Builder setConfig(Optional<G722ModuleConfig> config)
		{
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setConfig(G722ModuleConfig config)
		{
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setInfo(Optional<G722ModuleInfo> info)
		{
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder setInfo(G722ModuleInfo info)
		{
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder delInfo()
		{
			return (Builder)super.delInfo();
		}

		@Override
		public G722Module build()
		{
			return new G722Module(this);
		}
	}
}
