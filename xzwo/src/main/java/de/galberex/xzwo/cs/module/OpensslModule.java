/*
 * Ties the openssl module's typed config and info classes to the shared Module base, giving the
 * module a fixed name, an expected version and a fluent builder. A module is made only through
 * Builder.build: from an empty builder, from a copy of an existing module, or from a Store handed
 * to the base builder. The restoreConfig and restoreInfo overrides let that base builder turn
 * nested stores into OpensslModuleConfig and OpensslModuleInfo. Writing goes the other way through
 * storeConfig and storeInfo, which hand off to each part's own store method.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class OpensslModule extends Module<OpensslModuleConfig, OpensslModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("openssl");
    /**
     * Built as version 0, 0; getExpectedVersion returns this constant.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built once when the class initializes. Static fields initialize in source order, so NAME and
     * EXPECTED_VERSION are already set when this instance is built. Every getDefaultInstance call
     * returns this same object.
     */
    private static final OpensslModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static OpensslModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(), for callers that need no changes before
     * building.
     */
    public static OpensslModule restore(final Store store) {

        return Builder.restore(store).build();
    }

    /**
     * Private, so modules come only from Builder.build; the base constructor takes its state from
     * the builder.
     */
    private OpensslModule(final OpensslModule.Builder builder) {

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

        // Seeds a builder with this module's state, so a changed module can be built from it.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final OpensslModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {

        // Rejects a null config before asking it to write its own store.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(final OpensslModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {

        // Rejects null info before asking it to write its own store.
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    @SuppressWarnings("PublicInnerClass")
    public static final class Builder extends Module.Builder<OpensslModuleConfig, OpensslModuleInfo> {

        public static OpensslModule.Builder newInstance() {

            return new OpensslModule.Builder();
        }

        public static OpensslModule.Builder copyOf(final OpensslModule source) {

            return new OpensslModule.Builder(source);
        }

        public static OpensslModule.Builder restore(final Store store) {

            return new OpensslModule.Builder(store);
        }

        private Builder() {
            // no-op
        }

        private Builder(final OpensslModule source) {

            super(source);
        }

        private Builder(final Store store) {

            super(store);
        }

        /**
         * Overrides the base builder's hook so a stored config becomes a typed OpensslModuleConfig
         * through its restore method.
         */
        @Override
        OpensslModuleConfig restoreConfig(final Store store) {

            return OpensslModuleConfig.restore(store);
        }

        /**
         * Same hook for the info part, turning a store into an OpensslModuleInfo.
         */
        @Override
        OpensslModuleInfo restoreInfo(final Store store) {

            return OpensslModuleInfo.restore(store);
        }

        /**
         * This setter and the ones below call the base setter and cast its result back to
         * OpensslModule.Builder. Chained calls keep this type and can end in a build that returns
         * OpensslModule, not the base type.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {

            return (OpensslModule.Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<OpensslModuleConfig> config) {

            return (OpensslModule.Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final OpensslModuleConfig config) {

            return (OpensslModule.Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<OpensslModuleInfo> info) {

            return (OpensslModule.Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final OpensslModuleInfo info) {

            return (OpensslModule.Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {

            return (OpensslModule.Builder) super.delInfo();
        }

        @Override
        public OpensslModule build() {

            return new OpensslModule(this);
        }
    }
}
