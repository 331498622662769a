/*
 * Binds the generic Module base to the usrttelsipreg config and info types, with a fixed module
 * name and an expected version of 0.0. Its Builder supplies the restore hooks that turn stores
 * into UsrttelsipregModuleConfig and UsrttelsipregModuleInfo. It re-declares the setters only so
 * that they return this subclass's Builder type. Config and info are serialized by calling their
 * own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class UsrttelsipregModule extends Module<UsrttelsipregModuleConfig, UsrttelsipregModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("usrttelsipreg");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Built once at class initialization from an empty builder, so it holds whatever starting
	 * values the base builder has.
	 */
	private static final UsrttelsipregModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static UsrttelsipregModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrttelsipregModule restore(final Store store) {

		return Builder.restore(store).build();

	}

	// --- Construction and initialization ---

	private UsrttelsipregModule(final Builder builder) {

		// Version, config and info are kept by the base class; this class adds only the fixed name
		// and expected version.
		super(builder);

	}

	// --- Element access ---

	@Override
	public final PbModuleName getName() {
		return UsrttelsipregModule.NAME;
	}

	@Override
	public PbModuleVersion getExpectedVersion() {
		return UsrttelsipregModule.EXPECTED_VERSION;
	}

	// --- Serializable interface ---

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	// --- Module interface ---

	@Override
	protected Store storeConfig(final UsrttelsipregModuleConfig config, final boolean includeDefaults,
		final boolean includePrivateData) {
		// Rejects a null config; the includeDefaults and includePrivateData flags play no part
		// here, so the result is always config.store().
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(final UsrttelsipregModuleInfo info, final boolean includeDefaults,
		final boolean includePrivateData) {
		// As in storeConfig, the result depends only on info and is info.store() whatever the
		// flags are.
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends
		Module.Builder<UsrttelsipregModuleConfig, UsrttelsipregModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrttelsipregModule source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			// Passes the whole store to the base builder constructor, which decides how version,
			// config and info are read from it.
			return new Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final UsrttelsipregModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		@Override
		UsrttelsipregModuleConfig restoreConfig(final Store store) {
			// Overrides the base builder's hook so that a config store becomes a
			// UsrttelsipregModuleConfig through its restore method.
			return UsrttelsipregModuleConfig.restore(store);
		}

		@Override
		UsrttelsipregModuleInfo restoreInfo(final Store store) {
			return UsrttelsipregModuleInfo.restore(store);
		}

		// --- Element access ---

		@Override
		public Builder setVersion(final PbModuleVersion version) {
			// Narrows the return type so chained calls keep this Builder type; the cast succeeds
			// only when the base method returns a builder of this class.
			return (Builder)super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<UsrttelsipregModuleConfig> config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setConfig(final UsrttelsipregModuleConfig config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<UsrttelsipregModuleInfo> info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder setInfo(final UsrttelsipregModuleInfo info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder)super.delInfo();
		}

		// --- Builder interface ---

		@Override
		public UsrttelsipregModule build() {
			return new UsrttelsipregModule(this);
		}

	}

}
