package de.galberex.xzwo.telelin;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The settings of a Telelin domain.
 */
public class TelelinDomainOptions
{
  /**
   * Built with no value set, so every field reports default.
   */
  private static final TelelinDomainOptions DEFAULT_INSTANCE = new TelelinDomainOptions( Builder.newInstance() );

  /**
   * No default limit: an empty value means the number of mappings is unbounded.
   */
  private static final Optional<Count64> DEFAULT_MAX_MAPPINGS = Optional.empty();

  /**
   * The same number as 30 minutes when read as milliseconds: 30 × 60 × 1000 = 1800000.
   */
  private static final Count64 DEFAULT_MAPPING_TIMEOUT = Count64.valueOf( 1800000 );


  /**
   * Returns the default instance of TelelinDomainOptions.
   *
   * @return the default instance of TelelinDomainOptions
   */
  public static TelelinDomainOptions getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }


  /**
   * Returns the default maximum number of mappings.
   *
   * @return the default maximum number of mappings.
   */
  public static Optional<Count64> getMaxMappingsDefault()
  {
    return DEFAULT_MAX_MAPPINGS;
  }


  /**
   * Returns the default mapping timeout.
   *
   * @return the default mapping timeout.
   */
  public static Count64 getMappingTimeoutDefault()
  {
    return DEFAULT_MAPPING_TIMEOUT;
  }


  /**
   * Restores a TelelinDomainOptions from the given store.
   *
   * @param store
   *          the store from which to restore a TelelinDomainOptions
   * @return a restored TelelinDomainOptions
   */
  public static TelelinDomainOptions restore( Store store )
  {
    return Builder.restore( store ).build();
  }

  private final Defaultable<Optional<Count64>> maxMappings;

  private final Defaultable<Count64> mappingTimeout;

  /**
   * Cached hash; 0 means not yet computed, so a hash that really is 0 is worked out again on every
   * call.
   */
  private int hash;


  private TelelinDomainOptions( Builder builder )
  {
    Arguments.checkNotNull( builder, "builder" );

    maxMappings = builder.maxMappings;
    mappingTimeout = builder.mappingTimeout;
  }


  /**
   * Returns the maximum number of mappings.
   *
   * @return the maximum number of mappings.
   */
  public Defaultable<Optional<Count64>> getMaxMappings()
  {
    return maxMappings;
  }


  /**
   * Returns the mapping timeout.
   *
   * @return the mapping timeout.
   */
  public Defaultable<Count64> getMappingTimeout()
  {
    return mappingTimeout;
  }


  /**
   * Returns the store representation of TelelinDomainOptions.
   *
   * @param includeDefaults
   *          hint if defaults should be stored as well
   * @return the store representation of TelelinDomainOptions.
   */
  public Store store( boolean includeDefaults )
  {
    Store.Builder storeBuilder = Store.Builder.newInstance();
    // Explicitly set values are always written; defaults only when includeDefaults is true.
    if( !maxMappings.isDefault() || includeDefaults )
    {
      // An empty result here can come from the default or from an explicitly unset maximum; both
      // are written as -1.
      Optional<Count64> maxMappingsCount = maxMappings.orDefault( getMaxMappingsDefault() );
      if( maxMappingsCount.isPresent() )
      {
        storeBuilder.setValueLong( Values.MAX_MAPPINGS.getAddress(), maxMappingsCount.get().longValue() );
      }
      else
      {
        // -1 stands for an unset maximum
        storeBuilder.setValueLong( Values.MAX_MAPPINGS.getAddress(), -1 );
      }
    }
    // The timeout has no unset state, so it is always written as a plain number.
    if( !mappingTimeout.isDefault() || includeDefaults )
    {
      storeBuilder.setValueLong( Values.MAPPING_TIMEOUT.getAddress(), mappingTimeout.orDefault( getMappingTimeoutDefault() ).longValue() );
    }
    return storeBuilder.build();
  }


  /**
   * Returns a Builder initialized with the values from this TelelinDomainOptions.
   *
   * @return a Builder initialized with the values from this TelelinDomainOptions
   */
  public Builder newBuilder()
  {
    return Builder.copyOf( this );
  }


  @Override
  public int hashCode()
  {
    int result = hash;
    if( result == 0 )
    {
      final int prime = 31;
      result = 1;
      result = prime * result + maxMappings.hashCode();
      result = prime * result + mappingTimeout.hashCode();
      hash = result;
    }
    return result;
  }


  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    if( !( obj instanceof TelelinDomainOptions ) )
    {
      return false;
    }
    TelelinDomainOptions other = (TelelinDomainOptions)obj;
    // Both hashes are cached and differ, so the objects cannot be equal and the field comparison
    // is skipped.
    if( hash != 0 && other.hash != 0 && hash != other.hash )
    {
      return false;
    }
    // Defaultable is compared as a whole, so an explicit value equal to the default is not equal
    // to an unset default.
    if( !maxMappings.equals( other.maxMappings ) )
    {
      return false;
    }
    if( !mappingTimeout.equals( other.mappingTimeout ) )
    {
      return false;
    }
    return true;
  }


  @Override
  public String toString()
  {
    // Shows only the explicitly set values.
    return store( false ).toString();
  }


  private enum Values implements StoreField
  {
    MAX_MAPPINGS( "maxMappings" ),
    MAPPING_TIMEOUT( "mappingTimeout" );

    private final StoreAddress address;


    private Values( String address )
    {
      Arguments.checkNotNull( address, "address" );
      this.address = StoreAddress.newInstance( address );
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


    public static Builder copyOf( TelelinDomainOptions source )
    {
      return new Builder( source );
    }


    public static Builder restore( Store store )
    {
      Arguments.checkNotNull( store, "store" );
      Builder builder = newInstance();
      // A missing key leaves the maximum at its default; a stored -1 becomes an explicitly unset
      // maximum, so the two round-trip apart.
      Optional<Long> maxMappings = store.getValueLong( Values.MAX_MAPPINGS.getAddress() );
      if( maxMappings.isPresent() )
      {
        if( maxMappings.get().longValue() == -1 )
        {
          builder.setMaxMappings( Optional.empty() );
        }
        else
        {
          builder.setMaxMappings( maxMappings.get().longValue() );
        }
      }
      // A missing timeout keeps the default; the value passes through Count64.fromLong before it
      // is used.
      Optional<Count64> mappingTimeout = Count64.fromLong( store.getValueLong( Values.MAPPING_TIMEOUT.getAddress() ) );
      if( mappingTimeout.isPresent() )
      {
        builder.setMappingTimeout( mappingTimeout.get() );
      }
      return builder;
    }

    /**
     * Both fields start as default, so a new builder builds the same thing as the default
     * instance.
     */
    private Defaultable<Optional<Count64>> maxMappings = Defaultable.getDefault();

    private Defaultable<Count64> mappingTimeout = Defaultable.getDefault();


    private Builder()
    {
    }


    private Builder( TelelinDomainOptions source )
    {
      Arguments.checkNotNull( source, "source" );
      maxMappings = source.maxMappings;
      mappingTimeout = source.mappingTimeout;
    }


    public Defaultable<Optional<Count64>> getMaxMappings()
    {
      return maxMappings;
    }


    public Builder setMaxMappings( Defaultable<Optional<Count64>> maxMappings )
    {
      Arguments.checkNotNull( maxMappings, "maxMappings" );
      this.maxMappings = maxMappings;
      return this;
    }


    public Builder setMaxMappings( Optional<Count64> maxMappings )
    {
      return setMaxMappings( Defaultable.of( maxMappings ) );
    }


    public Builder setMaxMappings( Count64 maxMappings )
    {
      return setMaxMappings( Optional.of( maxMappings ) );
    }


    /**
     * Any long other than through restore becomes a set maximum; -1 has its special meaning only
     * when read from a store.
     */
    public Builder setMaxMappings( long maxMappings )
    {
      return setMaxMappings( Count64.valueOf( maxMappings ) );
    }


    public Defaultable<Count64> getMappingTimeout()
    {
      return mappingTimeout;
    }


    public Builder setMappingTimeout( Defaultable<Count64> mappingTimeout )
    {
      Arguments.checkNotNull( mappingTimeout, "mappingTimeout" );
      this.mappingTimeout = mappingTimeout;
      return this;
    }


    public Builder setMappingTimeout( Count64 mappingTimeout )
    {
      return setMappingTimeout( Defaultable.of( mappingTimeout ) );
    }


    /**
     * Returns a new instance of TelelinDomainOptions initialized with the
     * values from this builder.
     *
     * @return a new instance of TelelinDomainOptions initialized with the
     *         values from this builder.
     */
    public TelelinDomainOptions build()
    {
      return new TelelinDomainOptions( this );
    }


    /**
     * Returns the store representation of TelelinDomainOptions.
     *
     * @param includeDefaults
     *          hint if defaults should be stored as well
     * @return the store representation of TelelinDomainOptions.
     */
    public Store store( boolean includeDefaults )
    {
      return build().store( includeDefaults );
    }


    @Override
    public int hashCode()
    {
      // Builds a fresh options object on each call, so the hash and equality follow the current
      // builder state.
      return build().hashCode();
    }


    @Override
    public boolean equals( Object obj )
    {
      if( this == obj )
      {
        return true;
      }
      if( !( obj instanceof TelelinDomainOptions.Builder ) )
      {
        return false;
      }
      Builder other = (Builder)obj;
      return build().equals( other.build() );
    }


    @Override
    public String toString()
    {
      return build().toString();
    }

  }

}
