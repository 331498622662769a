/*
 * Binds the usragg module's fixed name and expected version to its typed configuration and
 * information classes on top of the generic Module base. Every instance comes from the nested
 * Builder: one that starts empty, one copied from an existing module via newBuilder, or one
 * restored from a Store. build hands the builder to the base constructor. Turning config and info
 * into Store form is left wholly to their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Configuration and Information for the Usragg Module
 */
public final class UsraggModule extends Module<UsraggModuleConfig, UsraggModuleInfo> {

	/**
	 * Module name.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("usragg");

	/**
	 * Module version.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0,0);

	/**
	 * Built once at class load from an empty builder, so it carries whatever the base builder
	 * starts with; every getDefaultInstance call returns this shared object.
	 */
	private static final UsraggModule DEFAULT_INSTANCE = UsraggModule.Builder.newInstance().build();

	public static UsraggModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsraggModule restore(Store store) {
		return UsraggModule.Builder.restore(store).build();
	}

	private UsraggModule(UsraggModule.Builder builder) {
		super(builder);
	}

	@Override
	public final PbModuleName getName() {
		return NAME;
	}

	/**
	 * Always this class's constant, independent of any version passed to Builder.setVersion.
	 */
	@Override
	public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}

	@Override
	public UsraggModule.Builder newBuilder() {
		return UsraggModule.Builder.copyOf(this);
	}



	/**
	 * The two include flags do not change the result here, because the config's store holds only
	 * its unknown options; a null config fails the argument check.
	 */
	@Override
	protected Store storeConfig(UsraggModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}



	/**
	 * Same as storeConfig: both flags are ignored and a null info is rejected before delegating.
	 */
	@Override
	protected Store storeInfo(UsraggModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}


	/**
	 * Every setter overrides the base one only to cast its result back to this Builder, so chained
	 * calls keep the concrete type and finish with build returning UsraggModule.
	 */
	public static final class Builder extends Module.Builder<UsraggModuleConfig,UsraggModuleInfo> {

		public static UsraggModule.Builder newInstance() { return new UsraggModule.Builder(); }
		public static UsraggModule.Builder copyOf(UsraggModule source) { return new UsraggModule.Builder(source); }
		public static UsraggModule.Builder restore(Store store) { return new UsraggModule.Builder(store); }

		private Builder() { super(); }
		private Builder(UsraggModule source) { super(source); }
		private Builder(Store store) { super(store); }



		/**
		 * Overrides the base builder's hook for turning a nested Store into a typed config,
		 * delegating to UsraggModuleConfig.restore.
		 */
		@Override
		UsraggModuleConfig restoreConfig(Store store) { return UsraggModuleConfig.restore(store); }



		@Override
		UsraggModuleInfo restoreInfo(Store store) { return UsraggModuleInfo.restore(store); }



		@Override
		public UsraggModule.Builder setVersion(PbModuleVersion version) {
			return (UsraggModule.Builder) super.setVersion(version);
		}



		@Override
		public UsraggModule.Builder setConfig(Optional<UsraggModuleConfig> config) {
			return (UsraggModule.Builder) super.setConfig(config);
		}

		@Override
		public UsraggModule.Builder setConfig(UsraggModuleConfig config) {
			return (UsraggModule.Builder) super.setConfig(config);
		}



		@Override
		public UsraggModule.Builder setInfo(Optional<UsraggModuleInfo> info) {
			return (UsraggModule.Builder) super.setInfo(info);
		}

		@Override
		public UsraggModule.Builder setInfo(UsraggModuleInfo info) {
			return (UsraggModule.Builder) super.setInfo(info);
		}
		
		@Override
		public UsraggModule.Builder delInfo() {
			return (UsraggModule.Builder) super.delInfo();
		}



		@Override
		public UsraggModule build() {
			return new UsraggModule(this);
		}

	}

}
