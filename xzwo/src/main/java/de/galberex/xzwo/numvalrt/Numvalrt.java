/*
 * Numvalrt is a CsObjectRecord whose configuration is a NumvalrtOptions value, and every instance
 * is made through the nested Builder: from a name and options, by copying an existing record, or
 * by restoring from a Store. Object-table work is not done here. Membership, insertion,
 * replacement, reference lookups and traversal are each forwarded to the numvalrts() collection of
 * the given CsObjectTable or its builder. For persistence, storeConfig writes only the options,
 * and the Builder's restoreConfig rebuilds them or falls back to the default options.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;

import java.util.HashSet;

public final class Numvalrt extends CsObjectRecord<NumvalrtOptions> {
  /**
   * Tags records of this kind; both getSort methods return it, and the restoring Builder
   * constructor hands it to the base builder.
   */
  public static final PbSort SORT = PbSort.newInstance("NUMVALRT_ROUTE_SV");//$NON-NLS-1$

  /**
   * Not defined separately but shared with RestrtRouteSv, so a change to that table also changes
   * this record's status items.
   */
  public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE =
    RestrtRouteSv.STATUS_ITEM_NAME_AND_TYPE_TABLE;

  /**
   * Shortcut for Builder.newInstance(name, config).build() when no flag or comment needs setting.
   */
  public static Numvalrt newInstance(final CsObjectRecordName name, final NumvalrtOptions config) {
    return Numvalrt.Builder.newInstance(name, config).build();
  }

  /**
   * The three flags go to the Builder as given, and store is handed to the Builder's restoring
   * constructor.
   */
  public static Numvalrt restore(final CsObjectRecordName name, final boolean enabled,
                                 final boolean disabledHere, final boolean fallback, final Store store)
    throws PbRestorationException {
    return Numvalrt.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * The generic CsObjectRecord.restore can yield a record of any sort, so the result is checked
   * before the cast; a record of another sort raises PbRestorationException naming that sort
   * instead of a ClassCastException.
   */
  public static Numvalrt restore(final CsObjectRecordName name, final Store store)
    throws PbRestorationException {
    final CsObjectRecord< ? > object = CsObjectRecord.restore(name, store);
    if (!(object instanceof Numvalrt)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort()); //$NON-NLS-1$
    }
    return (Numvalrt)object;
  }

  /**
   * Private, so Builder.build() is the only way to obtain an instance.
   */
  private Numvalrt(final Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  /**
   * This and the table methods below check their table argument and then call the matching method
   * of the numvalrts() collection, passing this record.
   */
  @Override
  public boolean containedIn(final CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable"); //$NON-NLS-1$
    return objectTable.numvalrts().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder"); //$NON-NLS-1$
    return objectTableBuilder.numvalrts().contains(this);
  }

  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder"); //$NON-NLS-1$
    objectTableBuilder.numvalrts().add(this);
  }

  /**
   * The entry is looked up by oldName rather than by this record's current name, and the Optional
   * from numvalrts().replace is returned unchanged.
   */
  @Override
  public Optional< ? extends CsObjectRecord< ? >> replaceIn(final CsObjectRecordName oldName,
                                                            final CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder"); //$NON-NLS-1$
    return objectTableBuilder.numvalrts().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable"); //$NON-NLS-1$
    return objectTable.numvalrts().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
    checkNotNull(objectTable, "objectTable"); //$NON-NLS-1$
    objectTable.numvalrts().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable"); //$NON-NLS-1$
    return objectTable.numvalrts().getReferencingObjects(this);
  }

  /**
   * visitedObjects is handed on as the same instance, so the caller's set is the one the
   * numvalrts() traversal works with.
   */
  @Override
  public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord< ? >> parent,
                       final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
    checkNotNull(objectTable, "objectTable"); //$NON-NLS-1$
    objectTable.numvalrts().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Only includeDefaults is forwarded, so includePrivateData and variant do not change what this
   * record writes.
   */
  @Override
  protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
                              final CsConfigurationVariant variant) {
    return getConfig().store(includeDefaults);
  }

  /**
   * Each setter below overrides the base one only to cast the result to this Builder type, so a
   * chain such as setName(...).setEnabled(...) can still end in build() returning a Numvalrt.
   */
  public static final class Builder extends CsObjectRecord.Builder<NumvalrtOptions> {

    public static Builder newInstance(final CsObjectRecordName name, final NumvalrtOptions config) {
      return new Builder(name, config);
    }

    public static Builder copyOf(final Numvalrt source) {
      return new Builder(source);
    }

    public static Builder restore(final CsObjectRecordName name, final boolean enabled,
                                  final boolean disabledHere, final boolean fallback, final Store store)
      throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(final CsObjectRecordName name, final NumvalrtOptions config) {
      super(name, config);
    }

    private Builder(final Numvalrt source) {
      super(source);
    }

    /**
     * Passes SORT to the base builder along with the flags and the store.
     */
    private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                    final boolean fallback, final Store store) throws PbRestorationException {
      super(name, Numvalrt.SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public Builder setName(final CsObjectRecordName name) {
      return (Builder)super.setName(name);
    }

    @Override
    public Builder setEnabled(final boolean enabled) {
      return (Builder)super.setEnabled(enabled);
    }

    @Override
    public Builder setDisabledHere(final boolean disabledHere) {
      return (Builder)super.setDisabledHere(disabledHere);
    }

    @Override
    public Builder setFallback(final boolean fallback) {
      return (Builder)super.setFallback(fallback);
    }

    @Override
    public Builder setVisible(final boolean visible) {
      return (Builder)super.setVisible(visible);
    }

    @Override
    public Builder setProtected(final boolean value) {
      return (Builder)super.setProtected(value);
    }

    @Override
    public Builder setTrMark(final boolean trMark) {
      return (Builder)super.setTrMark(trMark);
    }

    @Override
    public Builder setName(final String name) {
      return (Builder)super.setName(name);
    }

    @Override
    public Builder setComment(final Optional<String> comment) {
      return (Builder)super.setComment(comment);
    }

    @Override
    public Builder setComment(final String comment) {
      return (Builder)super.setComment(comment);
    }

    @Override
    public Builder setMetaData(final Store metaData) {
      return (Builder)super.setMetaData(metaData);
    }

    @Override
    public Builder setConfig(final NumvalrtOptions config) {
      return (Builder)super.setConfig(config);
    }

    /**
     * The only caller of the private Numvalrt constructor.
     */
    @Override
    public Numvalrt build() {
      return new Numvalrt(this);
    }

    /**
     * An empty store yields NumvalrtOptions.getDefaultInstance(), while a present one is parsed by
     * NumvalrtOptions.restore.
     */
    @Override
    protected NumvalrtOptions restoreConfig(final Optional<Store> store) {
      checkNotNull(store, "store"); //$NON-NLS-1$
      return store.isPresent() ? NumvalrtOptions.restore(store.get()) : NumvalrtOptions.getDefaultInstance();
    }
  }
}
