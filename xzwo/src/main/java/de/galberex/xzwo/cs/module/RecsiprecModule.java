package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module class of the recsiprec module.
 * The unique name of the module is {@link #NAME}.
 */
public final class RecsiprecModule extends Module<RecsiprecModuleConfig, RecsiprecModuleInfo> {

    /**
     * The unique name of the recsiprec module.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("recsiprec");

    /**
     * The expected version of the recsiprec module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * The default {@link RecsiprecModule} instance.
     */
    private static final RecsiprecModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the default {@link RecsiprecModule} instance.
     *
     * @return the value.
     */
    public static RecsiprecModule getDefaultInstance() {
        // The same instance is returned on every call; it is built once when the class is
        // initialized.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance of the {@link RecsiprecModule} class.
     *
     * @param store an instance of the {@link Store} class.
     * @return an instance of the {@link RecsiprecModule} class.
     */
    public static RecsiprecModule restore(final Store store) {
        // Restoring goes through the builder so config and info are parsed by restoreConfig and
        // restoreInfo below.
        return Builder.restore(store).build();
    }

    /**
     * Constructs a {@link RecsiprecModule} object.
     *
     * @param builder an instance of the {@link Builder}.
     */
    private RecsiprecModule(final RecsiprecModule.Builder builder) {
        // All state is held by the base class; this class adds only the name and expected version.
        super(builder);
    }

    /**
     * The name is fixed for every instance, so two recsiprec modules never differ by name.
     */
    @Override
    public final PbModuleName getName() {
        return NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion() {
        // Version 1.0 is what this code expects; the actual version is carried separately through
        // setVersion on the builder.
        return EXPECTED_VERSION;
    }

    @Override
    public RecsiprecModule.Builder newBuilder() {
        // The returned builder starts with this module's values, so changes to it never alter this
        // instance.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            final RecsiprecModuleConfig config,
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
            final RecsiprecModuleInfo info,
            final boolean includeDefaults,
            final boolean includePrivateData
    ) {
        // As with the config, both flags are ignored and the whole unknown-options store is
        // written out.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * The {@link Builder} class is used to build a {@link RecsiprecModule} object.
     */
    public static final class Builder extends Module.Builder<RecsiprecModuleConfig, RecsiprecModuleInfo> {

        /**
         * Creates a {@link Builder} instance for building a {@link RecsiprecModule} object.
         *
         * @return the value.
         */
        public static RecsiprecModule.Builder newInstance() {
            // A fresh builder starts with whatever empty state the base builder sets.
            return new RecsiprecModule.Builder();
        }

        /**
         * Creates a {@link Builder} instance with the values of a {@link RecsiprecModule} object.
         *
         * @param source an instance of the {@link RecsiprecModule} class.
         * @return the value.
         */
        public static RecsiprecModule.Builder copyOf(final RecsiprecModule source) {
            return new RecsiprecModule.Builder(source);
        }

        /**
         * Restores an instance of the {@link Builder} class for building a {@link RecsiprecModule} object.
         *
         * @param store the source instance of the {@link Store} class.
         * @return the value.
         */
        public static RecsiprecModule.Builder restore(final Store store) {
            return new RecsiprecModule.Builder(store);
        }

        /**
         * Constructs an empty {@link Builder} object.
         */
        private Builder() {
        }

        /**
         * Constructs a {@link Builder} object with the values of a {@link RecsiprecModule} object.
         *
         * @param source the source instance of the {@link RecsiprecModule} class.
         */
        private Builder(final RecsiprecModule source) {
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
        RecsiprecModuleConfig restoreConfig(final Store store) {
            // Hook called by the base builder so the nested config store becomes the
            // recsiprec-specific type.
            return RecsiprecModuleConfig.restore(store);
        }

        @Override
        RecsiprecModuleInfo restoreInfo(final Store store) {
            return RecsiprecModuleInfo.restore(store);
        }

        @Override
        public RecsiprecModule.Builder setVersion(final PbModuleVersion version) {
            // Each setter below only narrows the return type so chained calls keep the recsiprec
            // builder type.
            return (RecsiprecModule.Builder) super.setVersion(version);
        }

        @Override
        public RecsiprecModule.Builder setConfig(final Optional<RecsiprecModuleConfig> config) {
            return (RecsiprecModule.Builder) super.setConfig(config);
        }

        @Override
        public RecsiprecModule.Builder setConfig(final RecsiprecModuleConfig config) {
            return (RecsiprecModule.Builder) super.setConfig(config);
        }

        @Override
        public RecsiprecModule.Builder setInfo(final Optional<RecsiprecModuleInfo> info) {
            return (RecsiprecModule.Builder) super.setInfo(info);
        }

        @Override
        public RecsiprecModule.Builder setInfo(final RecsiprecModuleInfo info) {
            return (RecsiprecModule.Builder) super.setInfo(info);
        }

        @Override
        public RecsiprecModule.Builder delInfo() {
            return (RecsiprecModule.Builder) super.delInfo();
        }

        @Override
        public RecsiprecModule build() {
            // A new module is built on every call; the builder can be reused afterwards.
            return new RecsiprecModule(this);
        }
    }
}
