/*
 * Module type named "dsp" that pairs DspModuleConfig and DspModuleInfo with the generic Module
 * base, which receives the builder's state through super(builder). Its Builder supplies the
 * type-specific restore hooks and overrides the inherited setters only to return
 * DspModule.Builder, so chained calls keep the concrete type. storeConfig and storeInfo serialise
 * the two parts by delegating to their own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class DspModule extends Module<DspModuleConfig, DspModuleInfo>
{
	public static final PbModuleName NAME = PbModuleName.newInstance("dsp");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Declared after NAME and EXPECTED_VERSION, so both constants are already set when this
	 * default is built during class initialisation.
	 */
	private static final DspModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static DspModule getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static DspModule restore(Store store)
	{
		return Builder.restore(store).build();
	}

	private DspModule(Builder builder)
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
	public DspModule.Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(DspModuleConfig config, boolean includeDefaults, boolean includePrivateData)
	{
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(DspModuleInfo info, boolean includeDefaults, boolean includePrivateData)
	{
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<DspModuleConfig, DspModuleInfo>
	{
		public static Builder newInstance()
		{
			return new Builder();
		}

		public static Builder copyOf(DspModule source)
		{
			return new Builder(source);
		}

		/**
		 * Passes the whole store to the Module.Builder(Store) constructor.
		 */
		public static Builder restore(Store store)
		{
			return new Builder(store);
		}

		private Builder()
		{
		}

		private Builder(DspModule source)
		{
			super(source);
		}

		private Builder(Store store)
		{
			super(store);
		}

		/**
		 * These overrides of the package-private hooks turn a Store into the dsp config and info
		 * types through their restore methods.
		 */
		@Override
		DspModuleConfig restoreConfig(Store store)
		{
			return DspModuleConfig.restore(store);
		}

		@Override
		DspModuleInfo restoreInfo(Store store)
		{
			return DspModuleInfo.restore(store);
		}

			/**
			 * Each setter override narrows the return type by casting the superclass result. The
			 * cast succeeds only while that result is a DspModule.Builder.
			 */
			@Override
		public Builder setVersion(PbModuleVersion version)
		{
			return (Builder)super.setVersion(version);
		}

		@Override
		public Builder setConfig(Optional<DspModuleConfig> config)
		{
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setConfig(DspModuleConfig config)
		{
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setInfo(Optional<DspModuleInfo> info)
		{
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder setInfo(DspModuleInfo info)
		{
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder delInfo()
		{
			return (Builder)super.delInfo();
		}

		@Override
		public DspModule build()
		{
			return new DspModule(this);
		}
	}
}
