/*
 * Specializes the generic Module base for the usrtwebrtc module, pairing UsrtwebrtcModuleConfig
 * with UsrtwebrtcModuleInfo under a fixed name and an expected version of 0.0. Its Builder
 * converts stores into those two types through overridden restore hooks. It overrides the setters
 * only to return its own type. Config and info are written out by their own store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class UsrtwebrtcModule extends Module<UsrtwebrtcModuleConfig, UsrtwebrtcModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("usrtwebrtc");
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Created once at class initialization from an empty builder, carrying whatever the base
	 * builder starts with.
	 */
	private static final UsrtwebrtcModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static UsrtwebrtcModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsrtwebrtcModule restore(final Store store) {

		return Builder.restore(store).build();

	}

	// --- Construction and initialization ---

	private UsrtwebrtcModule(final Builder builder) {

		// The base class keeps version, config and info; this subclass adds only the fixed name
		// and expected version.
		super(builder);

	}

	// --- Element access ---

	@Override
	public final PbModuleName getName() {
		return UsrtwebrtcModule.NAME;
	}

	@Override
	public PbModuleVersion getExpectedVersion() {
		return UsrtwebrtcModule.EXPECTED_VERSION;
	}

	// --- Serializable interface ---

	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	// --- Module interface ---

	@Override
	protected Store storeConfig(final UsrtwebrtcModuleConfig config, final boolean includeDefaults,
		final boolean includePrivateData) {
		// Null config is rejected; the two boolean flags do not change the output, which is always
		// config.store().
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(final UsrtwebrtcModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		// The flags are likewise unused here, and the result is just info.store().
		return info.store();
	}

	public static final class Builder extends
		Module.Builder<UsrtwebrtcModuleConfig, UsrtwebrtcModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final UsrtwebrtcModule source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			// The base builder constructor receives the full store and decides how version, config
			// and info are taken from it.
			return new Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final UsrtwebrtcModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		@Override
		UsrtwebrtcModuleConfig restoreConfig(final Store store) {
			// Overrides the base builder's hook so that a config store becomes a
			// UsrtwebrtcModuleConfig through its restore method.
			return UsrtwebrtcModuleConfig.restore(store);
		}

		@Override
		UsrtwebrtcModuleInfo restoreInfo(final Store store) {
			return UsrtwebrtcModuleInfo.restore(store);
		}

		// --- Element access ---

		@Override
		public Builder setVersion(final PbModuleVersion version) {
			// Casts the base result back to this Builder so chained calls stay typed; the cast
			// succeeds only when the base returns a builder of this class.
			return (Builder)super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<UsrtwebrtcModuleConfig> config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setConfig(final UsrtwebrtcModuleConfig config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<UsrtwebrtcModuleInfo> info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder setInfo(final UsrtwebrtcModuleInfo info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder)super.delInfo();
		}

		// --- Builder interface ---

		@Override
		public UsrtwebrtcModule build() {
			// Passes this builder to the private constructor, which hands it to the base class.
			return new UsrtwebrtcModule(this);
		}

	}

}
