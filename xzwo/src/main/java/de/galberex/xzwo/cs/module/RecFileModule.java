/*
 * Binds the module named "recfile", which expects version 1.0, to its typed configuration
 * RecFileModuleConfig and its information RecFileModuleInfo through the generic Module base. The
 * nested Builder is the only way to make an instance. It can start empty, be copied from a module,
 * or be restored from a Store. Its restoreConfig and restoreInfo hooks route a Store to the
 * restore methods of the two typed classes. storeConfig and storeInfo turn each part back into a
 * Store through that part's store method. A shared default instance is built from an empty builder
 * during class initialization.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * The <code>RecFileModule</code> entry.
 *
 */
public
final
class RecFileModule extends Module<RecFileModuleConfig, RecFileModuleInfo>
{
    public static final PbModuleName NAME = PbModuleName.newInstance("recfile");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

    public static RecFileModule getDefaultInstance()
    {
	return DEFAULT_INSTANCE;
    }
    
    public static RecFileModule restore(final Store store)
    {
	return RecFileModule.Builder.restore(store).build();
    }
    
    
    
    private static final RecFileModule DEFAULT_INSTANCE;
    
    
    
    private RecFileModule(RecFileModule.Builder builder)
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
     * The includeDefaults and includePrivateData flags are dropped, so every flag combination
     * yields the same config.store() result; null is rejected by the argument check.
     */
    @Override
    protected
    Store storeConfig(RecFileModuleConfig config, boolean includeDefaults, boolean includePrivateData)
    {
	Arguments.checkNotNull(config, "config");
	return config.store();
    }

    /**
     * As with storeConfig, neither flag reaches info.store(), and a null info fails before it is
     * called.
     */
    @Override
    protected
    Store storeInfo(RecFileModuleInfo info, boolean includeDefaults, boolean includePrivateData)
    {
	Arguments.checkNotNull(info, "info");
	return info.store();
    }
    
    
    // static initializer
    static
    {
	// Static initializers run in textual order, so NAME and EXPECTED_VERSION are set before this
	// default instance is built.
	DEFAULT_INSTANCE = Builder.newInstance().build();
    }

    
    
    /**
     * The module builder.
     */
    public static
    final
    class Builder extends Module.Builder<RecFileModuleConfig, RecFileModuleInfo>
    {
	public static RecFileModule.Builder newInstance()
	{
	    return new RecFileModule.Builder();
	}

	public static RecFileModule.Builder copyOf(final RecFileModule source)
	{
	    return new RecFileModule.Builder(source);
	}

	public static RecFileModule.Builder restore(final Store store)
	{
	    return new RecFileModule.Builder(store);
	}



	private Builder()
	{
	    super();
	}

	private Builder(RecFileModule source)
	{
	    super(source);
	}

	private Builder(Store store)
	{
	    super(store);
	}



	/**
	 * Typed hook that restores the config part through RecFileModuleConfig.restore.
	 */
	@Override
	RecFileModuleConfig restoreConfig(Store store)
	{
	    return RecFileModuleConfig.restore(store);
	}

	@Override
	RecFileModuleInfo restoreInfo(Store store)
	{
	    return RecFileModuleInfo.restore(store);
	}


	/**
	 * The cast returns the base builder's result as RecFileModule.Builder so that calls can be
	 * chained without losing the subtype; the setters that follow do the same.
	 */
	@Override
	public Builder setVersion(PbModuleVersion version)
	{
	    return (RecFileModule.Builder) super.setVersion(version);
	}

	@Override
	public Builder setConfig(Optional<RecFileModuleConfig> config)
	{
	    return (RecFileModule.Builder) super.setConfig(config);
	}

	@Override
	public Builder setConfig(RecFileModuleConfig config)
	{
	    return (RecFileModule.Builder) super.setConfig(config);
	}

	@Override
	public Builder setInfo(Optional<RecFileModuleInfo> info)
	{
	    return (RecFileModule.Builder) super.setInfo(info);
	}

	@Override
	public Builder setInfo(RecFileModuleInfo info)
	{
	    return (RecFileModule.Builder) super.setInfo(info);
	}

	@Override
	public Builder delInfo()
	{
	    return (RecFileModule.Builder) super.delInfo();
	}



	@Override
	public RecFileModule build()
	{
	    return new RecFileModule(this);
	}
    }

}
