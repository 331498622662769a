/*
 * Holds the settings of a Telelin instance: optional names of a tel stack and a domain record, a
 * mode and a direction that may be left at default, and a Store of keys this class does not
 * recognize. Builder.restore reads the four known keys from a Store and keeps every other key in
 * unknownOptions, and store writes the known values back and merges those unknown keys in, so
 * foreign keys survive a restore and store round trip. Instances are only made through the
 * Builder, and all fields except the cached hash are final.
 */
package de.galberex.xzwo.telelin;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The settings of a Telelin instance.
 */
public class TelelinOptions
{

  /**
   * Built from an empty builder: both names empty, mode and direction at Defaultable.getDefault
   * and an empty unknown store. It therefore equals any freshly built
   * Builder.newInstance().build().
   */
  private static final TelelinOptions DEFAULT_INSTANCE = new TelelinOptions( Builder.newInstance() );

  /**
   * Not held in any instance; store and callers use it through orDefault when mode is still at
   * default.
   */
  private static final TelelinMode DEFAULT_MODE = TelelinMode.MS_TEAMS;

  private static final TelelinDirection DEFAULT_DIRECTION = TelelinDirection.INGRESS;


  /**
   * Returns the default instance of TelelinOptions.
   *
   * @return the default instance of TelelinOptions
   */
  public static TelelinOptions getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }


  /**
   * Returns the default telelin mode.
   *
   * @return the default telelin mode.
   */
  public static TelelinMode getModeDefault()
  {
    return DEFAULT_MODE;
  }


  /**
   * Returns the default telelin direction.
   *
   * @return the default telelin direction.
   */
  public static TelelinDirection getDirectionDefault()
  {
    return DEFAULT_DIRECTION;
  }


  /**
   * Restores a TelelinOptions from the given store.
   *
   * @param store
   *          the store from which to restore a TelelinOptions
   * @return a restored TelelinOptions
   */
  public static TelelinOptions restore( Store store )
  {
    return Builder.restore( store ).build();
  }

  /**
   * The names have no Defaultable wrapper: they are either present or absent, and store writes
   * them only when present, whatever includeDefaults says.
   */
  private final Optional<CsObjectRecordName> telStackName;
  private final Optional<CsObjectRecordName> domainName;

  /**
   * Wrapped in Defaultable so store can leave it out when isDefault is true and includeDefaults is
   * false; orDefault then supplies DEFAULT_MODE.
   */
  private final Defaultable<TelelinMode> mode;

  /** The Telelin direction e.g. ingress or egress  */
  private final Defaultable<TelelinDirection> direction;

  /** Options from the store that are not known here */
  private final Store unknownOptions;


  /**
   * Lazily filled by hashCode; 0 means not yet computed, and equals treats 0 as unknown.
   */
  private int hash;


  private TelelinOptions( Builder builder )
  {
    Arguments.checkNotNull( builder, "builder" );
    telStackName = builder.telStackName;
    domainName = builder.domainName;
    mode = builder.mode;
    direction = builder.direction;
    unknownOptions = builder.unknownOptions;
  }


  /**
   * Returns the telStackName.
   *
   * @return the telStackName.
   */
  public Optional<CsObjectRecordName> getTelStackName()
  {
    return telStackName;
  }


  /**
   * Returns the domainName
   * @return the domainName
   */
  public Optional<CsObjectRecordName> getDomainName()
  {
    return domainName;
  }


  public Defaultable<TelelinMode> getMode()
  {
    return mode;
  }


  public Defaultable<TelelinDirection> getDirection()
  {
    return direction;
  }


  /**
   * @return the unknownOptions.
   */
  public Store getUnknownOptions()
  {
    return unknownOptions;
  }


  /**
   * Returns the store representation of TelelinOptions.
   *
   * @param includeDefaults
   *          hint if defaults should be stored as well
   * @return the store representation of TelelinOptions.
   */
  public Store store( boolean includeDefaults )
  {
    // Starts from an empty store each call. For the default instance, store(false) writes no known
    // key, while store(true) writes mode and direction with DEFAULT_MODE and DEFAULT_DIRECTION;
    // names are never written when absent.
    Store.Builder storeBuilder = Store.Builder.newInstance();
    if( telStackName.isPresent() )
    {
      storeBuilder.setValue( Values.TEL_STACK_NAME.getAddress(), telStackName.get() );
    }
    if( domainName.isPresent() )
    {
      storeBuilder.setValue( Values.DOMAIN_NAME.getAddress(), domainName.get() );
    }
    if( !mode.isDefault() || includeDefaults )
    {
      storeBuilder.setValue( Values.MODE.getAddress(), mode.orDefault( getModeDefault() ) );
    }
    if( !direction.isDefault() || includeDefaults )
    {
      storeBuilder.setValue( Values.DIRECTION.getAddress(), direction.orDefault( getDirectionDefault() ) );
    }
    // merge unknown options
    storeBuilder.merge( unknownOptions, true );
    // For options built by Builder.restore, the four known addresses were removed from
    // unknownOptions, so the merge above adds only keys this class does not write itself.
    return storeBuilder.build();
  }


  /**
   * Returns a Builder initialized with the values from this TelelinOptions.
   *
   * @return a Builder initialized with the values from this TelelinOptions
   */
  public Builder newBuilder()
  {
    return Builder.copyOf( this );
  }


  @Override
  public int hashCode()
  {
    // All five fields feed the hash, matching the fields compared in equals; the result is cached
    // in hash after the first computation.
    int result = hash;
    if( result == 0 )
    {
      final int prime = 31;
      result = 1;
      result = prime * result + telStackName.hashCode();
      result = prime * result + domainName.hashCode();
      result = prime * result + mode.hashCode();
      result = prime * result + direction.hashCode();
      result = prime * result + unknownOptions.hashCode();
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
    if( !( obj instanceof TelelinOptions ) )
    {
      return false;
    }
    TelelinOptions other = (TelelinOptions)obj;
    // When both hashes are already cached and differ, the objects cannot be equal, so the field
    // checks are skipped; an uncached hash of 0 falls through to the full comparison.
    if( hash != 0 && other.hash != 0 && hash != other.hash )
    {
      return false;
    }
    if( !telStackName.equals( other.telStackName ) )
    {
      return false;
    }
    if( !domainName.equals( other.domainName ) )
    {
      return false;
    }
    if( !mode.equals( other.mode ) )
    {
      return false;
    }
    if( !direction.equals( other.direction ) )
    {
      return false;
    }
    if( !unknownOptions.equals( other.unknownOptions ) )
    {
      return false;
    }
    return true;
  }


  @Override
  public String toString()
  {
    // Uses store(false), so a mode or direction left at default does not appear, while unknown
    // options always do.
    return store( false ).toString();
  }


  /**
   * The Store addresses of the known keys. Builder.restore deletes each of these from the unknown
   * options, so a constant added here is dropped from the round trip unless store also writes it.
   */
  private enum Values implements StoreField
  {
    TEL_STACK_NAME( "telStackName" ),
    DOMAIN_NAME( "domainName" ),
    MODE( "mode" ),
    DIRECTION( "direction" );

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


    public static Builder copyOf( TelelinOptions source )
    {
      return new Builder( source );
    }


    public static Builder restore( Store store )
    {
      Arguments.checkNotNull( store, "store" );
      Builder builder = newInstance();

      // Copies the whole input and removes every known address, leaving only foreign keys. A known
      // key is removed even when its value does not parse below, so such a value is not kept
      // anywhere.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for( StoreField field : Values.values() )
      {
        unknownOptionsBuilder.delValue( field.getAddress() );
      }

      // When fromString yields empty, the builder keeps its initial Optional.empty for the name.
      Optional<CsObjectRecordName> telStackName = CsObjectRecordName.fromString( store.getValue( Values.TEL_STACK_NAME.getAddress() ) );
      if( telStackName.isPresent() )
      {
        builder.setTelStackName( telStackName );
      }

      Optional<CsObjectRecordName> domainName = CsObjectRecordName.fromString( store.getValue( Values.DOMAIN_NAME.getAddress() ) );
      if( domainName.isPresent() )
      {
        builder.setDomainName( domainName );
      }

      // Mode is set only when the stored value matches a TelelinMode; otherwise it stays at
      // Defaultable.getDefault, so store(false) omits it again.
      Optional<TelelinMode> mode = TelelinMode.fromString( store.getValue( Values.MODE.getAddress() ) );
      if( mode.isPresent() )
      {
        builder.setMode( mode.get() );
      }

      // Same handling as mode: an absent or unmatched value leaves the direction at default rather
      // than failing.
      Optional<TelelinDirection> direction = TelelinDirection.fromString( store.getValue( Values.DIRECTION.getAddress() ) );
      if( direction.isPresent() )
      {
        builder.setDirection( direction.get() );
      }

      // Set after all known keys are read; the builder's initial empty store is replaced even when
      // no foreign keys remain.
      builder.setUnknownOptions( unknownOptionsBuilder.build() );

      return builder;
    }

    /**
     * Initial values match those of DEFAULT_INSTANCE, so an untouched builder builds an equal
     * object.
     */
    private Optional<CsObjectRecordName> telStackName = Optional.empty();

    private Optional<CsObjectRecordName> domainName = Optional.empty();

    private Defaultable<TelelinMode> mode = Defaultable.getDefault();

    private Defaultable<TelelinDirection> direction = Defaultable.getDefault();

    /** Options from the store that are not known here */
    private Store unknownOptions = Store.getEmptyInstance();


    private Builder()
    {
    }


    /**
     * Copies the source's field references; setters replace fields rather than change them, so
     * editing this builder leaves the source unchanged.
     */
    private Builder( TelelinOptions source )
    {
      Arguments.checkNotNull( source, "source" );
      telStackName = source.telStackName;
      domainName = source.domainName;
      mode = source.mode;
      direction = source.direction;
      unknownOptions = source.unknownOptions;
    }


    public Optional<CsObjectRecordName> getTelStackName()
    {
      return telStackName;
    }


    public Builder setTelStackName( Optional<CsObjectRecordName> telStackName )
    {
      // Null is rejected; pass Optional.empty() to clear the name.
      Arguments.checkNotNull( telStackName, "telStackName" );
      this.telStackName = telStackName;
      return this;
    }


    public Builder setTelStackName( CsObjectRecordName telStackName )
    {
      return setTelStackName( Optional.of( telStackName ) );
    }


    public Optional<CsObjectRecordName> getDomainName()
    {
      return domainName;
    }


    public Builder setDomainName( Optional<CsObjectRecordName> domainName )
    {
      Arguments.checkNotNull( domainName, "domainName" );
      this.domainName = domainName;
      return this;
    }


    public Builder setDomainName( CsObjectRecordName domainName )
    {
      return setDomainName( Optional.of( domainName ) );
    }


    public Defaultable<TelelinMode> getMode()
    {
      return mode;
    }


    /**
     * Passing Defaultable.getDefault() puts mode back into its initial unset state, so
     * store(false) omits it again.
     */
    public Builder setMode( Defaultable<TelelinMode> mode )
    {
      Arguments.checkNotNull( mode, "mode" );
      this.mode = mode;
      return this;
    }


    /**
     * Wraps the value with Defaultable.of, marking it as explicitly set instead of left at
     * default.
     */
    public Builder setMode( TelelinMode mode )
    {
      return setMode( Defaultable.of( mode ) );
    }


    public Defaultable<TelelinDirection> getDirection()
    {
      return direction;
    }


    public Builder setDirection( Defaultable<TelelinDirection> direction )
    {
      Arguments.checkNotNull( direction, "direction" );
      this.direction = direction;
      return this;
    }


    public Builder setDirection( TelelinDirection direction )
    {
      return setDirection( Defaultable.of( direction ) );
    }


    /**
     * @return the unknownOptions.
     */
    public Store getUnknownOptions()
    {
      return unknownOptions;
    }


    /**
     * Sets the unknownOptions.
     *
     * @param unknownOptions
     *          the unknown options
     * @return this builder.
     */
    public Builder setUnknownOptions( Store unknownOptions )
    {
      // store merges this whole store after writing the known keys, so keys given here reach the
      // output even if they were never restored.
      Arguments.checkNotNull( unknownOptions, "unknownOptions" );
      this.unknownOptions = unknownOptions;
      return this;
    }


    /**
     * Returns a new instance of TelelinOptions initialized with the values from
     * this builder.
     *
     * @return a new instance of TelelinOptions initialized with the values from
     *         this builder.
     */
    public TelelinOptions build()
    {
      return new TelelinOptions( this );
    }


    /**
     * Returns the store representation of TelelinOptions.
     *
     * @param includeDefaults
     *          hint if defaults should be stored as well
     * @return the store representation of TelelinOptions.
     */
    public Store store( boolean includeDefaults )
    {
      // Builds a new instance on each call, so the output reflects the builder's current state.
      return build().store( includeDefaults );
    }


    @Override
    public int hashCode()
    {
      // A freshly built instance has an uncached hash, so the hash is recomputed on every call.
      return build().hashCode();
    }


    @Override
    public boolean equals( Object obj )
    {
      if( this == obj )
      {
        return true;
      }
      if( !( obj instanceof TelelinOptions.Builder ) )
      {
        return false;
      }
      Builder other = (Builder)obj;
      // Two builders are equal exactly when the instances they build are equal; a builder never
      // equals a built TelelinOptions.
      return build().equals( other.build() );
    }


    @Override
    public String toString()
    {
      return build().toString();
    }

  }

}
