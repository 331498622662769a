/*
 * Holds the recfile module information as one Store of options not claimed by named fields.
 * Builder.restore copies a Store, deletes each address from the Values and Stores enums, and keeps
 * what is left as unknownOptions. store() merges those options into a fresh Store. All instances
 * come from the Builder, which starts from an empty Store, an existing info, or a restored Store.
 * hashCode caches its result, and equals checks that cache first to reject unequal pairs early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The <code>RecFile</code> module information.
 *
 */
public
final
class RecFileModuleInfo
{
    public static RecFileModuleInfo getDefaultInstance()
    {
	return DEFAULT_INSTANCE;
    }
    
    public static RecFileModuleInfo restore(final Store store)
    {
	return Builder.restore(store).build();
    }
    
    
    
    /**
     * Value addresses claimed by named fields; no constants are declared, so restore removes
     * nothing for them.
     */
    public enum Values 
	implements 
	    StoreField
    {
	;
	
	
	private final StoreAddress address;

	private Values(final String address)
	{
	    Arguments.checkNotNull(address, "address");
	    this.address = StoreAddress.newInstance(address);
	}

	@Override
	public StoreAddress getAddress()
	{
	    return address;
	}
    }
    
    
    /**
     * Sub-store addresses claimed by named fields; this enum is empty as well.
     */
    public enum Stores 
	implements 
	    StoreField
    {
	;
	
	
	private final StoreAddress address;

	private Stores(final String address)
	{
	    Arguments.checkNotNull(address, "address");
	    this.address = StoreAddress.newInstance(address);
	}

	@Override
	public StoreAddress getAddress()
	{
	    return address;
	}
    }

    
    private static final RecFileModuleInfo DEFAULT_INSTANCE;
    


    
    private final Store unknownOptions;
    
    /**
     * Lazily computed hash, 0 meaning unset; when the formula itself yields 0 the cache never
     * holds and the value is recomputed.
     */
    private int hash;

    
    
    private RecFileModuleInfo(Builder builder)
    {
	Arguments.checkNotNull(builder, "builder");
	
        this.unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions()
    {
	return unknownOptions;
    }

    
    public Store store()
    {
	Store.Builder storeBuilder;
	
	
	// A separate Store.Builder per call gives a new Store each time, containing only the unknown
	// options.
	storeBuilder = Store.Builder.newInstance();
	
        storeBuilder.merge(unknownOptions, true);
	
	
	return storeBuilder.build();
    }
    
    public Builder newBuilder()
    {
	return Builder.copyOf(this);
    }
    
    @Override
    public int hashCode()
    {
	int result = hash;
        if (result == 0)
        {
            // Example: if unknownOptions.hashCode() is 0, result is 31 * 1 + 0 = 31, so even an
            // options hash of 0 is cached.
            final int prime = 31;
            result = 1;

            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
	if (this == obj)
	{
	    return true;
        }
        if (!(obj instanceof RecFileModuleInfo))
        {
            return false;
        }

        final RecFileModuleInfo other = (RecFileModuleInfo) obj;
        
        // The shortcut runs only if both hashes are cached; since both depend on unknownOptions
        // only, different values mean the options cannot be equal.
        if (hash != 0 && other.hash != 0)
        {
            if (hash != other.hash)
            {
        	return false;
            }
        }

        if (!unknownOptions.equals(other.unknownOptions))
        {
            return false;
        }
        
        return true;
    }

    @Override
    public String toString()
    {
	return store().toString();
    }
    
    
    // static initializer
    static
    {
	DEFAULT_INSTANCE = Builder.newInstance().build();
    }

    
    
    /**
     * The <code>RecFileModuleInfo</code> builder.
     */
    public static
    final
    class Builder
    {
	public static Builder newInstance()
	{
	    return new Builder();
	}
	
	public static Builder copyOf(final RecFileModuleInfo source)
	{
	    return new Builder(source);
	}
	
	public static Builder restore(final Store store)
	{
	    Arguments.checkNotNull(store, "store"); 
	    

	    final Builder builder;
	    final Store.Builder unknownOptionsBuilder;


	    builder = newInstance();

	    unknownOptionsBuilder = store.newBuilder();
	    
	    // Neither loop executes because both enums are empty, so the whole rebuilt store becomes
	    // unknownOptions.
	    for (final Values field : Values.values())
	    {
		unknownOptionsBuilder.delValue(field.getAddress());
	    }
	    for (final Stores field : Stores.values())
	    {
		unknownOptionsBuilder.delStore(field.getAddress());
	    }
	    
	    builder.setUnknownOptions(unknownOptionsBuilder.build());
	    
	    
	    return builder;
	}
	
	

	private Store unknownOptions;
	
		    

	private Builder()
	{
	    super();
	    
	    
	    // The empty Store keeps unknownOptions non-null for a fresh builder and is the content of
	    // DEFAULT_INSTANCE.
	    this.unknownOptions = Store.getEmptyInstance();
	}
        
        private Builder(final RecFileModuleInfo source)
        {
	    super();
	    
	    
	    Arguments.checkNotNull(source, "source");
	    
	    
	    // The builder refers to the same Store object as the source info.
	    this.unknownOptions = source.unknownOptions;
        }
	
	
	public Store getUnknownOptions()
	{
	    return unknownOptions;
	}

	public Builder setUnknownOptions(Store unknownOptions)
	{
	    Arguments.checkNotNull(unknownOptions, "unknownOptions");
	    
	    
	    this.unknownOptions = unknownOptions;

	    
	    return this;
	}

	
	public RecFileModuleInfo build()
	{
	    return new RecFileModuleInfo(this);
	}
	
	
	public Store store()
	{
	    return build().store();
	}

	
	/**
	 * Every call builds a new info first, so no hash is cached across builder calls.
	 */
	@Override
	public int hashCode()
	{
	    return build().hashCode();
	}
	
	@Override 
	public boolean equals(final Object obj)
	{
	    if (this == obj)
	    {
		return true;
	    }
          
	    if (!(obj instanceof Builder))
	    {
		return false;
	    }
	    
	    
	    final Builder other = (Builder) obj;
	    
	    return build().equals(other.build());
	}

	@Override
	public String toString()
	{
	    return build().toString();
	}
    }
}
