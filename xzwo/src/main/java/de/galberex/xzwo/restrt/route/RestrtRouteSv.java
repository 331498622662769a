/*
 * Defines a configuration object record of sort RESTRT_ROUTE_SV that carries RestrtOptions as its
 * config and can only be created through its nested Builder. Instances come from a name plus
 * options, from a store plus flags supplied by the caller, or from a store by name with a sort
 * check. Every table operation here (membership, adding, renaming, reference lookups, traversal)
 * hands off to the restrtRouteSvs() collection of a CsObjectTable or its builder. A static block
 * registers three named status items with their value types.
 */
package de.galberex.xzwo.restrt.route;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.RestrtOptions;

import java.util.HashSet;

public final class RestrtRouteSv extends CsObjectRecord<RestrtOptions> {

  /**
   * Returned by both getSort methods and passed to the base builder during restore, so a restored
   * record is tagged with this sort.
   */
  public static final PbSort SORT = PbSort.newInstance("RESTRT_ROUTE_SV");

  public static final CsStatusItemName STATUS_ITEM_NAME_RESTRT_ROUTE_SV_HTTP_CLIENT_UP = CsStatusItemName.newInstance("httpClientUp");
  public static final CsStatusItemName STATUS_ITEM_NAME_RESTRT_ROUTE_SV_HTTP_IN_STATE = CsStatusItemName.newInstance("httpInState");
  public static final CsStatusItemName STATUS_ITEM_NAME_RESTRT_ROUTE_SV_LAST_QUERY_RESPONSE_CODE = CsStatusItemName.newInstance("lastQueryResponseCode");

  /**
   * Assigned only in the static block at the end of the class. Static initializers run in textual
   * order, so the three name constants above already exist when that block uses them.
   */
  public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

  public static RestrtRouteSv newInstance(final CsObjectRecordName name, final RestrtOptions config) {
    return Builder.newInstance(name, config).build();
  }

  /**
   * The enabled, disabledHere and fallback flags come from the caller, while the config is read
   * from the store by the base builder through restoreConfig.
   */
  public static RestrtRouteSv restore(final CsObjectRecordName name, final boolean enabled,
          final boolean disabledHere, final boolean fallback,
          final Store store) throws PbRestorationException {
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  public static RestrtRouteSv restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
    // The generic base restore works from the store alone and may yield a record of any sort, so
    // the result has to be checked before the cast.
    final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

    // Any record whose runtime type is not RestrtRouteSv is rejected, and the message reports the
    // sort that was found instead.
    if (!(object instanceof RestrtRouteSv)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }

    return (RestrtRouteSv) object;
  }

