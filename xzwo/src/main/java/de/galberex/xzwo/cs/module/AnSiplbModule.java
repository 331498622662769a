/*
 * Defines the module registered as an_siplb by binding the generic Module base to
 * AnSiplbModuleConfig and AnSiplbModuleInfo. Instances come only from the nested Builder, which
 * starts empty, copies an existing module, or restores from a Store. The Builder supplies the
 * config and info restore hooks and narrows each setter's return type. Storing config and info
 * delegates to their own store methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class AnSiplbModule extends Module<AnSiplbModuleConfig, AnSiplbModuleInfo> {
    //
    // Class Methods
    //

    public static final PbModuleName NAME = PbModuleName.newInstance("an_siplb");
    /**
     * getExpectedVersion returns this constant, so every instance reports 0.0 whatever version a
     * builder set.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Static fields initialize in textual order, so NAME and EXPECTED_VERSION are already set when
     * this empty builder is built at class loading.
     */
    private static final AnSiplbModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnSiplbModule getDefaultInstance() {
        // AnSiplbModuleConfig and AnSiplbModuleInfo are immutable, thus we can safely use the same
        // instance of AnSiplbModule as default.
        return DEFAULT_INSTANCE;
    }

    public static AnSiplbModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    //
    // Object Methods
    //

    private AnSiplbModule(final Builder builder) {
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

    @Override
    protected Store storeConfig(final AnSiplbModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        // includeDefaults is ignored too: the config declares no known fields, so store() just
        // merges its unknown options into a fresh Store.
        Arguments.checkNotNull(config, "config");
        // AnSiplbModuleConfig does not belong to a secret part of the module.
        // Therefore do not differentiate between private data and overall store.

        return config.store();
    }

    @Override
    protected Store storeInfo(final AnSiplbModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        // AnSiplbModuleInfo does not belong to a secret part of the module.
        // Therefore do not differentiate between private data and overall store.

        return info.store();
    }

    //
    // Class Builder
    //

    public final static class Builder extends Module.Builder<AnSiplbModuleConfig, AnSiplbModuleInfo> {
        //
        // Class Methods
        //

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnSiplbModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        //
        // Object Methods
        //

        private Builder() {
        }

        private Builder(final AnSiplbModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        AnSiplbModuleConfig restoreConfig(final Store store) {
            // The config enums list no keys, so every entry of the given store survives as an
            // unknown option and is written back unchanged by store().
            return AnSiplbModuleConfig.restore(store);
        }

        @Override
        AnSiplbModuleInfo restoreInfo(final Store store) {
            // As with the config, every entry of the store is kept as an unknown info option.
            return AnSiplbModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast narrows the base return type so chained calls still reach this Builder's
            // build(); it relies on the base setter returning this same builder.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<AnSiplbModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final AnSiplbModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<AnSiplbModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final AnSiplbModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public AnSiplbModule build() {
            // Each call creates a new module from the builder's current state.
            return new AnSiplbModule(this);
        }
    }
}
