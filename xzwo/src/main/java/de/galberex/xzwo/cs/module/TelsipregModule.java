/*
 * Defines the module named "telsipreg" on top of the generic Module base, with
 * TelsipregModuleConfig and TelsipregModuleInfo as its typed config and info. Building from a
 * Store goes through Builder.restore to the base builder. The restoreConfig and restoreInfo
 * overrides supply the typed restore, while storeConfig and storeInfo go the other way by calling
 * store() on each object. The builder's setters only narrow their return type so chains stay on
 * this Builder, and build() is the only way to get an instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class TelsipregModule extends Module<TelsipregModuleConfig, TelsipregModuleInfo>
{
    public static final PbModuleName NAME = PbModuleName.newInstance("telsipreg");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(5, 0);
    /**
     * Static fields initialise in textual order, so NAME and EXPECTED_VERSION are already set when
     * this default module is built.
     */
    private static final TelsipregModule DEFAULT_INSTANCE = Builder.newInstance()
                                                                   .build();
    
    
    public static TelsipregModule getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    public static TelsipregModule restore(Store store)
    {
        return Builder.restore(store)
                      .build();
    }
    
    
    /**
     * Private, so instances come only from Builder.build(), which passes itself here for the base
     * class to read.
     */
    private TelsipregModule(Builder builder)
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
        return Builder.copyOf(this);
    }
    
    
    @Override
    protected Store storeConfig(TelsipregModuleConfig config, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(config, "config");
        return config.store();
    }
    
    @Override
    protected Store storeInfo(TelsipregModuleInfo info, boolean includeDefaults, boolean includePrivateData)
    {
        Arguments.checkNotNull(info, "info");
        return info.store();
    }
    
    
    public static final class Builder extends Module.Builder<TelsipregModuleConfig, TelsipregModuleInfo>
    {
        public static Builder newInstance()
        {
            return new Builder();
        }
        
        public static Builder copyOf(TelsipregModule source)
        {
            return new Builder(source);
        }
        
        public static Builder restore(Store store)
        {
            // The whole Store goes to the base builder's constructor; the typed parts are produced
            // through the restore overrides below.
            return new Builder(store);
        }
        
        
        private Builder()
        {
            super();
        }
        
        private Builder(TelsipregModule source)
        {
            super(source);
        }
        
        private Builder(Store store)
        {
            super(store);
        }
        
        
        @Override
        TelsipregModuleConfig restoreConfig(Store store)
        {
            // Package-private override. TelsipregModuleConfig declares no field addresses to
            // strip, so every entry of the given store comes back as an unknown option.
            return TelsipregModuleConfig.restore(store);
        }
        
        @Override
        TelsipregModuleInfo restoreInfo(Store store)
        {
            return TelsipregModuleInfo.restore(store);
        }
        
        
        @Override
        public Builder setVersion(PbModuleVersion version)
        {
            // Casts the base builder's result back to this Builder so chained calls keep this
            // type. The cast holds as long as the base setter returns the builder it was called
            // on.
            return (Builder) super.setVersion(version);
        }
        
        
        @Override
        public Builder setConfig(Optional<TelsipregModuleConfig> config)
        {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public Builder setConfig(TelsipregModuleConfig config)
        {
            return (Builder) super.setConfig(config);
        }
        
        
        @Override
        public Builder setInfo(Optional<TelsipregModuleInfo> info)
        {
            return (Builder) super.setInfo(info);
        }
        
        @Override
        public Builder setInfo(TelsipregModuleInfo info)
        {
            return (Builder) super.setInfo(info);
        }
        
        @Override
        public Builder delInfo()
        {
            return (Builder) super.delInfo();
        }
        
        
        @Override
        public TelsipregModule build()
        {
            // Hands this builder to the private constructor, which passes it to the Module base.
            return new TelsipregModule(this);
        }
        
    }
    
    
}
