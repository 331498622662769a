/*
 * Module variant with the fixed name "websocket" and expected version 0.0, typed on
 * WebsocketModuleConfig and WebsocketModuleInfo. Creation from scratch, from an existing module or
 * from a Store all runs through the nested Builder. The Builder provides the hooks that restore
 * the config and info from a Store. It overrides each setter only to return its own type, so a
 * chain of calls stays on WebsocketModule.Builder. Writing out the config and info simply asks
 * each of them for its store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class WebsocketModule extends Module<WebsocketModuleConfig, WebsocketModuleInfo>
{

    public final static PbModuleName NAME = PbModuleName.newInstance("websocket");
    public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Made at class initialisation from a Builder with nothing set.
     */
    private final static WebsocketModule DEFAULT_INSTANCE = WebsocketModule.Builder.newInstance()
            .build();

    public static WebsocketModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static WebsocketModule restore(Store store)
    {
        // Restoring uses the Store-taking Builder constructor, which passes the store on to the
        // base builder.
        return WebsocketModule.Builder.restore(store).build();
    }

    private WebsocketModule(Builder builder)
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
    protected Store storeConfig(WebsocketModuleConfig config, boolean includeDefaults,
            boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");
        // The includeDefaults and includePrivateData flags are not read; the returned Store
        // depends only on the config.
        return config.store();
    }

    @Override
    protected Store storeInfo(WebsocketModuleInfo info, boolean includeDefaults,
            boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");
        // The flags have no effect here either; only the info decides the result.
        return info.store();
    }

    public static final class Builder extends Module.Builder<WebsocketModuleConfig, WebsocketModuleInfo>
    {

        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(WebsocketModule source)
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

        private Builder(WebsocketModule source)
        {
            super(source);
        }

        private Builder(Store store)
        {
            super(store);
        }

        @Override
        WebsocketModuleConfig restoreConfig(Store store)
        {
            // Base-builder hook that turns a store into a WebsocketModuleConfig; a null store is
            // rejected in restore.
            return WebsocketModuleConfig.restore(store);
        }

        @Override
        WebsocketModuleInfo restoreInfo(Store store)
        {
            // Matching hook for the info part, delegating to WebsocketModuleInfo.restore.
            return WebsocketModuleInfo.restore(store);
        }

        // Only overwrite the version method to return the correct Builder instead of the Module.Builder.
        @Override
        public Builder setVersion(PbModuleVersion version)
        {
            // This downcast is valid only while the base setter returns this builder itself.
            return (Builder) super.setVersion(version);
        }

        // For each following method add an Override with its own type.

        @Override
        public Builder setConfig(Optional<WebsocketModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(WebsocketModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(Optional<WebsocketModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(WebsocketModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo()
        {
            // Only narrows the return type; clearing the info is left to the base builder.
            return (Builder) super.delInfo();
        }

        @Override
        public WebsocketModule build()
        {
            // Hands itself to the private constructor, which passes it on to the Module
            // constructor.
            return new WebsocketModule(this);
        }
    }
}
