/*
 * Defines the module named "misc", expecting version 1.0, as a subclass of the generic Module
 * whose config and info types are MiscModuleConfig and MiscModuleInfo. Its Builder adds factories
 * for empty, copied and Store-restored builders. It supplies the restore hooks that turn stored
 * sections into those two types and narrows each setter's return type. Writing either section out
 * delegates straight to that section's own store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MiscModule extends Module<MiscModuleConfig, MiscModuleInfo> {
	public static final PbModuleName NAME = PbModuleName.newInstance("misc");
	@Override
	public final PbModuleName getName() {
		return NAME;
	}
	
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);
	@Override
    public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
    }
	
	public static MiscModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * NAME and EXPECTED_VERSION are declared above, so static initialisation assigns them before
	 * this default module is built.
	 */
	private static final MiscModule DEFAULT_INSTANCE = MiscModule.Builder.newInstance().build();
	
	public static MiscModule restore(final Store store) {
		return MiscModule.Builder.restore(store).build();
	}
	
	private MiscModule(final MiscModule.Builder builder) {
		super(builder);
	}
	
	@Override
    public MiscModule.Builder newBuilder() {
		return MiscModule.Builder.copyOf(this);
    }
	
	@Override
    protected Store storeConfig(final MiscModuleConfig config, final boolean diffable, final boolean internal) {
		Arguments.checkNotNull(config, "config");
		
		return config.store();
    }
	
	@Override
    protected Store storeInfo(final MiscModuleInfo info, final boolean diffable, final boolean internal) {
		Arguments.checkNotNull(info, "info");
		
		return info.store();
    }
	
	public static final class Builder extends Module.Builder<MiscModuleConfig, MiscModuleInfo> {
		public static MiscModule.Builder newInstance() {
			return new MiscModule.Builder();
		}
		
		public static MiscModule.Builder copyOf(final MiscModule source) {
			return new MiscModule.Builder(source);
		}
		
		public static MiscModule.Builder restore(final Store store) {
			return new MiscModule.Builder(store);
		}
		
		private Builder() {
			//hidden
		}
		
		private Builder(final MiscModule source) {
			super(source);
		}
		
		private Builder(final Store store) {
			super(store);
		}
		
		/**
		 * Package-private hook overriding the base builder. It maps a stored config to
		 * MiscModuleConfig, which keeps every entry as unknown options because it declares no
		 * known fields.
		 */
		@Override
		MiscModuleConfig restoreConfig(final Store store) {
			return MiscModuleConfig.restore(store);
		}
		
		@Override
		MiscModuleInfo restoreInfo(final Store store) {
			return MiscModuleInfo.restore(store);
		}
		
		/**
		 * Narrows the return type so chained calls stay on MiscModule.Builder. The cast throws
		 * ClassCastException if the base setter returns a builder of another class.
		 */
		@Override
		public MiscModule.Builder setVersion(final PbModuleVersion version) {
			return (MiscModule.Builder)super.setVersion(version);
		}
		
		@Override
		public MiscModule.Builder setConfig(final Optional<MiscModuleConfig> config) {
			return (MiscModule.Builder)super.setConfig(config);
		}
		
		@Override
		public MiscModule.Builder setConfig(final MiscModuleConfig config) {
			return (MiscModule.Builder)super.setConfig(config);
		}
		
		@Override
		public MiscModule.Builder setInfo(final Optional<MiscModuleInfo> info) {
			return (MiscModule.Builder)super.setInfo(info);
		}
		
		@Override
		public MiscModule.Builder setInfo(final MiscModuleInfo info) {
			return (MiscModule.Builder)super.setInfo(info);
		}
		
		@Override
		public MiscModule.Builder delInfo() {
			return (MiscModule.Builder)super.delInfo();
		}
		
		@Override
		public MiscModule build() {
			return new MiscModule(this);
		}
	}
}
