package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.mstel.MstelOptions;
import de.galberex.xzwo.mstel.MstelProvider;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The mstel provider table.
 */
public final class MstelProviderTable extends CsSortObjectTable<MstelProvider>
{
  /**
   * Sort key shared with MstelProvider, so the table and its builder always report the same sort
   * as the records they hold.
   */
  public static final PbSort SORT = MstelProvider.SORT;

  private MstelProviderTable(final CsObjectTable table, final Builder builder)
  {
    super(table, builder);
  }

  @Override
  public PbSort getSort()
  {
    return SORT;
  }

  /**
   * Visits this object once per walk; when the visitor accepts it, its tel stack is followed.
   */
  @Override
  public void traverse(final MstelProvider object, final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
    if (visitedObjects.add(object.getName()) && visitor.visit(parent, object)) {
      final Optional<TelStack> telStack = table.telStacks().get(object.getConfig().getTelStackName());
      if (telStack.isPresent()) {
        table.telStacks().traverse(telStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
      }
    }
  }

  /**
   * Traverses the table and adds all ms provider instances to the builder which reference
   * object as its backend provider.
   * @param object The object.
   * @param builder The object table builder.
   */
  public void addByBackendProviderNameReferencingMsProvider(final MstelProvider object, final CsObjectTable.Builder builder)
  {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    // Scans every ms provider in the owning table; the cost grows with the number of ms providers,
    // not with the size of this table.
    for (final MsProvider referencingObject : table.msProviders())
    {
      final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendProviderName();
      // An empty backend provider name never matches, so ms providers without a backend are
      // skipped rather than compared against a name.
      if (name.isPresent() && object.getName().equals(name.get()))
      {
        builder.msProviders().add(referencingObject);
      }
    }
  }

  /**
   * Returns all ms providers which reference object as its backend provider.
   * @param object The object.
   * @return The object table.
   */
  public CsObjectTable getByBackendProviderNameReferencingMsProvider(final MstelProvider object)
  {
    // Uses a fresh builder, so the result holds only the matching ms providers and nothing from
    // the caller's tables.
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByBackendProviderNameReferencingMsProvider(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(final MstelProvider object, final CsObjectTable.Builder builder)
  {
    // Base referencing objects come first, then ms providers naming this object as backend; both
    // land in the same builder.
    super.addReferencingObjects(object, builder);
    addByBackendProviderNameReferencingMsProvider(object, builder);
  }

  Builder newBuilder(final CsObjectTable.Builder tableBuilder)
  {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<MstelProvider>
  {
    static Builder newInstance(final CsObjectTable.Builder tableBuilder)
    {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(final CsObjectTable.Builder tableBuilder, final MstelProviderTable source)
    {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder)
    {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final MstelProviderTable source)
    {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort()
    {
      return MstelProviderTable.SORT;
    }

    /**
     * Changes all telephony stack name references which match oldName to newName.
     * @param oldName The old telephony stack name.
     * @param newName The new telephony stack name.
     */
    public void replaceTelStackName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName)
    {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      // Equal old and new names make the loop a no-op, so it is skipped; this also covers both
      // being empty.
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<MstelProvider> iterator = iterator(); iterator.hasNext(); )
      {
        MstelProvider object = iterator.next();
        // Comparison is on the Optional itself, so an empty oldName matches every provider that
        // has no telephony stack name.
        if (object.getConfig().getTelStackName().equals(oldName))
        {
          final MstelOptions config = object.getConfig()
                             .newBuilder()
                             .setTelStackName(newName)
                             .build();
          // Records are rebuilt from their config rather than changed in place, and replace()
          // swaps the new record in under the same name.
          object = object.newBuilder()
                         .setConfig(config)
                         .build();
          replace(object);
        }
      }
    }

    /**
     * Removes all telephony stack name references, which match name. This method is NOT referential
     * integrity safe.
     * @param name The telephony stack name.
     */
    public void removeTelStackName(final CsObjectRecordName name)
    {
      // Setting the name to empty leaves any stack it pointed at untouched, which is why
      // referential integrity is not kept here.
      replaceTelStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    @Override
    public void removeReferences(final CsObjectRecordName name)
    {
      // When a provider of this sort goes, condition operands and ms provider backend provider names
      // that named it are cleared, in all four operand slots.
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      tableBuilder.msProviders().removeBackendProviderName(name);
    }

    @Override
    public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
    {
      // Both names are wrapped as present, so only references that actually held oldName are
      // rewritten.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.msProviders().replaceBackendProviderName(optOldName, optNewName);
    }

    @Override
    MstelProviderTable build(final CsObjectTable table)
    {
      return new MstelProviderTable(table, this);
    }
  }
}
