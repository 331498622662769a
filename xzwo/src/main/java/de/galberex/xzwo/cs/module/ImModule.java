package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module 'im'
 */
@SuppressWarnings("all")
public final class ImModule extends Module<ImModuleConfig, ImModuleInfo> {
    /**
     * Module name
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("im");

    /**
     * Expected module version
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built when the class loads, so the name and version constants declared above it are already
     * set.
     */
    private static final ImModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Gets the default instance of ImModule
     */
    public static ImModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores message from given store
     *
     * @param store store to restore from, must not be {@code null}
     * @return restored message, never {@code null}
     */
    public static ImModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * ImModule Builder
     */
    public static final class Builder
            extends Module.Builder<ImModuleConfig, ImModuleInfo> {
        /**
         * Creates a new ImModule Builder instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new ImModule Builder instance and initializes its values with those from source
         */
        public static Builder copyOf(final ImModule source) {
            return new Builder(source);
        }

        /**
         * Restores a builder from given store
         *
         * @param store store to restore from, must not be {@code null}
         * @return builder initialized from the store, never {@code null}
         */
        public static Builder restore(final Store store) {
            // The base Module.Builder parses the store and calls back into restoreConfig and
            // restoreInfo below for the config and info parts.
            return new Builder(store);
        }

        private Builder() {
        }

        private Builder(final ImModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        ImModuleConfig restoreConfig(final Store store) {
            return ImModuleConfig.restore(store);
        }

        @Override
        ImModuleInfo restoreInfo(final Store store) {
            return ImModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // Each setter narrows the return type to this Builder so chained calls keep the
            // subclass type. The cast holds because super returns this.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<ImModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final ImModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<ImModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final ImModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        /**
         * Builds an ImModule with values from this Builder
         *
         * @return an ImModule instance, never {@code null}
         */
        @Override
        public ImModule build() {
            return new ImModule(this);
        }
    }


    private ImModule(final Builder builder) {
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

    /**
     * Creates a new builder instance which is initialized with the values of this ImModule
     *
     * @return a reference to Builder, never {@code null}
     * @see Builder#copyOf(ImModule)
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final ImModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final ImModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }
}
