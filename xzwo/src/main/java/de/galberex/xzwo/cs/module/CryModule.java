/*
 * Defines the module named "cry" with expected version 0.0, tying Module to CryModuleConfig and
 * CryModuleInfo. The nested Builder extends Module.Builder, provides restoreConfig and restoreInfo
 * so a Store can be turned into the typed parts, and re-declares the setters so fluent calls
 * return CryModule.Builder. Saving the config or info delegates straight to that part's store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CryModule extends Module<CryModuleConfig, CryModuleInfo> {

    public static final PbModuleName
            NAME = PbModuleName.newInstance("cry");

    public static final PbModuleVersion
            EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Follows NAME and EXPECTED_VERSION in declaration order, so those constants are initialised
     * before the default module is built.
     */
    private static final CryModule
            DEFAULT_INSTANCE = Builder.newInstance().build();


    public static CryModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static CryModule restore(Store store) {
        return Builder.restore(store).build();
    }


    //==================================================================================================================

    private CryModule(final Builder builder) { super(builder); }


    @Override
    public final PbModuleName getName() { return NAME; }


    @Override
    public PbModuleVersion getExpectedVersion() { return EXPECTED_VERSION; }


    @Override
    public Builder newBuilder() { return Builder.copyOf(this); }


    /**
     * The two flags are not consulted; the config is written as config.store() in every case.
     */
    @Override
    protected Store storeConfig(final CryModuleConfig config,
                                final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }


    /**
     * Likewise ignores both flags and returns info.store().
     */
    @Override
    protected Store storeInfo(final CryModuleInfo info,
                              final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }


    //==================================================================================================================

    public static final class Builder extends Module.Builder<CryModuleConfig, CryModuleInfo> {

        public static Builder newInstance() { return new Builder(); }


        public static Builder copyOf(final CryModule source) { return new Builder(source); }


        /**
         * Hands the store to the superclass constructor that takes a Store.
         */
        public static Builder restore(final Store store) { return new Builder(store); }


        //==============================================================================================================

        private Builder() {}


        private Builder(final CryModule source) { super(source); }


        private Builder(final Store store) { super(store); }


        /**
         * Converts a store to the config part with CryModuleConfig.restore, keeping all its
         * entries as unknown options.
         */
        @Override
        CryModuleConfig restoreConfig(final Store store) { return CryModuleConfig.restore(store); }


        /**
         * Converts a store to the info part with CryModuleInfo.restore.
         */
        @Override
        CryModuleInfo restoreInfo(final Store store) { return CryModuleInfo.restore(store); }


        /**
         * Narrowing cast that relies on the superclass setter returning this builder; the other
         * setter overrides follow the same pattern.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) { return (Builder) super.setVersion(version); }


        @Override
        public Builder setConfig(final Optional<CryModuleConfig> config) { return (Builder) super.setConfig(config); }


        @Override
        public Builder setConfig(final CryModuleConfig config) { return (Builder) super.setConfig(config); }


        @Override
        public Builder setInfo(final Optional<CryModuleInfo> info) { return (Builder) super.setInfo(info); }


        @Override
        public Builder setInfo(final CryModuleInfo info) { return (Builder) super.setInfo(info); }


        @Override
        public Builder delInfo() { return (Builder) super.delInfo(); }


        /**
         * Builds a new CryModule from this builder through the private constructor and the Module
         * constructor.
         */
        @Override
        public CryModule build() { return new CryModule(this); }
    }
}
