package de.galberex.xzwo.telelin;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * A Telelin domain object record.
 */
public final class TelelinDomain
  extends CsObjectRecord<TelelinDomainOptions>
{

  public static final PbSort SORT = PbSort.newInstance( "TELELIN_DOMAIN" );

  /**
   * Creates a new instance of TelelinDomain.
   *
   * @param name
   *          the name
   * @param config
   *          the configuration options
   * @return a new instance of TelelinDomain
   */
  public static TelelinDomain newInstance( CsObjectRecordName name, TelelinDomainOptions config )
  {
    return Builder.newInstance( name, config ).build();
  }


  /**
   * Restores an instance of TelelinDomain.
   *
   * @param name
   *          the name
   * @param enabled
   *          hint if object is enabled
   * @param disabledHere
   *          hint if object is disabledHere
   * @param fallback
   *          hint if object is a fallback
   * @param store
   *          the store from which to restore a TelelinDomain
   * @return a restored instance of TelelinDomain
   * @throws PbRestorationException
   *           if restoring fails
   */
  public static TelelinDomain restore( CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store )
    throws PbRestorationException
  {
    return Builder.restore( name, enabled, disabledHere, fallback, store ).build();
  }


  /**
   * Restores an instance of TelelinDomain.
   *
   * @param name
   *          the name
   * @param store
   *          the store from which to restore a TelelinDomain
   * @return a restored instance of TelelinDomain
   * @throws PbRestorationException
   *           if restoring fails
   */
  public static TelelinDomain restore( CsObjectRecordName name, Store store )
    throws PbRestorationException
  {
    CsObjectRecord<?> record = CsObjectRecord.restore( name, store );
    // A store of another sort restores to a different record type, which is rejected here instead
    // of failing with a cast error.
    if( !( record instanceof TelelinDomain ) )
    {
      // The message carries the sort actually found, to tell which record type the store held.
      throw PbRestorationException.newInstance( "Invalid sort: " + record.getSort() );
    }
    return ( (TelelinDomain)record );
  }


  /**
   * Construction only goes through the builder, so every instance comes from newInstance, restore
   * or a builder copy.
   */
  private TelelinDomain( TelelinDomain.Builder builder )
  {
    super( builder );
  }


  @Override
  public PbSort getSort()
  {
    return SORT;
  }


  @Override
  public boolean containedIn( CsObjectTable objectTable )
  {
    Arguments.checkNotNull( objectTable, "objectTable" );
    // Membership is looked up only in the domain section of the table, never in the other
    // sections.
    return objectTable.telelinDomains().contains( this );
  }


  @Override
  public boolean containedIn( CsObjectTable.Builder objectTableBuilder )
  {
    Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );
    return objectTableBuilder.telelinDomains().contains( this );
  }


  @Override
  public void addTo( CsObjectTable.Builder objectTableBuilder )
  {
    Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );
    // Adds to the domain section of the builder; other record types use their own sections.
    objectTableBuilder.telelinDomains().add( this );
  }


  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn( CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder )
  {
    Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );
    // Swaps the entry under the old name for this record, which supports renaming; the result is
    // whatever the section hands back for that name.
    return objectTableBuilder.telelinDomains().replace( oldName, this );
  }


  @Override
  public CsObjectTable getReferencedObjects( CsObjectTable objectTable )
  {
    Arguments.checkNotNull( objectTable, "objectTable" );
    return objectTable.telelinDomains().getReferencedObjects( this );
  }


  @Override
  public void addReferencingObjects( CsObjectTable objectTable, CsObjectTable.Builder builder )
  {
    Arguments.checkNotNull( objectTable, "objectTable" );
    objectTable.telelinDomains().addReferencingObjects( this, builder );
  }


  @Override
  public CsObjectTable getReferencingObjects( CsObjectTable objectTable )
  {
    Arguments.checkNotNull( objectTable, "objectTable" );
    return objectTable.telelinDomains().getReferencingObjects( this );
  }


  /**
   * The visited set is passed on so shared or cyclic references are walked only once.
   */
  @Override
  public void traverse( CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects,
    CsObjectRecordVisitor visitor )
  {
    Arguments.checkNotNull( objectTable, "objectTable" );
    objectTable.telelinDomains().traverse( this, parent, visitedObjects, visitor );
  }


  @Override
  public TelelinDomain.Builder newBuilder()
  {
    // A builder copy of this record; changing it leaves this record as it is.
    return Builder.copyOf( this );
  }


  @Override
  protected Store storeConfig( boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant )
  {
    // Only the domain options are stored; the private-data flag and the variant make no difference
    // for this sort.
    return getConfig().store( includeDefaults );
  }

  /**
   * An initializable builder for TelelinDomain objects.
   */
  public static final class Builder
    extends CsObjectRecord.Builder<TelelinDomainOptions>
  {

    /**
     * Creates a new instance of Builder.
     *
     * @param name
     *          the name
     * @param config
     *          the configuration options
     * @return a new instance of Builder
     */
    public static TelelinDomain.Builder newInstance( CsObjectRecordName name, TelelinDomainOptions config )
    {
      return new TelelinDomain.Builder( name, config );
    }


    /**
     * Creates a new instance of Builder.
     *
     * @param source
     *          the source to copy
     * @return a new instance of Builder
     */
    public static TelelinDomain.Builder copyOf( TelelinDomain source )
    {
      return new TelelinDomain.Builder( source );
    }


    /**
     * Restores an instance of TelelinDomain.Builder.
     *
     * @param name
     *          the name
     * @param enabled
     *          hint if object is enabled
     * @param disabledHere
     *          hint if object is disabledHere
     * @param fallback
     *          hint if object is a fallback
     * @param store
     *          the store from which to restore a TelelinDomain.Builder
     * @return a restored instance of TelelinDomain.Builder
     * @throws PbRestorationException
     *           if restoring fails
     */
    public static TelelinDomain.Builder restore( CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store )
      throws PbRestorationException
    {
      return new TelelinDomain.Builder( name, enabled, disabledHere, fallback, store );
    }


    private Builder( CsObjectRecordName name, TelelinDomainOptions config )
    {
      super( name, config );
    }


    private Builder( TelelinDomain source )
    {
      super( source );
    }


    private Builder( CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store )
      throws PbRestorationException
    {
      // The sort is passed so the base restore can check or label the stored data as a Telelin
      // domain.
      super( name, SORT, enabled, disabledHere, fallback, store );
    }


    @Override
    public final PbSort getSort()
    {
      return SORT;
    }


    @Override
    public TelelinDomain.Builder setName( CsObjectRecordName name )
    {
      // The setters cast the base result back so chained calls keep the TelelinDomain builder
      // type.
      return (TelelinDomain.Builder)super.setName( name );
    }


    @Override
    public TelelinDomain.Builder setEnabled( boolean enabled )
    {
      return (TelelinDomain.Builder)super.setEnabled( enabled );
    }


    @Override
    public TelelinDomain.Builder setDisabledHere( boolean disabledHere )
    {
      return (TelelinDomain.Builder)super.setDisabledHere( disabledHere );
    }


    @Override
    public TelelinDomain.Builder setFallback( boolean fallback )
    {
      return (TelelinDomain.Builder)super.setFallback( fallback );
    }


    @Override
    public TelelinDomain.Builder setVisible( boolean visible )
    {
      return (TelelinDomain.Builder)super.setVisible( visible );
    }


    @Override
    public TelelinDomain.Builder setProtected( boolean value )
    {
      return (TelelinDomain.Builder)super.setProtected( value );
    }


    @Override
    public TelelinDomain.Builder setTrMark( boolean trMark )
    {
      return (TelelinDomain.Builder)super.setTrMark( trMark );
    }


    @Override
    public TelelinDomain.Builder setName( String name )
    {
      return (TelelinDomain.Builder)super.setName( name );
    }


    @Override
    public TelelinDomain.Builder setComment( Optional<String> comment )
    {
      return (TelelinDomain.Builder)super.setComment( comment );
    }


    @Override
    public TelelinDomain.Builder setComment( String comment )
    {
      return (TelelinDomain.Builder)super.setComment( comment );
    }


    @Override
    public TelelinDomain.Builder setMetaData( Store metaData )
    {
      return (TelelinDomain.Builder)super.setMetaData( metaData );
    }


    @Override
    public TelelinDomain.Builder setConfig( TelelinDomainOptions config )
    {
      return (TelelinDomain.Builder)super.setConfig( config );
    }


    @Override
    public TelelinDomain build()
    {
      return new TelelinDomain( this );
    }


    @Override
    protected TelelinDomainOptions restoreConfig( Optional<Store> store )
    {
      Arguments.checkNotNull( store, "store" );
      // A missing options store means every setting takes its default.
      return store.isPresent() ? TelelinDomainOptions.restore( store.get() ) : TelelinDomainOptions.getDefaultInstance();
    }

  }

}
