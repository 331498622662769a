package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "media" with expected version 2.0. Its config and info carry only unknown options,
 * so storing writes back what was restored.
 */
public final class MediaModule extends Module<MediaModuleConfig, MediaModuleInfo> {

    /**
     * Both the public NAME constant and getName() return this name. Changing it changes which
     * module name this class reports.
     */
    public static final PbModuleName NAME = PbModuleName.newInstance("media");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

    // result of getDefaultInstance():
    private static final MediaModule DEFAULT_INSTANCE = MediaModule.Builder.newInstance().build();

    /**
     * Returns a default instance of this module. All option in the
     * default instance have default values.
     */
    public static MediaModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the module from given store
     */
    public static MediaModule restore(final Store store) {
        return MediaModule.Builder.restore(store).build();
    }

    /**
     * Returns a module with all options set from given builder.
     */
    private MediaModule(final MediaModule.Builder builder) {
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
    public MediaModule.Builder newBuilder() {
        return MediaModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(MediaModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(MediaModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<MediaModuleConfig, MediaModuleInfo> {
        /**
         * Returns a new and empty builder.
         */
        public static MediaModule.Builder newInstance() {
            return new MediaModule.Builder();
        }

        /**
         * Returns a builder initialized with all options set from given module.
         */
        public static MediaModule.Builder copyOf(final MediaModule source) {
            return new MediaModule.Builder(source);
        }

        /**
         * Restores a new builder from given store.
         */
        public static MediaModule.Builder restore(final Store store) {
            // The Module.Builder store constructor does the restoring, using restoreConfig and
            // restoreInfo below for the nested parts.
            return new MediaModule.Builder(store);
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
        private Builder(final MediaModule source) {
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
        MediaModuleConfig restoreConfig(final Store store) {
            return MediaModuleConfig.restore(store);
        }
        
        /**
         * Restores module info from given store.
         */
        @Override
        MediaModuleInfo restoreInfo(final Store store) {
            return MediaModuleInfo.restore(store);
        }

        @Override
        public MediaModule.Builder setVersion(PbModuleVersion version) {
            // The cast is valid because the superclass setter returns this, which is a
            // MediaModule.Builder. It keeps chained calls typed as this subclass.
            return (MediaModule.Builder) super.setVersion(version);
        }

        @Override
        public MediaModule.Builder setConfig(Optional<MediaModuleConfig> config) {
            return (MediaModule.Builder) super.setConfig(config);
        }

        @Override
        public MediaModule.Builder setConfig(MediaModuleConfig config) {
            return (MediaModule.Builder) super.setConfig(config);
        }

        @Override
        public MediaModule.Builder setInfo(Optional<MediaModuleInfo> info) {
            return (MediaModule.Builder) super.setInfo(info);
        }

        @Override
        public MediaModule.Builder setInfo(MediaModuleInfo info) {
            return (MediaModule.Builder) super.setInfo(info);
        }

        @Override
        public MediaModule.Builder delInfo() {
            return (MediaModule.Builder) super.delInfo();
        }

        @Override
        public MediaModule build() {
            return new MediaModule(this);
        }
    }
}
