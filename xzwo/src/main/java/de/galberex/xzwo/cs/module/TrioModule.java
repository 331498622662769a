package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module 'trio' with its specific config and info data.
 *
 * @see Builder Builder for creating and editing instances
 */
public final class TrioModule extends Module<TrioModuleConfig, TrioModuleInfo> {
    /**
     * The module name, returned by getName() for every instance of this class.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("trio");

    /**
     * The expected module version, here major 8 and minor 0.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(8, 0);

    /**
     * Built once at class load. Because builders create new instances rather than changing built
     * ones, this object can be shared by every caller.
     */
    private static final TrioModule DEFAULT_INSTANCE = Builder.newInstance()
        .build();

    /**
     * Returns default instance - a instance with all options default.
     */
    public static TrioModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from store.
     *
     * @param store The store
     * @return New instance
     */
    public static TrioModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private TrioModule(final Builder builder) {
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
    protected Store storeConfig(final TrioModuleConfig config,
                                         final boolean includeDefaults,
                                         final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * As with the config, both flags are ignored and the info's own store() output is returned.
     */
    @Override
    protected Store storeInfo(final TrioModuleInfo info,
                                       final boolean includeDefaults,
                                       final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Builder for creating marshallable TrioModule instances. It can be created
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
     * @see TrioModule TrioModule - For creating new instances based on stored ones.
     * @see TrioModule#getDefaultInstance() TrioModule.getDefaultInstance
     *      for all default values
     */
    public static final class Builder extends Module.Builder<TrioModuleConfig,TrioModuleInfo> {
        public static TrioModule.Builder newInstance() {
            return new TrioModule.Builder();
        }

        public static TrioModule.Builder copyOf(final TrioModule source) {
            return new TrioModule.Builder(source);
        }

        /**
         * Creates a builder restored from the given store.
         *
         * @param store Source store with values of the previous created instance.
         * @see TrioModule#restore(Store)
         */
        public static TrioModule.Builder restore(final Store store) {
            // Restoring is left to the base builder constructor, which calls back into
            // restoreConfig and restoreInfo for the module-specific parts.
            return new TrioModule.Builder(store);
        }

        private Builder() {
        }

        private Builder(final TrioModule source) {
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
        TrioModuleConfig restoreConfig(final Store configStore) {
            return TrioModuleConfig.restore(configStore);
        }

        @Override
        TrioModuleInfo restoreInfo(final Store infoStore) {
            return TrioModuleInfo.restore(infoStore);
        }

        @Override
        public TrioModule.Builder setVersion(final PbModuleVersion version) {
            // The base setter returns this same builder, so the cast always succeeds. It exists so
            // call chains keep the TrioModule.Builder type.
            return (TrioModule.Builder) super.setVersion(version);
        }

        @Override
        public TrioModule.Builder setConfig(final Optional<TrioModuleConfig> config) {
            return (TrioModule.Builder) super.setConfig(config);
        }

        @Override
        public TrioModule.Builder setConfig(final TrioModuleConfig config) {
            return (TrioModule.Builder) super.setConfig(config);
        }

        @Override
        public TrioModule.Builder setInfo(final Optional<TrioModuleInfo> info) {
            return (TrioModule.Builder) super.setInfo(info);
        }

        @Override
        public TrioModule.Builder setInfo(final TrioModuleInfo info) {
            return (TrioModule.Builder) super.setInfo(info);
        }

        @Override
        public TrioModule.Builder delInfo() {
            return (TrioModule.Builder) super.delInfo();
        }

        @Override
        public TrioModule build() {
            return new TrioModule(this);
        }

    }
}
