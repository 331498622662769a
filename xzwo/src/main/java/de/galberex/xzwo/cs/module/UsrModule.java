/*
 * Defines the module named "usr", which ties UsrModuleConfig and UsrModuleInfo to the generic
 * Module base class. Modules come only from the nested Builder, which starts empty, from a copy of
 * an existing module, or from a Store, and build() hands the builder to the base constructor. On
 * restore, the restoreConfig and restoreInfo hooks pass the store to the config and info classes.
 * On saving, storeConfig and storeInfo turn those parts back into stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module usr.
 */
public final class UsrModule extends Module<UsrModuleConfig, UsrModuleInfo>
{
    /** Module name. */
    public static final PbModuleName NAME = PbModuleName.newInstance("usr");

    /** Expected version. */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built once when the class loads, from an empty builder; Java initializes NAME and
     * EXPECTED_VERSION first because they are declared above it.
     */
    private static final UsrModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Get default instance.
     *
     * @return default instance
     */
    public static UsrModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore instance from store.
     *
     * @param store store
     * @return instance
     */
    public static UsrModule restore(final Store store)
    {
        // Builds straight away from the store-based builder, so nothing can be changed between
        // restoring and building.
        return Builder.restore(store).build();
    }

    private UsrModule(final Builder builder)
    {
        super(builder);
    }

    @Override
    public final PbModuleName getName()
    {
        return NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion()
    {
        return EXPECTED_VERSION;
    }

    @Override
    public Builder newBuilder()
    {
        // Returns a builder seeded from this module, so a caller edits the builder and calls
        // build() to get a new module.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final UsrModuleConfig config, final boolean includeDefaults,
            final boolean includePrivateData)
    {
        // A null config is rejected here; otherwise the result holds the config's unknown options
        // merged into a newly created store.
        Arguments.checkNotNull(config, "config");
        // ignore includeDefaults, config is already without default values
        return config.store();
    }

    @Override
    protected Store storeInfo(final UsrModuleInfo info, final boolean includeDefaults,
            final boolean includePrivateData)
    {
        // Same as storeConfig but for info: null is rejected, and only the info's unknown options
        // are written.
        Arguments.checkNotNull(info, "info");
        // ignore includeDefaults, info is already without default values
        return info.store();
    }

    /**
     * Builder for usr.
     */
    public static final class Builder extends Module.Builder<UsrModuleConfig, UsrModuleInfo>
    {
        /**
         * Create empty instance.
         *
         * @return empty instance
         */
        public static Builder newInstance()
        {
            return new Builder();
        }

        /**
         * Create instance by copying values from source.
         *
         * @param source source
         * @return instance with values from source
         */
        public static Builder copyOf(final UsrModule source)
        {
            return new Builder(source);
        }

        /**
         * Restore instance from store.
         *
         * @param store store
         * @return instance
         */
        public static Builder restore(final Store store)
        {
            return new Builder(store);
        }

        private Builder()
        {
            super();
        }

        private Builder(final UsrModule source)
        {
            super(source);
        }

        private Builder(final Store store)
        {
            super(store);
        }

        @Override
        UsrModuleConfig restoreConfig(final Store store)
        {
            // UsrModuleConfig declares no Values or Stores fields, so restoring strips nothing and
            // every entry of the store ends up in the config's unknown options.
            return UsrModuleConfig.restore(store);
        }

        @Override
        UsrModuleInfo restoreInfo(final Store store)
        {
            // Like restoreConfig, UsrModuleInfo removes no known fields, so all of the store's
            // entries become unknown options of the info.
            return UsrModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version)
        {
            // The cast narrows the base builder's return type so chained calls stay on
            // UsrModule.Builder; it succeeds only when the base returns an object of this class.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<UsrModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final UsrModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<UsrModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final UsrModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            return (Builder) super.delInfo();
        }

        @Override
        public UsrModule build()
        {
            // Each call creates a separate module from the builder's current state, so one builder
            // can yield several modules.
            return new UsrModule(this);
        }
    }
}
