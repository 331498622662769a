/*
 * Defines a TELDTMF stack record, a CsObjectRecord whose configuration is a TeldtmfOptions and
 * whose sort is TELDTMF_STACK. Every object-table operation delegates to the teldtmfStacks()
 * collection of the given table or table builder, passing this record along. Restoring from a
 * Store goes through the superclass Builder constructor, and restoreConfig turns the optional
 * config sub-store into options, falling back to the default instance when it is absent. Storing
 * goes the other way through storeConfig, which serializes only the options.
 */
package de.galberex.xzwo.teldtmf;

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
 * <code>TELDTMF</code> stack.
 */
public final class TeldtmfStack extends CsObjectRecord<TeldtmfOptions> {

  /**
   * The same sort is returned by the record and by its Builder, and it is handed to the superclass
   * constructor when a record is restored.
   */
  public static final PbSort SORT = PbSort.newInstance("TELDTMF_STACK");

  public static TeldtmfStack newInstance(CsObjectRecordName name, TeldtmfOptions config) {
    return TeldtmfStack.Builder.newInstance(name, config).build();
  }

  public static TeldtmfStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere,
      boolean fallback, Store store) throws PbRestorationException {
    return TeldtmfStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * The generic CsObjectRecord.restore can yield a record of any sort. A result of another sort is
   * rejected with an exception that names that sort, so callers only ever get a TeldtmfStack back.
   */
  public static TeldtmfStack restore(CsObjectRecordName name, Store store)
      throws PbRestorationException {
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof TeldtmfStack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (TeldtmfStack) object;
  }

  //===[ CsObjectRecord ]=====================================================

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.teldtmfStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.teldtmfStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.teldtmfStacks().add(this);
  }

  /**
   * Replaces the entry stored under oldName with this record in the builder's TELDTMF stack
   * collection and returns whatever that collection's replace call yields.
   */
  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.teldtmfStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.teldtmfStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.teldtmfStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.teldtmfStacks().getReferencingObjects(this);
  }

  /**
   * The parent, the visited-name set and the visitor are passed unchanged to the collection's
   * traverse.
   */
  @Override
  public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.teldtmfStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public TeldtmfStack.Builder newBuilder() {
    return TeldtmfStack.Builder.copyOf(this);
  }

  /**
   * Only includeDefaults affects the result; the includePrivateData and variant arguments are not
   * used, since the options hold no per-variant data here.
   */
  @Override
  protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
      CsConfigurationVariant variant) {
    return getConfig().store(includeDefaults);
  }

  //===[ Underlying class implementation ]====================================

  private TeldtmfStack(TeldtmfStack.Builder builder) {
    super(builder);
  }

  /**
   * The setter overrides only narrow the return type so chained calls keep TeldtmfStack.Builder.
   * Each cast succeeds only when the superclass setter returns a TeldtmfStack.Builder.
   */
  public static final class Builder extends CsObjectRecord.Builder<TeldtmfOptions> {

    public static TeldtmfStack.Builder newInstance(CsObjectRecordName name, TeldtmfOptions config) {
      return new TeldtmfStack.Builder(name, config);
    }

    public static TeldtmfStack.Builder copyOf(TeldtmfStack source) {
      return new TeldtmfStack.Builder(source);
    }

    public static TeldtmfStack.Builder restore(CsObjectRecordName name, boolean enabled,
        boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public TeldtmfStack.Builder setName(CsObjectRecordName name) {
      return (TeldtmfStack.Builder) super.setName(name);
    }

    @Override
    public TeldtmfStack.Builder setEnabled(boolean enabled) {
      return (TeldtmfStack.Builder) super.setEnabled(enabled);
    }

    @Override
    public TeldtmfStack.Builder setDisabledHere(boolean disabledHere) {
      return (TeldtmfStack.Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public TeldtmfStack.Builder setFallback(boolean fallback) {
      return (TeldtmfStack.Builder) super.setFallback(fallback);
    }

    @Override
    public TeldtmfStack.Builder setVisible(boolean visible) {
      return (TeldtmfStack.Builder) super.setVisible(visible);
    }

    @Override
    public TeldtmfStack.Builder setProtected(boolean value) {
      return (TeldtmfStack.Builder) super.setProtected(value);
    }

    @Override
    public TeldtmfStack.Builder setTrMark(boolean trMark) {
      return (TeldtmfStack.Builder) super.setTrMark(trMark);
    }

    @Override
    public TeldtmfStack.Builder setName(String name) {
      return (TeldtmfStack.Builder) super.setName(name);
    }

    @Override
    public TeldtmfStack.Builder setComment(Optional<String> comment) {
      return (TeldtmfStack.Builder) super.setComment(comment);
    }

    @Override
    public TeldtmfStack.Builder setComment(String comment) {
      return (TeldtmfStack.Builder) super.setComment(comment);
    }

    @Override
    public TeldtmfStack.Builder setMetaData(Store metaData) {
      return (TeldtmfStack.Builder) super.setMetaData(metaData);
    }

    @Override
    public TeldtmfStack.Builder setConfig(TeldtmfOptions config) {
      return (TeldtmfStack.Builder) super.setConfig(config);
    }

    @Override
    public TeldtmfStack build() {
      return new TeldtmfStack(this);
    }

    /**
     * Called with the record's optional config Store: when it is empty the shared default options
     * are used, otherwise TeldtmfOptions.restore also keeps any keys it does not recognize as
     * unknown options.
     */
    @Override
    protected TeldtmfOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      return store.isPresent()
          ? TeldtmfOptions.restore(store.get())
          : TeldtmfOptions.getDefaultInstance();
    }

    private Builder(CsObjectRecordName name, TeldtmfOptions config) {
      super(name, config);
    }

    private Builder(TeldtmfStack source) {
      super(source);
    }

    /**
     * Passes SORT together with the flags and the Store, so the superclass restores the common
     * record fields and checks them against this record type.
     */
    private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere,
        boolean fallback, Store store) throws PbRestorationException {
      super(name, TeldtmfStack.SORT, enabled, disabledHere, fallback, store);
    }

  }

}
