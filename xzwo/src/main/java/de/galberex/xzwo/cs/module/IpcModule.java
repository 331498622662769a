/*
 * Describes the module named "ipc", with an expected version built from 4 and 0, and binds the
 * generic Module base to IpcModuleConfig and IpcModuleInfo. Its Builder passes construction,
 * copying and restoring on to Module.Builder and supplies typed restore hooks for config and info.
 * It also narrows each setter's return type so that chained calls stay on this Builder.
 * storeConfig and storeInfo serialize the typed parts through their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class IpcModule extends Module<IpcModuleConfig, IpcModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("ipc");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so both are already set when this instance is
     * built during class initialization.
     */
    private static final IpcModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IpcModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IpcModule restore(Store store) {
        return Builder.restore(store).build();
    }

    private IpcModule(Builder builder) {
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
     * IpcModuleConfig.store takes no flags, so the output is the same for every combination of
     * includeDefaults and includePrivateData.
     */
    @Override
    protected Store storeConfig(IpcModuleConfig config, boolean includeDefaults, boolean includePrivateData) {

        Arguments.checkNotNull(config, "config");

        return config.store();

    }

    /**
     * The result likewise ignores both flags, because IpcModuleInfo.store takes no arguments.
     */
    @Override
    protected Store storeInfo(IpcModuleInfo info, boolean includeDefaults, boolean includePrivateData) {

        Arguments.checkNotNull(info, "info");

        return info.store();

    }

    public static final class Builder extends Module.Builder<IpcModuleConfig, IpcModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(IpcModule source) {
            return new Builder(source);
        }

        /**
         * The Store goes straight to Module.Builder's Store constructor; restoreConfig and
         * restoreInfo below are the typed hooks this Builder provides to its base.
         */
        public static Builder restore(Store store) {
            return new Builder(store);
        }

        private Builder() {
            // nothing to do
        }

        private Builder(IpcModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        /**
         * Parses a config Store into IpcModuleConfig, where every entry not claimed by that
         * class's enums becomes an unknown option.
         */
        @Override
        IpcModuleConfig restoreConfig(Store store) {
            return IpcModuleConfig.restore(store);
        }

        @Override
        IpcModuleInfo restoreInfo(Store store) {
            return IpcModuleInfo.restore(store);
        }

        /**
         * The cast relies on the base setter returning this same builder. It lets callers keep
         * chaining with IpcModule.Builder as the static type; the other overrides below follow the
         * same pattern.
         */
        @Override
        public Builder setVersion(PbModuleVersion version) {
            return (Builder)super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<IpcModuleConfig> config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public Builder setConfig(IpcModuleConfig config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<IpcModuleInfo> info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public Builder setInfo(IpcModuleInfo info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder)super.delInfo();
        }

        /**
         * Each call creates a new module from the builder's current state.
         */
        @Override
        public IpcModule build() {
            return new IpcModule(this);
        }

    }

}
