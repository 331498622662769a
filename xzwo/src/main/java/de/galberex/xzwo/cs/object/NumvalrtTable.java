package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.numvalrt.NumvalrtOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The numvalrt table.
 */
public final class NumvalrtTable extends CsSortObjectTable<Numvalrt>
{
  /**
   * Sort key shared with Numvalrt, so the table and its builder always agree with the records they
   * hold.
   */
  public static final PbSort SORT = Numvalrt.SORT;

  private NumvalrtTable(final CsObjectTable table, final Builder builder)
  {
    super(table, builder);
  }

  @Override
  public PbSort getSort()
  {
    return SORT;
  }

  /**
   * Traverses the table and adds all telrt route server instances to the builder which reference
   * object as its backend.
   * @param object The object.
   * @param builder The object table builder.
   */
  public void addByBackendNameReferencingTelrtRouteSv(final Numvalrt object, final CsObjectTable.Builder builder)
  {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    // Walks every telrt route server in the owning table and keeps those whose backend name equals
    // this object's name.
    for (final TelrtRouteSv referencingObject : table.telrtRouteSvs())
    {
      final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendName();
      // A route server with no backend name is never counted as referencing anything.
      if (name.isPresent() && object.getName().equals(name.get()))
      {
        builder.telrtRouteSvs().add(referencingObject);
      }
    }
  }

  /**
   * Returns all telrt route server instances which reference object as its backend.
   * @param object The object.
   * @return The object table.
   */
  public CsObjectTable getByBackendNameReferencingTelrtRouteSv(final Numvalrt object)
  {
    // A new builder is used, so the returned table holds only the matching route servers.
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByBackendNameReferencingTelrtRouteSv(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(final Numvalrt object, final CsObjectTable.Builder builder)
  {
    // Adds the base referencing objects first, then route servers that use this object as backend,
    // into the same builder.
    super.addReferencingObjects(object, builder);
    addByBackendNameReferencingTelrtRouteSv(object, builder);
  }

  @Override
  public void traverse(final Numvalrt object, final Optional<CsObjectRecord<?>> parent,
                       final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor)
  {
    // Asserts.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");
    // The visited set breaks cycles and repeats: an object reached twice is visited once, and its
    // dependencies are not walked again.
    if (!visitedObjects.contains(object.getName()))
    {
      // Marked before the visitor runs, so a cycle back to this object stops here even while its
      // children are still being walked.
      visitedObjects.add(object.getName());
      // The visitor's return value controls descent; false skips the http client and rewrite
      // domain below.
      if (visitor.visit(parent, object))
      {
        // Numvalrt references HttpClient instance, which gets traversed too.
        {
          // A name with no matching http client is skipped silently, so dangling references do not
          // stop the walk.
          final Optional<HttpClient> httpClient = table.httpClients().get(object.getConfig().getHttpClientName());
          if (httpClient.isPresent())
          {
            // This object is passed as parent, so the visitor sees which record led to the http
            // client.
            table.httpClients().traverse(httpClient.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
          }
        }
        // Numvalrt references TelRewriteDomain instance, which gets traversed too.
        {
          // The rewrite domain is walked after the http client; both share one visited set, so a
          // record reachable through both is visited once.
          final Optional<TelRewriteDomain> rewriteDomain = table.telRewriteDomains().get(object.getConfig().getRewriteDomainQueryName());
          if (rewriteDomain.isPresent())
          {
            table.telRewriteDomains().traverse(rewriteDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
          }
        }
      }
    }
  }

  Builder newBuilder(final CsObjectTable.Builder tableBuilder)
  {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<Numvalrt>
  {
    static Builder newInstance(final CsObjectTable.Builder tableBuilder)
    {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(final CsObjectTable.Builder tableBuilder, final NumvalrtTable source)
    {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder)
    {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final NumvalrtTable source)
    {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort()
    {
      return NumvalrtTable.SORT;
    }

    /**
     * Changes all http client name references which match oldName to newName.
     * @param oldName The old http client name.
     * @param newName The new http client name.
     */
    public void replaceHttpClientName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName)
    {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      // Returning early when the names are equal avoids rebuilding every matching record for no
      // change, including when both are empty.
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<Numvalrt> iterator = iterator(); iterator.hasNext(); )
      {
        Numvalrt object = iterator.next();
        // Equality is on the Optional, so an empty oldName selects every record with no http
        // client name set.
        if (object.getConfig().getHttpClientName().equals(oldName))
        {
          final NumvalrtOptions config = object.getConfig()
                                             .newBuilder()
                                             .setHttpClientName(newName)
                                             .build();
          // The record is rebuilt with the new config, and replace() stores it in place of the old
          // record with the same name.
          object = object.newBuilder()
                         .setConfig(config)
                         .build();
          replace(object);
        }
      }
    }

    /**
     * Removes all http client name references, which match name. This method is NOT referential
     * integrity safe.
     * @param name The http client name.
     */
    public void removeHttpClientName(final CsObjectRecordName name)
    {
      // Clearing to empty leaves the http client itself in place, so referential integrity is not
      // kept.
      replaceHttpClientName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    /**
     * Changes all rewrite domain query name references which match oldName to newName.
     * @param oldName The old rewrite domain name.
     * @param newName The new rewrite domain name.
     */
    public void replaceRewriteDomainQueryName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName)
    {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<Numvalrt> iterator = iterator(); iterator.hasNext(); )
      {
        Numvalrt object = iterator.next();
        if (object.getConfig().getRewriteDomainQueryName().equals(oldName))
        {
          final NumvalrtOptions config = object.getConfig()
                                             .newBuilder()
                                             .setRewriteDomainQueryName(newName)
                                             .build();
          object = object.newBuilder()
                         .setConfig(config)
                         .build();
          replace(object);
        }
      }
    }

    /**
     * Removes all rewrite domain query name references, which match name. This method is NOT
     * referential integrity safe.
     * @param name The rewrite domain name.
     */
    public void removeRewriteDomainQueryName(final CsObjectRecordName name)
    {
      replaceRewriteDomainQueryName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    @Override
    public void removeReferences(final CsObjectRecordName name)
    {
      // Clears condition operands in all four slots and the route server backend names that
      // pointed at the removed name.
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      tableBuilder.telrtRouteSvs().removeBackendName(name);
    }

    @Override
    public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
    {
      // Wrapped as present, so only references holding oldName change and unset references stay
      // unset.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.telrtRouteSvs().replaceBackendName(optOldName, optNewName);
    }

    @Override
    NumvalrtTable build(final CsObjectTable table)
    {
      return new NumvalrtTable(table, this);
    }
  }
}
