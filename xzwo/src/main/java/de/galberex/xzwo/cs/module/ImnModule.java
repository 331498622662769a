package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module 'imn'
 */
@SuppressWarnings("all")
public final class ImnModule extends Module<ImnModuleConfig, ImnModuleInfo> {
    /**
     * Module name
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("imn");

    /**
     * Expected module version
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

    /**
     * Built when the class loads, so the name and version constants declared above it are already
     * set.
     */
    private static final ImnModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Gets the default instance of ImnModule
     */
    public static ImnModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores message from given store
     *
     * @param store store to restore from, must not be {@code null}
     * @return restored message, never {@code null}
     */
    public static ImnModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * ImnModule Builder
     */
    public static final class Builder
            extends Module.Builder<ImnModuleConfig, ImnModuleInfo> {
        /**
         * Creates a new ImnModule Builder instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new ImnModule Builder instance and initializes its values with those from source
         */
        public static Builder copyOf(final ImnModule source) {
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

        private Builder(final ImnModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        ImnModuleConfig restoreConfig(final Store store) {
            return ImnModuleConfig.restore(store);
        }

        @Override
        ImnModuleInfo restoreInfo(final Store store) {
            return ImnModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // Each setter narrows the return type to this Builder so chained calls keep the
            // subclass type. The cast holds because super returns this.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<ImnModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final ImnModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<ImnModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final ImnModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        /**
         * Builds an ImnModule with values from this Builder
         *
         * @return an ImnModule instance, never {@code null}
         */
        @Override
        public ImnModule build() {
            return new ImnModule(this);
        }
    }


    private ImnModule(final Builder builder) {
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
     * Creates a new builder instance which is initialized with the values of this ImnModule
     *
     * @return a reference to Builder, never {@code null}
     * @see Builder#copyOf(ImnModule)
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final ImnModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final ImnModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }
}
