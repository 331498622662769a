package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module.
 *
 * <p>Telelin module.
 */
public final class TelelinModule extends Module<TelelinModuleConfig, TelelinModuleInfo> {

    /**
     * Module name.
     *
     * <p>Name of Telelin module.
     *
     * @return module name
     */
    public static final PbModuleName NAME =
            PbModuleName.newInstance("telelin");

    /**
     * Module version.
     *
     * <p>Version of the used object models.
     *
     * @return expected module version
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);


    /**
     * Built during class initialization from the no-argument builder, so the shared default holds
     * whatever Module.Builder sets when nothing is given.
     */
    private static final TelelinModule DEFAULT_INSTANCE =
            TelelinModule.Builder.newInstance().build();

    /**
     * Static accessor for the default instance.
     *
     * @return default instance
     */
    public static TelelinModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    /**
     * Static accessor for the object from its store presentation.
     *
     * @param store store object containing the field key/values
     * @return instance
     */
    public static TelelinModule restore(final Store store) {
        // A store-based builder restores the shared fields in Module.Builder, which calls
        // restoreConfig and restoreInfo below for the typed parts.
        return TelelinModule.Builder.restore(store).build();
    }


    /*
     * Private constructors.
     */

    /**
     * Private constructor.
     *
     * @param builder builder object
     */
    private TelelinModule(final TelelinModule.Builder builder) {
        // All stored state is kept by Module; this class only supplies the name, the version and
        // the typed conversions.
        super(builder);
    }


    /*
     * Abstract Module implementations.
     */

    /**
     * {@inheritDoc}
     *
     * @return module name
     */
    @Override
    public final PbModuleName getName() {
        // Returns the constant, so every instance reports the same name regardless of its builder.
        return NAME;
    }


    /**
     * {@inheritDoc}
     *
     * @return module version
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        // This is the version this code models, not necessarily the version stored in an instance;
        // setVersion on the builder sets the stored one.
        return EXPECTED_VERSION;
    }


    /**
     * {@inheritDoc}
     *
     * @return builder instance
     */
    @Override
    public TelelinModule.Builder newBuilder() {
        // Copies through the typed builder so that the setters return TelelinModule.Builder.
        return TelelinModule.Builder.copyOf(this);
    }


    /**
     * {@inheritDoc}
     *
     * @param config configuration object
     * @param includeDefaults if set to <code>true</code> all field values will be included
     * @param includePrivateData if set to <code>true</code> private data will be included
     * @return config store object
     */
    @Override
    protected Store storeConfig(
            final TelelinModuleConfig config,
            final boolean includeDefaults, final boolean includePrivateData) {
        // A null config is rejected. Both flags are ignored: the config's own store() output is
        // always returned in full.
        Arguments.checkNotNull(config, "config");
        //We assume that the configuration object already has what it wants to provide.
        return config.store();
    }


    /**
     * {@inheritDoc}
     *
     * @param info info object
     * @param includeDefaults if set to <code>true</code> all field values will be included
     * @param includePrivateData if set to <code>true</code> private data will be included
     * @return info store object
     */
    @Override
    protected Store storeInfo(
            final TelelinModuleInfo info,
            final boolean includeDefaults, final boolean includePrivateData) {
        // A null info is rejected. Both flags are ignored: the info's own store() output is always
        // returned in full.
        Arguments.checkNotNull(info, "info");
        //We assume that the information object already has what it wants to provide.
        return info.store();
    }


    /**
     * Builder class for the Telelin PbModule data.
     *
     * <p>The builder can be used to create immutable instances of {@link TelelinModule}.
     */
    public static final class Builder extends Module.Builder<TelelinModuleConfig, TelelinModuleInfo> {

        /**
         * Static accessor for a new builder object.
         *
         * @return builder object with default values
         */
        public static TelelinModule.Builder newInstance() {
            return new TelelinModule.Builder();
        }


        /**
         * Static accessor for a new builder object.
         *
         * @param source source object
         * @return builder object with values cloned from source
         */
        public static TelelinModule.Builder copyOf(final TelelinModule source) {
            return new TelelinModule.Builder(source);
        }


        /**
         * Static accessor for a new builder object.
         *
         * @param source source store
         * @return builder object with values from the source store
         */
        public static TelelinModule.Builder restore(final Store source) {
            // Goes through the Module.Builder store constructor, which depends on the
            // restoreConfig and restoreInfo overrides of this class.
            return new TelelinModule.Builder(source);
        }


        /*
         * Private constructors.
         */

        /**
         * Private constructor.
         *
         * <p>Creates a builder object with default values.
         */
        private Builder() {
            //nothing here
        }


        /**
         * Private constructor.
         *
         * <p>Creates a builder object with values cloned from source.
         *
         * @param source source object
         */
        private Builder(final TelelinModule source) {
            super(source);
        }


        /**
         * Private constructor.
         *
         * <p>Creates a builder object with values from source store.
         *
         * @param source source store
         */
        private Builder(final Store source) {
            super(source);
        }


        /*
         * Module.Builder overrides.
         */

        /**
         * {@inheritDoc}
         *
         * @param store store object
         * @return config object
         */
        @Override
        TelelinModuleConfig restoreConfig(final Store store) {
            // Unmapped keys land in the config's unknownOptions, so config entries survive a round
            // trip unchanged.
            return TelelinModuleConfig.restore(store);
        }


        /**
         * {@inheritDoc}
         *
         * @param store info store object
         * @return info object
         */
        @Override
        TelelinModuleInfo restoreInfo(final Store store) {
            // Unmapped keys land in the info's unknownOptions, so info entries survive a round
            // trip unchanged.
            return TelelinModuleInfo.restore(store);
        }


        //CHECKSTYLE:OFF
        /*
         * Return overrides.
         */
        //CHECKSTYLE:ON

        /**
         * {@inheritDoc}
         *
         * @param version module version
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder setVersion(final PbModuleVersion version) {
            // The cast holds because super returns this builder; overriding only narrows the
            // return type for chained calls.
            return (TelelinModule.Builder) super.setVersion(version);
        }


        /**
         * {@inheritDoc}
         *
         * @param config config object
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder setConfig(final Optional<TelelinModuleConfig> config) {
            // The cast holds because super returns this builder; the override keeps chained calls
            // on TelelinModule.Builder.
            return (TelelinModule.Builder) super.setConfig(config);
        }


        /**
         * {@inheritDoc}
         *
         * @param config config object
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder setConfig(final TelelinModuleConfig config) {
            // The cast holds because super returns this builder.
            return (TelelinModule.Builder) super.setConfig(config);
        }


        /**
         * {@inheritDoc}
         *
         * @param info info object
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder setInfo(final Optional<TelelinModuleInfo> info) {
            // The cast holds because super returns this builder.
            return (TelelinModule.Builder) super.setInfo(info);
        }


        /**
         * {@inheritDoc}
         *
         * @param info info object
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder setInfo(final TelelinModuleInfo info) {
            // The cast holds because super returns this builder.
            return (TelelinModule.Builder) super.setInfo(info);
        }


        /**
         * {@inheritDoc}
         *
         * @return current builder instance
         */
        @Override
        public TelelinModule.Builder delInfo() {
            // The cast holds because super returns this builder.
            return (TelelinModule.Builder) super.delInfo();
        }


        //CHECKSTYLE:OFF
        /*
         * Conversion methods.
         */
        //CHECKSTYLE:ON

        /**
         * Converts this builder into the object representation.
         *
         * @return object
         */
        @Override
        public TelelinModule build() {
            // Needed so that build() returns the concrete type instead of the Module type.
            return new TelelinModule(this);
        }

    }
}
