package de.galberex.xzwo.sipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;

import java.util.HashSet;

/**
 * Configuration object record of a SIP registration stack, configured by {@link SipregOptions}.
 */
public final class SipregStack extends CsObjectRecord<SipregOptions> {

  /**
   * Returns a new immutable object instance.
   *
   * @param name the object name
   * @param config the configuration
   * @return the object
   */
  public static SipregStack newInstance(final CsObjectRecordName name, final SipregOptions config) {

    // The record is immutable; later changes go through newBuilder, which copies this record into
    // a fresh builder.
    return SipregStack.Builder.newInstance(name, config).build();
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
  public static SipregStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
      final boolean fallback, final Store store) throws PbRestorationException {

    // Delegates to the builder so restoration and direct construction share one path to the
    // immutable object.
    return SipregStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Restores this object from given data. Expects implicit meta data in the <i>store</i>.
   *
   * @param name the object name
   * @param store the configuration store
   * @return the object
   * @throws PbRestorationException if restoration has failed
   */
  public static SipregStack restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {

    // The generic restore reads the sort from the store's implicit meta data, so it may yield a
    // record of any sort; the check below turns a mismatch into a restoration failure instead of a
    // ClassCastException.
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof SipregStack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (SipregStack) object;
  }

  /**
   * Sort key that tags stored records of this class; the generic restore uses it to pick the
   * record type, so the string must stay stable across stored configurations.
   */
  public static final PbSort SORT = PbSort.newInstance("SIPREG_STACK");

  /**
   * Status items of a stack are those the registrar reports, so this table is shared with
   * TelsipregRegistrar rather than built here.
   */
  public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE = TelsipregRegistrar.STATUS_ITEM_NAME_AND_TYPE_TABLE;

  /**
   * Builder whose overridden setters only narrow the return type, so chained calls keep the
   * concrete Builder without casts at the call site.
   */
  public static final class Builder extends CsObjectRecord.Builder<SipregOptions> {

    /**
     * Returns a new builder object.
     *
     * @param name the object name
     * @param config the configuration
     * @return the builder object
     */
    public static Builder newInstance(final CsObjectRecordName name, final SipregOptions config) {

      return new Builder(name, config);
    }

    /**
     * Returns a new builder object from given object.
     *
     * @param source the object to copy values from
     * @return the builder object
     */
    public static Builder copyOf(final SipregStack source) {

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

    private Builder(final CsObjectRecordName name, final SipregOptions config) {

      super(name, config);
    }

    private Builder(final SipregStack source) {

      super(source);
    }

    private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
        final boolean fallback, final Store store) throws PbRestorationException {

      // Passes SORT so the base class tags the restored record with this sort.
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

      // The cast holds because the base setter returns this builder.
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
    public Builder setConfig(final SipregOptions config) {

      return (Builder) super.setConfig(config);
    }

    /**
     * Returns an immutable object created from current settings.
     *
     * @return the object
     */
    @Override
    public SipregStack build() {

      return new SipregStack(this);
    }

    /**
     * An absent config store means nothing was configured, so the shared default options are used
     * instead of failing.
     */
    @Override
    protected SipregOptions restoreConfig(final Optional<Store> store) {

      Arguments.checkNotNull(store, "store");

      return store.isPresent() ? SipregOptions.restore(store.get()) : SipregOptions.getDefaultInstance();
    }
  }

  /**
   * Only reachable through Builder.build, which keeps every instance immutable.
   */
  private SipregStack(final Builder builder) {

    super(builder);
  }

  /**
   * Returns {@link #SORT}.
   */
  @Override
  public PbSort getSort() {

    return SORT;
  }

  @Override
  public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {

    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  /**
   * Membership is looked up only in the stack section of the table, never in other sorts.
   */
  @Override
  public boolean containedIn(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.sipregStacks().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    return objectTableBuilder.sipregStacks().contains(this);
  }

  /**
   * Adds to the stack section of the builder; what happens on a duplicate name is left to that
   * section.
   */
  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    objectTableBuilder.sipregStacks().add(this);
  }

  /**
   * Returns whatever the section reports as replaced under oldName, which may be absent.
   */
  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
      final CsObjectTable.Builder objectTableBuilder) {

    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    return objectTableBuilder.sipregStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.sipregStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {

    Arguments.checkNotNull(objectTable, "objectTable");

    objectTable.sipregStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {

    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.sipregStacks().getReferencingObjects(this);
  }

  /**
   * The visitedObjects set is passed through so the section can stop on objects already seen when
   * references form cycles.
   */
  @Override
  public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {

    Arguments.checkNotNull(objectTable, "objectTable");

    objectTable.sipregStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public Builder newBuilder() {

    return Builder.copyOf(this);
  }

  /**
   * The variant is not used; includeDefaults and includePrivateData are passed to the options
   * store as StoreOptions.
   */
  @Override
  protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
      CsConfigurationVariant variant) {

    return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
  }
}
