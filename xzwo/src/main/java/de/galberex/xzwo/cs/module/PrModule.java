/*
 * Binds the module named "pr", which expects version 2.0, to its typed configuration
 * PrModuleConfig and its information PrModuleInfo on top of the generic Module base. Instances
 * come only from the nested Builder. A builder can start empty, be copied from an existing module,
 * or be restored from a Store. The builder's restoreConfig and restoreInfo hooks hand the Store to
 * the restore methods of the two typed classes. storeConfig and storeInfo go the other way,
 * calling each part's own store method. One shared default instance is built from an empty builder
 * when the class is initialized.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * The <code>pr</code> module entry.
 * 
 */
public
final
class PrModule extends Module<PrModuleConfig, PrModuleInfo>
{
    public static final PbModuleName NAME = PbModuleName.newInstance("pr");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(2, 0);

    public static PrModule getDefaultInstance()
    {
	return DEFAULT_INSTANCE;
    }
    
    public static PrModule restore(final Store store)
    {
	return PrModule.Builder.restore(store).build();
    }
    
    
    
    private static final PrModule DEFAULT_INSTANCE;
    
    
    
    private PrModule(Builder builder)
    {
	super(builder);
    }

    
    
    @Override
    public final PbModuleName getName()
    {
	return NAME;
    }

    @Override
    public Builder newBuilder()
    {
	return Builder.copyOf(this);
    }

    @Override
    public PbModuleVersion getExpectedVersion()
    {
	return EXPECTED_VERSION;
    }

    /**
     * includeDefaults and includePrivateData are not forwarded, so config.store() gives the same
     * Store for every flag combination; a null config fails the argument check first.
     */
    @Override
    protected
    Store storeConfig(PrModuleConfig config, boolean includeDefaults, boolean includePrivateData)
    {
	Arguments.checkNotNull(config, "config");
	return config.store();
    }

    /**
     * Both flags are ignored here as in storeConfig, and a null info is rejected before store() is
     * reached.
     */
    @Override
    protected
    Store storeInfo(PrModuleInfo info, boolean includeDefaults, boolean includePrivateData)
    {
	Arguments.checkNotNull(info, "info");
	return info.store();
    }
    
    
    // static initializer
    static
    {
	// Java runs static initializers in textual order, so this runs after NAME and EXPECTED_VERSION
	// are already assigned.
	DEFAULT_INSTANCE = Builder.newInstance().build();
    }

    
    
    /**
     * The module builder.
     */
    public static
    final
    class Builder extends Module.Builder<PrModuleConfig, PrModuleInfo>
    {
	public static PrModule.Builder newInstance()
	{
	    return new PrModule.Builder();
	}
	 
	public static PrModule.Builder copyOf(final PrModule source)
	{
	    return new PrModule.Builder(source);
	}
	
	public static PrModule.Builder restore(final Store store)
	{
	    return new PrModule.Builder(store);
	}
	

	
	private Builder()
	{
	    super();
	}

	private Builder(PrModule source)
	{
	    super(source);
	}
	
	private Builder(Store store)
	{
	    super(store);
	}
	
	
	
	/**
	 * Hook typed to this module, turning a Store into the config via PrModuleConfig.restore.
	 */
	@Override
	PrModuleConfig restoreConfig(Store store)
	{
	    return PrModuleConfig.restore(store);
	}

	@Override
	PrModuleInfo restoreInfo(Store store)
	{
	    return PrModuleInfo.restore(store);
	}
	
	
	@Override
	public Builder setVersion(PbModuleVersion version)
	{
	    // The cast narrows the base builder's return type so that chained setter calls keep the
	    // PrModule.Builder type; the other setters below follow the same pattern.
	    return (PrModule.Builder) super.setVersion(version);
	}

	@Override
	public Builder setConfig(Optional<PrModuleConfig> config)
	{
	    return (PrModule.Builder) super.setConfig(config);
	}

	@Override
	public Builder setConfig(PrModuleConfig config)
	{
	    return (PrModule.Builder) super.setConfig(config);
	}

	@Override
	public Builder setInfo(Optional<PrModuleInfo> info)
	{
	    return (PrModule.Builder) super.setInfo(info);
	}

	@Override
	public Builder setInfo(PrModuleInfo info)
	{
	    return (PrModule.Builder) super.setInfo(info);
	}
	
	@Override
	public Builder delInfo()
	{
	    return (PrModule.Builder) super.delInfo();
	}
	

	
	@Override
	public PrModule build()
	{
	    return new PrModule(this);
	}
    }
    
}
