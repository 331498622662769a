/*
 * Binds the module name "siprt" and a fixed expected version to the generic Module, typed with
 * SiprtModuleConfig and SiprtModuleInfo. Its Builder maps stores to these two types through their
 * restore methods. The Builder also narrows the base setters' return type so chains stay on this
 * Builder. storeConfig and storeInfo serialize by calling store() on the config or info object.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SiprtModule
		extends Module<SiprtModuleConfig, SiprtModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("siprt");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);

	/**
	 * Module built from a fresh empty builder and shared through getDefaultInstance.
	 */
	private static final SiprtModule DEFAULT_INSTANCE = Builder.newInstance().build();

	public static SiprtModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Rebuilds a module from a store through Builder's Store constructor.
	 */
	public static SiprtModule restore(final Store store) {
		return Builder.restore(store).build();
	}

	private SiprtModule(final Builder builder) {
		super (builder);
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
	 * Returns whatever SiprtModuleConfig.store() produces; a null config fails the argument check.
	 */
	@Override
	protected Store storeConfig(final SiprtModuleConfig config,
			final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * Same delegation for info, through SiprtModuleInfo.store().
	 */
	@Override
	protected Store storeInfo(final SiprtModuleInfo info,
			final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder
			extends Module.Builder<SiprtModuleConfig, SiprtModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SiprtModule source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			return new Builder(store);
		}

		private Builder() {}

		private Builder(final SiprtModule source) {
			super (source);
		}

		private Builder(final Store store) {
			super (store);
		}

		/**
		 * Turns a store into SiprtModuleConfig by calling its static restore.
		 */
		@Override
		SiprtModuleConfig restoreConfig(final Store store) {
			return SiprtModuleConfig.restore(store);
		}

		@Override
		SiprtModuleInfo restoreInfo(final Store store) {
			return SiprtModuleInfo.restore(store);
		}

		/**
		 * Casts the base result to Builder so chained calls keep this subtype; this assumes the
		 * base setter returns this builder, and the casts below rely on the same.
		 */
		public Builder setVersion(final PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}

		public Builder setConfig(final Optional<SiprtModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		public Builder setConfig(final SiprtModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		public Builder setInfo(final Optional<SiprtModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		public Builder setInfo(final SiprtModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		/**
		 * Creates the module through the private constructor, handing this builder to the Module
		 * constructor.
		 */
		@Override
		public SiprtModule build() {
			return new SiprtModule(this);
		}
	}
}
