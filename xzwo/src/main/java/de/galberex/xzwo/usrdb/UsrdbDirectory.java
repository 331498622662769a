/*
 * Defines the directory record kind of the configuration object model: a CsObjectRecord whose
 * configuration payload is a UsrdbOptions, tagged with the USRDB_DIRECTORY sort. Records are made
 * through the nested Builder, either fresh from a name and options, copied from an existing
 * record, or restored from a Store. Every table operation routes to the usrdbDirectories
 * collection of a CsObjectTable or its builder, so lookup, insertion, renaming, reference queries
 * and traversal all act on that one collection.
 */
package de.galberex.xzwo.usrdb;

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

public final class UsrdbDirectory
extends CsObjectRecord<UsrdbOptions> {

  /**
   * Sort tag returned by both the record and its builder, and passed to the superclass builder
   * when restoring, so all three agree on the kind.
   */
  public static final PbSort SORT = PbSort.newInstance("USRDB_DIRECTORY");

  public static UsrdbDirectory newInstance(CsObjectRecordName name, UsrdbOptions config) {
    return Builder.newInstance(name, config).build();
  }

  public static UsrdbDirectory restore(
    CsObjectRecordName name,
    boolean enabled,
    boolean disabledHere,
    boolean fallback,
    Store store
  ) throws PbRestorationException {
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Restores through the generic CsObjectRecord.restore, which may yield any record kind; anything
   * that is not a directory is rejected with a PbRestorationException naming the sort it found.
   */
  public static UsrdbDirectory restore(CsObjectRecordName name, Store store) throws PbRestorationException {
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof UsrdbDirectory)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (UsrdbDirectory) object;
  }

  private UsrdbDirectory(UsrdbDirectory.Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Membership is checked against the directory collection alone.
   */
  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.usrdbDirectories().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.usrdbDirectories().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.usrdbDirectories().add(this);
  }

  /**
   * Hands oldName and this record to the directory collection's replace, whose optional result is
   * returned unchanged.
   */
  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
    CsObjectRecordName oldName,
    CsObjectTable.Builder objectTableBuilder
  ) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.usrdbDirectories().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.usrdbDirectories().getReferencedObjects(this);
  }

  /**
   * Unlike getReferencingObjects, this adds into a caller-supplied builder, so results of several
   * lookups can be gathered in one table.
   */
  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.usrdbDirectories().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.usrdbDirectories().getReferencingObjects(this);
  }

  /**
   * The visited set and visitor are handed through unchanged to the collection's traverse, so the
   * caller's set is the one it works on.
   */
  @Override
  public void traverse(
    CsObjectTable objectTable,
    Optional<CsObjectRecord<?>> parent,
    HashSet<CsObjectRecordName> visitedObjects,
    CsObjectRecordVisitor visitor
  ) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.usrdbDirectories().traverse(this, parent, visitedObjects, visitor);
  }

  /**
   * Returns a new builder seeded from this record through Builder.copyOf.
   */
  @Override
  public UsrdbDirectory.Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * The configuration variant is not consulted: the stored config depends only on includeDefaults
   * and includePrivateData, forwarded to UsrdbOptions.store.
   */
  @Override
  protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
    return getConfig().store(includeDefaults, includePrivateData);
  }

  /**
   * Builder with three entry points matching the record's creation paths; build hands the builder
   * to the private record constructor, which passes it on to the superclass.
   */
  public static final class Builder extends CsObjectRecord.Builder<UsrdbOptions> {

    public static UsrdbDirectory.Builder newInstance(CsObjectRecordName name, UsrdbOptions config) {
      return new UsrdbDirectory.Builder(name, config);
    }

    public static UsrdbDirectory.Builder copyOf(UsrdbDirectory source) {
      return new UsrdbDirectory.Builder(source);
    }

    public static UsrdbDirectory.Builder restore(
      CsObjectRecordName name,
      boolean enabled,
      boolean disabledHere,
      boolean fallback,
      Store store
    ) throws PbRestorationException {
      return new UsrdbDirectory.Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, UsrdbOptions config) {
      super(name, config);
    }

    private Builder(UsrdbDirectory source) {
      super(source);
    }

    /**
     * Passes SORT with the flags and store to the superclass restoring constructor, which may
     * throw PbRestorationException.
     */
    private Builder(
      CsObjectRecordName name,
      boolean enabled,
      boolean disabledHere,
      boolean fallback,
      Store store
    ) throws PbRestorationException {
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    /**
     * Each setter override only narrows the return type so chained calls stay on
     * UsrdbDirectory.Builder; the cast relies on the superclass setter returning this same
     * builder.
     */
    @Override
    public UsrdbDirectory.Builder setName(CsObjectRecordName name) {
      return (UsrdbDirectory.Builder) super.setName(name);
    }

    @Override
    public UsrdbDirectory.Builder setEnabled(boolean enabled) {
      return (UsrdbDirectory.Builder) super.setEnabled(enabled);
    }

    @Override
    public UsrdbDirectory.Builder setDisabledHere(boolean disabledHere) {
      return (UsrdbDirectory.Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public UsrdbDirectory.Builder setFallback(boolean fallback) {
      return (UsrdbDirectory.Builder) super.setFallback(fallback);
    }

    @Override
    public UsrdbDirectory.Builder setVisible(boolean visible) {
      return (UsrdbDirectory.Builder) super.setVisible(visible);
    }

    @Override
    public UsrdbDirectory.Builder setProtected(boolean value) {
      return (UsrdbDirectory.Builder) super.setProtected(value);
    }

    @Override
    public UsrdbDirectory.Builder setTrMark(boolean trMark) {
      return (UsrdbDirectory.Builder) super.setTrMark(trMark);
    }

    @Override
    public UsrdbDirectory.Builder setName(String name) {
      return (UsrdbDirectory.Builder) super.setName(name);
    }

    @Override
    public UsrdbDirectory.Builder setComment(Optional<String> comment) {
      return (UsrdbDirectory.Builder) super.setComment(comment);
    }

    @Override
    public UsrdbDirectory.Builder setComment(String comment) {
      return (UsrdbDirectory.Builder) super.setComment(comment);
    }

    @Override
    public UsrdbDirectory.Builder setMetaData(Store metaData) {
      return (UsrdbDirectory.Builder) super.setMetaData(metaData);
    }

    @Override
    public UsrdbDirectory.Builder setConfig(UsrdbOptions config) {
      return (UsrdbDirectory.Builder) super.setConfig(config);
    }

    @Override
    public UsrdbDirectory build() {
      return new UsrdbDirectory(this);
    }

    /**
     * Supplies the options payload when restoring: an absent store falls back to the shared
     * default UsrdbOptions instance instead of failing.
     */
    @Override
    protected UsrdbOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      return store.isPresent() ? UsrdbOptions.restore(store.get()) : UsrdbOptions.getDefaultInstance();
    }
  }
}
