/*
 * Describes the module named "ipp_codecs", with an expected version built from 0 and 0, and binds
 * the generic Module base to IppCodecsModuleConfig and IppCodecsModuleInfo. Its Builder forwards
 * construction, copying and restoring to Module.Builder and provides typed restore hooks for
 * config and info. It also narrows setter return types so that chained calls keep this Builder
 * type. storeConfig and storeInfo serialize the typed parts through their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class IppCodecsModule extends Module<IppCodecsModuleConfig, IppCodecsModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("ipp_codecs");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so both are initialized before this instance is
     * built during class initialization.
     */
    private static final IppCodecsModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IppCodecsModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IppCodecsModule restore(Store store) {
        return Builder.restore(store).build();
    }

    private IppCodecsModule(Builder builder) {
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
     * IppCodecsModuleConfig.store takes no flags, so the result is the same whatever
     * includeDefaults and includePrivateData are.
     */
    @Override
    protected Store storeConfig(IppCodecsModuleConfig config, boolean includeDefaults, boolean includePrivateData) {

        Arguments.checkNotNull(config, "config");

        return config.store();

    }

    /**
     * Produces the same output for any flag values, because IppCodecsModuleInfo.store takes no
     * arguments.
     */
    @Override
    protected Store storeInfo(IppCodecsModuleInfo info, boolean includeDefaults, boolean includePrivateData) {

        Arguments.checkNotNull(info, "info");

        return info.store();

    }

    public static final class Builder extends Module.Builder<IppCodecsModuleConfig, IppCodecsModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(IppCodecsModule source) {
            return new Builder(source);
        }

        /**
         * The Store is passed unchanged to Module.Builder's Store constructor; restoreConfig and
         * restoreInfo below are the typed hooks this Builder provides to its base.
         */
        public static Builder restore(Store store) {
            return new Builder(store);
        }

        private Builder() {
            // nothing to do
        }

        private Builder(IppCodecsModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        /**
         * Turns a config Store into IppCodecsModuleConfig, where unclaimed entries become its
         * unknown options.
         */
        @Override
        IppCodecsModuleConfig restoreConfig(Store store) {
            return IppCodecsModuleConfig.restore(store);
        }

        @Override
        IppCodecsModuleInfo restoreInfo(Store store) {
            return IppCodecsModuleInfo.restore(store);
        }

        /**
         * The cast relies on the base setter returning this same builder. It keeps
         * IppCodecsModule.Builder as the static type across chained calls, and the following
         * overrides work the same way.
         */
        @Override
        public Builder setVersion(PbModuleVersion version) {
            return (Builder)super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<IppCodecsModuleConfig> config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public Builder setConfig(IppCodecsModuleConfig config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<IppCodecsModuleInfo> info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public Builder setInfo(IppCodecsModuleInfo info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder)super.delInfo();
        }

        /**
         * Every call produces a new module from the builder's state at that moment.
         */
        @Override
        public IppCodecsModule build() {

            return new IppCodecsModule(this);

        }

    }

}
