package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * <div class="immutable">
 * <p/>
 * A CS usrt module.
 * <p/>
 * <blockquote><pre>
 * usrt&lt;name&gt;{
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
public final class UsrtModule extends Module<
    UsrtModuleConfig, UsrtModuleInfo> {

    /**
     * The name of this {@code UsrtModule}.
     *
     * @see PbModuleName
     */
    public static final PbModuleName NAME =
        PbModuleName.newInstance("usrt");

    /**
     * The module version this class is written against, reported by getExpectedVersion; both parts
     * are zero.
     */
    public static final PbModuleVersion EXPECTED_VERSION =
        PbModuleVersion.newInstance(0, 0);

    /**
     * The default instance of this {@code UsrtModule}, built by a fresh
     * {@link Builder}.
     *
     * @see Builder
     */
    private static final UsrtModule DEFAULT_INSTANCE =
        Builder.newInstance().build();

    /**
     * Returns the default instance of this {@code UsrtModule}.
     *
     * @return the default instance.
     * @see #DEFAULT_INSTANCE
     */
    public static UsrtModule getDefaultInstance() {
        // The same instance is returned on every call; it holds no config or info beyond what a
        // fresh builder sets.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a new {@code UsrtModule} from the given store.
     *
     * @param store the store to restore from
     * @return the new {@code UsrtModule} instance
     */
    public static UsrtModule restore(final Store store) {
        // Config and info are restored through this builder's restoreConfig and restoreInfo
        // overrides.
        return Builder.restore(store)
                      .build();
    }

    /**
     * Creates a new {@code UsrtModule} instance from the given builder.
     *
     * @param builder The builder to copy from
     * @see Builder
     */
    private UsrtModule(final Builder builder) {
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
     * Returns the same shared constant on every call, so callers may compare it by equality with
     * other versions.
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        return EXPECTED_VERSION;
    }

    /**
     * Creates a new {@code UsrtModule.Builder} instance initialized with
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
    protected Store storeConfig(final UsrtModuleConfig config,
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
    protected Store storeInfo(final UsrtModuleInfo info,
                              final boolean includeDefaults,
                              final boolean includePrivateData) {
        // Both boolean flags are ignored, since the info holds only unknown options and has no
        // defaults or private data to filter.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * A builder for a {@link UsrtModule} instance.
     *
     * @see UsrtModule
     */
    public static final class Builder
        extends Module.Builder<
                    UsrtModuleConfig, UsrtModuleInfo> {

        /**
         * Creates a new builder instance of {@code UsrtModule.Builder}.
         *
         * @return the new {@code UsrtModule.Builder}.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new builder instance of {@code UsrtModule.Builder}.
         * <p/>
         * The builder will be initialized using the given source module values.
         *
         * @param source the module to take the values from
         * @return the new {@code UsrtModule.Builder}.
         */
        public static Builder copyOf(final UsrtModule source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder instance of {@code UsrtModule.Builder}.
         * <p/>
         * The builder will be initialized using the given backup store.
         *
         * @param store the store to restore from
         * @return the new {@code UsrtModule.Builder}.
         */
        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        /**
         * Create a new {@code UsrtModule.Builder} instance.
         *
         * @see #Builder(UsrtModule)
         * @see #Builder(Store)
         */
        private Builder() {
            super();
        }

        /**
         * Create a new {@code UsrtModule.Builder} instance.
         * <p/>
         * It will be initialized using the given {@code source} module.
         *
         * @param source The source to create this builder from
         * @see #Builder()
         * @see #Builder(Store)
         */
        private Builder(final UsrtModule source) {
            super(source);
        }

        /**
         * Create a new {@code UsrtModule.Builder} instance restored from
         * the given backup {@code store}.
         *
         * @param store The source store for restoring
         * @see #Builder(UsrtModule)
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
         * @see UsrtModule.Builder#restoreInfo
         */
        @Override
        UsrtModuleConfig restoreConfig(final Store store) {
            // Delegates to the config's own restore, which keeps every entry of the store as an
            // unknown option.
            return UsrtModuleConfig.restore(store);
        }

        /**
         * Restores a new info for the module from the given store.
         *
         * @param store The source store for restoring, not {@code null}
         * @see UsrtModule.Builder#restoreConfig
         */
        @Override
        UsrtModuleInfo restoreInfo(final Store store) {
            // Delegates to the info's own restore, which keeps every entry of the store as an
            // unknown option.
            return UsrtModuleInfo.restore(store);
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
        public Builder setConfig(final Optional<UsrtModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setConfig(final UsrtModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final Optional<UsrtModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final UsrtModuleInfo info) {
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
         * Builds the new {@code UsrtModule} using the previously set options.
         *
         * @return the new built {@code UsrtModule} instance.
         */
        @Override
        public UsrtModule build() {
            // Each call yields a new module, so one builder can build several instances.
            return new UsrtModule(this);
        }

    }

}
