package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "mime" with expected version 0.0. Its config and info carry only unknown options,
 * so storing writes back what was restored.
 */
public final class MimeModule extends Module<MimeModuleConfig, MimeModuleInfo> {

    /**
     * Both the public NAME constant and getName() return this name. Changing it changes which
     * module name this class reports.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("mime");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    // result of getDefaultInstance():
    private static final MimeModule DEFAULT_INSTANCE = MimeModule.Builder.newInstance().build();

    /**
     * Returns a default instance of this module. All option in the
     * default instance have default values.
     */
    public static MimeModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the module from given store
     */
    public static MimeModule restore(final Store store) {
        return MimeModule.Builder.restore(store).build();
    }

    /**
     * Returns a module with all options set from given builder.
     */
    private MimeModule(final MimeModule.Builder builder) {
        super(builder);
    }

    /**
     * The name of this module.
     */
    @Override
    final public PbModuleName getName() {
        return NAME;
    }

    /**
     * The version this module was developed for.
     */
    @Override
    public PbModuleVersion getExpectedVersion() {
        return EXPECTED_VERSION;
    }

    @Override
    public MimeModule.Builder newBuilder() {
        return MimeModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(MimeModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(MimeModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<MimeModuleConfig, MimeModuleInfo> {
        /**
         * Returns a new and empty builder.
         */
        public static MimeModule.Builder newInstance() {
            return new MimeModule.Builder();
        }

        /**
         * Returns a builder initialized with all options set from given module.
         */
        public static MimeModule.Builder copyOf(final MimeModule source) {
            return new MimeModule.Builder(source);
        }

        /**
         * Restores a new builder from given store.
         */
        public static MimeModule.Builder restore(final Store store) {
            // The Module.Builder store constructor does the restoring, using restoreConfig and
            // restoreInfo below for the nested parts.
            return new MimeModule.Builder(store);
        }

        /**
         * Returns a new and empty builder.
         */
        private Builder() {
        }

        /**
         * Constructs a builder which is initialized with all options of
         * given module.
         */
        private Builder(final MimeModule source) {
            super(source);
        }

        /**
         * Constructs a builder which is restored from given module store.
         */
        private Builder(final Store store) {
            super(store);
        }

        /**
         * Restores module config from given store.
         */
        @Override
        MimeModuleConfig restoreConfig(final Store store) {
            return MimeModuleConfig.restore(store);
        }
        
        /**
         * Restores module info from given store.
         */
        @Override
        MimeModuleInfo restoreInfo(final Store store) {
            return MimeModuleInfo.restore(store);
        }

        @Override
        public MimeModule.Builder setVersion(PbModuleVersion version) {
            // The cast is valid because the superclass setter returns this, which is a
            // MimeModule.Builder. It keeps chained calls typed as this subclass.
            return (MimeModule.Builder) super.setVersion(version);
        }

        @Override
        public MimeModule.Builder setConfig(Optional<MimeModuleConfig> config) {
            return (MimeModule.Builder) super.setConfig(config);
        }

        @Override
        public MimeModule.Builder setConfig(MimeModuleConfig config) {
            return (MimeModule.Builder) super.setConfig(config);
        }

        @Override
        public MimeModule.Builder setInfo(Optional<MimeModuleInfo> info) {
            return (MimeModule.Builder) super.setInfo(info);
        }

        @Override
        public MimeModule.Builder setInfo(MimeModuleInfo info) {
            return (MimeModule.Builder) super.setInfo(info);
        }

        @Override
        public MimeModule.Builder delInfo() {
            return (MimeModule.Builder) super.delInfo();
        }

        @Override
        public MimeModule build() {
            return new MimeModule(this);
        }
    }
}
