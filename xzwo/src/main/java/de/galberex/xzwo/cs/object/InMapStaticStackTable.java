/*
 * Holds the in-map static stacks and finds the records that name one of them: in-map stacks
 * through their backend stack name and ICE stacks through their static stack name. Traversal
 * treats a static stack as a leaf, visiting it once and following no further links. The nested
 * builder, when a static stack is removed or renamed, rewrites its name in conditions, in-map
 * stacks and ICE stacks through the shared parent table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.map.InMapOptions;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.in.map.static_.InMapStaticStack;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/** A table of {@link InMapStaticStack}s. */
public final class InMapStaticStackTable extends CsSortObjectTable<InMapStaticStack> {

  public static final PbSort SORT = InMapStaticStack.SORT;

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * This is the reverse of the link InMapStackTable follows in traversal: it scans every in-map
   * stack in the whole object table for a backend name equal to this stack's record name, skipping
   * stacks with no backend.
   */
  public void addByBackendStackNameReferencingInMapStacks(
      final InMapStaticStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final InMapStack referencingObject : this.table.inMapStacks()) {
      final Optional<CsObjectRecordName> name =
          referencingObject.getConfig().getBackendStackName();
      if (name.isPresent() && (object.getName().equals(name.get()))) {
        builder.inMapStacks().add(referencingObject);
      }
    }
  }

  /**
   * Wraps the scan in a fresh builder and returns the built table of matching in-map stacks.
   */
  public CsObjectTable getByBackendStackNameReferencingInMapStacks(
      final InMapStaticStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByBackendStackNameReferencingInMapStacks(object, builder);
    return builder.build();
  }

  /**
   * Matches ICE stacks whose optional static stack name equals this stack's record name; ICE
   * stacks without such a name are skipped.
   */
  public void addByInMapStaticStackNameReferencingIceStacks(
      final InMapStaticStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final IceStack referencingObject : this.table.iceStacks()) {
      final Optional<CsObjectRecordName> name =
          referencingObject.getConfig().getInMapStaticStackName();
      if (name.isPresent() && (object.getName().equals(name.get()))) {
        builder.iceStacks().add(referencingObject);
      }
    }
  }

  public CsObjectTable getByInMapStaticStackNameReferencingIceStacks(
      final InMapStaticStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByInMapStaticStackNameReferencingIceStacks(object, builder);
    return builder.build();
  }

  /**
   * Runs the inherited lookup first, then adds the in-map and ICE stacks found by the two name
   * scans into the same builder.
   */
  @Override
  public void addReferencingObjects(
      final InMapStaticStack object, final CsObjectTable.Builder builder) {
    super.addReferencingObjects(object, builder);
    this.addByBackendStackNameReferencingInMapStacks(object, builder);
    this.addByInMapStaticStackNameReferencingIceStacks(object, builder);
  }

  @Override
  public void traverse(
      final InMapStaticStack object,
      final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    if (visitedObjects.contains(object.getName())) {
      return;
    }
    // The name is marked before visiting, so a second path to the same static stack, for instance
    // from two in-map stacks sharing it as backend, reaches the visitor only once.
    visitedObjects.add(object.getName());
    // The visitor's result is not checked, since a static stack has no outgoing links that it
    // could prune.
    visitor.visit(parent, object);
  }

  /** A builder of {@link InMapStaticStackTable}s. */
  public static final class Builder extends CsSortObjectTable.Builder<InMapStaticStack> {

    /**
     * Starts an empty builder bound to the parent table builder, which the reference rewrites
     * below go through.
     */
    static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(
        final CsObjectTable.Builder tableBuilder, final InMapStaticStackTable source) {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(
        final CsObjectTable.Builder tableBuilder, final InMapStaticStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return InMapStaticStackTable.SORT;
    }

    /**
     * On removal, condition operands naming the stack are dropped, in-map stacks that used it as
     * backend have that name set to empty, and ICE stacks are told to drop their static stack
     * name.
     */
    @Override
    public void removeReferences(CsObjectRecordName name) {
      this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      this.tableBuilder.inMapStacks().removeBackendStackName(name);
      this.tableBuilder.iceStacks().removeInMapStaticStackName(name);
    }

    /**
     * Renames in the same six places that removeReferences clears; for in-map stacks,
     * replaceBackendStackName returns at once when the old and new names are equal.
     */
    @Override
    public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      this.tableBuilder
          .csConditions()
          .replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      this.tableBuilder
          .csConditions()
          .replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      this.tableBuilder
          .csConditions()
          .replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      this.tableBuilder
          .csConditions()
          .replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      this.tableBuilder
          .inMapStacks()
          .replaceBackendStackName(optOldName, optNewName);
      this.tableBuilder
          .iceStacks()
          .replaceInMapStaticStackName(optOldName, optNewName);
    }

    /**
     * Receives the finished object table, so lookups and traversal on the new table can reach the
     * other sorts.
     */
    @Override
    InMapStaticStackTable build(final CsObjectTable table) {
      return new InMapStaticStackTable(table, this);
    }
  }

  private InMapStaticStackTable(final CsObjectTable table, final Builder builder) {
    super(table, builder);
  }

  /**
   * Copies this table's records into a builder under the given parent builder.
   */
  Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }
}
