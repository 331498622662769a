/*
 * Ties the module named "msauth" to its config and info types on top of the generic Module base.
 * Instances come from the shared default, from restore(Store), or from a Builder, and newBuilder
 * starts a builder from an existing module for editing. Storing delegates to
 * MsauthModuleConfig.store() and MsauthModuleInfo.store(), and restoring hands nested stores to
 * their restore factories through the builder overrides.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MsauthModule extends Module<MsauthModuleConfig, MsauthModuleInfo> {

	/**
	 * Static initializers run top to bottom, so NAME and EXPECTED_VERSION are set before
	 * DEFAULT_INSTANCE is created below.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("msauth");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Built once from an empty builder and shared, holding whatever starting values the base
	 * builder has.
	 */
	private static final MsauthModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static MsauthModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores and builds at once; to change fields before building, use Builder.restore instead.
	 */
	public static MsauthModule restore(Store store) {
		return Builder.restore(store).build();
	}

	private MsauthModule(Builder builder) {
		super(builder);
	}

	@Override
	public final PbModuleName getName() {
		return NAME;
	}

	@Override
	public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * The includeDefaults and includePrivateData flags are not consulted: the result is exactly
	 * config.store(), and a null config fails the argument check.
	 */
	@Override
	protected Store storeConfig(MsauthModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * Same as storeConfig for the info part; both flags have no effect on the result.
	 */
	@Override
	protected Store storeInfo(MsauthModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<MsauthModuleConfig, MsauthModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MsauthModule source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			return new Builder(store);
		}

		private Builder() {
		}

		private Builder(MsauthModule source) {
			super(source);
		}

		private Builder(Store store) {
			super(store);
		}

		/**
		 * Overrides that convert a nested Store into the typed parts via the restore factories of
		 * the config and info classes.
		 */
		@Override
		MsauthModuleConfig restoreConfig(Store store) {
			return MsauthModuleConfig.restore(store);
		}

		@Override
		MsauthModuleInfo restoreInfo(Store store) {
			return MsauthModuleInfo.restore(store);
		}

		/**
		 * Each setter override narrows the return type to this Builder so chained calls keep the
		 * Msauth types; the cast succeeds only when the base setter returns this same builder.
		 */
		@Override
		public Builder setVersion(PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(Optional<MsauthModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(MsauthModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(Optional<MsauthModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(MsauthModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		@Override
		public MsauthModule build() {
			return new MsauthModule(this);
		}
	}
}
