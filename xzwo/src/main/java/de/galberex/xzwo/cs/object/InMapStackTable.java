/*
 * Holds the in-map stacks of an object table and finds which other records point at a given stack
 * by name: MNS stacks through their network options, MNS teams domains through optional internal
 * network options, and SIPST stacks through transport options. Each getBy method fills a fresh
 * table builder through its addBy counterpart, and addReferencingObjects chains all three after
 * the inherited lookup. Traversal walks from a stack to its backend static stack, sharing one
 * visited-name set so each record reaches the visitor at most once. The nested builder edits the
 * stack set and, when a stack is removed or renamed, rewrites that name in the referring sorts
 * through the shared parent table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.map.InMapOptions;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.in.map.static_.InMapStaticStack;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.mns.teams.MnsTeamsDomainOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;

import java.util.HashSet;
import java.util.Iterator;

/** A table of {@link InMapStack}s. */
public final class InMapStackTable extends CsSortObjectTable<InMapStack> {

  /**
   * The sort is taken from InMapStack itself, so the table, its builder and the records they hold
   * report the same sort.
   */
  public static final PbSort SORT = InMapStack.SORT;

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Collects every MNS stack whose network options name this stack as their in-map stack; the
   * match is by exact record name, and stacks with no in-map stack name are skipped.
   */
  public void addByNetworkOptionsNetworkMappingNameReferencingMnsStacks(
      final InMapStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    // this.table is the whole object table given at build time, so the scan reaches the MNS stack
    // sort even though this table only holds in-map stacks.
    for (final MnsStack referencingObject : this.table.mnsStacks()) {
      final Optional<CsObjectRecordName> name =
          referencingObject.getConfig().getNetworkOptions().getInMapStackName();
      if (name.isPresent() && (object.getName().equals(name.get()))) {
        builder.mnsStacks().add(referencingObject);
      }
    }
  }

  /**
   * Returns a new table holding only the matching MNS stacks; a stack nobody names gives a table
   * to which nothing was added.
   */
  public CsObjectTable getByNetworkOptionsNetworkMappingNameReferencingMnsStacks(
      final InMapStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByNetworkOptionsNetworkMappingNameReferencingMnsStacks(object, builder);
    return builder.build();
  }

