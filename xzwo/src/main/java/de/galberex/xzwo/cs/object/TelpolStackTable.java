/*
 * Holds the TelpolStack records of a CsObjectTable, together with a Builder that edits them. It
 * finds tel stacks that name a given stack as their backend stack. traverse walks from a stack to
 * its tel stack only, using a shared visited set and stopping where the visitor declines. The
 * Builder rewrites stored tel stack names by rebuilding records. It also pushes a stack's rename
 * or removal into conditions and tel stacks through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telpol.TelpolOptions;
import de.galberex.xzwo.telpol.TelpolStack;

import java.util.HashSet;

public final class TelpolStackTable extends CsSortObjectTable<TelpolStack> {

  public static final PbSort SORT = TelpolStack.SORT;

  private TelpolStackTable(CsObjectTable table, Builder builder) {
    super(table, builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  public void addByBackendStackNameReferencingTelStacks(TelpolStack object,
      CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // Scans all tel stacks in the table and keeps those whose backend stack name is present and
    // equal to this stack's name.
    for (TelStack referencingObject : table.telStacks()) {
      Optional<CsObjectRecordName> name =
          referencingObject.getConfig().getBackendStackName();
      if (name.isPresent()) {
        if (object.getName().equals(name.get())) {
          builder.telStacks().add(referencingObject);
        }
      }
    }
  }

  /**
   * Gathers the matches in a fresh builder, so the result is a separate table holding only those
   * tel stacks.
   */
  public CsObjectTable getByBackendStackNameReferencingTelStacks(TelpolStack object) {
    CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByBackendStackNameReferencingTelStacks(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(TelpolStack object, CsObjectTable.Builder builder) {
    // Extends the superclass's referencing objects with the tel stacks linked through their
    // backend stack name.
    super.addReferencingObjects(object, builder);
    addByBackendStackNameReferencingTelStacks(object, builder);
  }

  @Override
  public void traverse(TelpolStack object, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // Marking the stack before visiting ends cycles. A stack the visitor rejects is still marked,
    // so it is not offered again in the same walk.
    if (visitedObjects.contains(object.getName())) {
      return;
    }
    visitedObjects.add(object.getName());

    if (!visitor.visit(parent, object)) {
      return;
    }

    // TelStack
    {
      // The only outgoing link walked from a TelpolStack is its tel stack. It is visited with this
      // stack as its parent.
      Optional<TelStack> telStack =
          table.telStacks().get(object.getConfig().getTelStackName());
      if (telStack.isPresent()) {
        table.telStacks().traverse(telStack.get(), Optional.of(object), visitedObjects, visitor);
      }
    }
  }

  /**
   * Returns a builder that starts as a copy of this table's records and is attached to
   * tableBuilder.
   */
  Builder newBuilder(CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<TelpolStack> {

    static Builder newInstance(CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(CsObjectTable.Builder tableBuilder,
        TelpolStackTable source) {
      return new Builder(tableBuilder, source);
    }

    private Builder(CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(CsObjectTable.Builder tableBuilder, TelpolStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return SORT;
    }

    public void replaceTelStackName(Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // An unchanged name, including two empty Optionals, returns early. Otherwise Optional
      // equality selects the matching stacks, so an empty oldName picks the stacks that have no
      // tel stack name.
      if (newName.equals(oldName)) {
        return;
      }
      for (TelpolStack object : this) {
        if (object.getConfig().getTelStackName().equals(oldName)) {
          TelpolOptions options =
              object.getConfig().newBuilder().setTelStackName(newName).build();
          object = object.newBuilder().setConfig(options).build();
          replace(object);
        }
      }
    }

    /**
     * Sets the tel stack name to empty on every stack that referred to name.
     */
    public void removeTelStackName(CsObjectRecordName name) {
      replaceTelStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
    }

    @Override
    public void removeReferences(CsObjectRecordName name) {
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      tableBuilder.telStacks().removeBackendStackName(name);
    }

    @Override
    public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
      // Both names are wrapped because the target builders compare Optional names. The same five
      // reference sites as in removeReferences are renamed.
      Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
    }

    @Override
    TelpolStackTable build(CsObjectTable table) {
      return new TelpolStackTable(table, this);
    }
  }
}
