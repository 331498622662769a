/*
 * Describes the module registered under the name "telbrc", wrapping an optional TelbrcModuleConfig
 * and TelbrcModuleInfo in the generic Module base. The class supplies the fixed name and expected
 * version and serialises config and info through their own store() methods. Its Builder overrides
 * the restore methods for the Telbrc types and narrows each setter's return type so that chained
 * calls keep the concrete builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelbrcModule extends Module<TelbrcModuleConfig, TelbrcModuleInfo> {

	/**
	 * Returned by getName for every instance.
	 */
	public static final PbModuleName NAME = PbModuleName.newInstance("telbrc");

	/**
	 * Returned by getExpectedVersion. The numbers are handed to PbModuleVersion unchanged.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

	/**
	 * Built with the base builder defaults and shared by getDefaultInstance.
	 */
	private static final TelbrcModule DEFAULT_INSTANCE = TelbrcModule.Builder.newInstance().build();

	public static TelbrcModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelbrcModule restore(final Store store) {
		return TelbrcModule.Builder.restore(store).build();
	}

	private TelbrcModule(final TelbrcModule.Builder builder) {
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
	public final TelbrcModule.Builder newBuilder() {
		return TelbrcModule.Builder.copyOf(this);
	}

	/**
	 * Both flags are ignored. The result is always config.store().
	 */
	@Override
	protected Store storeConfig(
			final TelbrcModuleConfig config,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	/**
	 * Both flags are ignored here too. The result is always info.store().
	 */
	@Override
	protected Store storeInfo(
			final TelbrcModuleInfo info,
			final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<TelbrcModuleConfig, TelbrcModuleInfo> {

		public static TelbrcModule.Builder newInstance() {
			/* Creates a builder with the default values. */
			return new TelbrcModule.Builder();
		}

		public static TelbrcModule.Builder copyOf(final TelbrcModule source) {
			/* Creates a builder with the values of the specified source. */
			return new TelbrcModule.Builder(source);
		}

		/**
		 * Forwards the whole store to the base builder's store constructor.
		 */
		public static TelbrcModule.Builder restore(final Store store) {
			return new TelbrcModule.Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final TelbrcModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Overrides of the base builder that parse config and info sub-stores with
		 * TelbrcModuleConfig.restore and TelbrcModuleInfo.restore.
		 */
		@Override
		final TelbrcModuleConfig restoreConfig(final Store store) {
			return TelbrcModuleConfig.restore(store);
		}

		@Override
		final TelbrcModuleInfo restoreInfo(final Store store) {
			return TelbrcModuleInfo.restore(store);
		}

		/**
		 * The base result is cast so that calls can keep chaining on TelbrcModule.Builder.
		 */
		@Override
		public final TelbrcModule.Builder setVersion(final PbModuleVersion version) {
			return (TelbrcModule.Builder) super.setVersion(version);
		}

		@Override
		public final TelbrcModule.Builder setConfig(final Optional<TelbrcModuleConfig> config) {
			return (TelbrcModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrcModule.Builder setConfig(final TelbrcModuleConfig config) {
			return (TelbrcModule.Builder) super.setConfig(config);
		}

		@Override
		public final TelbrcModule.Builder setInfo(final Optional<TelbrcModuleInfo> info) {
			return (TelbrcModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrcModule.Builder setInfo(final TelbrcModuleInfo info) {
			return (TelbrcModule.Builder) super.setInfo(info);
		}

		@Override
		public final TelbrcModule.Builder delInfo() {
			return (TelbrcModule.Builder) super.delInfo();
		}

		/**
		 * Creates a new TelbrcModule from the current builder state on each call.
		 */
		@Override
		public final TelbrcModule build() {
			return new TelbrcModule(this);
		}
	}
}
