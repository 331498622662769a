/*
 * Defines the object record type for stacks, tagged by SORT and carrying TelcapisOptions as its
 * configuration. Each table operation (membership, adding, replacement under an old name,
 * reference lookup and traversal) is forwarded to the telcapisStacks() collection of the given
 * CsObjectTable or its builder, so the record itself holds no reference logic. Records come from
 * Builder, either from a name and options or restored from flags and a Store; when restoring,
 * restoreConfig turns the optional config Store into options. The Builder overrides the inherited
 * setters only to return TelcapisStack.Builder, so chained calls keep the specific type.
 */
package de.galberex.xzwo.telcapis;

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

public final class TelcapisStack extends CsObjectRecord<TelcapisOptions> {
  /**
   * Sort tag returned by getSort on both the record and its builder, and handed to the superclass
   * when restoring from a Store.
   */
  public static final PbSort SORT = PbSort.newInstance("TELCAPIS_STACK");

  public static TelcapisStack newInstance(CsObjectRecordName name, TelcapisOptions config) {
    return Builder.newInstance(name, config).build();
  }

  public static TelcapisStack restore(CsObjectRecordName name, boolean enabled,
    boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Restores through the generic CsObjectRecord.restore, which may yield any record type, and then
   * requires the result to be a TelcapisStack. A record of another type raises
   * PbRestorationException naming its sort.
   */
  public static TelcapisStack restore(CsObjectRecordName name, Store store)
    throws PbRestorationException {
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

    if (!(object instanceof TelcapisStack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }

    return (TelcapisStack)object;
  }

  private TelcapisStack(Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Membership is decided by the table's telcapisStacks() collection, not by this record; the
    // builder variant below asks the builder's collection the same way.
    return objectTable.telcapisStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.telcapisStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.telcapisStacks().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
    CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // oldName is passed on unchecked; the collection's replace decides how an old name that is not
    // present is handled and what record, if any, comes back.
    return objectTableBuilder.telcapisStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.telcapisStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.telcapisStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.telcapisStacks().getReferencingObjects(this);
  }

  /**
   * parent, visitedObjects and visitor are handed unchanged to the collection's traverse; only
   * objectTable is checked for null here.
   */
  @Override
  public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
    HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.telcapisStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public TelcapisStack.Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
    CsConfigurationVariant variant) {
    // Only includeDefaults reaches TelcapisOptions.store, so the output is the same for every
    // variant and private-data setting.
    return getConfig().store(includeDefaults);
  }

  public static final class Builder extends CsObjectRecord.Builder<TelcapisOptions> {
    public static TelcapisStack.Builder newInstance(CsObjectRecordName name, TelcapisOptions config) {
      return new Builder(name, config);
    }

    public static TelcapisStack.Builder copyOf(TelcapisStack source) {
      return new Builder(source);
    }

    public static TelcapisStack.Builder restore(CsObjectRecordName name, boolean enabled,
      boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, TelcapisOptions config) {
      super(name, config);
    }

    private Builder(TelcapisStack source) {
      super(source);
    }

    /**
     * Restoring constructor: passes SORT together with the name, flags and store to the
     * superclass, which may throw PbRestorationException.
     */
    private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
      Store store) throws PbRestorationException {
      super(name, TelcapisStack.SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return TelcapisStack.SORT;
    }

    /**
     * Each override below calls the inherited setter and casts the builder it returns. Chains such
     * as setName(...).setEnabled(...).build() therefore keep returning TelcapisStack.Builder and
     * end in a TelcapisStack.
     */
    @Override
    public TelcapisStack.Builder setName(CsObjectRecordName name) {
      return (TelcapisStack.Builder)super.setName(name);
    }

    @Override
    public TelcapisStack.Builder setEnabled(boolean enabled) {
      return (TelcapisStack.Builder)super.setEnabled(enabled);
    }

    @Override
    public TelcapisStack.Builder setDisabledHere(boolean disabledHere) {
      return (TelcapisStack.Builder)super.setDisabledHere(disabledHere);
    }

    @Override
    public TelcapisStack.Builder setFallback(boolean fallback) {
      return (TelcapisStack.Builder)super.setFallback(fallback);
    }

    @Override
    public TelcapisStack.Builder setVisible(boolean visible) {
      return (TelcapisStack.Builder)super.setVisible(visible);
    }

    @Override
    public TelcapisStack.Builder setProtected(boolean value) {
      return (TelcapisStack.Builder)super.setProtected(value);
    }

    @Override
    public TelcapisStack.Builder setTrMark(boolean trMark) {
      return (TelcapisStack.Builder)super.setTrMark(trMark);
    }

    @Override
    public TelcapisStack.Builder setName(String name) {
      return (TelcapisStack.Builder)super.setName(name);
    }

    @Override
    public TelcapisStack.Builder setComment(Optional<String> comment) {
      return (TelcapisStack.Builder)super.setComment(comment);
    }

    @Override
    public TelcapisStack.Builder setComment(String comment) {
      return (TelcapisStack.Builder)super.setComment(comment);
    }

    @Override
    public TelcapisStack.Builder setMetaData(Store metaData) {
      return (TelcapisStack.Builder)super.setMetaData(metaData);
    }

    @Override
    public TelcapisStack.Builder setConfig(TelcapisOptions config) {
      return (TelcapisStack.Builder)super.setConfig(config);
    }

    @Override
    public TelcapisStack build() {
      return new TelcapisStack(this);
    }

    @Override
    protected TelcapisOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      // An absent config store yields the default options, with no base name and no unknown
      // options. A present one is split by TelcapisOptions.restore into the base name and the
      // leftover entries.
      return (store.isPresent() ? TelcapisOptions.restore(store.get())
        : TelcapisOptions.getDefaultInstance());
    }
  }

}
