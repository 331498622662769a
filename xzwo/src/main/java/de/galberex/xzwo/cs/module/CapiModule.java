/*
 * Defines the module named "capi" with expected version 0.0, typed on CapiModuleConfig and
 * CapiModuleInfo, on top of the generic Module and Module.Builder bases. The subclass supplies the
 * name and version, turns config and info objects into Stores through their own store() methods,
 * and gives the builder the hooks that restore config and info from a Store. Builder setters
 * re-declare the base ones with a narrower return type, so chained calls stay typed as
 * CapiModule.Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CapiModule extends Module<CapiModuleConfig, CapiModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("capi");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so those static fields are already set when the
     * default instance is built.
     */
    private static final CapiModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static CapiModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CapiModule restore(final Store store) {
        // Goes through the builder's private Store constructor, which passes the store to the
        // Module.Builder base.
        return CapiModule.Builder.restore(store).build();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private CapiModule(final CapiModule.Builder builder) {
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
    public CapiModule.Builder newBuilder() {
        // Returns the subclass builder type, so a copied module can be edited and rebuilt as a
        // CapiModule.
        return CapiModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            final CapiModuleConfig config,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // The result does not depend on includeDefaults or includePrivateData; it is always
        // config.store(), the config's unknown options merged into a new Store.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(
            final CapiModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // As with config, both flags leave the result unchanged; it is always info.store().
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static final class Builder extends Module.Builder<CapiModuleConfig, CapiModuleInfo> {

        public static CapiModule.Builder newInstance() {
            return new CapiModule.Builder();
        }

        public static CapiModule.Builder copyOf(final CapiModule source) {
            return new CapiModule.Builder(source);
        }

        public static CapiModule.Builder restore(final Store store) {
            // Passes the store to the Module.Builder constructor; the restoreConfig and
            // restoreInfo overrides below supply the type-specific parsing.
            return new CapiModule.Builder(store);
        }

        private Builder() {

            super();
        }

        private Builder(final CapiModule source) {

            super(source);
        }

        private Builder(final Store store) {

            super(store);
        }

        @Override
        CapiModuleConfig restoreConfig(final Store store) {
            // CapiModuleConfig declares no fields, so every entry of the given store becomes an
            // unknown option.
            return CapiModuleConfig.restore(store);
        }

        @Override
        CapiModuleInfo restoreInfo(final Store store) {
            // CapiModuleInfo declares no fields, so every entry of the given store becomes an
            // unknown option.
            return CapiModuleInfo.restore(store);
        }

        @Override
        public CapiModule.Builder setVersion(final PbModuleVersion version) {
            // Each setter override narrows the return type; the cast succeeds when the base method
            // returns this builder.
            return (CapiModule.Builder) super.setVersion(version);
        }

        @Override
        public CapiModule.Builder setConfig(final Optional<CapiModuleConfig> config) {
            return (CapiModule.Builder) super.setConfig(config);
        }

        @Override
        public CapiModule.Builder setConfig(final CapiModuleConfig config) {
            return (CapiModule.Builder) super.setConfig(config);
        }

        @Override
        public CapiModule.Builder setInfo(final Optional<CapiModuleInfo> info) {
            return (CapiModule.Builder) super.setInfo(info);
        }

        @Override
        public CapiModule.Builder setInfo(final CapiModuleInfo info) {
            return (CapiModule.Builder) super.setInfo(info);
        }

        @Override
        public CapiModule.Builder delInfo() {
            return (CapiModule.Builder) super.delInfo();
        }

        @Override
        public CapiModule build() {
            // Hands this builder to the private CapiModule constructor, which passes it on to the
            // Module base.
            return new CapiModule(this);
        }
    }
}
