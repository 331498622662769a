/*
 * Holds the oauth client records of an object table, and the builder that edits them. Lookups scan
 * the enclosing table's msgraph clients for ones whose config names a given oauth client, and
 * addReferencingObjects adds those after whatever the superclass collects. traverse walks from an
 * oauth client to the http client named in its config, sharing one visited set so each record name
 * is visited at most once per walk. The builder rewrites http client names inside its own records,
 * and it pushes renames or removals of an oauth client into condition operands and msgraph clients
 * through the shared tableBuilder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.oauth.client.OauthClient;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The oauth client table.
 */
public final class OauthClientTable extends CsSortObjectTable<OauthClient>
{
  /**
   * The record type's own sort; the table's getSort and the builder's getSort both return it, so
   * all three agree.
   */
  public static final PbSort SORT = OauthClient.SORT;

  private OauthClientTable(final CsObjectTable table, final Builder builder)
  {
    super(table, builder);
  }

  @Override
  public PbSort getSort()
  {
    return SORT;
  }

  /**
   * Traverses the table and adds all msgraph client instances to the builder which reference
   * object as its oauth client.
   * @param object The object.
   * @param builder The object table builder.
   */
  public void addByOauthClientNameReferencingMsgraphClients(final OauthClient object, final CsObjectTable.Builder builder)
  {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    // A linear scan of every msgraph client in the enclosing table. For oauth client "a" with
    // msgraph clients x naming "a", y naming nothing and z naming "b", only x is added.
    for (final MsgraphClient referencingObject : table.msgraphClients())
    {
      final Optional<CsObjectRecordName> name = referencingObject.getConfig().getOauthClientName();
      if (name.isPresent() && object.getName().equals(name.get()))
      {
        builder.msgraphClients().add(referencingObject);
      }
    }
  }

  /**
   * Returns all msgraph client instances which reference object as its oauth client.
   * @param object The object.
   * @return The object table.
   */
  public CsObjectTable getByOauthClientNameReferencingMsgraphClients(final OauthClient object)
  {
    // A fresh builder, so the returned table holds only the matching msgraph clients and none of
    // the enclosing table's other records.
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByOauthClientNameReferencingMsgraphClients(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(final OauthClient object, final CsObjectTable.Builder builder)
  {
    // The superclass's referencing objects are collected first, then the msgraph clients that name
    // this oauth client.
    super.addReferencingObjects(object, builder);
    addByOauthClientNameReferencingMsgraphClients(object, builder);
  }

  @Override
  public void traverse(final OauthClient object, final Optional<CsObjectRecord<?>> parent,
                       final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor)
  {
    // Asserts.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");
    // The name is recorded before the visitor runs, so a reference chain that leads back to this
    // object stops here instead of looping.
    if (!visitedObjects.contains(object.getName()))
    {
      visitedObjects.add(object.getName());
      // A false result from the visitor prunes the walk: the http client below is not visited,
      // although this object stays marked as visited.
      if (visitor.visit(parent, object))
      {
        // OauthClient references HttpClient instance, which gets traversed too.
        {
          final Optional<HttpClient> httpClient = table.httpClients().get(object.getConfig().getHttpClientName());
          if (httpClient.isPresent())
          {
            // This oauth client becomes the parent of the http client visit, and the same visited
            // set is passed down.
            table.httpClients().traverse(httpClient.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
          }
        }
      }
    }
  }

  Builder newBuilder(final CsObjectTable.Builder tableBuilder)
  {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<OauthClient>
  {
    static Builder newInstance(final CsObjectTable.Builder tableBuilder)
    {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(final CsObjectTable.Builder tableBuilder, final OauthClientTable source)
    {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder)
    {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final OauthClientTable source)
    {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort()
    {
      return OauthClientTable.SORT;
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
      // Equal names would only rebuild records without changing them, so the method returns before
      // the loop.
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<OauthClient> iterator = iterator(); iterator.hasNext(); )
      {
        OauthClient object = iterator.next();
        if (object.getConfig().getHttpClientName().equals(oldName))
        {
          // Records are not edited in place: the config is rebuilt with the new name, the record
          // is rebuilt around that config, and the result goes to the inherited replace.
          final OauthClientOptions config = object.getConfig()
                                                   .newBuilder()
                                                   .setHttpClientName(newName)
                                                   .build();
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
      replaceHttpClientName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    @Override
    public void removeReferences(final CsObjectRecordName name)
    {
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      // After the four condition operand slots, msgraph clients that named the removed oauth
      // client lose that name.
      tableBuilder.msgraphClients().removeOauthClientName(name);
    }

    @Override
    public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
    {
      // Both names are wrapped because the per-field replace methods take Optional names on both
      // sides.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.msgraphClients().replaceOauthClientName(optOldName, optNewName);
    }

    @Override
    OauthClientTable build(final CsObjectTable table)
    {
      // The enclosing table passed here becomes the table that the lookups and traverse read from.
      return new OauthClientTable(table, this);
    }
  }
}
