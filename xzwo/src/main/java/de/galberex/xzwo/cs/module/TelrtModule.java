/*
 * Defines the module named "telrt" with expected version built from (9, 0), specialising the
 * generic Module over TelrtModuleConfig and TelrtModuleInfo. Its Builder adds typed factory
 * methods, narrows the inherited setters' return types, and turns Stores into config and info
 * through those classes' own restore methods. Storing hands off to the config's and info's
 * store(), without using the include flags it receives.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

import static de.galberex.base.Arguments.checkNotNull;

public final class TelrtModule extends Module<TelrtModuleConfig, TelrtModuleInfo>
{
	//
	// PROPERTIES
	//

	public static final PbModuleName NAME = PbModuleName.newInstance("telrt");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(9, 0);

	//
	// DEFAULTS
	//

	private static final TelrtModule DEFAULT_INSTANCE = Builder.newInstance().build();

	/**
	 * Built once from an empty builder and shared by all callers.
	 */
	public static TelrtModule getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores through the builder's Store constructor and builds straight away.
	 */
	public static TelrtModule restore(Store store)
	{
		return Builder.restore(store).build();
	}

	//
	// CONSTRUCTORS
	//

	private TelrtModule(TelrtModule.Builder builder)
	{
		super(builder);
	}

	//
	// GETTERS
	//

	@Override
	public final PbModuleName getName()
	{
		// The getter is final and returns the same constant for every instance.
		return NAME;
	}

	@Override
	public PbModuleVersion getExpectedVersion()
	{
		return EXPECTED_VERSION;
	}

	//
	// STORE
	//

	@Override
	protected Store storeConfig(TelrtModuleConfig config, boolean includeDefaults, boolean includePrivateData)
	{
		// includeDefaults and includePrivateData are not used: the config's store() always returns
		// all of its unknown options.
		checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(TelrtModuleInfo info, boolean includeDefaults, boolean includePrivateData)
	{
		// Same as storeConfig: both flags are ignored and the info's full store is returned.
		checkNotNull(info, "info");
		return info.store();
	}

	//
	// BUILDER
	//

	@Override
	public TelrtModule.Builder newBuilder()
	{
		return TelrtModule.Builder.copyOf(this);
	}

	public static final class Builder extends Module.Builder<TelrtModuleConfig, TelrtModuleInfo>
	{
		//
		// SHORTCUTS
		//

		public static TelrtModule.Builder newInstance()
		{
			return new TelrtModule.Builder();
		}

		public static TelrtModule.Builder copyOf(TelrtModule source)
		{
			return new TelrtModule.Builder(source);
		}

		/**
		 * Unlike newInstance, hands the store to the base builder's Store constructor.
		 */
		public static TelrtModule.Builder restore(Store store)
		{
			return new Builder(store);
		}

		//
		// CONSTRUCTORS
		//

		private Builder()
		{
		}

		private Builder(TelrtModule source)
		{
			super(source);
		}

		private Builder(Store store)
		{
			super(store);
		}

		//
		// RESTORE
		//

		@Override
		TelrtModuleConfig restoreConfig(Store store)
		{
			// Turns a Store into a TelrtModuleConfig through its restore, which keeps every entry
			// as an unknown option.
			return TelrtModuleConfig.restore(store);
		}

		@Override
		TelrtModuleInfo restoreInfo(Store store)
		{
			return TelrtModuleInfo.restore(store);
		}

		//
		// SETTERS
		//

		@Override
		public TelrtModule.Builder setVersion(PbModuleVersion version)
		{
			// The cast narrows the inherited return type so chained calls keep this builder's
			// type; it holds only while the base setter returns this builder.
			return (Builder) super.setVersion(version);
		}

		@Override
		public TelrtModule.Builder setConfig(Optional<TelrtModuleConfig> config)
		{
			return (Builder) super.setConfig(config);
		}

		@Override
		public TelrtModule.Builder setConfig(TelrtModuleConfig config)
		{
			return (Builder) super.setConfig(config);
		}

		@Override
		public TelrtModule.Builder setInfo(Optional<TelrtModuleInfo> info)
		{
			return (Builder) super.setInfo(info);
		}

		@Override
		public TelrtModule.Builder setInfo(TelrtModuleInfo info)
		{
			return (Builder) super.setInfo(info);
		}

		@Override
		public TelrtModule.Builder delInfo()
		{
			return (Builder) super.delInfo();
		}

		//
		// SHORTCUT
		//

		@Override
		public TelrtModule build()
		{
			// Each call creates a new module from the builder's current state.
			return new TelrtModule(this);
		}
	}
}
