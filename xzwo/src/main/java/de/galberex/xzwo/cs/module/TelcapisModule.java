/*
 * Binds the generic Module to the telcapis config and info types and fixes the module name and
 * expected version 0.0. To write a config or info, the module hands it to that object's own
 * store(). restoreConfig and restoreInfo override the package-private Module.Builder hooks that
 * turn a Store into the typed objects. The setter overrides in Builder only narrow return types,
 * so chained calls keep the concrete builder type.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelcapisModule extends Module<TelcapisModuleConfig, TelcapisModuleInfo> {

    /**
     * Name returned by getName for every instance.
     */
    public final static PbModuleName NAME = PbModuleName.newInstance("telcapis");
    /**
     * Version 0.0, returned by getExpectedVersion.
     */
    public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    public static final TelcapisModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final TelcapisModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Built from a Builder with nothing set, so it carries whatever Module.Builder starts with.
     */
    private final static TelcapisModule DEFAULT_INSTANCE = Builder.newInstance().build();

    private TelcapisModule(final Builder builder) {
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
     * Both flags are ignored here: the config's own store() is returned whatever they are, after a
     * null config is rejected.
     */
    @Override
    protected Store storeConfig(final TelcapisModuleConfig config, final boolean includeDefaults,
            final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Same pattern as storeConfig: the flags are ignored and the info's store() is returned.
     */
    @Override
    protected Store storeInfo(final TelcapisModuleInfo info, final boolean includeDefaults,
            final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<TelcapisModuleConfig, TelcapisModuleInfo> {

        public static final Builder newInstance() {
            return new Builder();
        }

        public static final Builder copyOf(final TelcapisModule source) {
            return new Builder(source);
        }

        /**
         * Passes the whole store to the Module.Builder constructor that takes a Store.
         */
        public static final Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
        }

        private Builder(final TelcapisModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Parses a Store into the typed config through TelcapisModuleConfig.restore.
         */
        @Override
        TelcapisModuleConfig restoreConfig(final Store store) {
            return TelcapisModuleConfig.restore(store);
        }

        /**
         * Parses a Store into the typed info through TelcapisModuleInfo.restore.
         */
        @Override
        TelcapisModuleInfo restoreInfo(final Store store) {
            return TelcapisModuleInfo.restore(store);
        }

        /**
         * Each setter override calls the superclass and casts the result to this Builder, so
         * fluent chains keep the concrete type. The cast throws ClassCastException if the
         * superclass returns any other type.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<TelcapisModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final TelcapisModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<TelcapisModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final TelcapisModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        /**
         * Gives this builder to the private constructor, which passes it on to Module's
         * constructor.
         */
        @Override
        public TelcapisModule build() {
            return new TelcapisModule(this);
        }
    }
}