  @Override
  protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant configurationVariant) {
    // The configuration variant is not used here. Only the two include flags are forwarded to the
    // options' own store method.
    return getConfig().store(includeDefaults, includePrivateData);
  }

  /**
   * Private, so Builder.build is the only way to obtain an instance.
   */
  private RestrtRouteSv(final Builder builder) {
    super(builder);
  }

  /**
   * Gets the {@link PbSort} of this Object.
   *
   * @return {@link #SORT}
   */
  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // Only the restrtRouteSvs collection is searched, so the answer depends on how that collection
    // compares records.
    return objectTable.restrtRouteSvs().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    return objectTableBuilder.restrtRouteSvs().contains(this);
  }

  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    // The record joins the builder's restrtRouteSvs collection. Only the builder is null-checked
    // here.
    objectTableBuilder.restrtRouteSvs().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
          final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

    // The collection puts this record in place of the one named oldName and returns what it
    // replaced, if anything. oldName itself is not null-checked here.
    return objectTableBuilder.restrtRouteSvs().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // Both reference lookups are answered by the typed collection for this record, which avoids
    // scanning the whole table here.
    return objectTable.restrtRouteSvs().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // Results are collected into the caller's builder rather than returned. Only objectTable is
    // null-checked, not builder.
    objectTable.restrtRouteSvs().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");

    return objectTable.restrtRouteSvs().getReferencingObjects(this);
  }

  @Override
  public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
          final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");

    // The parent, the visited-name set and the visitor are passed through unchanged, so any cycle
    // handling happens in the collection's traverse.
    objectTable.restrtRouteSvs().traverse(this, parent, visitedObjects, visitor);
  }

  /**
   * Gets a copy of this SV as a {@link Builder}.
   *
   * @return a copy of this SV as a {@link Builder}
   */
  @Override
  public Builder newBuilder() {
    // The builder starts from this record's current values, so the result can be edited and built
    // into a new record while this instance stays as it is.
    return Builder.copyOf(this);
  }

  /**
   * Each setter override below calls the base setter and casts the result to Builder, so chained
   * calls keep access to build() returning RestrtRouteSv. If a base setter returned a different
   * builder object, the cast would throw ClassCastException.
   */
  public static final class Builder extends CsObjectRecord.Builder<RestrtOptions> {

    public static Builder newInstance(final CsObjectRecordName name, final RestrtOptions config) {
      return new Builder(name, config);
    }

    public static Builder copyOf(final RestrtRouteSv object) {
      return new Builder(object);
    }

    public static Builder restore(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback,
            final Store store) throws PbRestorationException {
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(final CsObjectRecordName name, final RestrtOptions config) {
      super(name, config);
    }

    private Builder(final RestrtRouteSv object) {
      super(object);
    }

    private Builder(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback,
            final Store store) throws PbRestorationException {
      // SORT is passed explicitly here, while the other two constructors take their values from a
      // name and config or from an existing record.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    /**
     * Gets the {@link PbSort} of the object.
     *
     * @return the {@link PbSort} of the object
     */
    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public Builder setName(final CsObjectRecordName name) {
      return (Builder) super.setName(name);
    }

    @Override
    public Builder setEnabled(final boolean enabled) {
      return (Builder) super.setEnabled(enabled);
    }

    @Override
    public Builder setDisabledHere(final boolean disabledHere) {
      return (Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public Builder setFallback(final boolean fallback) {
      return (Builder) super.setFallback(fallback);
    }

    @Override
    public Builder setVisible(final boolean visible) {
      return (Builder) super.setVisible(visible);
    }

    @Override
    public Builder setProtected(final boolean objectProtected) {
      return (Builder) super.setProtected(objectProtected);
    }

    @Override
    public Builder setTrMark(final boolean trMark) {
      return (Builder) super.setTrMark(trMark);
    }

    @Override
    public Builder setName(final String name) {
      return (Builder) super.setName(name);
    }

    @Override
    public Builder setComment(final Optional<String> comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public Builder setComment(final String comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public Builder setMetaData(final Store metaData) {
      return (Builder) super.setMetaData(metaData);
    }

    @Override
    public Builder setConfig(final RestrtOptions restrtOptions) {
      return (Builder) super.setConfig(restrtOptions);
    }

    /**
     * Restores an optional config.
     *
     * @param optionalStore the optional config as {@link Store}
     * @return an instance of {@link RestrtOptions} restored from
     *         the given store; or the
     *         {@link RestrtOptions#getDefaultInstance() default
     *         instance} if the given store is not
     *         present
     */
    @Override
    protected RestrtOptions restoreConfig(final Optional<Store> optionalStore) {
      // The label "store" is what appears in the failure message, although the parameter is named
      // optionalStore.
      Arguments.checkNotNull(optionalStore, "store");

      // For an empty Optional, the default RestrtOptions is used, so a stored record without a
      // config section still restores. For a present store, parsing is left to
      // RestrtOptions.restore.
      return optionalStore.isPresent() ? RestrtOptions.restore(optionalStore.get()) : RestrtOptions.getDefaultInstance();
    }

    /**
     * Builds an instance of {@link RestrtRouteSv} using the data
     * set.
     *
     * @return an instance of {@link RestrtRouteSv} using the
     *         data set
     */
    @Override
    public RestrtRouteSv build() {
      // Construction goes through the private constructor, which passes this builder to the base
      // record.
      return new RestrtRouteSv(this);
    }
  }

  static {
    // Builds the table that maps each status item name to its value type: httpClientUp to BOOL,
    // httpInState to STRING and lastQueryResponseCode to INT.
    final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
    builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_RESTRT_ROUTE_SV_HTTP_CLIENT_UP, CsStatusItemType.BOOL));
    builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_RESTRT_ROUTE_SV_HTTP_IN_STATE, CsStatusItemType.STRING));
    builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_RESTRT_ROUTE_SV_LAST_QUERY_RESPONSE_CODE, CsStatusItemType.INT));

    // Built once at class initialization and shared through the public static final field.
    STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
  }
}
