package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Telfw module class for serialization/deserialization and meta data storage.
 */
public final class TelfwModule extends Module<TelfwModuleConfig, TelfwModuleInfo> {
	// -------------------------------------------------------------------------
	// Static data
	// -------------------------------------------------------------------------

	/**
	 * Name of the module.
	 */
	public final static PbModuleName NAME = PbModuleName.newInstance("telfw");

	/**
	 * Expected version of the module.
	 */
	public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(6, 0);

	// ---

	/**
	 * Returns a TelfwModule instance with all fields initialized with their respective
	 * default values.
	 *
	 * @return a TelfwModule instance, never {@code null}
	 */
	public static TelfwModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * This is declared after NAME and EXPECTED_VERSION, so both are already set when the default
	 * instance is built during class initialization.
	 */
	private final static TelfwModule DEFAULT_INSTANCE = Builder.newInstance().build();

	// ---

	/**
	 * Restores an instance of TelfwModule from a Store object.
	 *
	 * @param store Store object from which to restore data, must not be {@code null}
	 *
	 * @return a TelfwModule instance, never {@code null}
	 */
	public static TelfwModule restore(final Store store) {
		// Restoring goes through the Module.Builder store constructor, which calls restoreConfig
		// and restoreInfo below for the nested parts.
		return Builder.restore(store).build();
	}

	// ---

	private TelfwModule(final Builder builder) {
		// Version, config and info are all held by the Module base class. This subclass adds no
		// state.
		super(builder);
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Static data
	// -------------------------------------------------------------------------

	/**
	 * @return Name of the module, never {@code null}
	 */
	@Override
	public final PbModuleName getName() {
		// The method is final, so a module's name cannot be changed by overriding.
		return NAME;
	}

	/**
	 * @return Expected version of the module, never {@code null}
	 */
	@Override
	public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Builder pattern support
	// -------------------------------------------------------------------------

	/**
	 * @return a builder instance containing the data of this instance
	 */
	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public final static class Builder extends Module.Builder<TelfwModuleConfig, TelfwModuleInfo> {
		/**
		 * @return a new builder instance
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * @param source source object to copy data from, must not be {@code null}
		 *
		 * @return a new builder instance
		 */
		public static Builder copyOf(final TelfwModule source) {
			return new Builder(source);
		}

		/**
		 * @param store a store object from which to restore data, must not be {@code null}
		 *
		 * @return a new builder instance
		 */
		public static Builder restore(final Store store) {
			// Unlike the config and info builders, there is no null check here, and the argument
			// is passed straight to the Module.Builder constructor.
			return new Builder(store);
		}

		// ---

		private Builder() {
		}

		private Builder(final TelfwModule source) {
			super(source);
		}

		private Builder(final Store store) {
			super(store);
		}

		// ---

		@Override
		TelfwModuleConfig restoreConfig(final Store config) {
			// Lets the generic base builder turn a nested Store into the concrete config type.
			return TelfwModuleConfig.restore(config);
		}

		@Override
		TelfwModuleInfo restoreInfo(final Store info) {
			// Lets the generic base builder turn a nested Store into the concrete info type.
			return TelfwModuleInfo.restore(info);
		}

		// ---

		/**
		 * Sets the version of the module.
		 *
		 * @param version version of the module, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder setVersion(final PbModuleVersion version) {
			// The casts are sound because the base setters return this builder. They only narrow
			// the type for fluent chaining.
			return (Builder) super.setVersion(version);
		}

		/**
		 * Sets the configuration of this module with an Optional.
		 *
		 * @param config an optional with a TelfwModuleConfig instance, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder setConfig(final Optional<TelfwModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}

		/**
		 * Sets the configuration of this module with a non-null object.
		 *
		 * @param config a TelfwModuleConfig instance, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder setConfig(final TelfwModuleConfig config) {
			return (Builder) super.setConfig(config);
		}

		/**
		 * Sets the state information of this module with an Optional.
		 *
		 * @param info an optional with a TelfwModuleInfo instance, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder setInfo(final Optional<TelfwModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}

		/**
		 * Sets the state information of this module with a non-null object.
		 *
		 * @param info a TelfwModuleInfo instance, must not be {@code null}
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder setInfo(final TelfwModuleInfo info) {
			return (Builder) super.setInfo(info);
		}

		/**
		 * Deletes all state information of this module.
		 *
		 * @return a reference to this builder (fluent API)
		 */
		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}

		// ---

		@Override
		public TelfwModule build() {
			// Each call returns a new module from the builder's current state, so later setter
			// calls do not affect modules already built.
			return new TelfwModule(this);
		}
	}

	// -------------------------------------------------------------------------

	// -------------------------------------------------------------------------
	// Serialization
	// -------------------------------------------------------------------------

	@Override
	protected Store storeConfig(final TelfwModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");

		// includeDefaults and includePrivateData are ignored, because the config has only unknown
		// options, and those are always written in full.
		return config.store();
	}

	@Override
	protected Store storeInfo(final TelfwModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");

		// Both flags are ignored here as well. The whole info Store is written.
		return info.store();
	}

	// -------------------------------------------------------------------------
}
