/*
 * Module type that pairs ScratchpadModuleConfig with ScratchpadModuleInfo and relies on the
 * generic Module base for the version, config and info it holds. Its Builder forwards each
 * constructor to Module.Builder and supplies restoreConfig and restoreInfo, which turn a Store
 * into the typed config or info through their static restore methods. Serialising goes the other
 * way: storeConfig and storeInfo return the store() output of the config or info.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "scratchpad" whose config and info types carry only unknown options.
 */
public final class ScratchpadModule extends Module<ScratchpadModuleConfig, ScratchpadModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("scratchpad");

	/**
	 * Version 0.0 that this module is expected to report.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Built during class initialization from a builder holding whatever defaults the base builder
	 * sets.
	 */
	private static final ScratchpadModule DEFAULT_INSTANCE = ScratchpadModule.Builder.newInstance().build();

	public static ScratchpadModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ScratchpadModule restore(final Store store) {
		// Goes through the private Builder(Store) constructor, which hands the store to
		// Module.Builder.
		return ScratchpadModule.Builder.restore(store).build();
	}

	private ScratchpadModule(final ScratchpadModule.Builder builder) {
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
	public final ScratchpadModule.Builder newBuilder() {
		return ScratchpadModule.Builder.copyOf(this);
	}

	/**
	 * Both flags are ignored: the config's own store() output is returned whatever includeDefaults
	 * and includePrivateData are.
	 */
	@Override
	protected Store storeConfig(
			final ScratchpadModuleConfig config,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * Like storeConfig, this ignores both flags and returns the info's store() output.
	 */
	@Override
	protected Store storeInfo(
			final ScratchpadModuleInfo info,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	/**
	 * Each setter below narrows the return type so chained calls keep the ScratchpadModule.Builder
	 * type.
	 */
	public static final class Builder extends Module.Builder<ScratchpadModuleConfig, ScratchpadModuleInfo> {

		public static ScratchpadModule.Builder newInstance() {
			/* Creates a builder with the default values. */
			return new ScratchpadModule.Builder();
		}

		public static ScratchpadModule.Builder copyOf(final ScratchpadModule source) {
			/* Creates a builder with the values of the specified source. */
			return new ScratchpadModule.Builder(source);
		}

		public static ScratchpadModule.Builder restore(final Store store) {
			// Passes the store straight to the base builder constructor without checking it here.
			return new ScratchpadModule.Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final ScratchpadModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Turns a Store into the typed config through ScratchpadModuleConfig.restore, whose empty
		 * field enums leave every entry as an unknown option.
		 */
		@Override
		final ScratchpadModuleConfig restoreConfig(final Store store) {
			return ScratchpadModuleConfig.restore(store);
		}

		/**
		 * Same as restoreConfig, but for the info part, through ScratchpadModuleInfo.restore.
		 */
		@Override
		final ScratchpadModuleInfo restoreInfo(final Store store) {
			return ScratchpadModuleInfo.restore(store);
		}

		@Override
		public final ScratchpadModule.Builder setVersion(final PbModuleVersion version) {
			// The cast holds only while the base setter returns this builder, which is a
			// ScratchpadModule.Builder.
			return (ScratchpadModule.Builder) super.setVersion(version);
		}

		@Override
		public final ScratchpadModule.Builder setConfig(final Optional<ScratchpadModuleConfig> config) {
			return (ScratchpadModule.Builder) super.setConfig(config);
		}

		@Override
		public final ScratchpadModule.Builder setConfig(final ScratchpadModuleConfig config) {
			return (ScratchpadModule.Builder) super.setConfig(config);
		}

		@Override
		public final ScratchpadModule.Builder setInfo(final Optional<ScratchpadModuleInfo> info) {
			return (ScratchpadModule.Builder) super.setInfo(info);
		}

		@Override
		public final ScratchpadModule.Builder setInfo(final ScratchpadModuleInfo info) {
			return (ScratchpadModule.Builder) super.setInfo(info);
		}

		@Override
		public final ScratchpadModule.Builder delInfo() {
			// Narrows the type in the same way as the setters; removing the info itself happens in
			// the base builder.
			return (ScratchpadModule.Builder) super.delInfo();
		}

		@Override
		public final ScratchpadModule build() {
			// The private constructor passes this builder to Module's constructor, which reads its
			// state.
			return new ScratchpadModule(this);
		}
	}
}
