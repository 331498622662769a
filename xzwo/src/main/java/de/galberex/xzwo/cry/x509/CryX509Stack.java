/*
 * A named record for an X.509 stack inside a configuration object table, with CryX509StackOptions
 * as its configuration. Records are made through the Builder, either new, copied or restored from
 * a Store, and then build(). The table methods delegate to the table's cryX509Stacks section and
 * pass in this record. Storing writes only the options.
 */
package de.galberex.xzwo.cry.x509;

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
 * The record for a {@code CRY_X509_STACK}.
 * 
 * Each {@code CryX509Stack} is immutable.
 * The content of a {@code CryX509Stack} is read from an external
 * {@linkplain Store} or can be later on specified via a
 * {@linkplain Builder}.
 * 
 */
public final class CryX509Stack
extends CsObjectRecord<CryX509StackOptions> {

  /**
   * The sort that both the record and its builder report; the restoring builder constructor also
   * passes it to the base builder.
   */
  public static final PbSort SORT = PbSort.newInstance("CRY_X509_STACK");

  public static CryX509Stack newInstance(
    final CsObjectRecordName name, final CryX509StackOptions config) {
    return Builder.newInstance(name, config).build();
  }

  public static CryX509Stack restore(
    final CsObjectRecordName name,
    final boolean enabled, final boolean disabledHere, final boolean fallback,
    final Store store)
  throws PbRestorationException {
    // The base builder takes the name and the three flags directly and reads the configuration
    // from the store through restoreConfig.
    return Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  public static CryX509Stack restore(final CsObjectRecordName name, final Store store)
  throws PbRestorationException {
    // The generic restore chooses the record type from the store itself, so it can return a record
    // of another sort; the instanceof check turns that case into a PbRestorationException that
    // names the sort found.
    CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (!(object instanceof CryX509Stack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    return (CryX509Stack) object;
  }

  //------------------------------------------------------------------------------

  private CryX509Stack(final CryX509Stack.Builder builder) {
    // The base class takes its state from the builder, so the builder's values at build time
    // become this record's values.
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  //------------------------------------------------------------------------------

  @Override
  public boolean containedIn(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Looks only in the cryX509Stacks section, so a record held in any other section of the table
    // does not count.
    return objectTable.cryX509Stacks().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Same check as for a finished table, made against the builder's section while the table is
    // still being put together.
    return objectTableBuilder.cryX509Stacks().contains(this);
  }

  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Adds to the builder's section, not to a finished table, so the addition appears only in
    // tables built afterwards.
    objectTableBuilder.cryX509Stacks().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(
      final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Hands the replacement under oldName to the section, and the section's result is returned
    // unchanged.
    return objectTableBuilder.cryX509Stacks().replace(oldName, this);
  }

  //------------------------------------------------------------------------------

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // The section resolves which objects this record refers to and returns them as a separate
    // table.
    return objectTable.cryX509Stacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(
    final CsObjectTable objectTable,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // The section adds the objects that refer to this record into the given builder instead of
    // returning a new table.
    objectTable.cryX509Stacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // The same lookup as addReferencingObjects, but the result comes back as its own table.
    return objectTable.cryX509Stacks().getReferencingObjects(this);
  }

  //------------------------------------------------------------------------------

  @Override
  public void traverse(
    final CsObjectTable objectTable,
    final Optional<CsObjectRecord<?>> parent,
    final HashSet<CsObjectRecordName> visitedObjects,
    final CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(objectTable, "objectTable");
    // The parent, the set of visited names and the visitor go to the section unchanged, so the set
    // is shared across one whole traversal.
    objectTable.cryX509Stacks().traverse(this, parent, visitedObjects, visitor);
  }

  //------------------------------------------------------------------------------

  @Override
  public Builder newBuilder() {
    // The builder starts from this record's values, so changing the builder leaves this record as
    // it is.
    return Builder.copyOf(this);
  }

  //------------------------------------------------------------------------------

  @Override
  protected Store storeConfig(
    final boolean includeDefaults, final boolean includePrivateData,
    final CsConfigurationVariant variant) {
    // Only the two flags reach the options; the variant is not passed on, so the stored config is
    // the same for every variant.
    return getConfig().store(includeDefaults, includePrivateData);
  }

  /**
   * A {@code CRY_X509_STACK} builder.
   */
  public static final class Builder
  extends CsObjectRecord.Builder<CryX509StackOptions> {

    public static Builder newInstance(
        final CsObjectRecordName name, final CryX509StackOptions config) {
      return new Builder(name, config);
    }

    public static Builder copyOf(final CryX509Stack source) {
      return new Builder(source);
    }

    public static Builder restore(
        final CsObjectRecordName name,
        final boolean enabled, final boolean disabledHere, final boolean fallback,
        final Store store)
    throws PbRestorationException {
      // Construction can throw PbRestorationException when the base builder fails to read the
      // store.
      return new Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(final CsObjectRecordName name, final CryX509StackOptions config) {
      super(name, config);
    }

    private Builder(final CryX509Stack source) {
      super(source);
    }

    private Builder(
        final CsObjectRecordName name,
        final boolean enabled, final boolean disabledHere, final boolean fallback,
        final Store store)
    throws PbRestorationException {
      // The sort is passed so the base builder can tell what kind of record it is restoring.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public Builder setName(final CsObjectRecordName name) {
      // The cast narrows the base setter's return type, so a chain such as
      // setName(...).setConfig(...) keeps this builder's methods.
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
    public Builder setProtected(final boolean value) {
      return (Builder) super.setProtected(value);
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
    public Builder setConfig(final CryX509StackOptions config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public CryX509Stack build() {
      // Each call makes a new record from the builder's state at that moment.
      return new CryX509Stack(this);
    }

    @Override
    protected CryX509StackOptions restoreConfig(final Optional<Store> store) {
      Arguments.checkNotNull(store, "store");
      // With no config store the record gets the default options; otherwise the options are
      // restored from the given store.
      return store.isPresent() ?
        CryX509StackOptions.restore(store.get()) :
          CryX509StackOptions.getDefaultInstance();
    }
  }
}
