/*
 * Describes one named module by pairing the generic Module base with its own typed config and info
 * classes. It fixes the module name and expected version as constants and turns config and info
 * into stores through their own store methods. Its Builder has hooks that rebuild typed config and
 * info from stores, and setters that narrow the return type so calls can be chained.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelucmaModule extends Module<TelucmaModuleConfig, TelucmaModuleInfo>
{
    // static factory methods

    public static TelucmaModule getDefaultInstance()
    {
        return TelucmaModule.DEFAULT_INSTANCE;
    }

    public static TelucmaModule restore(final Store store)
    {
        // Hands the store to Builder.restore, which passes it unchanged to the base builder
        // constructor.
        return TelucmaModule.Builder.restore(store).build();
    }

    // construction

    private TelucmaModule(final TelucmaModule.Builder builder)
    {
        // The base constructor takes over all state from the builder.
        super(builder);
    }

    // getter

    @Override
    public final PbModuleName getName()
    {
        return TelucmaModule.NAME;
    }

    @Override
    public PbModuleVersion getExpectedVersion()
    {
        return TelucmaModule.EXPECTED_VERSION;
    }

    // builders

    @Override
    public TelucmaModule.Builder newBuilder()
    {
        return TelucmaModule.Builder.copyOf(this);
    }

    // interface Module

    @Override
    protected Store storeConfig(final TelucmaModuleConfig config, final boolean includeDefaults, final boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");

        // The two flags are not read here; the result is config.store() whatever their values.
        return config.store();
    }

    @Override
    protected Store storeInfo(final TelucmaModuleInfo info, final boolean includeDefaults, final boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");

        // The same holds for info: only info.store() decides the result.
        return info.store();
    }

    // constants

    public static final PbModuleName NAME = PbModuleName.newInstance("telucma");

    /**
     * Static fields initialize in text order, so NAME and this constant are already set when
     * DEFAULT_INSTANCE below is built from an empty builder.
     */
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    // static attributes

    private static final TelucmaModule DEFAULT_INSTANCE = TelucmaModule.Builder.newInstance().build();

    public final static class Builder extends Module.Builder<TelucmaModuleConfig, TelucmaModuleInfo>
    {
        // static factory methods

        public static TelucmaModule.Builder newInstance()
        {
            return new TelucmaModule.Builder();
        }

        public static TelucmaModule.Builder copyOf(final TelucmaModule source)
        {
            return new TelucmaModule.Builder(source);
        }

        public static TelucmaModule.Builder restore(final Store store)
        {
            // Unlike newInstance and copyOf, this gives the raw store to the base constructor.
            return new TelucmaModule.Builder(store);
        }

        // construction

        private Builder()
        {
            super();
        }

        private Builder(final TelucmaModule source)
        {
            super(source);
        }

        private Builder(final Store store)
        {
            super(store);
        }

        // interface Module.Builder

        @Override
        TelucmaModuleConfig restoreConfig(final Store config)
        {
            // Rebuilds the typed config from its stored form via TelucmaModuleConfig.restore,
            // which keeps every entry as unknown options.
            return TelucmaModuleConfig.restore(config);
        }

        @Override
        TelucmaModuleInfo restoreInfo(final Store info)
        {
            // Same for info, via TelucmaModuleInfo.restore.
            return TelucmaModuleInfo.restore(info);
        }

        // specialization methods

        @Override
        public TelucmaModule.Builder setVersion(final PbModuleVersion version)
        {
            // Each of these overrides only narrows the return type for chaining. The cast succeeds
            // only when the base method returns this builder or another TelucmaModule.Builder.
            return (TelucmaModule.Builder) super.setVersion(version);
        }

        @Override
        public TelucmaModule.Builder setConfig(final Optional<TelucmaModuleConfig> config)
        {
            return (TelucmaModule.Builder) super.setConfig(config);
        }

        @Override
        public TelucmaModule.Builder setConfig(final TelucmaModuleConfig config)
        {
            return (TelucmaModule.Builder) super.setConfig(config);
        }

        @Override
        public TelucmaModule.Builder setInfo(final Optional<TelucmaModuleInfo> info)
        {
            return (TelucmaModule.Builder) super.setInfo(info);
        }

        @Override
        public TelucmaModule.Builder setInfo(final TelucmaModuleInfo info)
        {
            return (TelucmaModule.Builder) super.setInfo(info);
        }

        @Override
        public TelucmaModule.Builder delInfo()
        {
            return (TelucmaModule.Builder) super.delInfo();
        }

        // build methods

        @Override
        public TelucmaModule build()
        {
            // Each call creates a new module from the builder's current state.
            final TelucmaModule instance = new TelucmaModule(this);

            return instance;
        }
    }
}
