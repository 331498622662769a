package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * The 'smtp' module.
 */
public final class SmtpModule extends Module<SmtpModuleConfig, SmtpModuleInfo> {

    /**
     * The immutable {@link PbModuleName} of this module.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("smtp");

    /**
     * The expected {@link PbModuleVersion} of this module.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * This must be declared after NAME and EXPECTED_VERSION, because static fields initialise in
     * declaration order and building here may read them.
     */
    private static final SmtpModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the singleton default instance of the immutable {@link SmtpModule}.
     *
     * @return The singleton default instance of the immutable {@link SmtpModule}.
     */
    public static SmtpModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns a new instance of the immutable {@link SmtpModule} that is restored from
     * a {@link Store}.
     *
     * @param store the store containing the values for the returned instance
     * @return A new instance of the immutable {@link SmtpModule} that is restored from
     *         a {@link Store}.
     */
    public static SmtpModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Creates a new module with the submitted values.
     *
     * @param builder the values that are used to create the module.
     */
    private SmtpModule(final Builder builder) {
        // All state is held by Module; this class adds only the name, the expected version and the
        // typed store and restore hooks.
        super(builder);
    }

    @Override
    public final PbModuleName getName() {
        return NAME;
    }

    /**
     * Returns the expected {@link PbModuleVersion}.
     *
     * @return the expected {@link PbModuleVersion}.
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        return EXPECTED_VERSION;
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final SmtpModuleConfig config, final boolean includeDefaults,
            final boolean includePrivateData) {
        // The includeDefaults and includePrivateData flags have no effect here, since the config
        // carries only its unknown options.
        Arguments.checkNotNull(config, "config");

        // The result is the config's own serialised form, so restoreConfig reads it back through
        // SmtpModuleConfig.restore.
        return config.store();
    }

    @Override
    protected Store storeInfo(final SmtpModuleInfo info, final boolean includeDefaults,
            final boolean includePrivateData) {
        // The flags are ignored for the same reason: the info carries only its unknown options.
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    /**
     * The builder for the immutable instances of {@link SmtpModule}.
     *
     */
    public static final class Builder extends Module.Builder<SmtpModuleConfig, SmtpModuleInfo> {

        /**
         * Returns a new instance of the {@link SmtpModule.Builder} that is initialised with
         * default values.
         *
         * @return A new instance of the {@link SmtpModule.Builder} that is initialised with
         *         default values.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a new instance of the {@link SmtpModule.Builder} that is initialised with
         * the values of a {@link SmtpModule}.
         *
         * @param source the {@link SmtpModule} that is used to initialise the new builder.
         * @return A new instance of the {@link SmtpModule.Builder} that is initialised with
         *         the values of a {@link SmtpModule}.
         */
        public static Builder copyOf(final SmtpModule source) {
            return new Builder(source);
        }

        /**
         * Restores a new instance of the builder from a {@link Store}.
         *
         * @param store the store containing the values for the returned instance
         * @return the new instance of the builder that is restored from a {@link Store}.
         */
        public static Builder restore(final Store store) {
            // Restoring is left to the Module.Builder constructor, which calls back into
            // restoreConfig and restoreInfo below.
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(final SmtpModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Package-private hook that Module.Builder uses to turn a nested store into the typed
         * config.
         */
        @Override
        SmtpModuleConfig restoreConfig(final Store store) {
            return SmtpModuleConfig.restore(store);
        }

        /**
         * Package-private hook that Module.Builder uses to turn a nested store into the typed
         * info.
         */
        @Override
        SmtpModuleInfo restoreInfo(final Store store) {
            return SmtpModuleInfo.restore(store);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // The cast is valid because super returns this, which is always an SmtpModule.Builder;
            // the override only narrows the return type for chaining.
            return (Builder) super.setVersion(version);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setConfig(final Optional<SmtpModuleConfig> config) {
            // The cast is valid because super returns this; the override only narrows the return
            // type.
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setConfig(final SmtpModuleConfig config) {
            // The cast is valid because super returns this; the override only narrows the return
            // type.
            return (Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final Optional<SmtpModuleInfo> info) {
            // The cast is valid because super returns this; the override only narrows the return
            // type.
            return (Builder) super.setInfo(info);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder setInfo(final SmtpModuleInfo info) {
            // The cast is valid because super returns this; the override only narrows the return
            // type.
            return (Builder) super.setInfo(info);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder delInfo() {
            // The cast is valid because super returns this; the override only narrows the return
            // type.
            return (Builder) super.delInfo();
        }

        /**
         * Returns a new immutable {@link SmtpModule} that is initialised with the values of this
         * builder.
         *
         * @return A new immutable {@link SmtpModule} that is initialised with the values of this
         *         builder.
         */
        @Override
        public SmtpModule build() {
            return new SmtpModule(this);
        }

    }

}
