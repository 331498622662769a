/*
 * Binds the generic Module to the module name "http" and expected version 1.0, with
 * HttpModuleConfig and HttpModuleInfo as its config and info types. The nested builder supplies
 * restoreConfig and restoreInfo, which turn raw nested stores into those typed parts through each
 * type's restore method. Its setters narrow the base builder's return types so that call chains
 * stay typed. Saving goes the other way: storeConfig and storeInfo hand each part to its own
 * store() method. Instances come from the builder's newInstance, copyOf or restore, followed by
 * build().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Covers the literal version numbers passed to PbModuleVersion.newInstance below.
 */
@SuppressWarnings("MagicNumber")
public final class HttpModule extends Module<HttpModuleConfig, HttpModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("http");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so both are already set when this default is built
     * during class initialization.
     */
    private static final HttpModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static HttpModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parsing from the store is done by the Module.Builder constructor through restoreConfig and
     * restoreInfo.
     */
    public static HttpModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private HttpModule(final Builder builder) {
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
    public HttpModule.Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Neither flag is passed on, because HttpModuleConfig.store takes no arguments; a null config
     * is rejected first.
     */
    @Override
    protected Store storeConfig(
            final HttpModuleConfig config,
            final boolean addStoreOptions,
            final boolean addDefaultOptionFields) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Follows the same pattern as storeConfig: it checks for null, then returns the info's own
     * store output with the flags unused.
     */
    @Override
    protected Store storeInfo(
            final HttpModuleInfo info,
            final boolean addStoreOptions,
            final boolean addDefaultOptionFields) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<HttpModuleConfig, HttpModuleInfo> {

        public static HttpModule.Builder newInstance() {
            return new HttpModule.Builder();
        }

        public static HttpModule.Builder copyOf(final HttpModule source) {
            return new HttpModule.Builder(source);
        }

        public static HttpModule.Builder restore(final Store store) {
            return new HttpModule.Builder(store);
        }

        private Builder() {
        }

        private Builder(final HttpModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Maps the raw config store to HttpModuleConfig, which keeps every entry as unknown
         * options.
         */
        @Override
        HttpModuleConfig restoreConfig(final Store origConfig) {
            return HttpModuleConfig.restore(origConfig);
        }

        /**
         * Maps the raw info store the same way, through HttpModuleInfo.restore.
         */
        @Override
        HttpModuleInfo restoreInfo(final Store origInfo) {
            return HttpModuleInfo.restore(origInfo);
        }

        /**
         * Narrows the return type for chaining; the cast succeeds only when the base setter
         * returns this same builder.
         */
        @Override
        public HttpModule.Builder setVersion(final PbModuleVersion version) {
            return (Builder)super.setVersion(version);
        }

        @Override
        public HttpModule.Builder setConfig(final Optional<HttpModuleConfig> config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public HttpModule.Builder setConfig(final HttpModuleConfig config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public HttpModule.Builder setInfo(final Optional<HttpModuleInfo> info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public HttpModule.Builder setInfo(final HttpModuleInfo info) {
            return (Builder)super.setInfo(info);
        }

        /**
         * Same narrowing cast as the setters, applied to the base delInfo result.
         */
        @Override
        public HttpModule.Builder delInfo() {
            return (Builder)super.delInfo();
        }

        /**
         * Passes this builder to the private constructor, which hands it on to the Module
         * constructor.
         */
        @Override
        public HttpModule build() {
            return new HttpModule(this);
        }

    }

}
