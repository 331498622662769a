/*
 * Binds the "anm_monitor" name and its expected version to a Module whose config and info are
 * AnmMonitorModuleConfig and AnmMonitorModuleInfo. The nested Builder is the only way to an
 * instance. Builder.newInstance starts an empty module, copyOf starts from an existing one, and
 * restore reads a module from a Store through the restoreConfig and restoreInfo hooks. Serializing
 * runs the other way through storeConfig and storeInfo. Of those two, only storeConfig forwards
 * the includeDefaults and includePrivateData flags.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class AnmMonitorModule
    extends
    Module<AnmMonitorModuleConfig, AnmMonitorModuleInfo>
{

    public static final PbModuleName NAME = PbModuleName.newInstance("anm_monitor");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);
    /**
     * Initialized after NAME and EXPECTED_VERSION in textual order, so both are set while this
     * build runs during class initialization. getDefaultInstance returns this single shared
     * module.
     */
    private static final AnmMonitorModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnmMonitorModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnmMonitorModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private AnmMonitorModule(final Builder builder) {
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
     * Hands both flags on to AnmMonitorModuleConfig.store, so what gets written depends on that
     * method.
     */
    @Override
    protected Store storeConfig(final AnmMonitorModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store(includeDefaults, includePrivateData);
    }

    /**
     * The two flags are dropped here, because AnmMonitorModuleInfo.store takes no arguments.
     */
    @Override
    protected Store storeInfo(final AnmMonitorModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder
        extends
        Module.Builder<AnmMonitorModuleConfig, AnmMonitorModuleInfo>
    {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnmMonitorModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
        }

        private Builder(final AnmMonitorModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Overrides the package-private hook of Module.Builder and delegates to
         * AnmMonitorModuleConfig.restore to build a typed config.
         */
        @Override
        AnmMonitorModuleConfig restoreConfig(final Store store) {
            return AnmMonitorModuleConfig.restore(store);
        }

        @Override
        AnmMonitorModuleInfo restoreInfo(final Store store) {
            return AnmMonitorModuleInfo.restore(store);
        }

        /**
         * This setter and the ones after it only cast the Module.Builder result back to this
         * Builder, so chained calls keep the subclass type through build().
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<AnmMonitorModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final AnmMonitorModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<AnmMonitorModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final AnmMonitorModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public AnmMonitorModule build() {
            return new AnmMonitorModule(this);
        }

    }

}
