/*
 * Keeps the table of Teams tenant records inside a CsObjectTable, and keeps the references to and
 * from tenants consistent. Search methods find TelStack records whose backend stack name equals a
 * tenant's name. traverse walks from a tenant to its Teams stack, its MNS Teams domain and the
 * TelStack of each proxy site, using one visited-name set for the whole walk. The nested Builder
 * rewrites stack, domain or per-site TelStack names in matching tenants, and passes a tenant's
 * removal or rename on to conditions and to the backend stack names of TelStacks.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telteams.stack.TelteamsStack;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;
import de.galberex.xzwo.telteams.tenant.TelteamsTenantOptions;
import de.galberex.xzwo.telteams.tenant.TelteamsTenantSite;
import de.galberex.xzwo.telteams.tenant.TelteamsTenantSiteList;

import java.util.HashSet;

public final class TelteamsTenantTable extends CsSortObjectTable<TelteamsTenant> {

  // --------------------------------------------------------------------------
  // FIELDS
  // --------------------------------------------------------------------------

  public static final PbSort SORT = TelteamsTenant.SORT;

  // --------------------------------------------------------------------------
  // CONSTRUCTORS
  // --------------------------------------------------------------------------

  private TelteamsTenantTable(
      CsObjectTable csObjectTable,
      TelteamsTenantTable.Builder builder) {
    super(csObjectTable, builder);
  }

  // --------------------------------------------------------------------------
  // GETTERS
  // --------------------------------------------------------------------------

  @Override
  public PbSort getSort() {
    return TelteamsTenantTable.SORT;
  }

  // --------------------------------------------------------------------------
  // SEARCH
  // --------------------------------------------------------------------------

  public void addByBackendStackNameReferencingTelStacks(
      TelteamsTenant object,
      CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // Scans every TelStack in the enclosing table; a TelStack with no backend stack name set is
    // skipped.
    for (TelStack referencingObject : this.table.telStacks()) {
      Optional<CsObjectRecordName> optionsBackendStackName =
          referencingObject.getConfig().getBackendStackName();
      if (   optionsBackendStackName.isPresent()
          && object.getName().equals(optionsBackendStackName.get())) {
        // Matches are added to the caller's builder, so results for several tenants can be
        // collected into one table.
        builder.telStacks().add(referencingObject);
      }
    }
  }

  public CsObjectTable getByBackendStackNameReferencingTelStacks(TelteamsTenant object) {
    // A fresh builder limits the result to this tenant; e.g. if TelStacks P1 and P2 have this
    // tenant as backend stack, the table built here holds P1 and P2.
    CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    this.addByBackendStackNameReferencingTelStacks(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(TelteamsTenant object, CsObjectTable.Builder builder) {
    // Base-class referencers first, then the TelStacks that use this tenant as backend stack, all
    // in one builder.
    super.addReferencingObjects(object, builder);

    this.addByBackendStackNameReferencingTelStacks(object, builder);
  }

  // --------------------------------------------------------------------------
  // TRAVERSAL
  // --------------------------------------------------------------------------

  @Override
  public void traverse(
      TelteamsTenant object, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // Marking the name before the visitor runs stops cycles, e.g. tenant T to its stack and on
    // through routes back to T.
    if (!visitedObjects.contains(object.getName())) {
      visitedObjects.add(object.getName());
      // A false result from the visitor prunes the tenant's children, but the tenant stays marked
      // as visited.
      if (visitor.visit(parent, object)) {
        /*
          - [X] telteamsStacks: 1
              - [X] stackName: Association
          - [X] mnsTeamsDomains: 1
              - [X] mpoMnsTeamsDomainName: Association
          - [X] telStacks: child: 1..n
              - [X] proxySites.telStackName: Association
        */
        final Optional<TelteamsStack> optConnectivity =
            this.table.telteamsStacks().get(
              object.getConfig().getStackName());
        // The stack named by the tenant is visited first, then the domain, then the proxy sites in
        // list order.
        if (optConnectivity.isPresent()) {
          this.table.telteamsStacks().traverse(
              optConnectivity.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
        final Optional<MnsTeamsDomain> optMpoMediaNegoatiationMsTeamsExt =
            this.table.mnsTeamsDomains().get(
              object.getConfig().getMpoMnsTeamsDomainName());
        // When the domain lookup yields nothing, this child is skipped.
        if (optMpoMediaNegoatiationMsTeamsExt.isPresent()) {
          this.table.mnsTeamsDomains().traverse(
              optMpoMediaNegoatiationMsTeamsExt.get(),
              Optional.of(object),
              visitedObjects,
              visitor);
        }
        // Each proxy site may name a TelStack. Two sites naming the same TelStack lead to one
        // visit, because the shared set already holds its name after the first.
        for (TelteamsTenantSite site : object.getConfig().getProxySites()) {
          Optional<TelStack> optProxy =
              this.table.telStacks().get(site.getTelStackName());
          if (optProxy.isPresent()) {
            this.table.telStacks().traverse(
                optProxy.get(),
                Optional.of(object),
                visitedObjects,
                visitor);
          }
        }
      }
    }
  }

  // --------------------------------------------------------------------------
  // BUILDER FACTORY
  // --------------------------------------------------------------------------

  TelteamsTenantTable.Builder newBuilder(CsObjectTable.Builder csObjectTableBuilder) {
    return TelteamsTenantTable.Builder.copyOf(csObjectTableBuilder, this);
  }

  // --------------------------------------------------------------------------
  // BUILDER
  // --------------------------------------------------------------------------

  public static final class Builder extends CsSortObjectTable.Builder<TelteamsTenant> {

    // --------------------------------------------------------------------------
    // CONSTRUCTORS
    // --------------------------------------------------------------------------

    static TelteamsTenantTable.Builder newInstance(CsObjectTable.Builder csObjectTableBuilder) {
      return new TelteamsTenantTable.Builder(csObjectTableBuilder);
    }

    static TelteamsTenantTable.Builder copyOf(
        CsObjectTable.Builder csObjectTableBuilder,
        TelteamsTenantTable instance) {
      return new TelteamsTenantTable.Builder(csObjectTableBuilder, instance);
    }

    private Builder(CsObjectTable.Builder csObjectTableBuilder) {
      super(csObjectTableBuilder);
    }

    private Builder(CsObjectTable.Builder csObjectTableBuilder, TelteamsTenantTable instance) {
      super(csObjectTableBuilder, instance);
    }

    // --------------------------------------------------------------------------
    // GETTERS
    // --------------------------------------------------------------------------

    @Override
    public PbSort getSort() {
      return TelteamsTenantTable.SORT;
    }

    // --------------------------------------------------------------------------
    // MODIFIERS
    // --------------------------------------------------------------------------

    public void replaceStackName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Equal names would change nothing, so the method returns before scanning.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsTenant object : this) {
        // Optional equality compares presence and value: an empty oldName with a present newName
        // sets newName on every tenant whose stack name is unset.
        if (object.getConfig().getStackName().equals(oldName)) {
          TelteamsTenantOptions options =
              object.getConfig().newBuilder()
                  .setStackName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          // The rebuilt tenant keeps its own name, so replace swaps it in with only the stack name
          // changed.
          this.replace(object);
        }
      }
    }

    public void removeStackName(CsObjectRecordName oldName) {
      // Removing is a replace with an empty name, which clears the stack name wherever it equals
      // oldName.
      this.replaceStackName(Optional.of(oldName), Optional.empty());
    }

    public void replaceMpoMnsTeamsDomainName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Same early return and Optional matching as replaceStackName, applied to the MNS Teams
      // domain name.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsTenant object : this) {
        if (object.getConfig().getMpoMnsTeamsDomainName().equals(oldName)) {
          TelteamsTenantOptions options =
              object.getConfig().newBuilder()
                  .setMpoMnsTeamsDomainName(newName)
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          this.replace(object);
        }
      }
    }

    public void removeMpoMnsTeamsDomainName(CsObjectRecordName oldName) {
      // Clears the MNS Teams domain name on each tenant that names oldName.
      this.replaceMpoMnsTeamsDomainName(Optional.of(oldName), Optional.empty());
    }

    public void replaceProxySitesTelStackName(
        Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      // Equal names would change nothing, so the method returns early.
      if (newName.equals(oldName)) {
        return;
      }

      for (TelteamsTenant object : this) {

        // The list builder is created only on the first matching site, so a tenant with no match
        // is not rebuilt or replaced.
        TelteamsTenantSiteList.Builder productsBuilder = null;
        for (int index = 0; index < object.getConfig().getProxySites().size(); ++index) {
          TelteamsTenantSite product =
              object.getConfig().getProxySites().get(index);
          // Every matching site is rewritten, not only the first; e.g. sites [A, B, A] with
          // oldName A change at indices 0 and 2.
          if (product.getTelStackName().equals(oldName)) {
            if (productsBuilder == null) {
              productsBuilder = object.getConfig().getProxySites().newBuilder();
            }
            product =
                product.newBuilder()
                    .setTelStackName(newName)
                    .build();
            // set at the same index keeps the order of the sites and leaves sites that do not
            // match as they were.
            productsBuilder.set(index, product);
          }
        }

        // A null builder means no site matched, so this tenant is left as it is.
        if (productsBuilder != null) {
          TelteamsTenantOptions options =
              object.getConfig().newBuilder()
                  .setProxySites(productsBuilder.build())
                  .build();
          object =
              object.newBuilder()
                  .setConfig(options)
                  .build();

          this.replace(object);
        }
      }
    }

    public void removeProxySitesTelStackName(CsObjectRecordName oldName) {
      // Clears the TelStack name of every proxy site that names oldName, keeping the sites
      // themselves in the list.
      this.replaceProxySitesTelStackName(Optional.of(oldName), Optional.empty());
    }

    // --------------------------------------------------------------------------
    // UPDATE REFERENCES
    // --------------------------------------------------------------------------

    @Override
    public void removeReferences(CsObjectRecordName objectName) {
      // These four calls drop objectName from operands A and B of both plain and hysteresis
      // ruleset rules.
      this.tableBuilder.csConditions()
          .removeRulesetRulesOperandAObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeRulesetRulesOperandBObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeHysteresisRulesetRulesOperandAObjectName(objectName);
      this.tableBuilder.csConditions()
          .removeHysteresisRulesetRulesOperandBObjectName(objectName);
      // Clears the backend stack name of each TelStack that names this tenant; these are the
      // TelStacks the search above would return.
      this.tableBuilder.telStacks()
          .removeBackendStackName(objectName);
    }

    @Override
    public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
      // Both names are wrapped as present Optionals, so only fields that name oldName exactly are
      // rewritten.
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
      // Moves TelStacks over to the tenant's new name, the field read by the search above.
      this.tableBuilder.telStacks()
          .replaceBackendStackName(optOldName, optNewName);
    }

    // --------------------------------------------------------------------------
    // BUILDER
    // --------------------------------------------------------------------------

    @Override
    TelteamsTenantTable build(CsObjectTable csObjectTable) {
      // Freezes the builder's current records into a table bound to the given CsObjectTable.
      return new TelteamsTenantTable(csObjectTable, this);
    }
  }
}
