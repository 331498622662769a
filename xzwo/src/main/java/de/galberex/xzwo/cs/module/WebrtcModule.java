/*
 * Module variant that fixes its name to "webrtc" and its expected version to 0.0, with
 * WebrtcModuleConfig and WebrtcModuleInfo as its typed config and info. Building, copying and
 * restoring all go through the nested Builder. The Builder supplies the hooks that turn a Store
 * into those two types. It overrides each setter only to narrow the return type, so chained calls
 * keep the subclass Builder. The module writes its config and info back out by asking each for its
 * own store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class WebrtcModule extends Module<WebrtcModuleConfig, WebrtcModuleInfo>
{

    public final static PbModuleName NAME = PbModuleName.newInstance("webrtc");
    public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Built at class initialisation from a Builder with nothing set.
     */
    private final static WebrtcModule DEFAULT_INSTANCE = WebrtcModule.Builder.newInstance().build();

    public static WebrtcModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static WebrtcModule restore(Store store)
    {
        // Uses the Builder constructor that takes a Store, which passes the store straight to the
        // base builder.
        return WebrtcModule.Builder.restore(store).build();
    }

    private WebrtcModule(Builder builder)
    {
        super(builder);
    }

    /** @return the name of this module. */
    @Override
    public final PbModuleName getName()
    {
        return NAME;
    }

    /** @return the expected version of this module. */
    @Override
    public PbModuleVersion getExpectedVersion()
    {
        return EXPECTED_VERSION;
    }

    /** @see Module#newBuilder() */
    @Override
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(WebrtcModuleConfig config, boolean includeDefaults,
            boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");
        // Neither includeDefaults nor includePrivateData is consulted; the result depends only on
        // the config.
        return config.store();
    }

    @Override
    protected Store storeInfo(WebrtcModuleInfo info, boolean includeDefaults,
            boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");
        // As with the config, the two flags do not affect the result.
        return info.store();
    }

    public static final class Builder extends Module.Builder<WebrtcModuleConfig, WebrtcModuleInfo>
    {

        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(WebrtcModule source)
        {
            return new Builder(source);
        }

        public static Builder restore(Store store)
        {
            return new Builder(store);
        }

        private Builder()
        {

        }

        private Builder(WebrtcModule source)
        {
            super(source);
        }

        private Builder(Store store)
        {
            super(store);
        }

        @Override
        WebrtcModuleConfig restoreConfig(Store store)
        {
            // Hook for the base builder that turns a store into a WebrtcModuleConfig; a null store
            // is rejected inside restore.
            return WebrtcModuleConfig.restore(store);
        }

        @Override
        WebrtcModuleInfo restoreInfo(Store store)
        {
            // Same hook for the info side, delegating to WebrtcModuleInfo.restore.
            return WebrtcModuleInfo.restore(store);
        }

        // Only overwrite the version method to return the correct Builder instead of the Module.Builder.
        @Override
        public Builder setVersion(PbModuleVersion version)
        {
            // The cast holds only while the base setter returns this same builder instance.
            return (Builder) super.setVersion(version);
        }

        // For each following method add an Override with its own type.

        @Override
        public Builder setConfig(Optional<WebrtcModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(WebrtcModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<WebrtcModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(WebrtcModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            // Like the setters, it only narrows the type; the removal itself happens in the base
            // builder.
            return (Builder) super.delInfo();
        }

        @Override
        public WebrtcModule build()
        {
            // Passes itself to the private constructor, which forwards it to the Module
            // constructor.
            return new WebrtcModule(this);
        }
    }
}
