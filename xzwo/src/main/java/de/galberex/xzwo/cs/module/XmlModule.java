/*
 * Binds the generic Module base to the name "xml", expected version 0.0, and the XmlModuleConfig
 * and XmlModuleInfo types. The nested Builder supplies the type-specific parts the base builder
 * asks for. These are restoring config and info from Store data, plus setters re-typed to return
 * XmlModule.Builder so chained calls keep that type. Storing runs the other way and hands each
 * part to its own store() method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class XmlModule extends Module<XmlModuleConfig, XmlModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("xml");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	public static final XmlModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static final XmlModule restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Built once at class initialisation from an empty builder, holding whatever the base builder
	 * starts with.
	 */
	private static final XmlModule DEFAULT_INSTANCE = Builder.newInstance().build();

	private XmlModule(final Builder builder) {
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
	 * Both flags are ignored: the config's own store() output is returned whatever includeDefaults
	 * and includePrivateData say.
	 */
	@Override
	protected Store storeConfig(final XmlModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");

		return config.store();
	}

	/**
	 * As with config, includeDefaults and includePrivateData have no effect. The info's store()
	 * result is returned unchanged.
	 */
	@Override
	protected Store storeInfo(final XmlModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");

		return info.store();
	}

	public static final class Builder extends Module.Builder<XmlModuleConfig, XmlModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final XmlModule source) {
			return new Builder(source);
		}

		/**
		 * Parsing the Store is left to the base builder's Store constructor.
		 */
		public static Builder restore(final Store store) {
			return new Builder(store);
		}

		private Builder() {
		}

		private Builder(final XmlModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Package-private hook from the base builder. It delegates to XmlModuleConfig.restore,
		 * which keeps all entries of the given Store as unknown options.
		 */
		@Override
		XmlModuleConfig restoreConfig(final Store store) {
			return XmlModuleConfig.restore(store);
		}

		/**
		 * Same delegation for info. XmlModuleInfo.restore keeps every entry of the Store as
		 * unknown options.
		 */
		@Override
		XmlModuleInfo restoreInfo(final Store store) {
			return XmlModuleInfo.restore(store);
		}

		/**
		 * These overrides only narrow the return type by casting the base result, so a chain
		 * started on XmlModule.Builder still ends in a build() that returns XmlModule.
		 */
		@Override
		public Builder setVersion(final PbModuleVersion version) {
			return (Builder)super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<XmlModuleConfig> config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setConfig(final XmlModuleConfig config) {
			return (Builder)super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<XmlModuleInfo> info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder setInfo(final XmlModuleInfo info) {
			return (Builder)super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder)super.delInfo();
		}

		@Override
		public XmlModule build() {
			return new XmlModule(this);
		}

	}

}
