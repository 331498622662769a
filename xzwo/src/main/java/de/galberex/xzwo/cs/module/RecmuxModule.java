package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module class of the recmux module.
 * The unique name of the module is {@link #NAME}.
 */
public final class RecmuxModule extends Module<RecmuxModuleConfig, RecmuxModuleInfo> {

    /**
     * The unique name of the recmux module.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("recmux");

    /**
     * The expected version of the recmux module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * The default {@link RecmuxModule} instance.
     */
    private static final RecmuxModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default {@link RecmuxModule} instance.
     *
     * @return the value.
     */
    public static RecmuxModule getDefaultInstance() {
        // The same instance is returned on every call; it is built once when the class is
        // initialized.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance of the {@link RecmuxModule} class.
     *
     * @param store an instance of the {@link Store} class.
     * @return an instance of the {@link RecmuxModule} class.
     */
    public static RecmuxModule restore(final Store store) {
        // Restoring goes through the builder so config and info are parsed by restoreConfig and
        // restoreInfo below.
        return Builder.restore(store).build();
    }

    /**
     * Constructs a {@link RecmuxModule} object.
     *
     * @param builder an instance of the {@link Builder}.
     */
    private RecmuxModule(final RecmuxModule.Builder builder) {
        // All state is held by the base class; this class adds only the name and expected version.
        super(builder);
    }

    /**
     * The name is fixed for every instance, so two recmux modules never differ by name.
     */
    @Override
    public final PbModuleName getName() {
        return NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion() {
        // Version 0.0 is what this code expects; the actual version is carried separately through
        // setVersion on the builder.
        return EXPECTED_VERSION;
    }

    @Override
    public RecmuxModule.Builder newBuilder() {
        // The returned builder starts with this module's values, so changes to it never alter this
        // instance.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            final RecmuxModuleConfig config,
            final boolean includeDefaults,
            final boolean includePrivateData
    ) {
        // The two flags are ignored here, because the config holds only unknown options and has no
        // defaults or private fields to filter.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(
            final RecmuxModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData
    ) {
        // As with the config, both flags are ignored and the whole unknown-options store is
        // written out.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * The {@link Builder} class is used to build a {@link RecmuxModule} object.
     */
    public static final class Builder extends Module.Builder<RecmuxModuleConfig, RecmuxModuleInfo> {

        /**
         * Creates a {@link Builder} instance for building a {@link RecmuxModule} object.
         *
         * @return the value.
         */
        public static RecmuxModule.Builder newInstance() {
            // A fresh builder starts with whatever empty state the base builder sets.
            return new RecmuxModule.Builder();
        }

        /**
         * Creates a {@link Builder} instance with the values of a {@link RecmuxModule} object.
         *
         * @param source an instance of the {@link RecmuxModule} class.
         * @return the value.
         */
        public static RecmuxModule.Builder copyOf(final RecmuxModule source) {
            return new RecmuxModule.Builder(source);
        }

        /**
         * Restores an instance of the {@link Builder} class for building a {@link RecmuxModule} object.
         *
         * @param store the source instance of the {@link Store} class.
         * @return the value.
         */
        public static RecmuxModule.Builder restore(final Store store) {
            return new RecmuxModule.Builder(store);
        }

        /**
         * Constructs an empty {@link Builder} object.
         */
        private Builder() {
        }

        /**
         * Constructs a {@link Builder} object with the values of a {@link RecmuxModule} object.
         *
         * @param source the source instance of the {@link RecmuxModule} class.
         */
        private Builder(final RecmuxModule source) {
            super(source);
        }

        /**
         * Constructs a {@link Builder} object with values restored from the {@link Store} object.
         *
         * @param store the source instance of the {@link Store} class.
         */
        private Builder(final Store store) {
            // The base builder reads the store and calls back into restoreConfig and restoreInfo
            // to parse the nested parts.
            super(store);
        }

        @Override
        RecmuxModuleConfig restoreConfig(final Store store) {
            // Hook called by the base builder so the nested config store becomes the
            // recmux-specific type.
            return RecmuxModuleConfig.restore(store);
        }

        @Override
        RecmuxModuleInfo restoreInfo(final Store store) {
            return RecmuxModuleInfo.restore(store);
        }

        @Override
        public RecmuxModule.Builder setVersion(final PbModuleVersion version) {
            // Each setter below only narrows the return type so chained calls keep the recmux
            // builder type.
            return (RecmuxModule.Builder) super.setVersion(version);
        }

        @Override
        public RecmuxModule.Builder setConfig(final Optional<RecmuxModuleConfig> config) {
            return (RecmuxModule.Builder) super.setConfig(config);
        }

        @Override
        public RecmuxModule.Builder setConfig(final RecmuxModuleConfig config) {
            return (RecmuxModule.Builder) super.setConfig(config);
        }

        @Override
        public RecmuxModule.Builder setInfo(final Optional<RecmuxModuleInfo> info) {
            return (RecmuxModule.Builder) super.setInfo(info);
        }

        @Override
        public RecmuxModule.Builder setInfo(final RecmuxModuleInfo info) {
            return (RecmuxModule.Builder) super.setInfo(info);
        }

        @Override
        public RecmuxModule.Builder delInfo() {
            return (RecmuxModule.Builder) super.delInfo();
        }

        @Override
        public RecmuxModule build() {
            // A new module is built on every call; the builder can be reused afterwards.
            return new RecmuxModule(this);
        }
    }
}
