package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * SDP module.
 */
public final class SdpModule extends Module<SdpModuleConfig, SdpModuleInfo> {

    /**
     * The name.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("sdp");

    /**
     * The expected version.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * The default instance.
     */
    private static final SdpModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default instance.
     *
     * @return the default instance
     */
    public static SdpModule getDefaultInstance() {
        // Built once at class load from an empty builder; the instance is immutable and shared.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from the given store.
     *
     * @param store the store containing the data
     * @return the instance restored
     */
    public static SdpModule restore(final Store store) {
        // The store is handed to the base builder, which reads the common fields and delegates
        // config and info to the hooks below.
        return Builder.restore(store).build();
    }

    /**
     * Builder.
     */
    public static final class Builder extends Module.Builder<SdpModuleConfig, SdpModuleInfo> {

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
        public static Builder copyOf(final SdpModule source) {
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
        private Builder(final SdpModule source) {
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
         * Hook used by the base builder to turn the config sub-store into the SDP-specific type.
         */
        @Override
        SdpModuleConfig restoreConfig(final Store store) {
            return SdpModuleConfig.restore(store);
        }

        /**
         * Hook used by the base builder to turn the info sub-store into the SDP-specific type.
         */
        @Override
        SdpModuleInfo restoreInfo(final Store store) {
            return SdpModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast narrows the return type so chained calls keep this builder's setters and
            // build().
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SdpModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SdpModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SdpModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SdpModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SdpModule build() {
            // Returns the concrete module type rather than the generic base.
            return new SdpModule(this);
        }
    }

    /**
     * Creates a new instance.
     *
     * @param builder the builder
     */
    private SdpModule(final Builder builder) {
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
            final SdpModuleConfig config,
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
            final SdpModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // init
        Arguments.checkNotNull(info, "info");

        // Both flags are ignored; the info holds only unknown options, which are always written in
        // full.
        return info.store();
    }
}
