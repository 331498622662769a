/*
 * Wraps the telsipreg configuration as an immutable holder of one Store of unknown options, made
 * only through its Builder. restore derives a builder from the input Store, deletes the addresses
 * named by the Values and Stores enums, and keeps the remainder. Neither enum declares a constant,
 * so nothing is deleted and all input entries become unknown options. store() rebuilds a Store
 * from them. hashCode caches its result, and equals uses that cache as a fast reject before
 * comparing Stores. Builder equality, hashing and printing each build a fresh config first.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelsipregModuleConfig
{
    /**
     * Built by a fresh Builder, so it carries the empty Store as its unknown options.
     */
    private static final TelsipregModuleConfig DEFAULT_INSTANCE = Builder.newInstance()
                                                                         .build();
    
    
    public static TelsipregModuleConfig getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    public static TelsipregModuleConfig restore(Store store)
    {
        return Builder.restore(store)
                      .build();
    }
    
    
    private final Store unknownOptions;
    
    /**
     * Zero means the hash has not been computed. It is set on the first hashCode call and compared
     * in equals only when both sides have it.
     */
    private int hash;
    
    
    private TelsipregModuleConfig(Builder builder)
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
        // Builds a separate Store by merging in unknownOptions instead of exposing the field.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        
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
        // Example: a Store hash of 100 gives 31 * 1 + 100 = 131, which is cached. Overflow wraps
        // silently in int, and a final value of 0 leaves the cache unset, so it is recomputed each
        // time with the same result.
        int result = hash;
        
        if (result == 0)
        {
            final int prime = 31;
            
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            
            hash = result;
        }
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (!(obj instanceof TelsipregModuleConfig))
        {
            return false;
        }
        
        TelsipregModuleConfig other = (TelsipregModuleConfig) obj;
        
        // Skipped unless both hashes are cached, since an unset 0 would look like a mismatch.
        // Equal cached hashes still lead to the Store comparison.
        if ((hash != 0) && (other.hash != 0))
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
    
    
    public static enum Values implements StoreField
    {
        /**
         * The bare semicolon declares zero constants, so restore removes no single values.
         */
        ;
        
        private final StoreAddress address;
        
        
        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");
            // On construction each constant would check its string for null and keep the parsed
            // StoreAddress.
            this.address = StoreAddress.newInstance(address);
        }
        
        
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
        
    }
    
    
    public static enum Stores implements StoreField
    {
        /**
         * Zero constants here too, so restore removes no nested stores.
         */
        ;
        
        private final StoreAddress address;
        
        
        private Stores(String address)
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
    
    
    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }
        
        public static Builder copyOf(TelsipregModuleConfig source)
        {
            return new Builder(source);
        }
        
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");
            // The cleaned Store goes on a new builder, so the returned builder is ready for
            // further setters before build().
            Builder builder = newInstance();
            
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            // Delete all option from store that are assigned to a field of
            // the config message to keep only the unknown options
            
            for (Values field : Values.values())
            {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            
            for (Stores field : Stores.values())
            {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        
        private Store unknownOptions;
        
        
        /**
         * Initialising to the empty Store guarantees a non-null field, even for a build() with no
         * setter calls.
         */
        private Builder()
        {
            super();
            
            this.unknownOptions = Store.getEmptyInstance();
        }
        
        private Builder(TelsipregModuleConfig source)
        {
            super();
            
            Arguments.checkNotNull(source, "source");
            
            // Reuses the source's Store reference directly. The config never modifies it, so
            // sharing lasts until setUnknownOptions rebinds the field.
            this.unknownOptions = source.unknownOptions;
        }
        
        
        public Store getUnknownOptions()
        {
            return unknownOptions;
        }
        
        public Builder setUnknownOptions(Store unknownOptions)
        {
            // Rejecting null protects store(), hashCode and equals, which call methods on this
            // field unchecked.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }
        
        
        public TelsipregModuleConfig build()
        {
            // A new config each call, so changing the builder later does not affect configs
            // already built.
            return new TelsipregModuleConfig(this);
        }
        
        public Store store()
        {
            return build().store();
        }
        
        
        @Override
        public int hashCode()
        {
            // Each call builds a config and hashes it, with nothing cached here. A builder mutated
            // while held in a hash-based collection changes its hash.
            return build().hashCode();
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            
            if (!(obj instanceof Builder))
            {
                return false;
            }
            
            Builder other = (Builder) obj;
            
            // Builders are equal exactly when the configs they would build are equal.
            return build().equals(other.build());
        }
        
        @Override
        public String toString()
        {
            return build().toString();
        }
        
    }
    
    
}
