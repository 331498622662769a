/*
 * Defines the module named "capiwin" with expected version 0.0, binding Module to
 * CapiwinModuleConfig and CapiwinModuleInfo. Its Builder extends Module.Builder, supplies a
 * restore step for the config and info parts through restoreConfig and restoreInfo, and overrides
 * the fluent setters only to narrow their return type. Writing either part to a Store delegates to
 * that part's own store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CapiwinModule extends Module<CapiwinModuleConfig, CapiwinModuleInfo> {

    public static final PbModuleName
            NAME = PbModuleName.newInstance("capiwin");

    public static final PbModuleVersion
            EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so both are already set while this default
     * instance is being built.
     */
    private static final CapiwinModule
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CapiwinModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CapiwinModule restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private CapiwinModule(final Builder builder) { super(builder); }


    @Override
    public final PbModuleName getName() { return NAME; }


    @Override
    public PbModuleVersion getExpectedVersion() { return EXPECTED_VERSION; }


    @Override
    public Builder newBuilder() { return Builder.copyOf(this); }


    /**
     * includeDefaults and includePrivateData are accepted but not read; the result is
     * config.store() whatever their values.
     */
    @Override
    protected Store storeConfig(final CapiwinModuleConfig config,
                                final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }


    /**
     * As in storeConfig, neither flag changes the output; it is info.store().
     */
    @Override
    protected Store storeInfo(final CapiwinModuleInfo info,
                              final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }


    //==================================================================================================================

    public static final class Builder extends Module.Builder<CapiwinModuleConfig, CapiwinModuleInfo> {

        public static Builder newInstance() { return new Builder(); }


        public static Builder copyOf(final CapiwinModule source) { return new Builder(source); }


        /**
         * Passes the whole store to the Module.Builder constructor that takes a Store.
         */
        public static Builder restore(final Store store) { return new Builder(store); }


        //==============================================================================================================

        private Builder() {}


        private Builder(final CapiwinModule source) { super(source); }


        private Builder(final Store store) { super(store); }


        /**
         * Restores the config part through CapiwinModuleConfig.restore, which keeps every entry of
         * the given store as unknown options.
         */
        @Override
        CapiwinModuleConfig restoreConfig(final Store store) { return CapiwinModuleConfig.restore(store); }


        /**
         * Same for the info part, via CapiwinModuleInfo.restore.
         */
        @Override
        CapiwinModuleInfo restoreInfo(final Store store) { return CapiwinModuleInfo.restore(store); }


        /**
         * The cast holds only while the superclass setter returns this same builder; each override
         * below does the same so chained calls stay typed as CapiwinModule.Builder.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) { return (Builder) super.setVersion(version); }


        @Override
        public Builder setConfig(final Optional<CapiwinModuleConfig> config) { return (Builder) super.setConfig(config); }


        @Override
        public Builder setConfig(final CapiwinModuleConfig config) { return (Builder) super.setConfig(config); }


        @Override
        public Builder setInfo(final Optional<CapiwinModuleInfo> info) { return (Builder) super.setInfo(info); }


        @Override
        public Builder setInfo(final CapiwinModuleInfo info) { return (Builder) super.setInfo(info); }


        @Override
        public Builder delInfo() { return (Builder) super.delInfo(); }


        /**
         * Creates a new CapiwinModule, whose constructor hands this builder's state to the Module
         * constructor.
         */
        @Override
        public CapiwinModule build() { return new CapiwinModule(this); }
    }
}
