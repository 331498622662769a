/*
 * Describes the module registered under the name "telbr", pairing an optional TelbrModuleConfig
 * and TelbrModuleInfo through the generic Module base. The class fixes the name and the expected
 * version and converts its config and info to stores through their own store() methods. Its
 * Builder supplies the type-specific restore overrides and narrows the return type of each setter
 * so chained calls stay typed.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelbrModule extends Module<TelbrModuleConfig, TelbrModuleInfo> {

	/**
	 * Returned by getName for every instance.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("telbr");

	/**
	 * Returned by getExpectedVersion for every instance. The numbers are passed to PbModuleVersion
	 * as given.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 0);

	/**
	 * Built from a builder with its base defaults and shared by getDefaultInstance.
	 */
	private static final TelbrModule DEFAULT_INSTANCE = TelbrModule.Builder.newInstance().build();

	public static TelbrModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelbrModule restore(final Store store) {
		return TelbrModule.Builder.restore(store).build();
	}

	private TelbrModule(final TelbrModule.Builder builder) {
		super(builder);
	}

	@Override
	public final PbModuleName getName() {
		return NAME;
	}

	@Override
	public final PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}

	@Override
	public final TelbrModule.Builder newBuilder() {
		return TelbrModule.Builder.copyOf(this);
	}

	/**
	 * The output is config.store() whatever the includeDefaults and includePrivateData flags say.
	 */
	@Override
	protected Store storeConfig(
			final TelbrModuleConfig config,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * As with storeConfig, both flags leave the result unchanged.
	 */
	@Override
	protected Store storeInfo(
			final TelbrModuleInfo info,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<TelbrModuleConfig, TelbrModuleInfo> {

		public static TelbrModule.Builder newInstance() {
			/* Creates a builder with the default values. */
			return new TelbrModule.Builder();
		}

		public static TelbrModule.Builder copyOf(final TelbrModule source) {
			/* Creates a builder with the values of the specified source. */
			return new TelbrModule.Builder(source);
		}

		/**
		 * The whole store is passed to the base builder's store constructor.
		 */
		public static TelbrModule.Builder restore(final Store store) {
			return new TelbrModule.Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final TelbrModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Overrides of the base builder that parse a config or info sub-store with the
		 * Telbr-specific restore methods.
		 */
		@Override
		final TelbrModuleConfig restoreConfig(final Store store) {
			return TelbrModuleConfig.restore(store);
		}

		@Override
		final TelbrModuleInfo restoreInfo(final Store store) {
			return TelbrModuleInfo.restore(store);
		}

		/**
		 * Each override casts the base result so that chained calls keep the TelbrModule.Builder
		 * type.
		 */
		@Override
		public final TelbrModule.Builder setVersion(final PbModuleVersion version) {
			return (TelbrModule.Builder) super.setVersion(version);
		}

		@Override
		public final TelbrModule.Builder setConfig(final Optional<TelbrModuleConfig> config) {
			return (TelbrModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrModule.Builder setConfig(final TelbrModuleConfig config) {
			return (TelbrModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrModule.Builder setInfo(final Optional<TelbrModuleInfo> info) {
			return (TelbrModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrModule.Builder setInfo(final TelbrModuleInfo info) {
			return (TelbrModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrModule.Builder delInfo() {
			return (TelbrModule.Builder) super.delInfo();
		}

		@Override
		public final TelbrModule build() {
			return new TelbrModule(this);
		}
	}
}
