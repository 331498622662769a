/*
 * Holds the TelmsStack records of a CsObjectTable, together with a Builder that edits them. The
 * lookup methods scan the table's tel stacks for any whose backend stack name equals a given
 * stack's name. traverse walks outward from a stack in a fixed order: its tel stack, then its
 * media pump domain, then the provider of each signal. A single visited set and visitor are shared
 * along the walk. The Builder changes names stored inside stacks by rebuilding the options and the
 * record and then calling replace. It also passes a stack's rename or removal on to conditions and
 * tel stacks through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelOptions;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telms.TelmsOptions;
import de.galberex.xzwo.telms.TelmsSignal;
import de.galberex.xzwo.telms.TelmsSignalType;
import de.galberex.xzwo.telms.TelmsSignalTypeToTelmsSignalMap;
import de.galberex.xzwo.telms.TelmsStack;

import java.util.HashSet;
import java.util.Map;

public final class TelmsStackTable extends CsSortObjectTable<TelmsStack> {

  /**
   * Reuses the record type's sort, so the table and its Builder report the same sort as the
   * TelmsStack records they hold.
   */
  public static final PbSort SORT = TelmsStack.SORT;

  private TelmsStackTable(CsObjectTable table, Builder builder) {
    super(table, builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Does a linear scan of every tel stack in the table and adds to builder each one whose backend
   * stack name equals this stack's name. Tel stacks with no backend stack name are skipped.
   */
  public void addByBackendStackNameReferencingTelStacks(TelmsStack object,
      CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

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
   * Collects the matches into a fresh table builder and returns them as a standalone
   * CsObjectTable, for callers that do not already have a builder.
   */
  public CsObjectTable getByBackendStackNameReferencingTelStacks(TelmsStack object) {
    CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByBackendStackNameReferencingTelStacks(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(TelmsStack object, CsObjectTable.Builder builder) {
    super.addReferencingObjects(object, builder);
    addByBackendStackNameReferencingTelStacks(object, builder);
  }

  @Override
  public void traverse(TelmsStack object, Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");

    // The name is recorded before the visitor runs, so a cycle that leads back to this stack ends
    // here. A stack the visitor declines also stays marked and is not visited again in this walk.
    if (visitedObjects.contains(object.getName())) {
      return;
    }
    visitedObjects.add(object.getName());

    // A false result from the visitor prunes this branch, and none of the stack's dependencies
    // below are walked.
    if (!visitor.visit(parent, object)) {
      return;
    }

    // TelStack
    {
      // The stored tel stack name is an Optional and is looked up directly. The branch runs only
      // when a matching tel stack exists in the table.
      Optional<TelStack> telStack =
          table.telStacks().get(object.getConfig().getTelStackName());
      if (telStack.isPresent()) {
        table.telStacks().traverse(telStack.get(), Optional.of(object), visitedObjects, visitor);
      }
    }

    // MediaPumpDomain
    {
      Optional<MediaPumpDomain> pumpDomain =
          table.mediaPumpDomains().get(object.getConfig().getMediaPumpDomainName());
      if (pumpDomain.isPresent()) {
        table.mediaPumpDomains()
            .traverse(pumpDomain.get(), Optional.of(object), visitedObjects, visitor);
      }
    }

    // all MsProviders
    {
      // Signals are visited in the order returned by the map's values(). Several signals can name
      // the same provider, and each match issues its own traverse call with the same visited set.
      for (TelmsSignal signal : object.getConfig().getSignals().values()) {
        Optional<MsProvider> msProvider = table.msProviders().get(signal.getProviderName());
        if (msProvider.isPresent()) {
          table.msProviders().traverse(msProvider.get(), Optional.of(object), visitedObjects, visitor);
        }
      }
    }
  }

  /**
   * Starts a builder that is already filled with this table's records and is bound to
   * tableBuilder, so edits can be applied to an existing table.
   */
  Builder newBuilder(CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<TelmsStack> {

    static Builder newInstance(CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(CsObjectTable.Builder tableBuilder,
        TelmsStackTable source) {
      return new Builder(tableBuilder, source);
    }

    private Builder(CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    private Builder(CsObjectTable.Builder tableBuilder, TelmsStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return SORT;
    }

    /**
     * Matches on Optional equality, so an empty oldName selects the stacks that have no tel stack
     * name. Equal old and new values, including both empty, return early without rebuilding
     * anything.
     */
    public void replaceTelStackName(Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }
      for (TelmsStack object : this) {
        if (object.getConfig().getTelStackName().equals(oldName)) {
          // The options and the stack are rebuilt and not changed in place, and replace swaps in
          // the new record under the same name.
          TelmsOptions options =
              object.getConfig().newBuilder().setTelStackName(newName).build();
          object = object.newBuilder().setConfig(options).build();
          replace(object);
        }
      }
    }

    /**
     * Clears the tel stack name on every stack that refers to name, and leaves the stacks
     * themselves in place.
     */
    public void removeTelStackName(CsObjectRecordName name) {
      replaceTelStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
    }

    /**
     * Follows the same rules as replaceTelStackName, applied to the media pump domain name.
     */
    public void replaceMediaPumpDomainName(Optional<CsObjectRecordName> oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.equals(oldName)) {
        return;
      }
      for (TelmsStack object : this) {
        if (object.getConfig().getMediaPumpDomainName().equals(oldName)) {
          TelmsOptions options = object.getConfig().newBuilder()
              .setMediaPumpDomainName(newName).build();
          object = object.newBuilder().setConfig(options).build();
          replace(object);
        }
      }
    }

    public void removeMediaPumpDomainName(CsObjectRecordName name) {
      replaceMediaPumpDomainName(Optional.of(name), Optional.<CsObjectRecordName> empty());
    }

    /**
     * oldName is always a concrete name, because only signals that have a provider can match. The
     * early return applies only when newName is present and equal. An empty newName always
     * proceeds and clears the provider.
     */
    public void replaceSignalsProviderName(CsObjectRecordName oldName,
        Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");

      if (newName.isPresent() && newName.get().equals(oldName)) {
        return;
      }
      for (TelmsStack object : this) {
        // The signals builder is created lazily on the first match, so a stack with no matching
        // signal is never rebuilt or replaced.
        TelmsSignalTypeToTelmsSignalMap.Builder signalsBuilder = null;
        for (Map.Entry<TelmsSignalType, TelmsSignal> entry : object.getConfig().getSignals()
            .entrySet()) {
          if (entry.getValue().getProviderName().isPresent()
              && entry.getValue().getProviderName().get().equals(oldName)) {
            TelmsSignal newSignal = entry.getValue().newBuilder()
                .setProviderName(newName).build();
            if (signalsBuilder == null) {
              // Starts from a copy of the full signal map, so unmatched entries are kept. For
              // example, {A: p, B: q} with oldName p and newName r becomes {A: r, B: q}.
              signalsBuilder =
                  object.getConfig().getSignals().newBuilder();
            }
            signalsBuilder.put(entry.getKey(), newSignal);
          }
        }
        if (signalsBuilder != null) {
          TelmsOptions options = object.getConfig().newBuilder()
              .setSignals(signalsBuilder.build()).build();
          object = object.newBuilder().setConfig(options).build();
          replace(object);
        }
      }
    }

    /**
     * Drops the provider from the matching signals but keeps the signal entries in the map.
     */
    public void removeSignalsProviderName(CsObjectRecordName name) {
      replaceSignalsProviderName(name, Optional.<CsObjectRecordName> empty());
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
      // The target builders take Optional names, so both names are wrapped. The same five
      // reference sites as in removeReferences are updated.
      Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
    }

    @Override
    TelmsStackTable build(CsObjectTable table) {
      return new TelmsStackTable(table, this);
    }
  }
}
