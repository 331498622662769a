/*
 * Defines the module registered as an_siprt by binding the generic Module base to
 * AnSiprtModuleConfig and AnSiprtModuleInfo. Instances come only from the nested Builder, which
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

public final class AnSiprtModule extends Module<AnSiprtModuleConfig, AnSiprtModuleInfo> {
    //
    // Class Methods
    //

    public static final PbModuleName NAME = PbModuleName.newInstance("an_siprt");
    /**
     * getExpectedVersion returns this constant, so every instance reports 1.0 whatever version a
     * builder set.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * Static fields initialize in textual order, so NAME and EXPECTED_VERSION are already set when
     * this empty builder is built at class loading.
     */
    private static final AnSiprtModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnSiprtModule getDefaultInstance() {
        // AnSiprtModuleConfig and AnSiprtModuleInfo are immutable, thus we can safely use the same
        // instance of AnSiprtModule as default.
        return DEFAULT_INSTANCE;
    }

    public static AnSiprtModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    //
    // Object Methods
    //

    private AnSiprtModule(final Builder builder) {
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
    protected Store storeConfig(final AnSiprtModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        // includeDefaults is ignored too: the config declares no known fields, so store() just
        // merges its unknown options into a fresh Store.
        Arguments.checkNotNull(config, "config");
        // AnSiprtModuleConfig does not belong to a secret part of the module.
        // Therefore do not differentiate between private data and overall store.

        return config.store();
    }

    @Override
    protected Store storeInfo(final AnSiprtModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        // AnSiprtModuleInfo does not belong to a secret part of the module.
        // Therefore do not differentiate between private data and overall store.

        return info.store();
    }

    //
    // Class Builder
    //

    public final static class Builder extends Module.Builder<AnSiprtModuleConfig, AnSiprtModuleInfo> {
        //
        // Class Methods
        //

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnSiprtModule source) {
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

        private Builder(final AnSiprtModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        AnSiprtModuleConfig restoreConfig(final Store store) {
            // The config enums list no keys, so every entry of the given store survives as an
            // unknown option and is written back unchanged by store().
            return AnSiprtModuleConfig.restore(store);
        }

        @Override
        AnSiprtModuleInfo restoreInfo(final Store store) {
            // As with the config, every entry of the store is kept as an unknown info option.
            return AnSiprtModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast narrows the base return type so chained calls still reach this Builder's
            // build(); it relies on the base setter returning this same builder.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<AnSiprtModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final AnSiprtModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<AnSiprtModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final AnSiprtModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public AnSiprtModule build() {
            // Each call creates a new module from the builder's current state.
            return new AnSiprtModule(this);
        }
    }
}
