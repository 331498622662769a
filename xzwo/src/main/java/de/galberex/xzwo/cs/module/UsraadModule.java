/*
 * Defines the module named "usraad", linking UsraadModuleConfig and UsraadModuleInfo to the
 * generic Module base class. Every instance is made by the nested Builder, which starts empty,
 * copies an existing module, or reads a Store, and build() passes the builder to the base
 * constructor. While restoring, the restoreConfig and restoreInfo hooks pass the store to the
 * config and info classes. While saving, storeConfig and storeInfo turn those parts back into
 * stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module usraad.
 */
public final class UsraadModule extends Module<UsraadModuleConfig, UsraadModuleInfo>
{
    /** Module name. */
    public static final PbModuleName NAME = PbModuleName.newInstance("usraad");

    /** Expected version. */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    /**
     * Created once during class initialization from an empty builder; NAME and EXPECTED_VERSION
     * are declared earlier, so Java has already set them.
     */
    private static final UsraadModule DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Get default instance.
     *
     * @return default instance
     */
    public static UsraadModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore instance from store.
     *
     * @param store store
     * @return instance
     */
    public static UsraadModule restore(final Store store)
    {
        // Restores through the store-based builder and builds at once, leaving no chance to change
        // fields in between.
        return Builder.restore(store).build();
    }

    private UsraadModule(final Builder builder)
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
        // Gives a builder filled from this module; callers change it and call build() to get a
        // separate module.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final UsraadModuleConfig config, final boolean includeDefaults,
            final boolean includePrivateData)
    {
        // Null is rejected here; otherwise only the config's unknown options are written, merged
        // into a fresh store.
        Arguments.checkNotNull(config, "config");
        // ignore includeDefaults, config is already without default values
        return config.store();
    }

    @Override
    protected Store storeInfo(final UsraadModuleInfo info, final boolean includeDefaults,
            final boolean includePrivateData)
    {
        // Mirrors storeConfig for info: a null info is rejected and the info's unknown options
        // become the stored content.
        Arguments.checkNotNull(info, "info");
        // ignore includeDefaults, info is already without default values
        return info.store();
    }

    /**
     * Builder for usraad.
     */
    public static final class Builder extends Module.Builder<UsraadModuleConfig, UsraadModuleInfo>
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
        public static Builder copyOf(final UsraadModule source)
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

        private Builder(final UsraadModule source)
        {
            super(source);
        }

        private Builder(final Store store)
        {
            super(store);
        }

        @Override
        UsraadModuleConfig restoreConfig(final Store store)
        {
            // UsraadModuleConfig defines no Values or Stores fields, so nothing is stripped and
            // the whole store is kept as the config's unknown options.
            return UsraadModuleConfig.restore(store);
        }

        @Override
        UsraadModuleInfo restoreInfo(final Store store)
        {
            // UsraadModuleInfo also removes no known fields, so every entry of the store is kept
            // as unknown options of the info.
            return UsraadModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version)
        {
            // Casting narrows the inherited return type so chained calls keep UsraadModule.Builder
            // methods; it works only if the base returns an instance of this class.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<UsraadModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final UsraadModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<UsraadModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final UsraadModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            return (Builder) super.delInfo();
        }

        @Override
        public UsraadModule build()
        {
            // Each call makes a new module from what the builder holds at that moment, so one
            // builder can produce several modules.
            return new UsraadModule(this);
        }
    }
}
