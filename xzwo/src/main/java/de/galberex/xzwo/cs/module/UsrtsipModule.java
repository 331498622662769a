package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Immutable module with the name {@code usrtsip}.
 */
public final class UsrtsipModule extends Module<UsrtsipModuleConfig, UsrtsipModuleInfo> {

    /**
     * Name of this module.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("usrtsip");

    /**
     * Expected version of this module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Returns the default instance of {@code UsrtsipModule}.
     *
     * @return The default instance of {@code UsrtsipModule}
     */
    public static UsrtsipModule getDefaultInstance() {
        // One shared instance built from an empty builder, returned on every call.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a {@code UsrtsipModule} from a store.
     *
     * @param store The store which generates the object
     *
     * @return The restored {@code UsrtsipModule}
     */
    public static UsrtsipModule restore(final Store store) {
        // Restoring goes through the builder's store constructor, which calls back into
        // restoreConfig and restoreInfo.
        return Builder.restore(store).build();
    }

    // The default instance.
    private static final UsrtsipModule DEFAULT_INSTANCE = Builder.newInstance().build();

    // Private constructor.
    private UsrtsipModule(final Builder builder) {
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
        // The expected version is a constant; the version held by an instance is set separately
        // through the builder.
        return EXPECTED_VERSION;
    }

    /**
     * Creates a new builder to build a {@code UsrtsipModule} and initialize it with the value of
     * this {@code UsrtsipModule}.
     *
     * @return A new builder to build a {@code UsrtsipModule}
     */
    @Override
    public UsrtsipModule.Builder newBuilder() {
        return UsrtsipModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final UsrtsipModuleConfig config, final boolean includeDefaults,
                                final boolean includePrivateData) {
        // Null is rejected here before calling store on the configuration.
        Arguments.checkNotNull(config, "config");

        // The includeDefaults and includePrivateData flags are not used, because the configuration
        // holds only unknown options.
        return config.store();
    }

    @Override
    protected Store storeInfo(final UsrtsipModuleInfo info, final boolean includeDefaults,
                              final boolean includePrivateData) {
        // Null is rejected here before calling store on the information.
        Arguments.checkNotNull(info, "info");

        // As with storeConfig, both flags are not used and only the unknown options are written.
        return info.store();
    }

    /**
     * A {@code UsrtsipModule} builder which produces {@link UsrtsipModule} instances.
     */
    public static final class Builder extends Module.Builder<UsrtsipModuleConfig, UsrtsipModuleInfo> {

        /**
         * Creates an empty {@code UsrtsipModule} builder.
         *
         * @return An empty {@code UsrtsipModule} builder
         */
        public static UsrtsipModule.Builder newInstance() {
            return new UsrtsipModule.Builder();
        }

        /**
         * Creates a builder prepared with a copy of the given {@code UsrtsipModule}.
         *
         * @param source The source to initialize the builder from
         *
         * @return A builder prepared with a copy of the given {@code UsrtsipModule}
         */
        public static UsrtsipModule.Builder copyOf(final UsrtsipModule source) {
            return new UsrtsipModule.Builder(source);
        }

        /**
         * A builder for a {@code UsrtsipModule} which produces instances of the {@code
         * UsrtsipModule} class from a store.
         *
         * @param store The store which generates the object
         *
         * @return A builder for a {@code UsrtsipModule} which produces instances of the {@code
         *         UsrtsipModule} class from a store
         */
        public static UsrtsipModule.Builder restore(final Store store) {
            // The store is handed to the superclass constructor, which restores the common module
            // fields.
            return new UsrtsipModule.Builder(store);
        }

        private Builder() {
            // Initialize with default values
        }

        private Builder(final UsrtsipModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        UsrtsipModuleConfig restoreConfig(final Store store) {
            // This is called from the superclass when restoring, so the nested store is turned
            // into this module's own configuration type.
            return UsrtsipModuleConfig.restore(store);
        }

        @Override
        UsrtsipModuleInfo restoreInfo(final Store store) {
            // This is the information counterpart to restoreConfig.
            return UsrtsipModuleInfo.restore(store);
        }

        /**
         * Sets the module version.
         *
         * @param version The version of the module
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder setVersion(final PbModuleVersion version) {
            // The cast is valid because the superclass setter returns this builder; the override
            // only narrows the return type for chaining.
            return (UsrtsipModule.Builder) super.setVersion(version);
        }

        /**
         * Sets an optional module configuration.
         *
         * @param config The optional module configuration
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder setConfig(final Optional<UsrtsipModuleConfig> config) {
            // This only narrows the return type; all handling of an absent configuration is done
            // by the superclass.
            return (UsrtsipModule.Builder) super.setConfig(config);
        }

        /**
         * Sets the module configuration to the specified value.
         *
         * @param config The value for the config property
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder setConfig(final UsrtsipModuleConfig config) {
            return (UsrtsipModule.Builder) super.setConfig(config);
        }

        /**
         * Sets an optional module information.
         *
         * @param info The optional module information
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder setInfo(final Optional<UsrtsipModuleInfo> info) {
            return (UsrtsipModule.Builder) super.setInfo(info);
        }

        /**
         * Sets the module information to the specified value.
         *
         * @param info The value for the info property
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder setInfo(final UsrtsipModuleInfo info) {
            return (UsrtsipModule.Builder) super.setInfo(info);
        }

        /**
         * Clears the module information.
         *
         * @return A reference to this builder
         */
        @Override
        public UsrtsipModule.Builder delInfo() {
            // This only narrows the return type so that chained calls keep the subclass type.
            return (UsrtsipModule.Builder) super.delInfo();
        }

        /**
         * Returns built {@link UsrtsipModule} from this builder.
         *
         * @return Built {@link UsrtsipModule} from this builder
         */
        @Override
        public UsrtsipModule build() {
            // A new immutable module is built from this builder's current state on every call.
            return new UsrtsipModule(this);
        }

    }

}
