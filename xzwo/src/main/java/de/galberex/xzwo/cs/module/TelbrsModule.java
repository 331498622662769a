/*
 * Ties a fixed name and expected version to the generic Module base and supplies how its config
 * and info are read from and written to a Store. The nested Builder holds no fields of its own and
 * leaves all state to the parent builder. It adds the two restore hooks and overrides the setters
 * only to cast the parent's result. Static restore and getDefaultInstance both go through that
 * Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "telbrs" whose config and info types carry only unknown options.
 */
public final class TelbrsModule extends Module<TelbrsModuleConfig, TelbrsModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("telbrs");

	/**
	 * Version 0.0 that this module is expected to report.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Declared after NAME and EXPECTED_VERSION, so static initialization has already set both when
	 * this instance is built.
	 */
	private static final TelbrsModule DEFAULT_INSTANCE = TelbrsModule.Builder.newInstance().build();

	public static TelbrsModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Hands the store to the private Builder constructor, which passes it straight to the parent
	 * builder, and then builds the module.
	 */
	public static TelbrsModule restore(final Store store) {
		return TelbrsModule.Builder.restore(store).build();
	}

	private TelbrsModule(final TelbrsModule.Builder builder) {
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
	public final TelbrsModule.Builder newBuilder() {
		return TelbrsModule.Builder.copyOf(this);
	}

	/**
	 * Both flags have no effect here. The config holds nothing but its unknown options, so it
	 * returns its own store whatever the flags are.
	 */
	@Override
	protected Store storeConfig(
			final TelbrsModuleConfig config,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		// A null config is rejected before its store is read.
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * Same as storeConfig: the flags are ignored and the info's own store is returned, with null
	 * rejected first.
	 */
	@Override
	protected Store storeInfo(
			final TelbrsModuleInfo info,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	/**
	 * Each setter below narrows the return type so chained calls keep the TelbrsModule.Builder
	 * type.
	 */
	public static final class Builder extends Module.Builder<TelbrsModuleConfig, TelbrsModuleInfo> {

		public static TelbrsModule.Builder newInstance() {
			/* Creates a builder with the default values. */
			return new TelbrsModule.Builder();
		}

		public static TelbrsModule.Builder copyOf(final TelbrsModule source) {
			/* Creates a builder with the values of the specified source. */
			return new TelbrsModule.Builder(source);
		}

		public static TelbrsModule.Builder restore(final Store store) {
			return new TelbrsModule.Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final TelbrsModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		@Override
		final TelbrsModuleConfig restoreConfig(final Store store) {
			return TelbrsModuleConfig.restore(store);
		}

		@Override
		final TelbrsModuleInfo restoreInfo(final Store store) {
			// Same as restoreConfig, using the info type, whose field enums are also empty.
			return TelbrsModuleInfo.restore(store);
		}

		@Override
		public final TelbrsModule.Builder setVersion(final PbModuleVersion version) {
			// If the parent ever returned a different builder type, this cast would throw
			// ClassCastException; the same holds for each setter below.
			return (TelbrsModule.Builder) super.setVersion(version);
		}

		@Override
		public final TelbrsModule.Builder setConfig(final Optional<TelbrsModuleConfig> config) {
			return (TelbrsModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrsModule.Builder setConfig(final TelbrsModuleConfig config) {
			return (TelbrsModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrsModule.Builder setInfo(final Optional<TelbrsModuleInfo> info) {
			return (TelbrsModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrsModule.Builder setInfo(final TelbrsModuleInfo info) {
			return (TelbrsModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrsModule.Builder delInfo() {
			return (TelbrsModule.Builder) super.delInfo();
		}

		@Override
		public final TelbrsModule build() {
			// Passes this builder to the private module constructor, which hands it to the parent
			// to copy the version, config and info.
			return new TelbrsModule(this);
		}
	}
}
