/*
 * Binds the "bn" module name and its expected version to a Module whose config and info are
 * BnModuleConfig and BnModuleInfo. A module is made only through the nested Builder: newInstance
 * starts empty, copyOf starts from an existing module, and restore reads from a Store. A restored
 * Builder turns nested stores into typed parts through restoreConfig and restoreInfo. storeConfig
 * and storeInfo write them back through each part's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class BnModule
    extends
    Module<BnModuleConfig, BnModuleInfo>
{

    public static final PbModuleName NAME = PbModuleName.newInstance("bn");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);
    /**
     * Static initialization runs in textual order, so NAME and EXPECTED_VERSION are already
     * assigned when this build runs. getDefaultInstance returns this one shared module.
     */
    private static final BnModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static BnModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BnModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private BnModule(final Builder builder) {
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
     * The includeDefaults and includePrivateData flags go unused here and in storeInfo, because
     * BnModuleConfig.store and BnModuleInfo.store take no arguments.
     */
    @Override
    protected Store storeConfig(final BnModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final BnModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder
        extends
        Module.Builder<BnModuleConfig, BnModuleInfo>
    {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final BnModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
        }

        private Builder(final BnModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Overrides the package-private hook of Module.Builder and delegates to
         * BnModuleConfig.restore to build the typed config.
         */
        @Override
        BnModuleConfig restoreConfig(final Store store) {
            return BnModuleConfig.restore(store);
        }

        @Override
        BnModuleInfo restoreInfo(final Store store) {
            return BnModuleInfo.restore(store);
        }

        /**
         * This override and the setters below only cast the Module.Builder result to this Builder,
         * so chained calls such as setVersion(v).setInfo(i).build() keep the subclass type.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<BnModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final BnModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<BnModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final BnModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public BnModule build() {
            return new BnModule(this);
        }

    }

}
