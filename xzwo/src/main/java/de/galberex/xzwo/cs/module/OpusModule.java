/*
 * Ties the opus module's typed config and info classes to the shared Module base, giving it a
 * fixed name, an expected version and a fluent builder. A module comes only from Builder.build:
 * from an empty builder, from a copy of an existing module, or from a Store handed to the base
 * builder. The restoreConfig and restoreInfo overrides let the base builder turn nested stores
 * into OpusModuleConfig and OpusModuleInfo. storeConfig and storeInfo go the other way, calling
 * each part's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class OpusModule extends Module<OpusModuleConfig, OpusModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("opus");
    /**
     * Built as version 1, 0; getExpectedVersion returns this constant.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * Built once when the class initializes. Static fields run in source order, so NAME and
     * EXPECTED_VERSION are already set when this instance is built. getDefaultInstance always
     * returns it.
     */
    private static final OpusModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static OpusModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(), for callers that change nothing before
     * building.
     */
    public static OpusModule restore(final Store store) {

        return Builder.restore(store).build();
    }

    /**
     * Private, so opus modules come only from Builder.build; the base constructor reads the
     * builder's state.
     */
    private OpusModule(final OpusModule.Builder builder) {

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

        // Seeds a builder with this module's state so a changed module can be built from it.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final OpusModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {

        // Rejects a null config, then lets the config write its own store.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(final OpusModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {

        // Rejects null info, then lets the info write its own store.
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    @SuppressWarnings("PublicInnerClass")
    public static final class Builder extends Module.Builder<OpusModuleConfig, OpusModuleInfo> {

        public static OpusModule.Builder newInstance() {

            return new OpusModule.Builder();
        }

        public static OpusModule.Builder copyOf(final OpusModule source) {

            return new OpusModule.Builder(source);
        }

        public static OpusModule.Builder restore(final Store store) {

            return new OpusModule.Builder(store);
        }

        private Builder() {
            // no-op
        }

        private Builder(final OpusModule source) {

            super(source);
        }

        private Builder(final Store store) {

            super(store);
        }

        /**
         * Overrides the base builder's hook, turning a stored config into a typed OpusModuleConfig
         * through its restore method.
         */
        @Override
        OpusModuleConfig restoreConfig(final Store store) {

            return OpusModuleConfig.restore(store);
        }

        /**
         * Same hook for the info part, producing an OpusModuleInfo from a store.
         */
        @Override
        OpusModuleInfo restoreInfo(final Store store) {

            return OpusModuleInfo.restore(store);
        }

        /**
         * This setter and those below call the base setter and cast the result back to
         * OpusModule.Builder. Chained calls keep this type, so build returns an OpusModule.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {

            return (OpusModule.Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<OpusModuleConfig> config) {

            return (OpusModule.Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final OpusModuleConfig config) {

            return (OpusModule.Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<OpusModuleInfo> info) {

            return (OpusModule.Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final OpusModuleInfo info) {

            return (OpusModule.Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {

            return (OpusModule.Builder) super.delInfo();
        }

        @Override
        public OpusModule build() {

            return new OpusModule(this);
        }
    }
}
