/*
 * Declares the module named "iri" with expected version 0.0, pairing IriModuleConfig and
 * IriModuleInfo with the generic Module base class. The nested Builder overrides restoreConfig and
 * restoreInfo so that stored config and info sections are rebuilt as the Iri types. It also
 * narrows each setter's return type for chaining. storeConfig and storeInfo write those parts
 * through their own store() methods. Instances come from the Builder, from restore(Store), or from
 * the shared default instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class IriModule extends Module<IriModuleConfig, IriModuleInfo> {

    /**
     * getName returns this for every instance, and the final override keeps subclasses from
     * changing it.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("iri");

    /**
     * Version 0.0, reported by getExpectedVersion.
     */
    public static final PbModuleVersion EXPECTED_VERSION
            = PbModuleVersion.newInstance(0, 0);

    /**
     * Built from an empty builder during class initialization and returned by every
     * getDefaultInstance call.
     */
    private static final IriModule DEFAULT_INSTANCE
            = IriModule.Builder.newInstance().build();

    public static IriModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through Builder.restore, which hands the Store to the Store-taking Module.Builder
     * constructor.
     */
    public static IriModule restore(final Store store) {
        return IriModule.Builder.restore(store).build();
    }

    private IriModule(final IriModule.Builder builder) {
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
    public IriModule.Builder newBuilder() {
        return IriModule.Builder.copyOf(this);
    }

    /**
     * allData and publicData are not consulted, so the whole config is written in every case. A
     * null config fails in Arguments.checkNotNull.
     */
    @Override
    protected Store storeConfig(final IriModuleConfig config,
            final boolean allData, final boolean publicData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Mirrors storeConfig for the info part; both flags leave the result unchanged.
     */
    @Override
    protected Store storeInfo(final IriModuleInfo info, final boolean allData,
            final boolean publicData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder
            extends Module.Builder<IriModuleConfig, IriModuleInfo> {

        public static IriModule.Builder newInstance() {
            return new IriModule.Builder();
        }

        public static IriModule.Builder copyOf(final IriModule source) {
            return new IriModule.Builder(source);
        }

        public static IriModule.Builder restore(final Store source) {
            return new IriModule.Builder(source);
        }

        private Builder() {
        }

        private Builder(final IriModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Restores a config section as IriModuleConfig, which keeps all of its entries as unknown
         * options.
         */
        @Override
        IriModuleConfig restoreConfig(final Store store) {
            return IriModuleConfig.restore(store);
        }

        /**
         * Restores an info section as IriModuleInfo in the same way.
         */
        @Override
        IriModuleInfo restoreInfo(final Store store) {
            return IriModuleInfo.restore(store);
        }

        /**
         * This and the overrides below delegate to Module.Builder and cast the returned builder
         * back to IriModule.Builder, so chained calls keep the concrete type.
         */
        @Override
        public IriModule.Builder setVersion(final PbModuleVersion config) {
            return (IriModule.Builder) super.setVersion(config);
        }

        @Override
        public IriModule.Builder setConfig(
                final Optional<IriModuleConfig> config) {
            return (IriModule.Builder) super.setConfig(config);
        }

        @Override
        public IriModule.Builder setConfig(final IriModuleConfig config) {
            return (IriModule.Builder) super.setConfig(config);
        }

        @Override
        public IriModule.Builder setInfo(final Optional<IriModuleInfo> config) {
            return (IriModule.Builder) super.setInfo(config);
        }

        @Override
        public IriModule.Builder setInfo(final IriModuleInfo config) {
            return (IriModule.Builder) super.setInfo(config);
        }

        @Override
        public IriModule.Builder delInfo() {
            return (IriModule.Builder) super.delInfo();
        }

        /**
         * Passes this builder to the private constructor, which hands it to Module's constructor.
         */
        @Override
        public IriModule build() {
            return new IriModule(this);
        }
    }
}
