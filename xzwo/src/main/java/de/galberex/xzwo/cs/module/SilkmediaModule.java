/*
 * Describes the "silkmedia" module as a Module typed with SilkmediaModuleConfig and
 * SilkmediaModuleInfo, with its name and expected version fixed as constants. The nested Builder
 * routes every way of construction, whether empty, copied or restored from a Store, to the generic
 * Module.Builder and supplies the two hooks that turn Stores into the typed config and info.
 * Setter overrides only narrow return types for chaining, and storeConfig and storeInfo hand
 * serialization back to the config and info objects.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SilkmediaModule extends Module<SilkmediaModuleConfig, SilkmediaModuleInfo> {
    public static final PbModuleName NAME = PbModuleName.newInstance("silkmedia");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Declared after NAME and EXPECTED_VERSION, so those constants are already assigned when this
     * instance is built, since static initializers run in textual order.
     */
    private static final SilkmediaModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SilkmediaModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SilkmediaModule restore(Store store)
    {
        return Builder.restore(store).build();
    }

    public static final class Builder extends Module.Builder<SilkmediaModuleConfig, SilkmediaModuleInfo>
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(SilkmediaModule source)
        {
            return new Builder(source);
        }

        /**
         * Uses the base builder's Store constructor; the typed parts are rebuilt through the
         * restoreConfig and restoreInfo overrides below.
         */
        public static Builder restore(Store store)
        {
            return new Builder(store);
        }

        private Builder()
        {
            super();
        }

        private Builder(SilkmediaModule source)
        {
            super(source);
        }

        private Builder(Store store)
        {
            super(store);
        }

        /**
         * Package-private hook that turns a Store into the typed config through
         * SilkmediaModuleConfig.restore, which keeps every entry as an unknown option.
         */
        @Override
        SilkmediaModuleConfig restoreConfig(Store store)
        {
            return SilkmediaModuleConfig.restore(store);
        }

        /**
         * Same hook for the info part, delegating to SilkmediaModuleInfo.restore.
         */
        @Override
        SilkmediaModuleInfo restoreInfo(Store store)
        {
            return SilkmediaModuleInfo.restore(store);
        }

        /**
         * Each setter override calls the base setter and casts its result, so chained calls keep
         * returning this Builder type; the cast throws ClassCastException if the base returns any
         * other type.
         */
        @Override
        public Builder setVersion(PbModuleVersion version)
        {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(Optional<SilkmediaModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(SilkmediaModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<SilkmediaModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(SilkmediaModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            return (Builder) super.delInfo();
        }

        @Override
        public SilkmediaModule build()
        {
            return new SilkmediaModule(this);
        }
    }

    private SilkmediaModule(Builder builder)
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
     * config.store() takes no options, so the result is the same for every combination of
     * includeDefaults and includePrivateData.
     */
    @Override
    protected Store storeConfig(SilkmediaModuleConfig config, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Like storeConfig, serializes through the info object's own store(), whatever the two flags
     * are.
     */
    @Override
    protected Store storeInfo(SilkmediaModuleInfo info, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }
}
