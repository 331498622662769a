package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module 'tr' with its specific config and info data.
 *
 * @see Builder Builder for creating and editing instances
 */
public final class TrModule extends Module<TrModuleConfig, TrModuleInfo> {
    /**
     * The module name, returned by getName() for every instance of this class.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("tr");

    /**
     * The expected module version, here major 0 and minor 0.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built once at class load. Because builders create new instances rather than changing built
     * ones, this object can be shared by every caller.
     */
    private static final TrModule DEFAULT_INSTANCE = Builder.newInstance()
        .build();

    /**
     * Returns default instance - a instance with all options default.
     */
    public static TrModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from store.
     *
     * @param store The store
     * @return New instance
     */
    public static TrModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private TrModule(final Builder builder) {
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
     * The includeDefaults and includePrivateData flags are ignored. The config has no option that
     * could be a default or private, so its store() output is returned as it is.
     */
    @Override
    protected Store storeConfig(final TrModuleConfig config,
                                         final boolean includeDefaults,
                                         final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * As with the config, both flags are ignored and the info's own store() output is returned.
     */
    @Override
    protected Store storeInfo(final TrModuleInfo info,
                                       final boolean includeDefaults,
                                       final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Builder for creating marshallable TrModule instances. It can be created
     * by restore methods, by instantiation of new default entries or by copy
     * of existing instances.
     *
     * <pre><code>
     * newInstance().copyOf(otherInstance).restore(storeFromDisk).build()
     * </code></pre>
     *
     * <i><b>Note</b>: The <code>copyOf</code> and <code>restore</code> methods internally create new
     * builders too. So every <code>newInstance().copyOf...</code> step, used in an click chain,
     * is only for type inference.</i>
     *
     * @see TrModule TrModule - For creating new instances based on stored ones.
     * @see TrModule#getDefaultInstance() TrModule.getDefaultInstance
     *      for all default values
     */
    public static final class Builder extends Module.Builder<TrModuleConfig,TrModuleInfo> {
        public static TrModule.Builder newInstance() {
            return new TrModule.Builder();
        }

        public static TrModule.Builder copyOf(final TrModule source) {
            return new TrModule.Builder(source);
        }

        /**
         * Creates a builder restored from the given store.
         *
         * @param store Source store with values of the previous created instance.
         * @see TrModule#restore(Store)
         */
        public static TrModule.Builder restore(final Store store) {
            // Restoring is left to the base builder constructor, which calls back into
            // restoreConfig and restoreInfo for the module-specific parts.
            return new TrModule.Builder(store);
        }

        private Builder() {
        }

        private Builder(final TrModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * The base builder uses this hook to turn the config sub-store into the concrete config
         * type.
         */
        @Override
        TrModuleConfig restoreConfig(final Store configStore) {
            return TrModuleConfig.restore(configStore);
        }

        @Override
        TrModuleInfo restoreInfo(final Store infoStore) {
            return TrModuleInfo.restore(infoStore);
        }

        @Override
        public TrModule.Builder setVersion(final PbModuleVersion version) {
            // The base setter returns this same builder, so the cast always succeeds. It exists so
            // call chains keep the TrModule.Builder type.
            return (TrModule.Builder) super.setVersion(version);
        }

        @Override
        public TrModule.Builder setConfig(final Optional<TrModuleConfig> config) {
            return (TrModule.Builder) super.setConfig(config);
        }

        @Override
        public TrModule.Builder setConfig(final TrModuleConfig config) {
            return (TrModule.Builder) super.setConfig(config);
        }

        @Override
        public TrModule.Builder setInfo(final Optional<TrModuleInfo> info) {
            return (TrModule.Builder) super.setInfo(info);
        }

        @Override
        public TrModule.Builder setInfo(final TrModuleInfo info) {
            return (TrModule.Builder) super.setInfo(info);
        }

        @Override
        public TrModule.Builder delInfo() {
            return (TrModule.Builder) super.delInfo();
        }

        @Override
        public TrModule build() {
            return new TrModule(this);
        }

    }
}
