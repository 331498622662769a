/*
 * Represents one named configuration record whose payload is a SipstOptions value. It is built
 * through the nested Builder from a name and options, from an existing stack, or from a Store.
 * Every table operation, from containment and insertion to replacement, reference lookups and
 * traversal, goes to the sipstStacks section of a CsObjectTable or its builder, so this class
 * holds no table logic of its own. It exposes a single status item, the load, typed as a string,
 * and when stored it writes only its options.
 */
package de.galberex.xzwo.sipst;

import static de.galberex.base.Arguments.checkNotNull;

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

import java.util.HashSet;

public final class SipstStack extends CsObjectRecord<SipstOptions> {
  /**
   * Identifies this record kind: getSort on both the record and its builder returns it, and it is
   * passed to the base class when restoring.
   */
  public static final PbSort SORT = PbSort.newInstance("SIPST_STACK");

  public static final CsStatusItemName STATUS_ITEM_NAME_LOAD = CsStatusItemName.newInstance("sipstLoad");
  public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

  static {
    final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
    builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_LOAD, CsStatusItemType.STRING));
    STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
  }

  public static SipstStack newInstance(CsObjectRecordName name, SipstOptions config) {
    return SipstStack.Builder.newInstance(name, config).build();
  }

  /**
   * Rebuilds a stack whose name and record flags are already known, reading the rest from the
   * store through a builder tagged with SORT.
   */
  public static SipstStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
      Store store)
      throws PbRestorationException {
    return SipstStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
  }

  /**
   * Lets the generic restore decide the record kind from the store, then rejects anything that is
   * not a stack with a PbRestorationException naming the sort it found.
   */
  public static SipstStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
    final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

    if (!(object instanceof SipstStack)) {
      throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }

    return (SipstStack) object;
  }

  /**
   * Private, so stacks are created only by Builder.build.
   */
  private SipstStack(SipstStack.Builder builder) {
    super(builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public boolean containedIn(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    // Membership is checked only in the table's stack section.
    return objectTable.sipstStacks().contains(this);
  }

  @Override
  public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.sipstStacks().contains(this);
  }

  @Override
  public void addTo(CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    objectTableBuilder.sipstStacks().add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder) {
    checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Puts this record where oldName was in the builder's stack section and passes on the Optional
    // that replace returns.
    return objectTableBuilder.sipstStacks().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    return objectTable.sipstStacks().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
    checkNotNull(objectTable, "objectTable");
    objectTable.sipstStacks().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
    checkNotNull(objectTable, "objectTable");
    return objectTable.sipstStacks().getReferencingObjects(this);
  }

  @Override
  public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
    checkNotNull(objectTable, "objectTable");
    // The parent and the shared visited-name set go unchanged to the stack section, which performs
    // the walk and the visitor calls.
    objectTable.sipstStacks().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
    return STATUS_ITEM_NAME_AND_TYPE_TABLE;
  }

  @Override
  public SipstStack.Builder newBuilder() {
    // Starts a builder from this record through copyOf; calling build on it yields a new stack.
    return SipstStack.Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
    // The stored form depends only on the options and on includeDefaults, which SipstOptions.store
    // receives.
    return getConfig().store(includeDefaults);
  }

  /**
   * Its three private constructors match the three static factories, so a builder can only be
   * obtained through newInstance, copyOf or restore.
   */
  public static final class Builder extends CsObjectRecord.Builder<SipstOptions> {
    public static SipstStack.Builder newInstance(CsObjectRecordName name, SipstOptions config) {
      return new SipstStack.Builder(name, config);
    }

    public static SipstStack.Builder copyOf(SipstStack source) {
      return new SipstStack.Builder(source);
    }

    public static SipstStack.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere,
        boolean fallback,
        Store store) throws PbRestorationException {
      return new SipstStack.Builder(name, enabled, disabledHere, fallback, store);
    }

    private Builder(CsObjectRecordName name, SipstOptions config) {
      super(name, config);
    }

    private Builder(SipstStack source) {
      super(source);
    }

    private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
        throws PbRestorationException {
      // Hands SORT to the base builder together with the restored name and flags.
      super(name, SORT, enabled, disabledHere, fallback, store);
    }

    @Override
    public final PbSort getSort() {
      return SORT;
    }

    @Override
    public SipstStack.Builder setName(CsObjectRecordName name) {
      // Each setter calls the base setter and casts the result, so chained calls keep the
      // SipstStack.Builder type and end in this class's build.
      return (Builder) super.setName(name);
    }

    @Override
    public SipstStack.Builder setEnabled(boolean enabled) {
      return (Builder) super.setEnabled(enabled);
    }

    @Override
    public SipstStack.Builder setDisabledHere(boolean disabledHere) {
      return (Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public SipstStack.Builder setFallback(boolean fallback) {
      return (Builder) super.setFallback(fallback);
    }

    @Override
    public SipstStack.Builder setVisible(boolean visible) {
      return (Builder) super.setVisible(visible);
    }

    @Override
    public SipstStack.Builder setProtected(boolean value) {
      return (Builder) super.setProtected(value);
    }

    @Override
    public SipstStack.Builder setTrMark(boolean trMark) {
      return (Builder) super.setTrMark(trMark);
    }

    @Override
    public Builder setName(String name) {
      return (Builder) super.setName(name);
    }

    @Override
    public SipstStack.Builder setComment(Optional<String> comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public SipstStack.Builder setComment(String comment) {
      return (Builder) super.setComment(comment);
    }

    @Override
    public SipstStack.Builder setMetaData(Store metaData) {
      return (Builder) super.setMetaData(metaData);
    }

    @Override
    public SipstStack.Builder setConfig(SipstOptions config) {
      return (Builder) super.setConfig(config);
    }

    @Override
    public SipstStack build() {
      return new SipstStack(this);
    }

    @Override
    protected SipstOptions restoreConfig(Optional<Store> store) {
      checkNotNull(store, "store");

      // A missing options store gives the default options instead of an error; a present one is
      // read by SipstOptions.restore.
      return store.isPresent() ? SipstOptions.restore(store.get()) : SipstOptions.getDefaultInstance();
    }
  }
}
