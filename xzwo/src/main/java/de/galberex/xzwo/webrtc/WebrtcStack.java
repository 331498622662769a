/*
 * Represents a configuration object record whose payload is WebrtcOptions and whose sort is
 * WEBRTC_STACK. Instances come from the nested Builder, which can be created from a name and
 * options, copied from an existing stack, or restored from a Store together with the enabled,
 * disabledHere and fallback flags. After checking its argument, each table operation hands off to
 * the table's webrtcStacks collection, so membership, replacement, reference lookup and traversal
 * are decided there. When storing, only the options are written, and only includeDefaults is
 * passed on to them.
 */
package de.galberex.xzwo.webrtc;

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

public final class WebrtcStack extends CsObjectRecord<WebrtcOptions> {

  /**
   * The record, its Builder and the restoring superclass constructor all use this one sort value,
   * so they agree on it.
   */
  public static final PbSort SORT = PbSort.newInstance("WEBRTC_STACK");

  public static WebrtcStack newInstance(
      CsObjectRecordName name,
      WebrtcOptions config) {

    return WebrtcStack.Builder.newInstance(name, config).build();
  }

  public static WebrtcStack restore(
      CsObjectRecordName name,
      boolean enabled,
      boolean disabledHere,
      boolean fallback,
      Store store)
      throws PbRestorationException {

    return WebrtcStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Restores through the generic CsObjectRecord.restore, which can yield a record of any sort. A
   * result of another sort is rejected with a PbRestorationException naming that sort, rather than
   * failing at the cast.
   */
  public static WebrtcStack restore(
      CsObjectRecordName name,
      Store store)
      throws PbRestorationException {

    final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof WebrtcStack)) {
      throw PbRestorationException.newInstance(
          "Invalid sort: " + object.getSort());
    }
    return (WebrtcStack) object;
  }

  private WebrtcStack(Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.webrtcStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.webrtcStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.webrtcStacks().add(this);
  }

  /**
   * Asks the builder's webrtcStacks collection to put this record where oldName was, and passes
   * back whatever Optional that collection returns.
   */
  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder) {
    
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.webrtcStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.webrtcStacks().getReferencedObjects(this);
  }

  /**
   * Unlike getReferencingObjects, this adds its results into a builder the caller passes in, so
   * results for several records can be gathered into one table.
   */
  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.webrtcStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.webrtcStacks().getReferencingObjects(this);
  }

  /**
   * Passes the parent, the shared visitedObjects set and the visitor unchanged to the collection,
   * so a caller walking several records can keep one set across them.
   */
  @Override
  public void traverse(
      CsObjectTable objectTable,
      Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor) {

    Arguments.checkNotNull(objectTable, "objectTable");
    objectTable.webrtcStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  /**
   * The includePrivateData and variant arguments are not used; only includeDefaults reaches
   * WebrtcOptions.store.
   */
  @Override
  protected Store storeConfig(
      boolean includeDefaults,
      boolean includePrivateData,
      CsConfigurationVariant variant) {

    return getConfig().store(includeDefaults);
  }
  

  /**
   * Each setter overrides the superclass one only to narrow the return type to this Builder, so
   * chained calls keep access to build() returning WebrtcStack without casts at the call site.
   */
  public static final class Builder extends CsObjectRecord.Builder<WebrtcOptions> {

    public static Builder newInstance(
        CsObjectRecordName name,
        WebrtcOptions config) {

      return new Builder(name, config);
    }

    public static Builder copyOf(
        WebrtcStack source) {

      return new Builder(source);
    }

    public static Builder restore(
        CsObjectRecordName name,
        boolean enabled,
        boolean disabledHere,
        boolean fallback,
        Store store)
        throws PbRestorationException {

      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(
        CsObjectRecordName name,
        WebrtcOptions config) {

      super(name, config);
    }

    private Builder(
        WebrtcStack source) {

      super(source);
    }

    private Builder(
        CsObjectRecordName name,
        boolean enabled,
        boolean disabledHere,
        boolean fallback,
        Store store)
        throws PbRestorationException {

      // Passes SORT along with the flags and store to the superclass restore constructor.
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
    public Builder setConfig(WebrtcOptions config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public WebrtcStack build() {
      return new WebrtcStack(this);
    }

    /**
     * An absent options store yields the default WebrtcOptions rather than an error, while a
     * present one is parsed by WebrtcOptions.restore. The Optional itself must not be null.
     */
    @Override
    protected WebrtcOptions restoreConfig(Optional<Store> store) {
      Arguments.checkNotNull(store, "store");

      return store.isPresent()
          ? WebrtcOptions.restore(store.get())
          : WebrtcOptions.getDefaultInstance();
    }
  }
}
