/*
 * Module subtype fixed to the name "sipua" and expected version 23.0, typed with SipuaModuleConfig
 * and SipuaModuleInfo. Its Builder extends Module.Builder, casting each inherited setter's result
 * back to this Builder and restoring config and info through those classes' restore methods.
 * Config and info are serialized by returning their own store() output.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SipuaModule extends Module<SipuaModuleConfig, SipuaModuleInfo> {
	public static final PbModuleName NAME = PbModuleName.newInstance("sipua");
	/**
	 * Version 23.0, reported by getExpectedVersion.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(23, 0);

	/**
	 * Static fields initialize in textual order, so NAME and EXPECTED_VERSION are assigned before
	 * this default instance is built.
	 */
	private static final SipuaModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static SipuaModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Builder.restore hands the store to the Module.Builder constructor that takes a Store.
	 */
	public static SipuaModule restore(Store store) {
		return Builder.restore(store).build();
	}

	private SipuaModule(final Builder builder) {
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

	@Override
	protected Store storeConfig(final SipuaModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");

		return config.store();
	}

	@Override
	protected Store storeInfo(final SipuaModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");

		return info.store();
	}

	/**
	 * Covariant builder: each override narrows the base return type so chained calls stay on
	 * SipuaModule.Builder.
	 */
	public static final class Builder extends Module.Builder<SipuaModuleConfig, SipuaModuleInfo> {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(SipuaModule source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			return new Builder(store);
		}

		private Builder() {
			// Nothing to do
		}

		private Builder(SipuaModule source) {
			super(source);
		}

		private Builder(Store store) {
			super(store);
		}

		@Override
		SipuaModuleConfig restoreConfig(Store store) {
			return SipuaModuleConfig.restore(store);
		}

		@Override
		SipuaModuleInfo restoreInfo(Store store) {
			return SipuaModuleInfo.restore(store);
		}

		@Override
		public Builder setVersion(PbModuleVersion version) {
			// The cast throws ClassCastException unless the base method returns this same builder.
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(Optional<SipuaModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(SipuaModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(Optional<SipuaModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(SipuaModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			// Cast keeps the subclass type after the info is removed.
			return (Builder) super.delInfo();
		}

		@Override
		public SipuaModule build() {
			return new SipuaModule(this);
		}
	}
}
