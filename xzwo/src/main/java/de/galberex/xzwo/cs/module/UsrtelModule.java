package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * <div class="immutable">
 * <p/>
 * A CS usrtel module.
 * <p/>
 * <blockquote><pre>
 * usrtel&lt;name&gt;{
 * config&lt;&gt;{
 *
 * }
 *
 * info&lt;&gt;{
 *
 * }
 * }
 * </pre></blockquote>
 * <p/>
 * </div>
 */
public final class UsrtelModule extends Module<
    UsrtelModuleConfig, UsrtelModuleInfo> {

    /**
     * The name of this {@code UsrtelModule}.
     *
     * @see PbModuleName
     */
    public static final PbModuleName NAME =
        PbModuleName.newInstance("usrtel");

    /**
     * The module version this class is written against, reported by getExpectedVersion; both parts
     * are zero.
     */
    public static final PbModuleVersion EXPECTED_VERSION =
        PbModuleVersion.newInstance(0, 0);

    /**
     * The default instance of this {@code UsrtelModule}, built by a fresh
     * {@link Builder}.
     *
     * @see Builder
     */
    private static final UsrtelModule DEFAULT_INSTANCE =
        Builder.newInstance().build();

    /**
     * Returns the default instance of this {@code UsrtelModule}.
     *
     * @return the default instance.
     * @see #DEFAULT_INSTANCE
     */
    public static UsrtelModule getDefaultInstance() {
        // The same instance is returned on every call; it holds no config or info beyond what a
        // fresh builder sets.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a new {@code UsrtelModule} from the given store.
     *
     * @param store the store to restore from
     * @return the new {@code UsrtelModule} instance
     */
    public static UsrtelModule restore(final Store store) {
        // Config and info are restored through this builder's restoreConfig and restoreInfo
        // overrides.
        return Builder.restore(store)
                      .build();
    }

    /**
     * Creates a new {@code UsrtelModule} instance from the given builder.
     *
     * @param builder The builder to copy from
     * @see Builder
     */
    private UsrtelModule(final Builder builder) {
        // All state is taken over by the parent constructor; this class adds no fields of its own.
        super(builder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final PbModuleName getName() {
        return NAME;
    }

    /**
     * Returns the same shared constant on every call.
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        return EXPECTED_VERSION;
    }

    /**
     * Creates a new {@code UsrtelModule.Builder} instance initialized with
     * the values of this module.
     *
     * @return the new builder instance
     */
    @Override
    public Builder newBuilder() {
        // The builder starts from this module's values, so changes to it never affect this
        // instance.
        return Builder.copyOf(this);
    }

    /**
     * Returns the store representation of the given config.
     *
     * @param config             the config to represent, not {@code null}
     * @param includeDefaults    ignored by this module
     * @param includePrivateData ignored by this module
     * @return the store, not {@code null}
     */
    @Override
    protected Store storeConfig(final UsrtelModuleConfig config,
                                final boolean includeDefaults,
                                final boolean includePrivateData) {
        // Both boolean flags are ignored, since the config holds only unknown options and has no
        // defaults or private data to filter.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Returns the store representation of the given info.
     *
     * @param info               the info to represent, not {@code null}
     * @param includeDefaults    ignored by this module
     * @param includePrivateData ignored by this module
     * @return the store, not {@code null}
     */
    @Override
    protected Store storeInfo(final UsrtelModuleInfo info,
                              final boolean includeDefaults,
                              final boolean includePrivateData) {
        // Both boolean flags are ignored, since the info holds only unknown options and has no
        // defaults or private data to filter.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * A builder for a {@link UsrtelModule} instance.
     *
     * @see UsrtelModule
     */
    public static final class Builder
        extends Module.Builder<
                    UsrtelModuleConfig, UsrtelModuleInfo> {

        /**
         * Creates a new builder instance of {@code UsrtelModule.Builder}.
         *
         * @return the new {@code UsrtelModule.Builder}.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new builder instance of {@code UsrtelModule.Builder}.
         * <p/>
         * The builder will be initialized using the given source module values.
         *
         * @param source the module to take the values from
         * @return the new {@code UsrtelModule.Builder}.
         */
        public static Builder copyOf(final UsrtelModule source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder instance of {@code UsrtelModule.Builder}.
         * <p/>
         * The builder will be initialized using the given backup store.
         *
         * @param store the store to restore from
         * @return the new {@code UsrtelModule.Builder}.
         */
        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        /**
         * Create a new {@code UsrtelModule.Builder} instance.
         *
         * @see #Builder(UsrtelModule)
         * @see #Builder(Store)
         */
        private Builder() {
            super();
        }

        /**
         * Create a new {@code UsrtelModule.Builder} instance.
         * <p/>
         * It will be initialized using the given {@code source} module.
         *
         * @param source The source to create this builder from
         * @see #Builder()
         * @see #Builder(Store)
         */
        private Builder(final UsrtelModule source) {
            super(source);
        }

        /**
         * Create a new {@code UsrtelModule.Builder} instance restored from
         * the given backup {@code store}.
         *
         * @param store The source store for restoring
         * @see #Builder(UsrtelModule)
         * @see #restoreConfig
         * @see #restoreInfo
         */
        private Builder(final Store store) {
            super(store);
        }

        /**
         * Restores a new config for the module from the given store.
         *
         * @param store The source store for restoring, not {@code null}
         * @see UsrtelModule.Builder#restoreInfo
         */
        @Override
        UsrtelModuleConfig restoreConfig(final Store store) {
            // Delegates to the config's own restore, which keeps every entry of the store as an
            // unknown option.
            return UsrtelModuleConfig.restore(store);
        }

        /**
         * Restores a new info for the module from the given store.
         *
         * @param store The source store for restoring, not {@code null}
         * @see UsrtelModule.Builder#restoreConfig
         */
        @Override
        UsrtelModuleInfo restoreInfo(final Store store) {
            // Delegates to the info's own restore, which keeps every entry of the store as an
            // unknown option.
            return UsrtelModuleInfo.restore(store);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast is sound because super returns this builder, and it keeps call chains typed
            // as this Builder.
            return (Builder) super.setVersion(version);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setConfig(final Optional<UsrtelModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setConfig(final UsrtelModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final Optional<UsrtelModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final UsrtelModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        /**
         * Builds the new {@code UsrtelModule} using the previously set options.
         *
         * @return the new built {@code UsrtelModule} instance.
         */
        @Override
        public UsrtelModule build() {
            // Each call yields a new module, so one builder can build several instances.
            return new UsrtelModule(this);
        }

    }

}
