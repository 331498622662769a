/*
 * Defines the module named "telsip" with expected version built from (18, 0), specialising the
 * generic Module over TelsipModuleConfig and TelsipModuleInfo. Its Builder offers typed factories,
 * narrows the inherited setters' return types, and rebuilds config and info from Stores through
 * those classes' restore methods. Storing uses the config's and info's own store() and does not
 * use the include flags it receives.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

import static de.galberex.base.Arguments.checkNotNull;

public final class TelsipModule extends Module<TelsipModuleConfig, TelsipModuleInfo>
{
	//
	// PROPERTIES
	//

	public static final PbModuleName NAME = PbModuleName.newInstance("telsip");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(18, 0);

	//
	// DEFAULTS
	//

	private static final TelsipModule DEFAULT_INSTANCE = TelsipModule.Builder.newInstance().build();

	public static TelsipModule getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static TelsipModule restore(Store store)
	{
		// Restores through the builder's Store constructor, then builds straight away.
		return TelsipModule.Builder.restore(store).build();
	}

	//
	// CONSTRUCTORS
	//

	private TelsipModule(TelsipModule.Builder builder)
	{
		super(builder);
	}

	//
	// GETTERS
	//

	@Override
	public final PbModuleName getName()
	{
		// Final getter returning the same shared name constant for every instance.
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
	protected Store storeConfig(TelsipModuleConfig config, boolean includeDefaults, boolean includePrivateData)
	{
		checkNotNull(config, "config");
		// includeDefaults and includePrivateData have no effect here: the whole config store is
		// returned every time.
		return config.store();
	}

	@Override
	protected Store storeInfo(TelsipModuleInfo info, boolean includeDefaults, boolean includePrivateData)
	{
		checkNotNull(info, "info");
		// The info is stored the same way, with both flags ignored.
		return info.store();
	}

	//
	// BUILDER
	//

	@Override
	public TelsipModule.Builder newBuilder()
	{
		return TelsipModule.Builder.copyOf(this);
	}

	public static final class Builder extends Module.Builder<TelsipModuleConfig, TelsipModuleInfo>
	{
		//
		// SHORTCUTS
		//

		public static TelsipModule.Builder newInstance()
		{
			return new TelsipModule.Builder();
		}

		public static TelsipModule.Builder copyOf(TelsipModule source)
		{
			return new TelsipModule.Builder(source);
		}

		public static TelsipModule.Builder restore(Store store)
		{
			// Unlike newInstance, passes the store on to the base builder's Store constructor.
			return new Builder(store);
		}

		//
		// CONSTRUCTORS
		//

		private Builder()
		{
		}

		private Builder(TelsipModule source)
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
		TelsipModuleConfig restoreConfig(Store store)
		{
			// Turns a Store into a TelsipModuleConfig through its restore, which keeps every entry
			// as an unknown option.
			return TelsipModuleConfig.restore(store);
		}

		@Override
		TelsipModuleInfo restoreInfo(Store store)
		{
			return TelsipModuleInfo.restore(store);
		}

		//
		// SETTERS
		//

		@Override
		public TelsipModule.Builder setVersion(PbModuleVersion version)
		{
			// The cast narrows the base return type so chaining keeps TelsipModule.Builder; it
			// holds only while the base setter returns this builder.
			return (Builder) super.setVersion(version);
		}

		@Override
		public TelsipModule.Builder setConfig(Optional<TelsipModuleConfig> config)
		{
			return (Builder) super.setConfig(config);
		}

		@Override
		public TelsipModule.Builder setConfig(TelsipModuleConfig config)
		{
			return (Builder) super.setConfig(config);
		}

		@Override
		public TelsipModule.Builder setInfo(Optional<TelsipModuleInfo> info)
		{
			return (Builder) super.setInfo(info);
		}

		@Override
		public TelsipModule.Builder setInfo(TelsipModuleInfo info)
		{
			return (Builder) super.setInfo(info);
		}

		@Override
		public TelsipModule.Builder delInfo()
		{
			// Narrowed like the setters, so a chain can go on after removing the info.
			return (Builder) super.delInfo();
		}

		//
		// SHORTCUT
		//

		@Override
		public TelsipModule build()
		{
			// Each call creates a new module from the builder's current state.
			return new TelsipModule(this);
		}
	}
}
