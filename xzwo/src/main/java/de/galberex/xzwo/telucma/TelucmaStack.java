/*
 * TelucmaStack is a configuration-object record whose payload is a TelucmaOptions, marked by the
 * sort "TELUCMA_STACK". Records are built, copied or restored only through the nested Builder,
 * whose private constructors each forward to the matching CsObjectRecord.Builder constructor. The
 * table operations hold no logic of their own: each one null-checks its table argument and hands
 * this record to the telucmaStacks() collection of a CsObjectTable or its builder. Writing the
 * configuration goes through the options' store method, and restoring it turns an optional
 * sub-store back into options.
 */
package de.galberex.xzwo.telucma;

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

public final class TelucmaStack extends CsObjectRecord<TelucmaOptions> {
  /**
   * getSort, Builder.getSort and the restoring Builder constructor all use this one constant, so
   * it is the single marker for this record kind.
   */
  public static final PbSort SORT = PbSort.newInstance("TELUCMA_STACK");

  public static TelucmaStack newInstance(CsObjectRecordName name, TelucmaOptions config) {
    return Builder.newInstance(name, config).build();
  }

  public static TelucmaStack restore(CsObjectRecordName name,
      boolean enabled, boolean disabledHere, boolean fallback, Store store)
      throws PbRestorationException {
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * CsObjectRecord.restore decides the record type from the store. A store describing another kind
   * of record therefore throws PbRestorationException naming the sort it found, instead of failing
   * with a ClassCastException at the cast below.
   */
  public static TelucmaStack restore(CsObjectRecordName name, Store store)
      throws PbRestorationException {
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof TelucmaStack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (TelucmaStack)object;
  }

  private TelucmaStack(Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // Only the telucmaStacks collection is searched, so a record of another kind is never reported
    // as contained here.
    return objectTable.telucmaStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    return objectTableBuilder.telucmaStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    // Adding goes into the builder's collection, so the record only becomes part of a table once
    // that builder is built.
    objectTableBuilder.telucmaStacks().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    // Only the table builder is null-checked; oldName is passed to the collection as it is. The
    // Optional that the collection produces is returned unchanged.
    return objectTableBuilder.telucmaStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.telucmaStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(
      CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // Referencing objects are added to the caller's builder rather than returned, so repeated
    // calls can collect into one table.
    objectTable.telucmaStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.telucmaStacks().getReferencingObjects(this);
  }

  @Override
  public void traverse(CsObjectTable objectTable,
      Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // The visitedObjects set is handed down unchanged, so one traversal shares a single set across
    // the records it reaches.
    objectTable.telucmaStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(
      boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
    // Of the three flags, only includeDefaults reaches the options; includePrivateData and variant
    // make no difference to the stored config.
    return getConfig().store(includeDefaults);
  }

  public static final class Builder extends CsObjectRecord.Builder<TelucmaOptions> {
    public static Builder newInstance(CsObjectRecordName name, TelucmaOptions config) {
      return new Builder(name, config);
    }

    public static Builder copyOf(TelucmaStack source) {
      return new Builder(source);
    }

    public static Builder restore(CsObjectRecordName name, boolean enabled,
        boolean disabledHere, boolean fallback, Store store)
        throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, TelucmaOptions config) {
      super(name, config);
    }

    private Builder(TelucmaStack source) {
      super(source);
    }

    private Builder(CsObjectRecordName name, boolean enabled,
        boolean disabledHere, boolean fallback, Store store)
        throws PbRestorationException {
      // The base class receives this record's SORT together with the three flags and the raw
      // store.
      super(name, TelucmaStack.SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return TelucmaStack.SORT;
    }

    /**
     * Each override only narrows the return type to this Builder, so chained calls still end in a
     * build() that returns TelucmaStack.
     */
    @Override
    public Builder setName(CsObjectRecordName name) {
      return (Builder)super.setName(name);
    }

    @Override
    public Builder setEnabled(boolean enabled) {
      return (Builder)super.setEnabled(enabled);
    }

    @Override
    public Builder setDisabledHere(boolean disabledHere) {
      return (Builder)super.setDisabledHere(disabledHere);
    }

    @Override
    public Builder setFallback(boolean fallback) {
      return (Builder)super.setFallback(fallback);
    }

    @Override
    public Builder setVisible(boolean visible) {
      return (Builder)super.setVisible(visible);
    }

    @Override
    public Builder setProtected(boolean value) {
      return (Builder)super.setProtected(value);
    }

    @Override
    public Builder setTrMark(boolean trMark) {
      return (Builder)super.setTrMark(trMark);
    }

    @Override
    public Builder setName(String name) {
      return (Builder)super.setName(name);
    }

    @Override
    public Builder setComment(Optional<String> comment) {
      return (Builder)super.setComment(comment);
    }

    @Override
    public Builder setComment(String comment) {
      return (Builder)super.setComment(comment);
    }

    @Override
    public Builder setMetaData(Store metaData) {
      return (Builder)super.setMetaData(metaData);
    }

    @Override
    public Builder setConfig(TelucmaOptions config) {
      return (Builder)super.setConfig(config);
    }

    /**
     * Builds the "TelucmaStack" object.
     *
     * All data from the Builder is copied for construction of the result
     * and then not referenced any more.
     * The Builder can be used again for any further purposes (e.g. for
     * constructing a further result with modified input data).
     */
    @Override
    public TelucmaStack build() {
      return new TelucmaStack(this);
    }

    @Override
    protected TelucmaOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");

      // The config sub-store is optional. For example, when it is empty the record gets
      // TelucmaOptions.getDefaultInstance(); when it is present, TelucmaOptions.restore parses it,
      // and any errors that method raises come through unchanged.
      return store.isPresent()
          ? TelucmaOptions.restore(store.get())
          : TelucmaOptions.getDefaultInstance();
    }
  }
}
