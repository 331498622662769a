/*
 * Binds the generic Module to the Ucdparse config and info types, fixing its name to "ucdparse"
 * and its expected version to (0, 0). Modules come from the nested Builder, which starts empty,
 * copies an existing module or restores one from a Store. Its restoreConfig and restoreInfo parse
 * nested stores with UcdparseModuleConfig.restore and UcdparseModuleInfo.restore, while
 * storeConfig and storeInfo write config and info back through each object's own store(). The
 * builder re-declares the base setters to return the concrete Builder, so chained calls end at a
 * build() that yields UcdparseModule.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * A direct implementation of the interface of the Ucdparse module.
 */
public final class UcdparseModule extends Module<UcdparseModuleConfig, UcdparseModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("ucdparse");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so both are already set when this default module
     * is built.
     */
    private static final UcdparseModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static UcdparseModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through Builder.restore, which passes the store to the base builder's Store
     * constructor.
     */
    public static UcdparseModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private UcdparseModule(final Builder builder) {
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
     * Writes the config through its own store() after checkNotNull rejects a null config.
     */
    @Override
    protected Store storeConfig(final UcdparseModuleConfig config,
                                final boolean includeDefaults,
                                final boolean includePrivateData) {

        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Writes the info through its own store() after checkNotNull rejects a null info.
     */
    @Override
    protected Store storeInfo(final UcdparseModuleInfo info,
                              final boolean includeDefaults,
                              final boolean includePrivateData) {

        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Each setter override calls the base setter and casts the result to this Builder, so chaining
     * keeps the concrete type.
     */
    public static final class Builder extends Module.Builder<UcdparseModuleConfig, UcdparseModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final UcdparseModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        /**
         * All starting state comes from the base builder's no-argument constructor.
         */
        private Builder() {}

        private Builder(final UcdparseModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Parses a stored config with UcdparseModuleConfig.restore, which delegates to its
         * Builder.restore.
         */
        @Override
        UcdparseModuleConfig restoreConfig(final Store store) {
            return UcdparseModuleConfig.restore(store);
        }

        /**
         * Parses a stored info with UcdparseModuleInfo.restore, which delegates to its
         * Builder.restore.
         */
        @Override
        UcdparseModuleInfo restoreInfo(final Store store) {
            return UcdparseModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<UcdparseModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final UcdparseModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<UcdparseModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final UcdparseModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        /**
         * Hands the builder to the private constructor, which forwards it to the base Module
         * constructor.
         */
        @Override
        public UcdparseModule build() {
            return new UcdparseModule(this);
        }

    }

}
