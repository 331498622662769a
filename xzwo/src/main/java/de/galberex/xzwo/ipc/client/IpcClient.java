package de.galberex.xzwo.ipc.client;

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
 * IPC client.
 */
@SuppressWarnings("HashCodeAndToString")
public final class IpcClient extends CsObjectRecord<IpcClientOptions> {

  /**
   * Sort.
   */
  public static final PbSort SORT = PbSort.newInstance("IPC_CLIENT");

  /**
   * Creates a new instance.
   * @param name Name.
   * @param config Configuration.
   * @return Instance.
   */
  public static IpcClient newInstance(CsObjectRecordName name,
                                      IpcClientOptions config) {
    // Shorthand for a builder with only name and options set. All other record flags keep the
    // builder defaults.
    return Builder.newInstance(name, config).build();
  }

  /**
   * Creates a new instance.
   * @param name Name.
   * @param enabled Enabled?
   * @param disabledHere Disabled here?
   * @param fallback Fallback?
   * @param store Store.
   * @return Instance.
   * @throws PbRestorationException If the store content is invalid.
   */
  public static IpcClient restore(CsObjectRecordName name,
                                  boolean enabled,
                                  boolean disabledHere,
                                  boolean fallback,
                                  Store store)
      throws PbRestorationException {
    // The flags are passed in separately from the store. The store supplies the options, and an
    // absent store yields the default options (see restoreConfig).
    return Builder.restore(name, enabled, disabledHere, fallback, store)
        .build();
  }

  /**
   * Creates a new instance.
   * @param name Name.
   * @param store Store.
   * @return Instance.
   * @throws PbRestorationException If the store content is invalid.
   */
  public static IpcClient restore(CsObjectRecordName name, Store store)
      throws PbRestorationException {
    // Restores through the generic record path, which may yield any sort. The check below rejects
    // records that are not IPC clients.
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof IpcClient)) {
      throw PbRestorationException.newInstance("Invalid sort: " +
          object.getSort());
    }

    // The cast cannot fail after the instanceof check above.
    return (IpcClient) object;
  }

  /**
   * Constructor.
   * @param builder Builder.
   */
  private IpcClient(Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  // ======================================================================
  // CsObjectRecord methods
  // ======================================================================

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Membership is decided by the table's IPC client collection only. Records of other sorts
    // never match here.
    return objectTable.ipcClients().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.ipcClients().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Adds this record to the builder's IPC client collection; any duplicate-name handling is left
    // to that collection.
    objectTableBuilder.ipcClients().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // oldName lets a renamed client take the place of its previous entry. The result is whatever
    // record that collection returns for the replacement.
    return objectTableBuilder.ipcClients().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.ipcClients().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable,
                                    CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.ipcClients().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.ipcClients().getReferencingObjects(this);
  }

  @Override
  public void traverse(CsObjectTable objectTable,
                       Optional<CsObjectRecord<?>> parent,
                       HashSet<CsObjectRecordName> visitedObjects,
                       CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // visitedObjects is shared across the traversal and passed on unchanged, so that collection
    // can recognise records already visited.
    objectTable.ipcClients().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  @SuppressWarnings("deprecation")
  protected Store storeConfig(boolean includeDefaults,
                              boolean includePrivateData,
                              CsConfigurationVariant variant) {
    // Only includeDefaults affects the output. includePrivateData and variant are ignored, because
    // the options hold nothing that depends on them.
    return getConfig().store(includeDefaults);
  }

  /**
   * Builder for {@link IpcClient}.
   */
  public static final class Builder
      extends CsObjectRecord.Builder<IpcClientOptions> {

    /**
     * Creates a new instance.
     * @param name Name.
     * @param config Configuration.
     * @return Builder.
     */
    public static IpcClient.Builder newInstance(CsObjectRecordName name,
                                                IpcClientOptions config) {
      return new Builder(name, config);
    }

    /**
     * Creates a new builder being a copy of the given source.
     * @param source Source.
     * @return Builder.
     */
    public static IpcClient.Builder copyOf(IpcClient source) {
      return new Builder(source);
    }

    /**
     * Creates a new builder.
     * @param name Name.
     * @param enabled Enabled?
     * @param disabledHere Disabled here?
     * @param fallback Fallback?
     * @param store Store.
     * @return Builder.
     * @throws PbRestorationException If the store is invalid.
     */
    public static Builder restore(CsObjectRecordName name,
                                  boolean enabled,
                                  boolean disabledHere,
                                  boolean fallback,
                                  Store store)
        throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    /**
     * Constructor for a name and options.
     * @param name Name.
     * @param config Configuration.
     */
    private Builder(CsObjectRecordName name, IpcClientOptions config) {
      super(name, config);
    }

    /**
     * Constructor for a copy of a source instance.
     * @param source Source.
     */
    private Builder(IpcClient source) {
      super(source);
    }

    /**
     * Constructor for restoration from a store.
     * @param name Name.
     * @param enabled Enabled?
     * @param disabledHere Disabled here?
     * @param fallback Fallback?
     * @param store Store.
     * @throws PbRestorationException If the store is invalid.
     */
    private Builder(CsObjectRecordName name,
                    boolean enabled,
                    boolean disabledHere,
                    boolean fallback,
                    Store store)
        throws PbRestorationException {
      // SORT is passed explicitly so the generic restore path produces an IPC client builder.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public IpcClient.Builder setName(CsObjectRecordName name) {
      // Covariant override: it only narrows the return type so setter chains keep
      // IpcClient.Builder and can end in build() returning IpcClient.
      return (IpcClient.Builder) super.setName(name);
    }

    @Override
    public IpcClient.Builder setEnabled(boolean enabled) {
      return (IpcClient.Builder) super.setEnabled(enabled);
    }

    @Override
    public IpcClient.Builder setDisabledHere(boolean disabledHere) {
      return (IpcClient.Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public IpcClient.Builder setFallback(boolean fallback) {
      return (IpcClient.Builder) super.setFallback(fallback);
    }

    @Override
    public IpcClient.Builder setVisible(boolean visible) {
      return (IpcClient.Builder) super.setVisible(visible);
    }

    @Override
    public IpcClient.Builder setProtected(boolean value) {
      return (IpcClient.Builder) super.setProtected(value);
    }

    @Override
    public IpcClient.Builder setTrMark(boolean trMark) {
      return (IpcClient.Builder) super.setTrMark(trMark);
    }

    @Override
    public IpcClient.Builder setName(String name) {
      return (IpcClient.Builder) super.setName(name);
    }

    @Override
    public IpcClient.Builder setComment(Optional<String> comment) {
      return (IpcClient.Builder) super.setComment(comment);
    }

    @Override
    public IpcClient.Builder setComment(String comment) {
      return (IpcClient.Builder) super.setComment(comment);
    }

    @Override
    public IpcClient.Builder setMetaData(Store metaData) {
      return (IpcClient.Builder) super.setMetaData(metaData);
    }

    @Override
    public IpcClient.Builder setConfig(IpcClientOptions config) {
      return (IpcClient.Builder) super.setConfig(config);
    }

    @Override
    public IpcClient build() {
      return new IpcClient(this);
    }

    @Override
    protected IpcClientOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      // An absent options store means "all defaults", not an error. A present one is parsed, and
      // its unknown keys are kept.
      return store.isPresent()
          ? IpcClientOptions.restore(store.get())
          : IpcClientOptions.getDefaultInstance();
    }
  }
}
