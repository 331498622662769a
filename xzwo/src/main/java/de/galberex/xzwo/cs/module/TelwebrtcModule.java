/*
 * Describes one named module by binding the generic Module base to its own typed config and info
 * classes. It fixes a module name and an expected version as constants and converts config and
 * info to stores through their store methods. Its Builder has hooks that rebuild typed config and
 * info from stores, and setters that return the subtype so calls can be chained.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelwebrtcModule extends Module<TelwebrtcModuleConfig, TelwebrtcModuleInfo>
{
    // static factory methods

    public static TelwebrtcModule getDefaultInstance()
    {
        return TelwebrtcModule.DEFAULT_INSTANCE;
    }

    public static TelwebrtcModule restore(final Store store)
    {
        // Creates a builder from the store and builds it immediately.
        return TelwebrtcModule.Builder.restore(store).build();
    }

    // construction

    private TelwebrtcModule(final TelwebrtcModule.Builder builder)
    {
        // The base constructor takes all state from the builder.
        super(builder);
    }

    // getter

    @Override
    public final PbModuleName getName()
    {
        // Every instance reports the same NAME constant, and the method is final.
        return TelwebrtcModule.NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion()
    {
        return TelwebrtcModule.EXPECTED_VERSION;
    }

    // builders

    @Override
    public TelwebrtcModule.Builder newBuilder()
    {
        return TelwebrtcModule.Builder.copyOf(this);
    }

    // interface Module

    @Override
    protected Store storeConfig(final TelwebrtcModuleConfig config, final boolean includeDefaults, final boolean includePrivateData)
    {
        // Neither includeDefaults nor includePrivateData is read, so the output is config.store()
        // for every flag combination.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(final TelwebrtcModuleInfo info, final boolean includeDefaults, final boolean includePrivateData)
    {
        // Likewise, only info.store() shapes the result.
        Arguments.checkNotNull(info, "info");

        return info.store();
    }

    // constants

    public static final PbModuleName NAME = PbModuleName.newInstance("telwebrtc");

    /**
     * Built from 0 and 0. NAME and this constant precede DEFAULT_INSTANCE in text order, so both
     * are already set when the default instance is built.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    // static attributes

    private static final TelwebrtcModule DEFAULT_INSTANCE = TelwebrtcModule.Builder.newInstance().build();

    public final static class Builder extends Module.Builder<TelwebrtcModuleConfig, TelwebrtcModuleInfo>
    {
        // static factory methods

        public static TelwebrtcModule.Builder newInstance()
        {
            return new TelwebrtcModule.Builder();
        }

        public static TelwebrtcModule.Builder copyOf(final TelwebrtcModule source)
        {
            return new TelwebrtcModule.Builder(source);
        }

        public static TelwebrtcModule.Builder restore(final Store store)
        {
            // Unlike the other two factories, this passes the raw store to the base builder
            // constructor.
            return new TelwebrtcModule.Builder(store);
        }

        // construction

        private Builder()
        {
            super();
        }

        private Builder(final TelwebrtcModule source)
        {
            super(source);
        }

        private Builder(final Store store)
        {
            super(store);
        }

        // interface Module.Builder

        @Override
        TelwebrtcModuleConfig restoreConfig(final Store config)
        {
            // Turns stored config into a typed config through TelwebrtcModuleConfig.restore.
            return TelwebrtcModuleConfig.restore(config);
        }

        @Override
        TelwebrtcModuleInfo restoreInfo(final Store info)
        {
            // The info counterpart, via TelwebrtcModuleInfo.restore.
            return TelwebrtcModuleInfo.restore(info);
        }

        // specialization methods

        @Override
        public TelwebrtcModule.Builder setVersion(final PbModuleVersion version)
        {
            // These overrides only narrow the return type. Each cast succeeds only if the base
            // method returns an object of this builder type, such as this builder.
            return (TelwebrtcModule.Builder) super.setVersion(version);
        }

        @Override
        public TelwebrtcModule.Builder setConfig(final Optional<TelwebrtcModuleConfig> config)
        {
            return (TelwebrtcModule.Builder) super.setConfig(config);
        }

        @Override
        public TelwebrtcModule.Builder setConfig(final TelwebrtcModuleConfig config)
        {
            return (TelwebrtcModule.Builder) super.setConfig(config);
        }

        @Override
        public TelwebrtcModule.Builder setInfo(final Optional<TelwebrtcModuleInfo> info)
        {
            return (TelwebrtcModule.Builder) super.setInfo(info);
        }

        @Override
        public TelwebrtcModule.Builder setInfo(final TelwebrtcModuleInfo info)
        {
            return (TelwebrtcModule.Builder) super.setInfo(info);
        }

        @Override
        public TelwebrtcModule.Builder delInfo()
        {
            return (TelwebrtcModule.Builder) super.delInfo();
        }

        // build methods

        @Override
        public TelwebrtcModule build()
        {
            // Every call yields a new module from the builder's present state.
            final TelwebrtcModule instance = new TelwebrtcModule(this);

            return instance;
        }
    }
}