  /**
   * Uses the same exact-name match as for MNS stacks, one level deeper: a teams domain whose
   * internal network options are absent cannot name any in-map stack, so it is skipped before any
   * name is read.
   */
  public void addByInternalNetworkOptionsInMapStackNameReferencingMnsTeamsDomains(
      final InMapStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final MnsTeamsDomain referencingObject : this.table.mnsTeamsDomains()) {
      final Optional<MnsNetworkOptions> internalNetworkOptions =
          referencingObject.getConfig().getInternalNetworkOptions();
      if (!internalNetworkOptions.isPresent()) {
        continue;
      }
      final Optional<CsObjectRecordName> name = internalNetworkOptions.get().getInMapStackName();
      if (name.isPresent() && (object.getName().equals(name.get()))) {
        builder.mnsTeamsDomains().add(referencingObject);
      }
    }
  }

  public CsObjectTable getByInternalNetworkOptionsInMapStackNameReferencingMnsTeamsDomains(
      final InMapStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByInternalNetworkOptionsInMapStackNameReferencingMnsTeamsDomains(object, builder);
    return builder.build();
  }

  /**
   * Matches SIPST stacks whose transport options carry this stack's record name; a SIPST stack
   * with no in-map stack name is skipped.
   */
  public void addByTransportOptionsInMapStackNameReferencingSipstStacks(
      final InMapStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final SipstStack referencingObject : this.table.sipstStacks()) {
      final Optional<CsObjectRecordName> name =
          referencingObject.getConfig().getTransportOptions().getInMapStackName();
      if (name.isPresent() && (object.getName().equals(name.get()))) {
        builder.sipstStacks().add(referencingObject);
      }
    }
  }

  public CsObjectTable getByTransportOptionsInMapStackNameReferencingSipstStacks(
      final InMapStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByTransportOptionsInMapStackNameReferencingSipstStacks(object, builder);
    return builder.build();
  }

  /**
   * Gathers every referrer into one builder: first whatever the inherited lookup finds, then the
   * three sorts that can name an in-map stack.
   */
  @Override
  public void addReferencingObjects(
      final InMapStack object, final CsObjectTable.Builder builder) {
    super.addReferencingObjects(object, builder);
    this.addByNetworkOptionsNetworkMappingNameReferencingMnsStacks(object, builder);
    this.addByInternalNetworkOptionsInMapStackNameReferencingMnsTeamsDomains(object, builder);
    this.addByTransportOptionsInMapStackNameReferencingSipstStacks(object, builder);
  }

  @Override
  public void traverse(
      final InMapStack object,
      final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // The name is recorded before the visitor runs, so any later path back to this stack returns
    // at once instead of visiting it again.
    if (visitedObjects.contains(object.getName())) {
      return;
    }
    visitedObjects.add(object.getName());
    // A false result from the visitor prunes the walk, and the backend static stack is then not
    // visited from here.
    if (visitor.visit(parent, object)) {
      // The backend name is optional; the walk only continues when the lookup yields a static
      // stack, which is traversed with this stack as its parent.
      final Optional<InMapStaticStack> backendStack =
          this.table.inMapStaticStacks().get(object.getConfig().getBackendStackName());
      if (backendStack.isPresent()) {
        this.table
            .inMapStaticStacks()
            .traverse(backendStack.get(), Optional.of(object), visitedObjects, visitor);
      }
    }
  }

  /** A builder of {@link InMapStackTable}s. */
  public static final class Builder extends CsSortObjectTable.Builder<InMapStack> {

    /**
     * Starts an empty builder bound to the parent table builder, which removeReferences and
     * replaceReferences use to reach the other sorts.
     */
    static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    /**
     * Seeds the builder with the records of an existing table; newBuilder uses this to start edits
     * from a built table.
     */
    static Builder copyOf(
        final CsObjectTable.Builder tableBuilder, final InMapStackTable source) {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final InMapStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return InMapStackTable.SORT;
    }

    /**
     * Points every stack whose backend name equals oldName at newName instead, rebuilding first
     * the options and then the stack and replacing the old record in the builder. Equal names
     * return early, so a rename to the same name touches nothing. Example: stacks A and B use
     * backend S and C uses U; renaming S to T rebuilds A and B with T and leaves C alone.
     */
    public void replaceBackendStackName(
        final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (newName.equals(oldName)) {
        return;
      }
      InMapStack object;
      InMapOptions options;
      for (Iterator<InMapStack> iterator = this.iterator(); iterator.hasNext(); ) {
        object = iterator.next();
        if (object.getConfig().getBackendStackName().equals(oldName)) {
          options = object.getConfig().newBuilder().setBackendStackName(newName).build();
          object = object.newBuilder().setConfig(options).build();
          this.replace(object);
        }
      }
    }

    /**
     * Setting the name to empty keeps the stacks that used the removed static stack, leaving them
     * with no backend.
     */
    public void removeBackendStackName(final CsObjectRecordName name) {
      this.replaceBackendStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    /**
     * Runs when an in-map stack leaves the table: its name is dropped from operands A and B of
     * plain and hysteresis ruleset rules, and from the MNS stack, teams domain and SIPST stack
     * options that name it.
     */
    @Override
    public void removeReferences(CsObjectRecordName name) {
      this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      this.tableBuilder.mnsStacks().removeNetworkOptionsInMapStackName(name);
      this.tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsInMapStackName(name);
      this.tableBuilder.sipstStacks().removeTransportOptionsInMapStackName(name);
    }

    /**
     * Covers the same seven places as removeReferences, so a rename leaves no stale reference
     * behind; the names are wrapped because each per-sort replace method takes optional names.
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
          .mnsStacks()
          .replaceNetworkOptionsInMapStackName(optOldName, optNewName);
      this.tableBuilder
          .mnsTeamsDomains()
          .replaceInternalNetworkOptionsInMapStackName(optOldName, optNewName);
      this.tableBuilder.sipstStacks().replaceTransportOptionsInMapStackName(optOldName, optNewName);
    }

    /**
     * Receives the finished object table so the new table can reach its sibling sorts through
     * this.table.
     */
    @Override
    InMapStackTable build(final CsObjectTable table) {
      return new InMapStackTable(table, this);
    }
  }

  private InMapStackTable(final CsObjectTable table, final Builder builder) {
    super(table, builder);
  }

  /**
   * Copies this table into a builder tied to the given parent builder, the starting point for any
   * edit.
   */
  Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }
}
