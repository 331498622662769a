/*
 * Defines the module named "capic" with expected version 0.0, typed on CapicModuleConfig and
 * CapicModuleInfo, on top of the generic Module and Module.Builder bases. The subclass supplies
 * the name and version, turns config and info objects into Stores through their own store()
 * methods, and gives the builder the hooks that restore config and info from a Store. Builder
 * setters re-declare the base ones with a narrower return type, so chained calls stay typed as
 * CapicModule.Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CapicModule extends Module<CapicModuleConfig, CapicModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("capic");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so those static fields are already set when the
     * default instance is built.
     */
    private static final CapicModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static CapicModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CapicModule restore(final Store store) {
        // Goes through the builder's private Store constructor, which passes the store to the
        // Module.Builder base.
        return CapicModule.Builder.restore(store).build();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private CapicModule(final CapicModule.Builder builder) {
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
    public CapicModule.Builder newBuilder() {
        // Returns the subclass builder type, so a copied module can be edited and rebuilt as a
        // CapicModule.
        return CapicModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            final CapicModuleConfig config,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // The result does not depend on includeDefaults or includePrivateData; it is always
        // config.store(), the config's unknown options merged into a new Store.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(
            final CapicModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData) {

        // As with config, both flags leave the result unchanged; it is always info.store().
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static final class Builder extends Module.Builder<CapicModuleConfig, CapicModuleInfo> {

        public static CapicModule.Builder newInstance() {
            return new CapicModule.Builder();
        }

        public static CapicModule.Builder copyOf(final CapicModule source) {
            return new CapicModule.Builder(source);
        }

        public static CapicModule.Builder restore(final Store store) {
            // Passes the store to the Module.Builder constructor; the restoreConfig and
            // restoreInfo overrides below supply the type-specific parsing.
            return new CapicModule.Builder(store);
        }

        private Builder() {

            super();
        }

        private Builder(final CapicModule source) {

            super(source);
        }

        private Builder(final Store store) {

            super(store);
        }

        @Override
        CapicModuleConfig restoreConfig(final Store store) {
            // The config is restored by CapicModuleConfig.restore, not by the Capi config type, so
            // the two modules keep separate config classes.
            return CapicModuleConfig.restore(store);
        }

        @Override
        CapicModuleInfo restoreInfo(final Store store) {
            // The info is restored by CapicModuleInfo.restore, keeping this module's info type
            // apart from the Capi one.
            return CapicModuleInfo.restore(store);
        }

        @Override
        public CapicModule.Builder setVersion(final PbModuleVersion version) {
            // Each setter override narrows the return type; the cast succeeds when the base method
            // returns this builder.
            return (CapicModule.Builder) super.setVersion(version);
        }

        @Override
        public CapicModule.Builder setConfig(final Optional<CapicModuleConfig> config) {
            return (CapicModule.Builder) super.setConfig(config);
        }

        @Override
        public CapicModule.Builder setConfig(final CapicModuleConfig config) {
            return (CapicModule.Builder) super.setConfig(config);
        }

        @Override
        public CapicModule.Builder setInfo(final Optional<CapicModuleInfo> info) {
            return (CapicModule.Builder) super.setInfo(info);
        }

        @Override
        public CapicModule.Builder setInfo(final CapicModuleInfo info) {
            return (CapicModule.Builder) super.setInfo(info);
        }

        @Override
        public CapicModule.Builder delInfo() {
            return (CapicModule.Builder) super.delInfo();
        }

        @Override
        public CapicModule build() {
            // Hands this builder to the private CapicModule constructor, which passes it on to the
            // Module base.
            return new CapicModule(this);
        }
    }
}
