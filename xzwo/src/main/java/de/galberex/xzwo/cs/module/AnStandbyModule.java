/*
 * Binds the "an_standby" module name and its expected version to a Module whose config and info
 * are AnStandbyModuleConfig and AnStandbyModuleInfo. Instances come only from the nested Builder.
 * Builder.newInstance starts an empty module, copyOf starts from an existing module for editing,
 * and restore reads a module back from a Store. When a Builder is restored, the restoreConfig and
 * restoreInfo overrides turn nested stores into the typed parts. storeConfig and storeInfo go the
 * other way, delegating to each part's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class AnStandbyModule
    extends
    Module<AnStandbyModuleConfig, AnStandbyModuleInfo>
{

    public static final PbModuleName NAME = PbModuleName.newInstance("an_standby");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(8, 0);
    /**
     * Static fields initialize in textual order, so NAME and EXPECTED_VERSION are already set
     * while this build runs. Moving this field above them would leave them null during that build.
     * getDefaultInstance hands out this one shared module.
     */
    private static final AnStandbyModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnStandbyModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnStandbyModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private AnStandbyModule(final Builder builder) {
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
     * The includeDefaults and includePrivateData flags go unused here, because
     * AnStandbyModuleConfig.store takes no arguments; storeInfo below does the same.
     */
    @Override
    protected Store storeConfig(final AnStandbyModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final AnStandbyModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder
        extends
        Module.Builder<AnStandbyModuleConfig, AnStandbyModuleInfo>
    {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnStandbyModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
        }

        private Builder(final AnStandbyModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Overrides the package-private hook of Module.Builder; the nested store is turned into a
         * config by AnStandbyModuleConfig.restore.
         */
        @Override
        AnStandbyModuleConfig restoreConfig(final Store store) {
            return AnStandbyModuleConfig.restore(store);
        }

        @Override
        AnStandbyModuleInfo restoreInfo(final Store store) {
            return AnStandbyModuleInfo.restore(store);
        }

        /**
         * This override and the setters below only cast the Module.Builder result back to this
         * Builder type, so a chain such as setVersion(v).setConfig(c).build() keeps returning this
         * subclass.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<AnStandbyModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final AnStandbyModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<AnStandbyModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final AnStandbyModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public AnStandbyModule build() {
            return new AnStandbyModule(this);
        }

    }

}
