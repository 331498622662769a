package de.galberex.xzwo.sipauth;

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
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * SIP authentication stack.
 * 
 * Immutable. Use a builder to create instances: {@link #newBuilder()}
 */
public final class SipauthStack extends CsObjectRecord<SipauthOptions> {

  /** Default sort. */
  public static final PbSort SORT = PbSort.newInstance("SIPAUTH_STACK");

  /**
   * @param name
   *          the object name
   * @param config
   *          configuration options
   * @return a new instance with the given name and configuration
   */
  public static SipauthStack newInstance(
      CsObjectRecordName name,
      SipauthOptions config) {
    return Builder.newInstance(name, config).build();
  }

  /**
   * @param name
   *          the object name
   * @param enabled
   *          whether the object is enabled
   * @param disabledHere
   *          whether the object is disabled in the current context
   * @param fallback
   *          whether a fallback value is used instead of the original one
   * @param store
   *          a record
   * @return a new instance restored from the given store
   * @throws PbRestorationException
   *           if restoration fails
   */
  public static SipauthStack restore(
      CsObjectRecordName name,
      boolean enabled,
      boolean disabledHere,
      boolean fallback,
      Store store)
      throws PbRestorationException {
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * @param name
   *          the object name
   * @param store
   *          a record
   * @return a new instance restored from the given store
   * @see CsObjectRecord#restore(CsObjectRecordName, Store)
   */
  public static SipauthStack restore(CsObjectRecordName name, Store store)
      throws PbRestorationException {
    // The generic restore picks the concrete type from the store, so the result may belong to
    // another record sort; it is cast only after the check.
    final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof SipauthStack)) {
      // A null result from the generic restore would fail here when getSort is called.
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (SipauthStack) object;
  }

  private SipauthStack(SipauthStack.Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Membership is always looked up in the sipauth stack section of the table, never in other
    // sections.
    return objectTable.sipauthStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.sipauthStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.sipauthStacks().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Replaces the entry stored under oldName with this object; the result is whatever that
    // section returns for the replaced entry.
    return objectTableBuilder.sipauthStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.sipauthStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.sipauthStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.sipauthStacks().getReferencingObjects(this);
  }

  /**
   * Traversal is delegated to the table section, and visitedObjects is passed along so shared
   * references are visited only once.
   */
  @Override
  public void traverse(
      CsObjectTable objectTable,
      Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.sipauthStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public SipauthStack.Builder newBuilder() {
    return SipauthStack.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(
      boolean includeDefaults,
      boolean includePrivateData,
      CsConfigurationVariant variant) {
    // includePrivateData is passed through, so credentials nested in the options follow the same
    // private-data rule.
    return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
  }

  //
  // Builder.
  //

  /**
   * Build SIP authentication stacks.
   * 
   * Use {@link #build()} to create a {@link SipauthStack} instance.
   * 
   * Not thread-safe.
   */
  public final static class Builder extends CsObjectRecord.Builder<SipauthOptions> {

    /**
     * @param name
     *          the object name
     * @param config
     *          configuration options
     * @return a builder with the given name and configuration
     */
    public static SipauthStack.Builder newInstance(
        CsObjectRecordName name,
        SipauthOptions config) {
      return new SipauthStack.Builder(name, config);
    }

    /**
     * @param source
     *          initial values
     * @return a builder with values copied from an existing object
     */
    public static SipauthStack.Builder copyOf(SipauthStack source) {
      return new SipauthStack.Builder(source);
    }

    /**
     * Create a builder from a record.
     * 
     * @param name
     *          the object name
     * @param enabled
     *          whether the object is enabled
     * @param disabledHere
     *          whether the object is disabled in the current context
     * @param fallback
     *          whether a fallback value is used instead of the original one
     * @param store
     *          a record
     * @return an instance restored from the given store
     * @throws PbRestorationException
     *           if restoration fails
     */
    public static SipauthStack.Builder restore(
        CsObjectRecordName name,
        boolean enabled,
        boolean disabledHere,
        boolean fallback,
        Store store)
        throws PbRestorationException {
      return new SipauthStack.Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, SipauthOptions config) {
      super(name, config);
    }

    private Builder(SipauthStack source) {
      super(source);
    }

    private Builder(
        CsObjectRecordName name,
        boolean enabled,
        boolean disabledHere,
        boolean fallback,
        Store store)
        throws PbRestorationException {
      // SORT is passed to the base constructor so the restored record gets this class's sort.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SipauthStack.SORT;
    }

    @Override
    public SipauthStack.Builder setName(final CsObjectRecordName name) {
      // These overrides only narrow the return type for chaining; the cast holds because the base
      // setters return this builder.
      return (SipauthStack.Builder) super.setName(name);
    }

    @Override
    public SipauthStack.Builder setEnabled(final boolean enabled) {
      return (SipauthStack.Builder) super.setEnabled(enabled);
    }

    @Override
    public SipauthStack.Builder setDisabledHere(final boolean disabledHere) {
      return (SipauthStack.Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public SipauthStack.Builder setFallback(final boolean fallback) {
      return (SipauthStack.Builder) super.setFallback(fallback);
    }

    @Override
    public SipauthStack.Builder setVisible(final boolean visible) {
      return (SipauthStack.Builder) super.setVisible(visible);
    }

    @Override
    public SipauthStack.Builder setProtected(final boolean value) {
      return (SipauthStack.Builder) super.setProtected(value);
    }

    @Override
    public SipauthStack.Builder setTrMark(final boolean trMark) {
      return (SipauthStack.Builder) super.setTrMark(trMark);
    }

    @Override
    public SipauthStack.Builder setName(final String name) {
      return (SipauthStack.Builder) super.setName(name);
    }

    @Override
    public SipauthStack.Builder setComment(final Optional<String> comment) {
      return (SipauthStack.Builder) super.setComment(comment);
    }

    @Override
    public SipauthStack.Builder setComment(final String comment) {
      return (SipauthStack.Builder) super.setComment(comment);
    }

    @Override
    public SipauthStack.Builder setMetaData(final Store metaData) {
      return (SipauthStack.Builder) super.setMetaData(metaData);
    }

    @Override
    public SipauthStack.Builder setConfig(final SipauthOptions config) {
      return (SipauthStack.Builder) super.setConfig(config);
    }

    /**
     * @return a new instance using the current builder state
     */
    @Override
    public SipauthStack build() {
      return new SipauthStack(this);
    }

    @Override
    protected SipauthOptions restoreConfig(final Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      // A missing config store yields the default options instead of an error.
      return store.isPresent() ? SipauthOptions.restore(store.get()) : SipauthOptions
          .getDefaultInstance();
    }
  }

}
