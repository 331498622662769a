/*
 * Binds the usrldap module's fixed name and expected version to its typed configuration and
 * information classes on the generic Module base. Instances come only from the nested Builder,
 * which starts empty, copies an existing module through newBuilder, or restores from a Store;
 * build passes the builder to the base constructor. Store conversion of config and info is
 * delegated entirely to their own store methods, and restoring them goes through the builder's two
 * hook overrides.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Configuration and Information for the Usrldap Module
 */
public final class UsrldapModule extends Module<UsrldapModuleConfig, UsrldapModuleInfo> {

	/**
	 * Module name.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("usrldap");

	/**
	 * Module version.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1,0);

	/**
	 * Created once at class load from an empty builder; getDefaultInstance returns this same
	 * shared object on every call.
	 */
	private static final UsrldapModule DEFAULT_INSTANCE = UsrldapModule.Builder.newInstance().build();

	public static UsrldapModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrldapModule restore(Store store) {
		return UsrldapModule.Builder.restore(store).build();
	}

	private UsrldapModule(UsrldapModule.Builder builder) {
		super(builder);
	}

	@Override
	public final PbModuleName getName() {
		return NAME;
	}

	/**
	 * Returns the class constant whatever version a builder was given, so the two can differ.
	 */
	@Override
	public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}

	@Override
	public UsrldapModule.Builder newBuilder() {
		return UsrldapModule.Builder.copyOf(this);
	}



	/**
	 * Neither flag alters the result, since the config's store holds only its unknown options;
	 * null input is rejected by the argument check.
	 */
	@Override
	protected Store storeConfig(UsrldapModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}



	/**
	 * Mirrors storeConfig for info: flags unused, null refused, result taken from the info's own
	 * store.
	 */
	@Override
	protected Store storeInfo(UsrldapModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}


	/**
	 * The overriding setters exist only to cast the base result back to this Builder, so chained
	 * calls keep the concrete type up to build.
	 */
	public static final class Builder extends Module.Builder<UsrldapModuleConfig,UsrldapModuleInfo> {

		public static UsrldapModule.Builder newInstance() { return new UsrldapModule.Builder(); }
		public static UsrldapModule.Builder copyOf(UsrldapModule source) { return new UsrldapModule.Builder(source); }
		public static UsrldapModule.Builder restore(Store store) { return new UsrldapModule.Builder(store); }

		private Builder() { super(); }
		private Builder(UsrldapModule source) { super(source); }
		private Builder(Store store) { super(store); }



		/**
		 * Base-builder hooks that map a nested Store to typed config and info by calling their
		 * restore methods.
		 */
		@Override
		UsrldapModuleConfig restoreConfig(Store store) { return UsrldapModuleConfig.restore(store); }



		@Override
		UsrldapModuleInfo restoreInfo(Store store) { return UsrldapModuleInfo.restore(store); }



		@Override
		public UsrldapModule.Builder setVersion(PbModuleVersion version) {
			return (UsrldapModule.Builder) super.setVersion(version);
		}



		@Override
		public UsrldapModule.Builder setConfig(Optional<UsrldapModuleConfig> config) {
			return (UsrldapModule.Builder) super.setConfig(config);
		}

		@Override
		public UsrldapModule.Builder setConfig(UsrldapModuleConfig config) {
			return (UsrldapModule.Builder) super.setConfig(config);
		}



		@Override
		public UsrldapModule.Builder setInfo(Optional<UsrldapModuleInfo> info) {
			return (UsrldapModule.Builder) super.setInfo(info);
		}

		@Override
		public UsrldapModule.Builder setInfo(UsrldapModuleInfo info) {
			return (UsrldapModule.Builder) super.setInfo(info);
		}
		
		@Override
		public UsrldapModule.Builder delInfo() {
			return (UsrldapModule.Builder) super.delInfo();
		}



		@Override
		public UsrldapModule build() {
			return new UsrldapModule(this);
		}

	}

}
