package de.galberex.xzwo.siprt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;

import java.util.HashSet;

/**
 * Configuration object record of a SIP route, configured by {@link SiprtOptions}.
 */
public final class SiprtRoute extends CsObjectRecord<SiprtOptions> {

  /**
   * Returns a new immutable object instance.
   *
   * @param name the object name
   * @param config the configuration
   * @return the object
   */
  public static SiprtRoute newInstance(final CsObjectRecordName name, final SiprtOptions config) {

    return SiprtRoute.Builder.newInstance(name, config).build();
  }

  /**
   * Returns a new object from given data.
   *
   * @param name the object name
   * @param enabled true, if the object is enabled
   * @param disabledHere true, if the object is disabled explicitly in this configuration
   * @param fallback true, if this is a configuration from fallback
   * @param store the configuration store
   * @return the object
   * @throws PbRestorationException if restoration has failed
   */
  public static SiprtRoute restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
      final boolean fallback, final Store store) throws PbRestorationException {

    return SiprtRoute.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Restores this object from given data. Expects implicit meta data in the <i>store</i>.
   *
   * @param name the object name
   * @param store the configuration store
   * @return the object
   * @throws PbRestorationException if restoration has failed
   */
  public static SiprtRoute restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {

    // The generic restore can return any sort named in the meta data; a mismatch becomes a
    // restoration failure rather than a ClassCastException.
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof SiprtRoute)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (SiprtRoute) object;
  }

  /**
   * Sort key used to tag and recognize stored route records; it must stay stable across stored
   * configurations.
   */
  public static final PbSort SORT = PbSort.newInstance("SIPRT_ROUTE");

  /**
   * Routes report whether the reporter is up plus the load item named by SipstStack, reported as a
   * string.
   */
  public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

  static {
    // Built once in the static initializer so every route shares one immutable table.
    CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
    builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
    builder.add(
        CsStatusItemNameAndType.newInstance(SipstStack.STATUS_ITEM_NAME_LOAD, CsStatusItemType.STRING));
    STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
  }

  /**
   * Builder whose overridden setters only narrow the return type for chained calls.
   */
  public static final class Builder extends CsObjectRecord.Builder<SiprtOptions> {

    /**
     * Returns a new builder object.
     *
     * @param name the object name
     * @param config the configuration
     * @return the builder object
     */
    public static Builder newInstance(final CsObjectRecordName name, final SiprtOptions config) {

      return new Builder(name, config);
    }

    /**
     * Returns a new builder object from given object.
     *
     * @param source the object to copy values from
     * @return the builder object
     */
    public static Builder copyOf(final SiprtRoute source) {

      return new Builder(source);
    }

    /**
     * Returns a new builder object from given data.
     *
     * @param name the object name
     * @param enabled true, if the object is enabled
     * @param disabledHere true, if the object is disabled explicitly in this configuration
     * @param fallback true, if this is a configuration from fallback
     * @param store the configuration store
     * @return the builder object
     * @throws PbRestorationException if restoration has failed
     */
    public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
        final boolean fallback, final Store store) throws PbRestorationException {

      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(final CsObjectRecordName name, final SiprtOptions config) {

      super(name, config);
    }

    private Builder(final SiprtRoute source) {

      super(source);
    }

    private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
        final boolean fallback, final Store store) throws PbRestorationException {

      // Passes SORT so the base class tags the restored record as a route.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    /**
     * Returns the SORT value.
     *
     * @return the SORT value
     */
    @Override
    public final PbSort getSort() {

      return SORT;
    }

    /**
     * Sets a value of the property Name.
     *
     * @param name The name.
     * @return the builder object
     */
    @Override
    public Builder setName(final CsObjectRecordName name) {

      return (Builder) super.setName(name);
    }

    /**
     * Explicitly sets the property Enabled.
     *
     * @param enabled true, if the object is enabled
     * @return the builder object
     */
    @Override
    public Builder setEnabled(final boolean enabled) {

      return (Builder) super.setEnabled(enabled);
    }

    /**
     * Explicitly sets the property Disabled Here.
     *
     * @param disabledHere true, if the object is disabled in this configuration
     * @return the builder object
     */
    @Override
    public Builder setDisabledHere(final boolean disabledHere) {

      return (Builder) super.setDisabledHere(disabledHere);
    }

    /**
     * Sets a value of the property Fallback.
     *
     * @param fallback true, if this is a configuration from fallback
     * @return the builder object
     */
    @Override
    public Builder setFallback(final boolean fallback) {

      return (Builder) super.setFallback(fallback);
    }

    /**
     * Sets a value of the property Visible.
     *
     * @param visible true, if the object is visible in the management interface
     * @return the builder object
     */
    @Override
    public Builder setVisible(final boolean visible) {

      return (Builder) super.setVisible(visible);
    }

    /**
     * Sets a value of the property Protected.
     *
     * @param value true, if the object is protected in the management interface
     * @return the builder object
     */
    @Override
    public Builder setProtected(final boolean value) {

      return (Builder) super.setProtected(value);
    }

    /**
     * Sets a value of the property TR Mark.
     *
     * @param trMark true, if the object has a TR mark in the management interface
     * @return the builder object
     */
    @Override
    public Builder setTrMark(final boolean trMark) {

      return (Builder) super.setTrMark(trMark);
    }

    /**
     * Sets a value of the property Name.
     *
     * @param name The name. Must be representable by {@link CsObjectRecordName}.
     * @return the builder object
     */
    @Override
    public Builder setName(final String name) {

      return (Builder) super.setName(name);
    }

    /**
     * Sets a value of the property Comment.
     *
     * @param comment The comment.
     * @return the builder object
     */
    @Override
    public Builder setComment(final Optional<String> comment) {

      return (Builder) super.setComment(comment);
    }

    /**
     * Sets a value of the property Comment.
     *
     * @param comment The comment.
     * @return the builder object
     */
    @Override
    public Builder setComment(final String comment) {

      return (Builder) super.setComment(comment);
    }

    /**
     * Sets a value of the property Meta Data.
     *
     * @param metaData the value to replace this value by
     * @return the builder object
     */
    @Override
    public Builder setMetaData(final Store metaData) {

      return (Builder) super.setMetaData(metaData);
    }

    /**
     * Sets a value of the property Config.
     *
     * @param config The configuration.
     * @return the builder object
     */
    @Override
    public Builder setConfig(final SiprtOptions config) {

      return (Builder) super.setConfig(config);
    }

    /**
     * Returns an immutable object created from current settings.
     *
     * @return the object
     */
    @Override
    public SiprtRoute build() {

      return new SiprtRoute(this);
    }

    /**
     * An absent store yields the shared default options instead of failing.
     */
    @Override
    protected SiprtOptions restoreConfig(final Optional<Store> store) {

      Arguments.checkNotNull(store, "store");

      return store.isPresent() ? SiprtOptions.restore(store.get()) : SiprtOptions.getDefaultInstance();
    }
  }

  private SiprtRoute(final Builder builder) {

    super(builder);
  }

  /**
   * Returns {@link #SORT}.
   */
  @Override
  public PbSort getSort() {

    return SORT;
  }

  /**
   * Membership is checked only in the route section of the table.
   */
  @Override
  public boolean containedIn(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.siprtRoutes().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    return objectTableBuilder.siprtRoutes().contains(this);
  }

  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    objectTableBuilder.siprtRoutes().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
      final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    // Returns whatever the route section reports as replaced under oldName, which may be absent.
    return objectTableBuilder.siprtRoutes().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.siprtRoutes().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {

    Arguments.checkNotNull(objectTable, "objectTable");

    objectTable.siprtRoutes().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.siprtRoutes().getReferencingObjects(this);
  }

  /**
   * visitedObjects is passed through so traversal can stop on routes already seen when references
   * form cycles.
   */
  @Override
  public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {

    Arguments.checkNotNull(objectTable, "objectTable");

    objectTable.siprtRoutes().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {

    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  @Override
  public Builder newBuilder() {

    return Builder.copyOf(this);
  }

  /**
   * Route options have no defaults or private data to filter, so all three arguments are ignored
   * and the full store is always written.
   */
  @Override
  protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
      CsConfigurationVariant variant) {

    return getConfig().store();
  }
}
