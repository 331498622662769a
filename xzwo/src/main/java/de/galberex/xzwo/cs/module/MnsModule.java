/*
 * Defines the module named "mns", expecting version 18.0, as a subclass of the generic Module
 * typed on MnsModuleConfig and MnsModuleInfo. The Builder offers empty, copied and Store-restored
 * starting points. It provides the hooks that restore the config and info sections into those
 * types and re-declares every setter with the narrower builder type. Both sections are written out
 * by calling their own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MnsModule extends Module<MnsModuleConfig, MnsModuleInfo> {
	public static final PbModuleName NAME = PbModuleName.newInstance("mns");
	@Override
	public final PbModuleName getName() {
		return NAME;
	}
	
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(18, 0);
	@Override
    public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
    }
	
	public static MnsModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Static fields initialise in textual order, so NAME and EXPECTED_VERSION are already set when
	 * this default module is constructed.
	 */
	private static final MnsModule DEFAULT_INSTANCE = MnsModule.Builder.newInstance().build();
	
	public static MnsModule restore(final Store store) {
		return MnsModule.Builder.restore(store).build();
	}
	
	private MnsModule(final MnsModule.Builder builder) {
		super(builder);
	}
	
	@Override
    public MnsModule.Builder newBuilder() {
		return MnsModule.Builder.copyOf(this);
    }
	
	@Override
    protected Store storeConfig(final MnsModuleConfig config, final boolean diffable, final boolean internal) {
		Arguments.checkNotNull(config, "config");
		
		return config.store();
    }
	
	@Override
    protected Store storeInfo(final MnsModuleInfo info, final boolean diffable, final boolean internal) {
		Arguments.checkNotNull(info, "info");
		
		return info.store();
    }
	
	public static final class Builder extends Module.Builder<MnsModuleConfig, MnsModuleInfo> {
		public static MnsModule.Builder newInstance() {
			return new MnsModule.Builder();
		}
		
		public static MnsModule.Builder copyOf(final MnsModule source) {
			return new MnsModule.Builder(source);
		}
		
		public static MnsModule.Builder restore(final Store store) {
			return new MnsModule.Builder(store);
		}
		
		private Builder() {
			//hidden
		}
		
		private Builder(final MnsModule source) {
			super(source);
		}
		
		private Builder(final Store store) {
			super(store);
		}
		
		/**
		 * Package-private hook overriding the base builder; it hands a stored config section to
		 * MnsModuleConfig.restore.
		 */
		@Override
		MnsModuleConfig restoreConfig(final Store store) {
			return MnsModuleConfig.restore(store);
		}
		
		@Override
		MnsModuleInfo restoreInfo(final Store store) {
			return MnsModuleInfo.restore(store);
		}
		
		/**
		 * Re-declared only to return MnsModule.Builder for chaining. The cast throws
		 * ClassCastException if the base setter returns a builder of some other class.
		 */
		@Override
		public MnsModule.Builder setVersion(final PbModuleVersion version) {
			return (MnsModule.Builder)super.setVersion(version);
		}
		
		@Override
		public MnsModule.Builder setConfig(final Optional<MnsModuleConfig> config) {
			return (MnsModule.Builder)super.setConfig(config);
		}
		
		@Override
		public MnsModule.Builder setConfig(final MnsModuleConfig config) {
			return (MnsModule.Builder)super.setConfig(config);
		}
		
		@Override
		public MnsModule.Builder setInfo(final Optional<MnsModuleInfo> info) {
			return (MnsModule.Builder)super.setInfo(info);
		}
		
		@Override
		public MnsModule.Builder setInfo(final MnsModuleInfo info) {
			return (MnsModule.Builder)super.setInfo(info);
		}
		
		@Override
		public MnsModule.Builder delInfo() {
			return (MnsModule.Builder)super.delInfo();
		}
		
		@Override
		public MnsModule build() {
			return new MnsModule(this);
		}
	}
}
