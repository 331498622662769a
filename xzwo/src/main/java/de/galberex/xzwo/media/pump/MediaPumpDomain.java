/*
 * Holds a named configuration record whose payload is a MediaPumpOptions, identified by the SORT
 * constant. Instances come only from the nested Builder: newInstance from a name and options,
 * newBuilder from an existing record, or restore from a Store together with the enabled,
 * disabledHere and fallback flags. Every table operation (membership, adding, replacing, reference
 * lookups and traversal) hands this record to the mediaPumpDomains() collection of a CsObjectTable
 * or its Builder. Persistence is split between storeConfig, which writes the options, and
 * Builder.restoreConfig, which reads them back or falls back to the default options.
 */
package de.galberex.xzwo.media.pump;

import static de.galberex.base.Arguments.checkNotNull;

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
 * A media pump domain.
 */
public final class MediaPumpDomain
    extends CsObjectRecord<MediaPumpOptions>
{

  /**
   * Sort tag returned by getSort on both the record and its Builder, and handed to the superclass
   * by the restoring Builder constructor.
   */
  public static final PbSort SORT = PbSort.newInstance("MEDIA_PUMP_DOMAIN");

  public static MediaPumpDomain newInstance(CsObjectRecordName name,
      MediaPumpOptions config) {
    return Builder.newInstance(name, config).build();
  }

  public static MediaPumpDomain restore(CsObjectRecordName name,
      boolean enabled, boolean disabledHere, boolean fallback, Store store)
          throws PbRestorationException
  {
    return Builder.restore(name, enabled, disabledHere, fallback, store).
        build();
  }

  /**
   * Restores through the generic CsObjectRecord.restore, which can yield a record of any sort. A
   * result of another class is reported as a PbRestorationException naming its sort, rather than
   * failing on the cast below.
   */
  public static MediaPumpDomain restore(CsObjectRecordName name, Store store)
      throws PbRestorationException
  {
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof MediaPumpDomain))
      throw PbRestorationException.
          newInstance("Invalid sort: " + object.getSort());
    return (MediaPumpDomain) object;
  }

  /**
   * Private, so Builder.build is the only way to create an instance.
   */
  private MediaPumpDomain(Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * The table's mediaPumpDomains() collection decides membership, not this record. Every table
   * method below hands work to that collection in the same way.
   */
  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    return objectTable.mediaPumpDomains().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.mediaPumpDomains().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.mediaPumpDomains().add(this);
  }

  /**
   * Hands the swap of the entry under oldName to the builder's collection and returns its result
   * unchanged.
   */
  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.mediaPumpDomains().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    return objectTable.mediaPumpDomains().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable,
      CsObjectTable.Builder builder) {
    checkNotNull(objectTable, "objectTable");
    objectTable.mediaPumpDomains().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    return objectTable.mediaPumpDomains().getReferencingObjects(this);
  }

  /**
   * The caller's visitedObjects set is passed on as is, so anything the collection adds to it
   * stays visible to the caller after the walk.
   */
  @Override
  public void traverse(CsObjectTable objectTable,
      Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor)
  {
    checkNotNull(objectTable, "objectTable");
    objectTable.mediaPumpDomains().traverse(this, parent, visitedObjects,
        visitor);
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * Only includeDefaults reaches the options. includePrivateData and variant do not change what
   * this record writes.
   */
  @Override
  protected Store storeConfig(boolean includeDefaults,
      boolean includePrivateData, CsConfigurationVariant variant) {
    return getConfig().store(includeDefaults);
  }

  /**
   * Its setters override the superclass ones only to cast the result back to Builder, so chained
   * calls keep this type and can end in build().
   */
  public static final class Builder
      extends CsObjectRecord.Builder<MediaPumpOptions>
  {

    public static Builder newInstance(CsObjectRecordName name,
        MediaPumpOptions config) {
      return new Builder(name, config);
    }

    public static Builder copyOf(MediaPumpDomain source) {
      return new Builder(source);
    }

    public static Builder restore(CsObjectRecordName name, boolean enabled,
        boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException
    {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, MediaPumpOptions config) {
      super(name, config);
    }

    private Builder(MediaPumpDomain source) {
      super(source);
    }

    private Builder(CsObjectRecordName name, boolean enabled,
        boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException
    {
      // The superclass receives SORT along with the flags and store, and may throw
      // PbRestorationException.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public Builder setName(CsObjectRecordName name) {
      return (Builder) super.setName(name);
    }

    @Override
    public Builder setEnabled(boolean enabled) {
      return (Builder) super.setEnabled(enabled);
    }

    @Override
    public Builder setDisabledHere(boolean disabledHere) {
      return (Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public Builder setFallback(boolean fallback) {
      return (Builder) super.setFallback(fallback);
    }

    @Override
    public Builder setVisible(boolean visible) {
      return (Builder) super.setVisible(visible);
    }

    @Override
    public Builder setProtected(boolean value) {
      return (Builder) super.setProtected(value);
    }

    @Override
    public Builder setTrMark(boolean trMark) {
      return (Builder) super.setTrMark(trMark);
    }

    @Override
    public Builder setName(String name) {
      return (Builder) super.setName(name);
    }

    @Override
    public Builder setComment(Optional<String> comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public Builder setComment(String comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public Builder setMetaData(Store metaData) {
      return (Builder) super.setMetaData(metaData);
    }

    @Override
    public Builder setConfig(MediaPumpOptions config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public MediaPumpDomain build() {
      return new MediaPumpDomain(this);
    }

    /**
     * An absent store yields the shared default options, so a record saved without options still
     * restores. The Optional itself must not be null.
     */
    @Override
    protected MediaPumpOptions restoreConfig(Optional<Store> store) {
      checkNotNull(store, "store");
      return store.isPresent() ? MediaPumpOptions.restore(store.get()) :
          MediaPumpOptions.getDefaultInstance();
    }

  }

}
