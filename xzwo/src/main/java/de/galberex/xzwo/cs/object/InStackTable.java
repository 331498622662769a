package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.smtp.client.SmtpClient;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.HashSet;

/**
 * Table containing only InStacks
 */
public final class InStackTable extends CsSortObjectTable<InStack> {
  /**
   * Sort
   */
  public static final PbSort SORT = InStack.SORT;

  /**
   * Constructor
   * 
   * @param table   Table
   * @param builder Builder
   */
  private InStackTable(final CsObjectTable table, final Builder builder) {
    super(table, builder);
  }

  /**
   * The sort is always the one defined on InStack, so this table and InStack records cannot
   * disagree about the sort.
   */
  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Add HTTP clients referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingHttpClients(final InStack object,
    final CsObjectTable.Builder builder) {
    // The object and the builder are both required. A missing argument is rejected before any
    // record is scanned.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    // The scan is linear over all HTTP clients on every call, so its cost grows with the size of
    // the table. The builder is only appended to, so calling this twice with the same builder
    // presents the same records twice. Whether duplicates are merged depends on the builder's
    // collection.
    for (final HttpClient referencingObject : table.httpClients()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      // The comparison is made by record name, not by identity. A record that names an InStack not
      // present in this table is simply never matched.
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.httpClients().add(referencingObject);
      }
    }
  }

  /**
   * Returns all HTTP clients referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all HTTP clients referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingHttpClients(
    final InStack object) {
    // A fresh builder is used, so the result contains only the matches found here. The same
    // pattern applies to every getBy method below.
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingHttpClients(object, builder);
    return builder.build();
  }

  /**
   * Add HTTP servers referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingHttpServers(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final HttpServer referencingObject : table.httpServers()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.httpServers().add(referencingObject);
      }
    }
  }

  /**
   * Returns all HTTP servers referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all HTTP servers referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingHttpServers(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingHttpServers(object, builder);
    return builder.build();
  }

  /**
   * Add ICE stacks referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingIceStacks(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final IceStack referencingObject : table.iceStacks()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.iceStacks().add(referencingObject);
      }
    }
  }

  /**
   * Returns all ICE stacks referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all ICE stacks referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingIceStacks(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingIceStacks(object, builder);
    return builder.build();
  }

  /**
   * Add InFilters referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByStackNameReferencingInFilters(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final InFilter referencingObject : table.inFilters()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.inFilters().add(referencingObject);
      }
    }
  }

  /**
   * Returns all InFilters referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all InFilters referencing the given object
   */
  public CsObjectTable getByStackNameReferencingInFilters(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByStackNameReferencingInFilters(object, builder);
    return builder.build();
  }

  /**
   * Add IPC clients referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingIpcClients(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final IpcClient referencingObject : table.ipcClients()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.ipcClients().add(referencingObject);
      }
    }
  }

  /**
   * Returns all IPC clients referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all IPC clients referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingIpcClients(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingIpcClients(object, builder);
    return builder.build();
  }

  /**
   * Add IPC servers referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingIpcServers(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final IpcServer referencingObject : table.ipcServers()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.ipcServers().add(referencingObject);
      }
    }
  }

  /**
   * Returns all IPC servers referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all IPC servers referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingIpcServers(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingIpcServers(object, builder);
    return builder.build();
  }

  /**
   * Add MNS stacks referencing the given InStack in their MnsNetworkOptions
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByNetworkOptionsInStackNameReferencingMnsStacks(
    final InStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final MnsStack referencingObject : table.mnsStacks()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getNetworkOptions().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.mnsStacks().add(referencingObject);
      }
    }
  }

  /**
   * Returns all MNS stacks referencing the given InStack in their
   * MnsNetworkOptions
   * 
   * @param object Object
   * @return CsObjectTable with all MNS stacks referencing the given object in
   *         their MnsNetworkOptions
   */
  public CsObjectTable getByNetworkOptionsInStackNameReferencingMnsStacks(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByNetworkOptionsInStackNameReferencingMnsStacks(object, builder);
    return builder.build();
  }

  /**
   * Add MNS teams domains referencing the given InStack in their internal
   * MnsNetworkOptions
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInternalNetworkOptionsInStackNameReferencingMnsTeamsDomains(
    final InStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final MnsTeamsDomain referencingObject : table.mnsTeamsDomains()) {
      // The internal network options are optional, so they are unwrapped before the InStack name
      // is read.
      final Optional<MnsNetworkOptions> internalNetworkOptions =
        referencingObject.getConfig().getInternalNetworkOptions();
      // Teams domains without internal network options cannot refer to any InStack. They are
      // skipped, so get() below only runs on a present Optional.
      if (!internalNetworkOptions.isPresent()) {
        continue;
      }
      final Optional<CsObjectRecordName> name =
        internalNetworkOptions.get().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.mnsTeamsDomains().add(referencingObject);
      }
    }
  }

  /**
   * Returns all MNS teams domains referencing the given InStack in their
   * internal MnsNetworkOptions
   * 
   * @param object Object
   * @return CsObjectTable with all MNS teams domains referencing the given
   *         object in their internal MnsNetworkOptions
   */
  public CsObjectTable getByInternalNetworkOptionsInStackNameReferencingMnsTeamsDomains(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInternalNetworkOptionsInStackNameReferencingMnsTeamsDomains(object,
      builder);
    return builder.build();
  }

  /**
   * Add SMTP clients referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingSmtpClients(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final SmtpClient referencingObject : table.smtpClients()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.smtpClients().add(referencingObject);
      }
    }
  }

  /**
   * Returns all SMTP clients referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all SMTP clients referencing the given object
   */
  public CsObjectTable getByInStackNameReferencingSmtpClients(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingSmtpClients(object, builder);
    return builder.build();
  }

  /**
   * Add SIPST stacks referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByTransportOptionsInStackNameReferencingSipstStacks(
    final InStack object, final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final SipstStack referencingObject : table.sipstStacks()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getTransportOptions().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.sipstStacks().add(referencingObject);
      }
    }
  }

  /**
   * Returns all SIPST stacks referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all SIPST stacks referencing the given object
   */
  public CsObjectTable getByTransportOptionsInStackNameReferencingSipstStacks(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByTransportOptionsInStackNameReferencingSipstStacks(object, builder);
    return builder.build();
  }

  /**
   * Add Websocket stacks referencing the given InStack
   * 
   * @param object  Object
   * @param builder Builder
   */
  public void addByInStackNameReferencingWebsocket(final InStack object,
    final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");
    for (final WebsocketStack referencingObject : table.websocketStacks()) {
      final Optional<CsObjectRecordName> name =
        referencingObject.getConfig().getInStackName();
      if (name.isPresent() && object.getName().equals(name.get())) {
        builder.websocketStacks().add(referencingObject);
      }
    }
  }

  /**
   * Returns all Websocket stacks referencing the given InStack
   * 
   * @param object Object
   * @return CsObjectTable with all Websocket stacks referencing the given
   *         object
   */
  public CsObjectTable getByInStackNameReferencingWebsocket(
    final InStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByInStackNameReferencingWebsocket(object, builder);
    return builder.build();
  }

  @Override
  public void addReferencingObjects(final InStack object,
    final CsObjectTable.Builder builder) {
    // The base class contributions are collected first. Each call below then appends one kind of
    // referencing record to the same builder. A record is only added when its name field is
    // present and equals the given InStack's name exactly.
    super.addReferencingObjects(object, builder);
    addByInStackNameReferencingHttpClients(object, builder);
    addByInStackNameReferencingHttpServers(object, builder);
    addByInStackNameReferencingIceStacks(object, builder);
    // InFilter holds its reference in a field named stackName, not inStackName. For that reason
    // this method and the remove and replace calls for InFilter use different names from the rest.
    addByStackNameReferencingInFilters(object, builder);
    addByInStackNameReferencingIpcClients(object, builder);
    addByInStackNameReferencingIpcServers(object, builder);
    // MNS stacks keep the InStack name inside their network options. The network options object is
    // dereferenced without a presence check. Teams domains differ, because their internal network
    // options are optional.
    addByNetworkOptionsInStackNameReferencingMnsStacks(object, builder);
    addByInternalNetworkOptionsInStackNameReferencingMnsTeamsDomains(object,
      builder);
    addByInStackNameReferencingSmtpClients(object, builder);
    // SIPST stacks keep the name inside their transport options, which are also read without a
    // presence check.
    addByTransportOptionsInStackNameReferencingSipstStacks(object, builder);
    addByInStackNameReferencingWebsocket(object, builder);
  }

  @Override
  public void traverse(final InStack object,
    final Optional<CsObjectRecord<?>> parent,
    final HashSet<CsObjectRecordName> visitedObjects,
    final CsObjectRecordVisitor visitor) {
    // All four arguments are required, including parent. An absent parent must be passed as an
    // empty Optional, not as null.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");
    // The visited set is keyed by record name. An InStack reached along several paths is passed to
    // the visitor only once, and only with the parent of the first visit. An InStack has no
    // outgoing references that are followed here, so the traversal stops at this node.
    if (!visitedObjects.contains(object.getName())) {
      visitedObjects.add(object.getName());
      visitor.visit(parent, object);
    }
  }

  /**
   * The new builder starts from the records of this table and is bound to the given table builder.
   * Reference cleanup through that table builder therefore acts on the tables that are being built
   * alongside it.
   */
  Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
    return Builder.copyOf(tableBuilder, this);
  }

  /**
   * Builder for InStackTable
   */
  public static final class Builder
    extends CsSortObjectTable.Builder<InStack> {
    /**
     * New instance
     * 
     * @param tableBuilder Object table builder
     * @return Builder
     */
    static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new Builder(tableBuilder);
    }

    /**
     * New instance from InStackTable
     * 
     * @param tableBuilder Object table builder
     * @param source       Source
     * @return Builder
     */
    static Builder copyOf(final CsObjectTable.Builder tableBuilder,
      final InStackTable source) {
      return new Builder(tableBuilder, source);
    }

    /**
     * Constructor
     * 
     * @param tableBuilder Object table builder
     */
    private Builder(final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    /**
     * Constructor
     * 
     * @param tableBuilder Object table builder
     * @param source       Source
     */
    private Builder(final CsObjectTable.Builder tableBuilder,
      final InStackTable source) {
      super(tableBuilder, source);
    }

    /**
     * The builder reports the same sort as the table it builds.
     */
    @Override
    public PbSort getSort() {
      return SORT;
    }

    /**
     * Called when an InStack record is removed. Every field that may hold an InStack name is
     * cleared in each table that can refer to one. The list must match the lookups in
     * addReferencingObjects and the calls in replaceReferences. If a referencing field is added to
     * one of these places and not the others, dangling names will be left behind.
     */
    @Override
    public void removeReferences(final CsObjectRecordName name) {

      // References from ConditionSet
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions()
        .removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions()
        .removeHysteresisRulesetRulesOperandBObjectName(name);

      // References from HttpClient
      tableBuilder.httpClients().removeInStackName(name);

      // References from HttpServer
      tableBuilder.httpServers().removeInStackName(name);

      // References from IceStack
      tableBuilder.iceStacks().removeInStackName(name);

      // References from InFilter
      tableBuilder.inFilters().removeStackName(name);

      // References from IpcClient
      tableBuilder.ipcClients().removeInStackName(name);

      // References from IpcServer
      tableBuilder.ipcServers().removeInStackName(name);

      // References from MnsStack
      tableBuilder.mnsStacks().removeNetworkOptionsInStackName(name);

      // References from MnsTeamsDomain
      tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsInStackName(
        name);

      // References from SmtpClient
      tableBuilder.smtpClients().removeInStackName(name);

      // References from SipstStack
      tableBuilder.sipstStacks().removeTransportOptionsInStackName(name);

      // References from WebsocketStack
      tableBuilder.websocketStacks().removeInStackName(name);
    }

    @Override
    public void replaceReferences(final CsObjectRecordName oldName,
      final CsObjectRecordName newName) {
      // Both names are wrapped as present Optionals because the replace methods on the other
      // tables take Optional arguments. Every reference that equals oldName is rewritten to
      // newName, and the reference is never cleared here.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);

      // References from ConditionSet
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(
        optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(
        optOldName, optNewName);
      tableBuilder.csConditions()
        .replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions()
        .replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);

      // References from HttpClient
      tableBuilder.httpClients().replaceInStackName(optOldName, optNewName);

      // References from HttpServer
      tableBuilder.httpServers().replaceInStackName(optOldName, optNewName);

      // References from IceStack
      tableBuilder.iceStacks().replaceInStackName(optOldName, optNewName);

      // References from InFilter
      tableBuilder.inFilters().replaceStackName(optOldName, optNewName);

      // References from IpcClient
      tableBuilder.ipcClients().replaceInStackName(optOldName, optNewName);

      // References from IpcServer
      tableBuilder.ipcServers().replaceInStackName(optOldName, optNewName);

      // References from MnsStack
      tableBuilder.mnsStacks().replaceNetworkOptionsInStackName(optOldName,
        optNewName);

      // References from MnsTeamsDomain
      tableBuilder.mnsTeamsDomains().replaceInternalNetworkOptionsInStackName(
        optOldName, optNewName);

      // References from SmtpClient
      tableBuilder.smtpClients().replaceInStackName(optOldName, optNewName);

      // References from SipstStack
      tableBuilder.sipstStacks().replaceTransportOptionsInStackName(optOldName,
        optNewName);

      // References from WebsocketStack
      tableBuilder.websocketStacks().replaceInStackName(optOldName, optNewName);
    }

    @Override
    InStackTable build(final CsObjectTable table) {
      // The finished table receives the enclosing object table, and inherited lookups such as
      // table.httpClients() resolve against it.
      return new InStackTable(table, this);
    }
  }
}
