/*
 * Keeps the table of Teams stack records that belongs to a larger CsObjectTable, and keeps the
 * references to and from those stacks consistent. The search methods find tenants whose stack name
 * equals a given stack's name. traverse walks from a stack to its two explicit routes and its two
 * SIP stacks through the shared table, and a set of visited names stops it from looping. The
 * nested Builder rewrites one name field in every matching stack, passes a stack's removal or
 * rename on to the condition and tenant builders of the same overall builder, and build turns the
 * result back into a table.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telteams.stack.TelteamsStack;
import de.galberex.xzwo.telteams.stack.TelteamsStackOptions;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;

import java.util.HashSet;

/**
 * Sort-specific layer over CsSortObjectTable; the base class supplies storage and the shared table
 * reached through this.table.
 */
public final class TelteamsStackTable extends CsSortObjectTable<TelteamsStack> {

  // --------------------------------------------------------------------------
  // FIELDS
  // --------------------------------------------------------------------------

  public static final PbSort SORT = TelteamsStack.SORT;

  // --------------------------------------------------------------------------
  // CONSTRUCTORS
  // --------------------------------------------------------------------------

  private TelteamsStackTable(
      CsObjectTable csObjectTable,
      TelteamsStackTable.Builder builder) {
    super(csObjectTable, builder);
  }

  // --------------------------------------------------------------------------
  // GETTERS
  // --------------------------------------------------------------------------

  @Override
  public PbSort getSort() {
    return TelteamsStackTable.SORT;
  }

  // --------------------------------------------------------------------------
  // SEARCH
  // --------------------------------------------------------------------------

  public void addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(
      TelteamsStack object,
      CsObjectTable.Builder builder) {
    // Matches are added to the caller's builder instead of a new one, so calls for several stacks
    // can collect their results into one table.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // Scans every tenant in the enclosing table, so the cost grows with the tenant count; a tenant
    // with no stack name set fails the isPresent test and is skipped.
    for (TelteamsTenant referencingObject : this.table.telteamsTenants()) {
      Optional<CsObjectRecordName> optionsStackName =
          referencingObject.getConfig().getStackName();
      // The stack's own name is compared against the tenant's stackName, the same field the
      // tenant traversal uses to look up a stack.
      if (   optionsStackName.isPresent()
          && object.getName().equals(optionsStackName.get())) {
        // Each tenant is tested once per call, so it is added at most once per call.
        builder.telteamsTenants().add(referencingObject);
      }
    }
  }

