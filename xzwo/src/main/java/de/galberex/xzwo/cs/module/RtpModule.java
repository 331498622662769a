/*
 * Defines the module named "rtp" as a concrete Module whose config and info payloads are
 * RtpModuleConfig and RtpModuleInfo. The generic base class holds the version, config and info;
 * this class supplies the name and expected version and turns the payloads into stores by calling
 * their own store(). Its Builder overrides restoreConfig and restoreInfo to parse the payloads
 * with their types' restore, and narrows the base setters' return types for chaining. The
 * includeDefaults and includePrivateData flags are accepted but not passed on, because the
 * payloads' store() takes no arguments.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "rtp" whose config and info types carry only unknown options.
 */
public final class RtpModule extends Module<RtpModuleConfig, RtpModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("rtp");

	/**
	 * Version 0.0 that this module is expected to report.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Built from a fresh builder, so version, config and info are whatever the base Builder starts
	 * with.
	 */
	private static final RtpModule DEFAULT_INSTANCE = RtpModule.Builder.newInstance().build();

	public static RtpModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * The store goes to the base Builder constructor through Builder.restore; this class does no
	 * parsing of its own.
	 */
	public static RtpModule restore(final Store store) {
		return RtpModule.Builder.restore(store).build();
	}

	private RtpModule(final RtpModule.Builder builder) {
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
	public final RtpModule.Builder newBuilder() {
		return RtpModule.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(
			final RtpModuleConfig config,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		// Both flags are dropped here, because RtpModuleConfig.store takes no options.
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(
			final RtpModuleInfo info,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		// Handled like storeConfig: a null info is rejected and both flags are ignored.
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	/**
	 * Each setter below narrows the return type so chained calls keep the RtpModule.Builder
	 * type.
	 */
	public static final class Builder extends Module.Builder<RtpModuleConfig, RtpModuleInfo> {

		public static RtpModule.Builder newInstance() {
			/* Creates a builder with the default values. */
			return new RtpModule.Builder();
		}

		public static RtpModule.Builder copyOf(final RtpModule source) {
			/* Creates a builder with the values of the specified source. */
			return new RtpModule.Builder(source);
		}

		/**
		 * Unlike the other two factories, hands the whole store to the base Builder constructor.
		 */
		public static RtpModule.Builder restore(final Store store) {
			return new RtpModule.Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final RtpModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Package-private hooks of Module.Builder; final, so the way the payloads are parsed stays
		 * fixed.
		 */
		@Override
		final RtpModuleConfig restoreConfig(final Store store) {
			return RtpModuleConfig.restore(store);
		}

		@Override
		final RtpModuleInfo restoreInfo(final Store store) {
			return RtpModuleInfo.restore(store);
		}

		@Override
		public final RtpModule.Builder setVersion(final PbModuleVersion version) {
			// The cast succeeds only if the base setter returns this builder; it serves only to
			// keep the narrower type.
			return (RtpModule.Builder) super.setVersion(version);
		}

		@Override
		public final RtpModule.Builder setConfig(final Optional<RtpModuleConfig> config) {
			return (RtpModule.Builder) super.setConfig(config);
		}

		@Override
		public final RtpModule.Builder setConfig(final RtpModuleConfig config) {
			return (RtpModule.Builder) super.setConfig(config);
		}

		@Override
		public final RtpModule.Builder setInfo(final Optional<RtpModuleInfo> info) {
			return (RtpModule.Builder) super.setInfo(info);
		}

		@Override
		public final RtpModule.Builder setInfo(final RtpModuleInfo info) {
			return (RtpModule.Builder) super.setInfo(info);
		}

		/**
		 * Narrowed like the setters; the base method decides what removing the info means.
		 */
		@Override
		public final RtpModule.Builder delInfo() {
			return (RtpModule.Builder) super.delInfo();
		}

		/**
		 * Passes this builder to the base Module constructor, which takes over its values.
		 */
		@Override
		public final RtpModule build() {
			return new RtpModule(this);
		}
	}
}
