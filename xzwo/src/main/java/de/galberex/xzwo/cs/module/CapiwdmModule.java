/*
 * Specialises the generic Module base for the capiwdm module, fixing its name to "capiwdm" and its
 * expected version to (0, 0). The config and info parts are typed as CapiwdmModuleConfig and
 * CapiwdmModuleInfo. Storing a part returns that part's store(), and the nested Builder restores
 * parts through those classes' restore methods. The Builder re-declares the base setters with a
 * narrowed return type, so chained calls end in a build that returns CapiwdmModule.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CapiwdmModule extends Module<CapiwdmModuleConfig, CapiwdmModuleInfo> {

	public static CapiwdmModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CapiwdmModule restore(final Store store) {
		return Builder.restore(store).build();
	}

	public static final PbModuleName NAME = PbModuleName.newInstance("capiwdm");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	private static final CapiwdmModule DEFAULT_INSTANCE = Builder.newInstance().build();

	private CapiwdmModule(final Builder builder) {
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

	/**
	 * Both flags are ignored, and the config's own store() is returned unchanged.
	 */
	@Override
	protected Store storeConfig(final CapiwdmModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		return config.store();
	}

	@Override
	protected Store storeInfo(final CapiwdmModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		return info.store();
	}

	public static final class Builder extends Module.Builder<CapiwdmModuleConfig, CapiwdmModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final CapiwdmModule source) {
			return new Builder(source);
		}

		/**
		 * Hands the whole store to the base builder constructor; this class does no checks before
		 * that call.
		 */
		public static Builder restore(final Store store) {
			return new Builder(store);
		}

		private Builder() {
			super();
		}

		private Builder(final CapiwdmModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Overrides the base builder's restoreConfig by passing the store unchanged to
		 * CapiwdmModuleConfig.restore.
		 */
		@Override
		CapiwdmModuleConfig restoreConfig(final Store store) {
			return CapiwdmModuleConfig.restore(store);
		}

		@Override
		CapiwdmModuleInfo restoreInfo(final Store store) {
			return CapiwdmModuleInfo.restore(store);
		}

		/**
		 * The cast narrows the base builder's return type so that chaining keeps this class. It
		 * would throw ClassCastException if the base returned another builder class.
		 */
		@Override
		public Builder setVersion(final PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<CapiwdmModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(final CapiwdmModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<CapiwdmModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(final CapiwdmModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		/**
		 * Hands this builder to the private constructor, which passes it on to the base Module
		 * constructor. Each call creates a new module.
		 */
		@Override
		public CapiwdmModule build() {
			return new CapiwdmModule(this);
		}

	}

}