  public CsObjectTable getByMpoMnsTeamsDomainNameReferencingTelteamsTenants(TelteamsStack object) {
    // A fresh builder keeps the result limited to this stack; e.g. if tenants T1 and T2 name stack
    // S and T3 names none, the table built for S holds T1 and T2.
    CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(TelteamsStack object, CsObjectTable.Builder builder) {
    // The referencers found by the base class go in first, then the tenants naming this stack are
    // added to the same builder.
    super.addReferencingObjects(object, builder);

    this.addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(object, builder);
  }

  // --------------------------------------------------------------------------
  // TRAVERSAL
  // --------------------------------------------------------------------------

  @Override
  public void traverse(
      TelteamsStack object, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // The name is recorded before the visitor runs, so a cycle such as stack S, then route R, then
    // back to S stops here instead of recursing; an already seen stack is skipped without calling
    // the visitor.
    if (!visitedObjects.contains(object.getName())) {
      visitedObjects.add(object.getName());
      // Children are walked only when the visitor returns true; a false result prunes this branch,
      // but the stack stays marked as visited.
      if (visitor.visit(parent, object)) {
        /*
          - [X] siprtRoutes: child: 1
              - [X] cloudExplicitRouteName: Association
          - [X] telsipStacks: child: 1
              - [X] cloudTelsipStackName: Association
          - [X] siprtRoutes: child: 1
              - [X] sbaExplicitRouteName: Association
          - [X] telsipStacks: child: 1
              - [X] sbaTelsipStackName: Association
        */
        final Optional<SiprtRoute> optCloudExplicitRoute =
            this.table.siprtRoutes().get(
              object.getConfig().getCloudExplicitRouteName());
        // When the lookup yields nothing, this child is skipped rather than treated as an error.
        if (optCloudExplicitRoute.isPresent()) {
          // The stack becomes the child's parent, and the same visited set is passed down, so a
          // record reached in one branch is not visited again in a later one.
          this.table.siprtRoutes().traverse(
              optCloudExplicitRoute.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
        // Children are visited in a fixed order: cloud route, cloud SIP stack, SBA route, SBA SIP
        // stack. A SIP stack named in both slots is visited only as the cloud child.
        final Optional<TelsipStack> optCloudTelsipStack =
            this.table.telsipStacks().get(
              object.getConfig().getCloudTelsipStackName());
        if (optCloudTelsipStack.isPresent()) {
          this.table.telsipStacks().traverse(
              optCloudTelsipStack.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
        final Optional<SiprtRoute> optSbaExplicitRoute =
            this.table.siprtRoutes().get(
              object.getConfig().getSbaExplicitRouteName());
        if (optSbaExplicitRoute.isPresent()) {
          this.table.siprtRoutes().traverse(
              optSbaExplicitRoute.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
        final Optional<TelsipStack> optSbaTelsipStack =
            this.table.telsipStacks().get(
              object.getConfig().getSbaTelsipStackName());
        if (optSbaTelsipStack.isPresent()) {
          this.table.telsipStacks().traverse(
              optSbaTelsipStack.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
      }
    }
  }

  // --------------------------------------------------------------------------
  // BUILDER FACTORY
  // --------------------------------------------------------------------------

  TelteamsStackTable.Builder newBuilder(CsObjectTable.Builder csObjectTableBuilder) {
    // Returns a builder seeded from this table's records and attached to the given overall
    // builder, which its reference updates go through.
    return TelteamsStackTable.Builder.copyOf(csObjectTableBuilder, this);
  }

  // --------------------------------------------------------------------------
  // BUILDER
  // --------------------------------------------------------------------------

  public static final class Builder extends CsSortObjectTable.Builder<TelteamsStack> {

    // --------------------------------------------------------------------------
    // CONSTRUCTORS
    // --------------------------------------------------------------------------

    static TelteamsStackTable.Builder newInstance(CsObjectTable.Builder csObjectTableBuilder) {
      return new TelteamsStackTable.Builder(csObjectTableBuilder);
    }

    static TelteamsStackTable.Builder copyOf(
        CsObjectTable.Builder csObjectTableBuilder,
        TelteamsStackTable instance) {
      return new TelteamsStackTable.Builder(csObjectTableBuilder, instance);
    }

    private Builder(CsObjectTable.Builder csObjectTableBuilder) {
      super(csObjectTableBuilder);
    }

    private Builder(CsObjectTable.Builder csObjectTableBuilder, TelteamsStackTable instance) {
      super(csObjectTableBuilder, instance);
    }

    // --------------------------------------------------------------------------
    // GETTERS
    // --------------------------------------------------------------------------

    @Override
    public PbSort getSort() {
      return TelteamsStackTable.SORT;
    }

    // --------------------------------------------------------------------------
    // MODIFIERS
    // --------------------------------------------------------------------------

    public void replaceCloudTelsipStackName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Replacing a name with itself would change nothing, so the method returns before scanning.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsStack object : this) {
        // Optional equality compares both presence and value. With oldName Optional.of(S), only
        // stacks naming S change. With oldName empty and newName present, every stack whose cloud
        // SIP stack name is unset gets newName.
        if (object.getConfig().getCloudTelsipStackName().equals(oldName)) {
          // Records are rebuilt rather than changed in place; the new options keep every other
          // field of the old ones.
          TelteamsStackOptions options =
              object.getConfig().newBuilder()
                  .setCloudTelsipStackName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          // The rebuilt record keeps the stack's own name, so replace puts it where the old one
          // was, with only this one field different.
          this.replace(object);
        }
      }
    }

    public void removeCloudTelsipStackName(CsObjectRecordName oldName) {
      // Removing is a replace with an empty new name, which clears the field on each stack that
      // names oldName.
      this.replaceCloudTelsipStackName(Optional.of(oldName), Optional.empty());
    }

    /**
     * Same rule as replaceCloudTelsipStackName, for the SBA SIP stack name.
     */
    public void replaceSbaTelsipStackName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Returns early for equal names, as the cloud variant does.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsStack object : this) {
        if (object.getConfig().getSbaTelsipStackName().equals(oldName)) {
          TelteamsStackOptions options =
              object.getConfig().newBuilder()
                  .setSbaTelsipStackName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          this.replace(object);
        }
      }
    }

    public void removeSbaTelsipStackName(CsObjectRecordName oldName) {
      this.replaceSbaTelsipStackName(Optional.of(oldName), Optional.empty());
    }

    public void replaceCloudExplicitRouteName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Same early return and Optional matching as the SIP stack replace methods, applied to the
      // cloud explicit route field.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsStack object : this) {
        if (object.getConfig().getCloudExplicitRouteName().equals(oldName)) {
          TelteamsStackOptions options =
              object.getConfig().newBuilder()
                  .setCloudExplicitRouteName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          this.replace(object);
        }
      }
    }

    public void removeCloudExplicitRouteName(CsObjectRecordName oldName) {
      // Clears the cloud explicit route name on each stack that names oldName.
      this.replaceCloudExplicitRouteName(Optional.of(oldName), Optional.empty());
    }

    public void replaceSbaExplicitRouteName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Same early return and Optional matching, applied to the SBA explicit route field.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsStack object : this) {
        if (object.getConfig().getSbaExplicitRouteName().equals(oldName)) {
          TelteamsStackOptions options =
              object.getConfig().newBuilder()
                  .setSbaExplicitRouteName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          this.replace(object);
        }
      }
    }

    public void removeSbaExplicitRouteName(CsObjectRecordName oldName) {
      // Clears the SBA explicit route name on each stack that names oldName.
      this.replaceSbaExplicitRouteName(Optional.of(oldName), Optional.empty());
    }

    // --------------------------------------------------------------------------
    // UPDATE REFERENCES
    // --------------------------------------------------------------------------

    @Override
    public void removeReferences(CsObjectRecordName objectName) {
      // These four calls drop objectName from operands A and B of both plain and hysteresis
      // ruleset rules in the condition builder.
      this.tableBuilder.csConditions()
          .removeRulesetRulesOperandAObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeRulesetRulesOperandBObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeHysteresisRulesetRulesOperandAObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeHysteresisRulesetRulesOperandBObjectName(objectName);
      // Clears the stack name of each tenant that names this stack; these are the tenants the
      // search above would return.
      this.tableBuilder.telteamsTenants()
          .removeStackName(objectName);
    }

    @Override
    public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
      // Both names are wrapped as present Optionals, so only fields that name oldName exactly are
      // rewritten; unset fields stay unset.
      Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      Optional<CsObjectRecordName> optNewName = Optional.of(newName);

      this.tableBuilder.csConditions()
          .replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      this.tableBuilder.csConditions()
          .replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      this.tableBuilder.csConditions()
          .replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      this.tableBuilder.csConditions()
          .replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      // Moves tenants over to the new stack name, the field read both by the search above and by
      // tenant traversal.
      this.tableBuilder.telteamsTenants()
          .replaceStackName(optOldName, optNewName);
    }

    // --------------------------------------------------------------------------
    // BUILDER
    // --------------------------------------------------------------------------

    @Override
    TelteamsStackTable build(CsObjectTable csObjectTable) {
      // Freezes the builder's current records into a table bound to the given CsObjectTable.
      return new TelteamsStackTable(csObjectTable, this);
    }
  }
}
