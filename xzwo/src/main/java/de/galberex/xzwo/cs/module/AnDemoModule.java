/*
 * Defines the module named "an_demo", whose expected version is built from (0, 0), as a Module
 * with AnDemoModuleConfig and AnDemoModuleInfo as its config and info types. Shared state and
 * store handling sit in Module and Module.Builder. This class supplies the name, the expected
 * version, and the conversion of the config and info parts, each delegating to that type's own
 * store and restore. The nested Builder overrides the inherited setters only to return
 * AnDemoModule.Builder for chaining.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class AnDemoModule extends Module<AnDemoModuleConfig, AnDemoModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("an_demo");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built from a fresh builder, so it holds whatever defaults Module.Builder starts with.
     */
    private static final AnDemoModule DEFAULT_INSTANCE = AnDemoModule.Builder.newInstance().build();

    public static AnDemoModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnDemoModule restore(final Store store) {
        return AnDemoModule.Builder.restore(store).build();
    }

    private AnDemoModule(final AnDemoModule.Builder builder) {
        super(builder);
    }

    /**
     * Returns the shared NAME constant regardless of builder state.
     */
    @Override
    public final PbModuleName getName() {
        return NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion() {
        return EXPECTED_VERSION;
    }

    @Override
    public AnDemoModule.Builder newBuilder() {
        return AnDemoModule.Builder.copyOf(this);
    }

    /**
     * Both flags are ignored; the config always writes its full store, unknown options included.
     */
    @Override
    protected Store storeConfig(final AnDemoModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Like storeConfig, this delegates to info.store() and ignores includeDefaults and
     * includePrivateData.
     */
    @Override
    protected Store storeInfo(final AnDemoModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    /**
     * Builder to create instances of {@link AnDemoModule}
     */
    public static final class Builder extends Module.Builder<AnDemoModuleConfig, AnDemoModuleInfo> {

        public static AnDemoModule.Builder newInstance() {
            return new AnDemoModule.Builder();
        }

        public static AnDemoModule.Builder copyOf(final AnDemoModule source) {
            return new AnDemoModule.Builder(source);
        }

        public static AnDemoModule.Builder restore(final Store store) {
            return new AnDemoModule.Builder(store);
        }

        private Builder() {
        }

        private Builder(final AnDemoModule source) {
            super(source);
        }

        /**
         * Restoring goes through the base builder constructor, which receives the whole module
         * store.
         */
        private Builder(final Store store) {
            super(store);
        }

        /**
         * Turns a config sub-store into AnDemoModuleConfig through its restore, which keeps every
         * entry as unknown options.
         */
        @Override
        AnDemoModuleConfig restoreConfig(final Store store) {
            return AnDemoModuleConfig.restore(store);
        }

        /**
         * Turns an info sub-store into AnDemoModuleInfo in the same way, keeping every entry as
         * unknown options.
         */
        @Override
        AnDemoModuleInfo restoreInfo(final Store store) {
            return AnDemoModuleInfo.restore(store);
        }

        /**
         * Each override casts the base result back to this builder type so chained calls keep
         * AnDemoModule.Builder methods; if a base method returned a builder of another class, the
         * cast would throw ClassCastException.
         */
        @Override
        public AnDemoModule.Builder setVersion(final PbModuleVersion version) {
            return (AnDemoModule.Builder) super.setVersion(version);
        }

        @Override
        public AnDemoModule.Builder setConfig(final Optional<AnDemoModuleConfig> config) {
            return (AnDemoModule.Builder) super.setConfig(config);
        }

        @Override
        public AnDemoModule.Builder setConfig(final AnDemoModuleConfig config) {
            return (AnDemoModule.Builder) super.setConfig(config);
        }

        @Override
        public AnDemoModule.Builder setInfo(final Optional<AnDemoModuleInfo> info) {
            return (AnDemoModule.Builder) super.setInfo(info);
        }

        @Override
        public AnDemoModule.Builder setInfo(final AnDemoModuleInfo info) {
            return (AnDemoModule.Builder) super.setInfo(info);
        }

        @Override
        public AnDemoModule.Builder delInfo() {
            return (AnDemoModule.Builder) super.delInfo();
        }

        /**
         * Creates the module from this builder's current version, config and info through the base
         * constructor.
         */
        @Override
        public AnDemoModule build() {
            return new AnDemoModule(this);
        }
    }
}
