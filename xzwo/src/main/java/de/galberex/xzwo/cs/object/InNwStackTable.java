/*
 * Holds the in-NW stacks, each of which may name a condition, and walks from a stack to that
 * condition during traversal. No lookup of referring records is added beyond the inherited one,
 * and removing or renaming a stack only touches condition operands. The nested builder can also
 * repoint or clear the condition name held in each stack's options.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.in.nw.InNwOptions;
import de.galberex.xzwo.in.nw.InNwStack;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;
import java.util.Iterator;

/** A table of {@link InNwStack}s. */
public final class InNwStackTable extends CsSortObjectTable<InNwStack> {

  public static final PbSort SORT = InNwStack.SORT;

  @Override
  public PbSort getSort() {
    return SORT;
  }

  @Override
  public void traverse(
      final InNwStack object,
      final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // The name is recorded before visiting, and a stack already in the shared set returns, which
    // stops repeat visits and loops through conditions.
    if (visitedObjects.contains(object.getName())) {
      return;
    }
    visitedObjects.add(object.getName());
    // A false visitor result ends the walk before the condition is looked up.
    if (!visitor.visit(parent, object)) {
      return;
    }
    // The condition name is optional; only a condition actually found in the object table is
    // traversed, with this stack as its parent.
    final Optional<CsCondition> csCondition =
        this.table.csConditions().get(object.getConfig().getCsConditionName());
    if (csCondition.isPresent()) {
      this.table
          .csConditions()
          .traverse(csCondition.get(), Optional.of(object), visitedObjects, visitor);
    }
  }

  /** A builder of {@link InNwStackTable}s. */
  public static final class Builder extends CsSortObjectTable.Builder<InNwStack> {

    static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(
        final CsObjectTable.Builder tableBuilder, final InNwStackTable source) {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final InNwStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return InNwStackTable.SORT;
    }

    /**
     * Rewrites the condition name the same way the in-map builder rewrites backend names: each
     * stack whose condition name equals oldName gets new options and is replaced in the builder.
     * Example: stacks X and Y on condition K, renamed from K to L, are both rebuilt with L; equal
     * old and new names return at once.
     */
    public void replaceCsConditionName(
        final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (newName.equals(oldName)) {
        return;
      }
      InNwStack object;
      InNwOptions options;
      for (Iterator<InNwStack> iterator = this.iterator(); iterator.hasNext(); ) {
        object = iterator.next();
        if (object.getConfig().getCsConditionName().equals(oldName)) {
          options = object.getConfig().newBuilder().setCsConditionName(newName).build();
          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }
      }
    }

    /**
     * Clears rather than deletes: stacks that used the removed condition stay, with an empty
     * condition name.
     */
    public void removeCsConditionName(final CsObjectRecordName name) {
      this.replaceCsConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    /**
     * Removes the stack's name from operands A and B of plain and hysteresis ruleset rules; no
     * other sort is touched here.
     */
    @Override
    public void removeReferences(CsObjectRecordName name) {
      this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
    }

    /**
     * Renames in the same four condition operand places, wrapping the names because those methods
     * take optional names.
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
    }

    /**
     * Receives the finished object table so traversal can look up conditions through this.table.
     */
    @Override
    InNwStackTable build(final CsObjectTable table) {
      return new InNwStackTable(table, this);
    }
  }

  private InNwStackTable(final CsObjectTable table, final Builder builder) {
    super(table, builder);
  }

  /**
   * Copies this table's records into a builder under the given parent builder.
   */
  Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }
}
