/*
 * Declares the module named "isdn" with expected version 0.0, binding IsdnModuleConfig and
 * IsdnModuleInfo to the generic Module base class. The nested Builder overrides restoreConfig and
 * restoreInfo so that stored sections are rebuilt as the Isdn types. It also narrows the setters'
 * return types so chaining keeps the concrete builder. storeConfig and storeInfo serialize each
 * part with its own store() method. Instances come from the Builder, from restore(Store), or from
 * the shared default.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class IsdnModule extends Module<IsdnModuleConfig, IsdnModuleInfo> {

    /**
     * Returned by getName for every instance; the method is final.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("isdn");

    /**
     * Version 0.0, returned by getExpectedVersion.
     */
    public static final PbModuleVersion EXPECTED_VERSION
            = PbModuleVersion.newInstance(0, 0);

    /**
     * Built from an empty builder during class initialization and shared by every
     * getDefaultInstance call.
     */
    private static final IsdnModule DEFAULT_INSTANCE
            = IsdnModule.Builder.newInstance().build();

    public static IsdnModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder.restore passes the Store to the Store-taking Module.Builder constructor.
     */
    public static IsdnModule restore(final Store store) {
        return IsdnModule.Builder.restore(store).build();
    }

    private IsdnModule(final IsdnModule.Builder builder) {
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
    public IsdnModule.Builder newBuilder() {
        return IsdnModule.Builder.copyOf(this);
    }

    /**
     * allData and publicData are not read, so the whole config is stored either way. A null config
     * is rejected by Arguments.checkNotNull.
     */
    @Override
    protected Store storeConfig(final IsdnModuleConfig config,
            final boolean allData, final boolean publicData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Same as storeConfig but for the info part; the flags have no effect.
     */
    @Override
    protected Store storeInfo(final IsdnModuleInfo info, final boolean allData,
            final boolean publicData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder
            extends Module.Builder<IsdnModuleConfig, IsdnModuleInfo> {

        public static IsdnModule.Builder newInstance() {
            return new IsdnModule.Builder();
        }

        public static IsdnModule.Builder copyOf(final IsdnModule source) {
            return new IsdnModule.Builder(source);
        }

        public static IsdnModule.Builder restore(final Store source) {
            return new IsdnModule.Builder(source);
        }

        private Builder() {
        }

        private Builder(final IsdnModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Turns a stored config section into IsdnModuleConfig, which keeps every entry as unknown
         * options.
         */
        @Override
        IsdnModuleConfig restoreConfig(final Store store) {
            return IsdnModuleConfig.restore(store);
        }

        /**
         * Turns a stored info section into IsdnModuleInfo in the same way.
         */
        @Override
        IsdnModuleInfo restoreInfo(final Store store) {
            return IsdnModuleInfo.restore(store);
        }

        /**
         * This and the following overrides call Module.Builder and cast its returned builder to
         * IsdnModule.Builder, so chained calls stay typed as the concrete builder.
         */
        @Override
        public IsdnModule.Builder setVersion(final PbModuleVersion config) {
            return (IsdnModule.Builder) super.setVersion(config);
        }

        @Override
        public IsdnModule.Builder setConfig(
                final Optional<IsdnModuleConfig> config) {
            return (IsdnModule.Builder) super.setConfig(config);
        }

        @Override
        public IsdnModule.Builder setConfig(final IsdnModuleConfig config) {
            return (IsdnModule.Builder) super.setConfig(config);
        }

        @Override
        public IsdnModule.Builder setInfo(final Optional<IsdnModuleInfo> config) {
            return (IsdnModule.Builder) super.setInfo(config);
        }

        @Override
        public IsdnModule.Builder setInfo(final IsdnModuleInfo config) {
            return (IsdnModule.Builder) super.setInfo(config);
        }

        @Override
        public IsdnModule.Builder delInfo() {
            return (IsdnModule.Builder) super.delInfo();
        }

        /**
         * Hands this builder to the private constructor, which passes it to Module's constructor.
         */
        @Override
        public IsdnModule build() {
            return new IsdnModule(this);
        }
    }
}
