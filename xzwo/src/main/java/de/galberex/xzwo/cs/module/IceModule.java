/*
 * Binds the generic Module to the module name "ice" and expected version 3.0, with IceModuleConfig
 * and IceModuleInfo as its config and info parts. Its builder restores those parts from nested
 * stores through each type's restore method. It also narrows the base setters so that chained
 * calls keep the IceModule.Builder type. When saving, the addStoreOptions flag is forwarded to
 * IceModuleConfig.store, while the info part is stored without flags. New instances come from the
 * builder's newInstance, copyOf or restore, followed by build().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Covers the literal numbers given to PbModuleVersion.newInstance below.
 */
@SuppressWarnings("MagicNumber")
public final class IceModule extends Module<IceModuleConfig, IceModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("ice");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);

    /**
     * Placed after NAME and EXPECTED_VERSION, so both are initialised before this default is
     * built.
     */
    private static final IceModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static IceModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The store is parsed by the Module.Builder constructor with the help of restoreConfig and
     * restoreInfo.
     */
    public static IceModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private IceModule(final Builder builder) {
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
    public IceModule.Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * After the null check, only addStoreOptions is passed on; addDefaultOptionFields has no
     * parameter to go to in IceModuleConfig.store.
     */
    @Override
    protected Store storeConfig(
            final IceModuleConfig config,
            final boolean addStoreOptions,
            final boolean addDefaultOptionFields) {
        Arguments.checkNotNull(config, "config");
        return config.store(addStoreOptions);
    }

    /**
     * IceModuleInfo.store takes no flags, so neither flag goes further.
     */
    @Override
    protected Store storeInfo(
            final IceModuleInfo info,
            final boolean addStoreOptions,
            final boolean addDefaultOptionFields) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<IceModuleConfig, IceModuleInfo> {

        public static IceModule.Builder newInstance() {
            return new IceModule.Builder();
        }

        public static IceModule.Builder copyOf(final IceModule source) {
            return new IceModule.Builder(source);
        }

        public static IceModule.Builder restore(final Store store) {
            return new IceModule.Builder(store);
        }

        private Builder() {
        }

        private Builder(final IceModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Turns the raw config store into an IceModuleConfig that keeps every entry as unknown
         * options.
         */
        @Override
        IceModuleConfig restoreConfig(final Store origConfig) {
            return IceModuleConfig.restore(origConfig);
        }

        /**
         * Turns the raw info store into an IceModuleInfo in the same way.
         */
        @Override
        IceModuleInfo restoreInfo(final Store origInfo) {
            return IceModuleInfo.restore(origInfo);
        }

        /**
         * Narrows the return type for chaining; the cast holds only if the base setter returns
         * this builder.
         */
        @Override
        public IceModule.Builder setVersion(final PbModuleVersion version) {
            return (Builder)super.setVersion(version);
        }

        @Override
        public IceModule.Builder setConfig(final Optional<IceModuleConfig> config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public IceModule.Builder setConfig(final IceModuleConfig config) {
            return (Builder)super.setConfig(config);
        }

        @Override
        public IceModule.Builder setInfo(final Optional<IceModuleInfo> info) {
            return (Builder)super.setInfo(info);
        }

        @Override
        public IceModule.Builder setInfo(final IceModuleInfo info) {
            return (Builder)super.setInfo(info);
        }

        /**
         * Applies the same narrowing cast to the base delInfo result.
         */
        @Override
        public IceModule.Builder delInfo() {
            return (Builder)super.delInfo();
        }

        /**
         * Passes this builder through the private constructor to the Module constructor.
         */
        @Override
        public IceModule build() {
            return new IceModule(this);
        }

    }

}
