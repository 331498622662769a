package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * SILK module.
 */
public final class SilkModule extends Module<SilkModuleConfig, SilkModuleInfo> {

    /**
     * The name.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("silk");

    /**
     * The expected version.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * The default instance.
     */
    private static final SilkModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default instance.
     *
     * @return the default instance
     */
    public static SilkModule getDefaultInstance() {
        // Built once at class load from an empty builder; the instance is immutable and shared.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from the given store.
     *
     * @param store the store containing the data
     * @return the instance restored
     */
    public static SilkModule restore(final Store store) {
        // The store is handed to the base builder, which reads the common fields and delegates
        // config and info to the hooks below.
        return Builder.restore(store).build();
    }

    /**
     * Builder.
     */
    public static final class Builder extends Module.Builder<SilkModuleConfig, SilkModuleInfo> {

        /**
         * Creates a new instance.
         *
         * @return the new instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Copies the given source and returns the copy.
         *
         * @param source the source
         * @return the copy
         */
        public static Builder copyOf(final SilkModule source) {
            return new Builder(source);
        }

        /**
         * Restores an instance from the given store.
         *
         * @param store the store containing the data
         * @return the instance restored
         */
        public static Builder restore(final Store store) {
            // Restoring goes through a private constructor so the base builder can call
            // restoreConfig and restoreInfo.
            return new Builder(store);
        }

        /**
         * Creates a new instance.
         */
        private Builder() {
        }

        /**
         * Creates a new instance prefilled with the given source.
         *
         * @param source the source
         */
        private Builder(final SilkModule source) {
            super(source);
        }

        /**
         * Creates a new instance prefilled from the given store.
         *
         * @param store the store containing the data
         */
        private Builder(final Store store) {
            super(store);
        }

        /**
         * Hook used by the base builder to turn the config sub-store into the SILK-specific type.
         */
        @Override
        SilkModuleConfig restoreConfig(final Store store) {
            return SilkModuleConfig.restore(store);
        }

        /**
         * Hook used by the base builder to turn the info sub-store into the SILK-specific type.
         */
        @Override
        SilkModuleInfo restoreInfo(final Store store) {
            return SilkModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast narrows the return type so chained calls keep this builder's setters and
            // build().
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SilkModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SilkModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SilkModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SilkModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SilkModule build() {
            // Returns the concrete module type rather than the generic base.
            return new SilkModule(this);
        }
    }

    /**
     * Creates a new instance.
     *
     * @param builder the builder
     */
    private SilkModule(final Builder builder) {
        super(builder);
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    @Override
    public final PbModuleName getName() {
        // The name is fixed for the class and does not depend on the builder state.
        return NAME;
    }

    /**
     * Returns the expected version.
     *
     * @return the expected version
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        // The expected version is fixed at 0.0 for every instance.
        return EXPECTED_VERSION;
    }

    /**
     * Creates a new builder prefilled with the properties of this instance.
     *
     * @return the builder
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Stores the configuration in a store.
     *
     * @param config the configuration
     * @param includeDefaults whether default values should be included
     * @param includePrivateData whether private data should be included
     * @return the store
     */
    @Override
    protected Store storeConfig(
            final SilkModuleConfig config,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // init
        Arguments.checkNotNull(config, "config");

        // Both flags are ignored; the config holds only unknown options, which are always written
        // in full.
        return config.store();
    }

    /**
     * Stores the information in a store.
     *
     * @param info the information
     * @param includeDefaults whether default values should be included
     * @param includePrivateData whether private data should be included
     * @return the store
     */
    @Override
    protected Store storeInfo(
            final SilkModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // init
        Arguments.checkNotNull(info, "info");

        // Both flags are ignored; the info holds only unknown options, which are always written in
        // full.
        return info.store();
    }
}
