/*
 * Represents the "tel" module by binding the generic Module base to TelModuleConfig and
 * TelModuleInfo and fixing its name and expected version. Its Builder plugs in restoreConfig and
 * restoreInfo so a stored module can be turned back into those two types. The setters override the
 * base ones only to narrow the return type, so chained calls stay on TelModule.Builder. Writing
 * config and info delegates to the store() of those classes.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

@SuppressWarnings({"unused", "ConstantConditions", "RedundantSuppression", "SameNameButDifferent", "OptionalUsedAsFieldOrParameterType"})
public final class TelModule extends Module<TelModuleConfig, TelModuleInfo> {

	public static final PbModuleName	NAME				= PbModuleName.newInstance("tel");
	public static final PbModuleVersion	EXPECTED_VERSION	= PbModuleVersion.newInstance(13, 0);

	private static final TelModule	DEFAULT_INSTANCE	= Builder.newInstance().build();

	public static TelModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelModule restore(final Store store) {
		return Builder.restore(store).build();
	}

	private TelModule(final Builder builder) {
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

	// The includeDefaults and includePrivateData flags are not consulted: every combination
	// returns the config's own store() output, and a null config fails the argument check.
	@Override
	protected Store storeConfig(final TelModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(final TelModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<TelModuleConfig, TelModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelModule source) {
			return new Builder(source);
		}

		/**
		 * Goes through the Store constructor, which hands the store to the base builder.
		 */
		public static Builder restore(final Store store) {
			return new Builder(store);
		}

		private Builder() {
			//empty
		}

		private Builder(final TelModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Hook giving the base builder the Tel-specific conversion; TelModuleConfig.restore keeps
		 * any entries it does not recognise as unknown options.
		 */
		@Override
		TelModuleConfig restoreConfig(final Store store) {
			return TelModuleConfig.restore(store);
		}

		@Override
		TelModuleInfo restoreInfo(final Store store) {
			return TelModuleInfo.restore(store);
		}

		@Override
		public Builder setVersion(final PbModuleVersion version) {
			// Only narrows the return type; the cast succeeds as long as the base setter returns
			// this same builder, which keeps chained calls typed as TelModule.Builder.
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<TelModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(final TelModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<TelModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(final TelModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		@Override
		public TelModule build() {
			return new TelModule(this);
		}
	}
}
