/*
 * Ties the module named "ms" to its config and info types on top of the generic Module base. An
 * instance comes from the shared default, from restore(Store), or from a Builder, and newBuilder
 * starts a builder from an existing module so it can be edited. Storing delegates to
 * MsModuleConfig.store() and MsModuleInfo.store(), and restoring passes nested stores to their
 * restore factories through the builder overrides.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class MsModule extends Module<MsModuleConfig, MsModuleInfo> {

	/**
	 * Static fields initialize top to bottom, so NAME and EXPECTED_VERSION already hold their
	 * values when DEFAULT_INSTANCE is built below.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("ms");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

	/**
	 * Built once from an empty builder, so it carries whatever starting values the base builder
	 * has.
	 */
	private static final MsModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static MsModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores and builds in one step; call Builder.restore directly to change fields before
	 * building.
	 */
	public static MsModule restore(Store store) {
		return Builder.restore(store).build();
	}

	private MsModule(Builder builder) {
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
	 * Both flags have no effect here: the config's own store() result is returned unchanged, and a
	 * null config fails the argument check.
	 */
	@Override
	protected Store storeConfig(MsModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(MsModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<MsModuleConfig, MsModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MsModule source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			return new Builder(store);
		}

		private Builder() {
		}

		private Builder(MsModule source) {
			super(source);
		}

		private Builder(Store store) {
			super(store);
		}

		/**
		 * These overrides turn a nested Store into the typed parts by delegating to the restore
		 * factories of the config and info classes.
		 */
		@Override
		MsModuleConfig restoreConfig(Store store) {
			return MsModuleConfig.restore(store);
		}

		@Override
		MsModuleInfo restoreInfo(Store store) {
			return MsModuleInfo.restore(store);
		}

		/**
		 * Each setter override narrows the return type to this Builder so chained calls keep the
		 * MsModule types; the cast succeeds only if the base setter returns this same builder.
		 */
		@Override
		public Builder setVersion(PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(Optional<MsModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(MsModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(Optional<MsModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(MsModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		@Override
		public MsModule build() {
			return new MsModule(this);
		}
	}
}
