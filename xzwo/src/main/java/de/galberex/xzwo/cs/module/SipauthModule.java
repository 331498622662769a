/*
 * Describes the "sipauth" module as a Module typed with SipauthModuleConfig and SipauthModuleInfo,
 * pinning its name and expected version as public constants. Its Builder passes the empty, copy
 * and Store-restore paths to the generic Module.Builder and supplies the hooks that rebuild the
 * typed config and info from Stores. The setter overrides only narrow the return type so chains
 * stay on this Builder, and storeConfig and storeInfo hand serialization to the config and info
 * objects themselves.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SipauthModule extends Module<SipauthModuleConfig, SipauthModuleInfo> {
    public static final PbModuleName NAME = PbModuleName.newInstance("sipauth");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 1);

    /**
     * NAME and EXPECTED_VERSION are declared above, so they are already set when this instance is
     * built; static initializers run in textual order.
     */
    private static final SipauthModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SipauthModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SipauthModule restore(Store store)
    {
        return Builder.restore(store).build();
    }

    public static final class Builder extends Module.Builder<SipauthModuleConfig, SipauthModuleInfo>
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(SipauthModule source)
        {
            return new Builder(source);
        }

        /**
         * Uses the base builder's Store constructor; the typed config and info come from the
         * restoreConfig and restoreInfo overrides.
         */
        public static Builder restore(Store store)
        {
            return new Builder(store);
        }

        private Builder()
        {
            super();
        }

        private Builder(SipauthModule source)
        {
            super(source);
        }

        private Builder(Store store)
        {
            super(store);
        }

        /**
         * Package-private hook that maps a Store to a SipauthModuleConfig through its restore,
         * which keeps all entries as unknown options.
         */
        @Override
        SipauthModuleConfig restoreConfig(Store store)
        {
            return SipauthModuleConfig.restore(store);
        }

        /**
         * Matching hook for the info part, delegating to SipauthModuleInfo.restore.
         */
        @Override
        SipauthModuleInfo restoreInfo(Store store)
        {
            return SipauthModuleInfo.restore(store);
        }

        /**
         * The setter overrides call the base method and cast its result, so chained calls keep
         * this Builder type; a ClassCastException results if the base returns any other type.
         */
        @Override
        public Builder setVersion(PbModuleVersion version)
        {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<SipauthModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(SipauthModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<SipauthModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(SipauthModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            return (Builder) super.delInfo();
        }

        @Override
        public SipauthModule build()
        {
            return new SipauthModule(this);
        }
    }

    private SipauthModule(Builder builder)
    {
        super(builder);
    }

    @Override
    final public PbModuleName getName()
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
        return Builder.copyOf(this);
    }

    /**
     * config.store() takes no arguments, so the result does not vary with includeDefaults or
     * includePrivateData.
     */
    @Override
    protected Store storeConfig(SipauthModuleConfig config, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Serializes through the info's own store(), whatever the two flags are.
     */
    @Override
    protected Store storeInfo(SipauthModuleInfo info, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }
}
