/*
 * Binds the generic Module to the teldir config and info types and fixes the module name and
 * expected version 1.0. To write a config or info, the module hands it to that object's own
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

public final class TeldirModule extends Module<TeldirModuleConfig, TeldirModuleInfo> {

    /**
     * Name returned by getName for every instance.
     */
    public final static PbModuleName NAME = PbModuleName.newInstance("teldir");
    /**
     * Version 1.0, returned by getExpectedVersion.
     */
    public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    public static final TeldirModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final TeldirModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Made from a Builder with nothing set, so it holds whatever Module.Builder starts with.
     */
    private final static TeldirModule DEFAULT_INSTANCE = Builder.newInstance().build();

    private TeldirModule(final Builder builder) {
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
     * Both flags are ignored: after a null config is rejected, the config's own store() is
     * returned whatever they are.
     */
    @Override
    protected Store storeConfig(final TeldirModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Same as storeConfig: the flags are ignored and the info's store() is returned.
     */
    @Override
    protected Store storeInfo(final TeldirModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<TeldirModuleConfig, TeldirModuleInfo> {

        public static final Builder newInstance() {
            return new Builder();
        }

        public static final Builder copyOf(final TeldirModule source) {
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

        private Builder(final TeldirModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Parses a Store into the typed config through TeldirModuleConfig.restore.
         */
        @Override
        TeldirModuleConfig restoreConfig(final Store store) {
            return TeldirModuleConfig.restore(store);
        }

        /**
         * Parses a Store into the typed info through TeldirModuleInfo.restore.
         */
        @Override
        TeldirModuleInfo restoreInfo(final Store store) {
            return TeldirModuleInfo.restore(store);
        }

        /**
         * Each setter override calls the superclass and casts the result, so chains keep
         * TeldirModule.Builder. The cast throws ClassCastException if the superclass returns any
         * other type.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<TeldirModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final TeldirModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<TeldirModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final TeldirModuleInfo info) {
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
        public TeldirModule build() {
            return new TeldirModule(this);
        }
    }
}
