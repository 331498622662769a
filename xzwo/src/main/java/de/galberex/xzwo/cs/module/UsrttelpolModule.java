package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Immutable module with the name {@code usrttelpol}.
 */
public final class UsrttelpolModule extends Module<UsrttelpolModuleConfig, UsrttelpolModuleInfo> {

    /**
     * Name of this module.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("usrttelpol");

    /**
     * Expected version of this module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * Returns the default instance of {@code UsrttelpolModule}.
     *
     * @return The default instance of {@code UsrttelpolModule}
     */
    public static UsrttelpolModule getDefaultInstance() {
        // One shared instance built from an empty builder, returned on every call.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a {@code UsrttelpolModule} from a store.
     *
     * @param store The store which generates the object
     *
     * @return The restored {@code UsrttelpolModule}
     */
    public static UsrttelpolModule restore(final Store store) {
        // Restoring goes through the builder's store constructor, which calls back into
        // restoreConfig and restoreInfo.
        return Builder.restore(store).build();
    }

    // The default instance.
    private static final UsrttelpolModule DEFAULT_INSTANCE = Builder.newInstance().build();

    // Private constructor.
    private UsrttelpolModule(final Builder builder) {
        super(builder);
    }

    @Override
    public final PbModuleName getName() {
        // The name is fixed for the class and does not depend on any builder state.
        return NAME;
    }

    /**
     * Returns the Expected Version
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        // The expected version here is 1.0, unlike the 0.0 of the sip module; the version held by
        // an instance is set through the builder.
        return EXPECTED_VERSION;
    }

    /**
     * Creates a new builder to build a {@code UsrttelpolModule} and initialize it with the value of
     * this {@code UsrttelpolModule}.
     *
     * @return A new builder to build a {@code UsrttelpolModule}
     */
    @Override
    public UsrttelpolModule.Builder newBuilder() {
        return UsrttelpolModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final UsrttelpolModuleConfig config, final boolean includeDefaults,
                                final boolean includePrivateData) {
        // Null is rejected here before calling store on the configuration.
        Arguments.checkNotNull(config, "config");

        // Both flags are not used, because the configuration holds only unknown options.
        return config.store();
    }

    @Override
    protected Store storeInfo(final UsrttelpolModuleInfo info, final boolean includeDefaults,
                              final boolean includePrivateData) {
        // Null is rejected here before calling store on the information.
        Arguments.checkNotNull(info, "info");

        // Both flags are not used; only the unknown options are written.
        return info.store();
    }

    /**
     * A {@code UsrttelpolModule} builder which produces {@link UsrttelpolModule} instances.
     */
    public static final class Builder
            extends Module.Builder<UsrttelpolModuleConfig, UsrttelpolModuleInfo> {

        /**
         * Creates an empty {@code UsrttelpolModule} builder.
         *
         * @return An empty {@code UsrttelpolModule} builder
         */
        public static UsrttelpolModule.Builder newInstance() {
            return new UsrttelpolModule.Builder();
        }

        /**
         * Creates a builder prepared with a copy of the given {@code UsrttelpolModule}.
         *
         * @param source The source to initialize the builder from
         *
         * @return A builder prepared with a copy of the given {@code UsrttelpolModule}
         */
        public static UsrttelpolModule.Builder copyOf(final UsrttelpolModule source) {
            return new UsrttelpolModule.Builder(source);
        }

        /**
         * A builder for a {@code UsrttelpolModule} which produces instances of the {@code
         * UsrttelpolModule} class from a store.
         *
         * @param store The store which generates the object
         *
         * @return A builder for a {@code UsrttelpolModule} which produces instances of the {@code
         *         UsrttelpolModule} class from a store
         */
        public static UsrttelpolModule.Builder restore(final Store store) {
            // The store is handed to the superclass constructor, which restores the common module
            // fields.
            return new UsrttelpolModule.Builder(store);
        }

        private Builder() {
            // Initialize with default values
        }

        private Builder(final UsrttelpolModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        UsrttelpolModuleConfig restoreConfig(final Store store) {
            // This is called from the superclass when restoring, turning the nested store into
            // this module's configuration type.
            return UsrttelpolModuleConfig.restore(store);
        }

        @Override
        UsrttelpolModuleInfo restoreInfo(final Store store) {
            // This is the information counterpart to restoreConfig.
            return UsrttelpolModuleInfo.restore(store);
        }

        /**
         * Sets the module version.
         *
         * @param version The version of the module
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder setVersion(final PbModuleVersion version) {
            // The cast is valid because the superclass setter returns this builder; the override
            // only narrows the return type.
            return (UsrttelpolModule.Builder) super.setVersion(version);
        }

        /**
         * Sets an optional module configuration.
         *
         * @param config The optional module configuration
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder setConfig(final Optional<UsrttelpolModuleConfig> config) {
            // This only narrows the return type; all handling of an absent configuration is done
            // by the superclass.
            return (UsrttelpolModule.Builder) super.setConfig(config);
        }

        /**
         * Sets the module configuration to the specified value.
         *
         * @param config The value for the config property
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder setConfig(final UsrttelpolModuleConfig config) {
            return (UsrttelpolModule.Builder) super.setConfig(config);
        }

        /**
         * Sets an optional module information.
         *
         * @param info The optional module information
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder setInfo(final Optional<UsrttelpolModuleInfo> info) {
            return (UsrttelpolModule.Builder) super.setInfo(info);
        }

        /**
         * Sets the module information to the specified value.
         *
         * @param info The value for the info property
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder setInfo(final UsrttelpolModuleInfo info) {
            return (UsrttelpolModule.Builder) super.setInfo(info);
        }

        /**
         * Clears the module information.
         *
         * @return A reference to this builder
         */
        @Override
        public UsrttelpolModule.Builder delInfo() {
            // This only narrows the return type so that chained calls keep the subclass type.
            return (UsrttelpolModule.Builder) super.delInfo();
        }

        /**
         * Returns built {@link UsrttelpolModule} from this builder.
         *
         * @return Built {@link UsrttelpolModule} from this builder
         */
        @Override
        public UsrttelpolModule build() {
            // A new immutable module is built from this builder's current state on every call.
            return new UsrttelpolModule(this);
        }

    }

}
