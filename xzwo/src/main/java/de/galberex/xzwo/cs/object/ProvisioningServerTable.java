/*
 * Holds the provisioning server records of an object table, and the builder that edits them.
 * traverse visits a provisioning server and then follows two references from its config: first the
 * sipreg stack, then the http server. Both follow-ups share one visited set, so a record reached
 * through the sipreg stack is not visited again through the http server. The builder rewrites
 * sipreg stack and http server names inside its own records. When a provisioning server is renamed
 * or removed, only condition operands are updated, because no other sort's reference to this sort
 * is handled here.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.provisioning.server.ProvisioningServer;
import de.galberex.xzwo.provisioning.server.ProvisioningServerOptions;
import de.galberex.xzwo.sipreg.SipregStack;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The provisioning server table.
 */
public final class ProvisioningServerTable extends CsSortObjectTable<ProvisioningServer>
{
  public static final PbSort SORT = ProvisioningServer.SORT;

  private ProvisioningServerTable(final CsObjectTable table, final Builder builder)
  {
    super(table, builder);
  }

  @Override
  public PbSort getSort()
  {
    return SORT;
  }

  @Override
  public void traverse(final ProvisioningServer object, final Optional<CsObjectRecord<?>> parent,
                       final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor)
  {
    // Asserts.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");
    // A name already in the set is skipped without calling the visitor. Adding the name before the
    // visit lets cycles stop at this object.
    if (!visitedObjects.contains(object.getName()))
    {
      visitedObjects.add(object.getName());
      // Only a true result descends into the sipreg stack and the http server; a false result
      // prunes both.
      if (visitor.visit(parent, object))
      {
        // ProvisioningServer references SipregStack instance, which gets traversed too.
        {
          // When the named sipreg stack is not in the enclosing table, this branch does nothing
          // and the walk goes on to the http server.
          final Optional<SipregStack> sipregStack = table.sipregStacks().get(object.getConfig().getSipregStackName());
          if (sipregStack.isPresent())
          {
            table.sipregStacks().traverse(sipregStack.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
          }
        }
        // ProvisioningServer references HttpServer instance, which gets traversed too.
        {
          // Runs after the sipreg stack walk. If that walk already reached this http server, the
          // shared visited set makes this traversal return at once.
          final Optional<HttpServer> httpServer = table.httpServers().get(object.getConfig().getHttpServerName());
          if (httpServer.isPresent())
          {
            table.httpServers().traverse(httpServer.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
          }
        }
      }
    }
  }

  Builder newBuilder(final CsObjectTable.Builder tableBuilder)
  {
    return Builder.copyOf(tableBuilder, this);
  }

  public static final class Builder extends CsSortObjectTable.Builder<ProvisioningServer>
  {
    static Builder newInstance(final CsObjectTable.Builder tableBuilder)
    {
      return new Builder(tableBuilder);
    }

    static Builder copyOf(final CsObjectTable.Builder tableBuilder, final ProvisioningServerTable source)
    {
      return new Builder(tableBuilder, source);
    }

    private Builder(final CsObjectTable.Builder tableBuilder)
    {
      super(tableBuilder);
    }

    private Builder(final CsObjectTable.Builder tableBuilder, final ProvisioningServerTable source)
    {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort()
    {
      return ProvisioningServerTable.SORT;
    }

    /**
     * Changes all sipreg stack name references which match oldName to newName.
     * @param oldName The old sipreg stack name.
     * @param newName The new sipreg stack name.
     */
    public void replaceSipregStackName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName)
    {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      // Equal old and new names would change nothing, so the method returns before iterating.
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<ProvisioningServer> iterator = iterator(); iterator.hasNext(); )
      {
        ProvisioningServer object = iterator.next();
        if (object.getConfig().getSipregStackName().equals(oldName))
        {
          // The config is rebuilt with only the sipreg stack name changed, and the record is then
          // rebuilt around it, because records are not edited in place.
          final ProvisioningServerOptions config = object.getConfig()
                                                       .newBuilder()
                                                       .setSipregStackName(newName)
                                                       .build();
          object = object.newBuilder()
                         .setConfig(config)
                         .build();
          replace(object);
        }
      }
    }

    /**
     * Removes all sipreg stack name references, which match name. This method is NOT referential
     * integrity safe.
     * @param name The sipreg stack name.
     */
    public void removeSipregStackName(final CsObjectRecordName name)
    {
      // Removal is a replacement with an empty name, so it shares the equality check and the
      // rebuild path above.
      replaceSipregStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    /**
     * Changes all http server name references which match oldName to newName.
     * @param oldName The old http server name.
     * @param newName The new http server name.
     */
    public void replaceHttpServerName(final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName)
    {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (newName.equals(oldName))
      {
        return;
      }
      for (Iterator<ProvisioningServer> iterator = iterator(); iterator.hasNext(); )
      {
        ProvisioningServer object = iterator.next();
        // Matches on the whole Optional value, in the same way as the sipreg stack field above.
        if (object.getConfig().getHttpServerName().equals(oldName))
        {
          final ProvisioningServerOptions config = object.getConfig()
                                                       .newBuilder()
                                                       .setHttpServerName(newName)
                                                       .build();
          object = object.newBuilder()
                         .setConfig(config)
                         .build();
          replace(object);
        }
      }
    }

    /**
     * Removes all http server name references, which match name. This method is NOT referential
     * integrity safe.
     * @param name The http server name.
     */
    public void removeHttpServerName(final CsObjectRecordName name)
    {
      // Clears the http server name through the replace path, using an empty new name.
      replaceHttpServerName(Optional.of(name), Optional.<CsObjectRecordName>empty());
    }

    @Override
    public void removeReferences(final CsObjectRecordName name)
    {
      // Only the four condition operand slots are cleared; unlike other sorts, no referencing
      // field of another sort is touched here.
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
    }

    @Override
    public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
    {
      // The plain names are wrapped because the condition replace methods take Optional names.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
    }

    @Override
    ProvisioningServerTable build(final CsObjectTable table)
    {
      // The enclosing table passed in is the one that traverse later reads sipreg stacks and http
      // servers from.
      return new ProvisioningServerTable(table, this);
    }
  }
}
