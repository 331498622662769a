/*
 * Ties the name "teamssn" and an expected version to the generic Module, using TeamssnModuleConfig
 * and TeamssnModuleInfo as the config and info types. Restoring passes the whole store to
 * Module.Builder's constructor, and the overridden restoreConfig and restoreInfo convert stores
 * into the typed objects through their restore methods. storeConfig and storeInfo reverse this by
 * calling store() on those objects. The Builder's setter overrides add nothing but a narrower
 * return type for chaining.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TeamssnModule extends Module<TeamssnModuleConfig, TeamssnModuleInfo> {

	public static final PbModuleName NAME = PbModuleName.newInstance("teamssn");

	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * Created from an unchanged builder, so it carries the base builder's starting values.
	 */
	private static final TeamssnModule DEFAULT_INSTANCE = Builder.newInstance().build();

	/**
	 * Returns the default instance.
	 *
	 * @return The default instance.
	 */
	public static TeamssnModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores a {@code TeamssnModule} from the specified store using a newly created builder {@link Builder}.
	 *
	 * @param store The store to restore from. Must not be {@code null}.
	 *
	 * @return A new {@code TeamssnModule} restored from the specified store.
	 */
	public static TeamssnModule restore(Store store) {
		return Builder.restore(store).build();
	}

	private TeamssnModule(final Builder builder) {
		super(builder);
	}

	@Override public final PbModuleName getName() {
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
	protected Store storeConfig(final TeamssnModuleConfig config, final boolean includeDefaults,
															final boolean includePrivateData) {
		// Null is rejected before delegating; the store returned is produced entirely by
		// config.store().
		checkNotNull(config, "config");

		return config.store();
	}

	@Override
	protected Store storeInfo(final TeamssnModuleInfo info, final boolean includeDefaults,
														final boolean includePrivateData) {
		// Rejects a null info, then returns info.store() unchanged.
		checkNotNull(info, "info");

		return info.store();
	}

	public static final class Builder extends Module.Builder<TeamssnModuleConfig, TeamssnModuleInfo> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TeamssnModule source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			// The store is passed whole to the base builder constructor; this builder does not
			// filter any addresses.
			return new Builder(store);
		}

		private Builder() {
		}

		private Builder(final TeamssnModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		/**
		 * Overrides the base builder's hook for config restoration. TeamssnModuleConfig declares
		 * no named fields, so every entry ends up as an unknown option.
		 */
		@Override
		TeamssnModuleConfig restoreConfig(final Store store) {
			return TeamssnModuleConfig.restore(store);
		}

		/**
		 * The info counterpart: TeamssnModuleInfo.restore keeps the whole store as unknown
		 * options.
		 */
		@Override
		TeamssnModuleInfo restoreInfo(final Store store) {
			return TeamssnModuleInfo.restore(store);
		}

		/**
		 * The cast narrows the return for chained calls and holds only if the base setter returns
		 * this builder; every setter override below follows the same pattern.
		 */
		@Override
		public Builder setVersion(final PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}

		@Override
		public Builder setConfig(final Optional<TeamssnModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setConfig(final TeamssnModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		@Override
		public Builder setInfo(final Optional<TeamssnModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder setInfo(final TeamssnModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		@Override
		public TeamssnModule build() {
			// Hands this builder to the private constructor, which forwards it to the Module
			// constructor.
			return new TeamssnModule(this);
		}
	}
}
