/*
 * Finds which configured objects point at a given SIP authentication stack by its record name, and
 * walks from a stack to the user directories it names. Each add method scans one sort of objects
 * held by the parent table, skips objects that lack the policy or its stack name, and appends
 * matches to a CsObjectTable.Builder that the caller supplies. The paired get methods wrap an add
 * method with a fresh builder and build the result, and addReferencingObjects runs twelve lookups
 * into one shared builder. The nested Builder edits stacks by rebuilding whole records. When a
 * stack is removed or renamed, it also updates the name fields of other sorts through the shared
 * table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthOptions;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.sipreg.SipregStack;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.siprt.plain.SiprtPlainRoute;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;
import de.galberex.xzwo.srvlb.SrvlbOptions;
import de.galberex.xzwo.srvlb.SrvlbStack;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usr.UsrReference;

import java.util.HashSet;
import java.util.Iterator;

/** SIP authentication stack table. */
public final class SipauthStackTable extends CsSortObjectTable<SipauthStack> {

  /**
   * Reuses the record's sort, so the table, its Builder and SipauthStack all report the same sort
   * value.
   */
  public static final PbSort SORT = SipauthStack.SORT;

  /**
   * Constructor.
   *
   * @param table parent table
   * @param builder builder
   */
  private SipauthStackTable(
      final CsObjectTable table,
      final SipauthStackTable.Builder builder) {
    // The constructor is private, so instances come only from Builder.build.
    super(table, builder);
  }

  @Override
  public PbSort getSort() {
    return SORT;
  }

  /**
   * Appends to the builder every SipuaStack whose RFC 3261 client auth policy names this stack.
   * For example, if a table holds three SipuaStacks and only the second has this policy with a
   * stack name equal to object.getName(), the builder gains exactly that one.
   */
  public void addByRfc3261ClientAuthPolicySipauthStackNameReferencingSipuaStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    // Both arguments are checked before the scan, so a null fails even when the table holds no
    // SipuaStacks.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.rfc3261ClientAuthPolicy.SipauthStackName
    for (final SipuaStack referencingObject : table.sipuaStacks()) {
      {
        // The policy is optional, and a stack without it cannot reference anything through this
        // field.
        if (!referencingObject.getConfig().getRfc3261ClientAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getRfc3261ClientAuthPolicy().get().getSipauthStackName();
        // A policy can exist without naming any auth stack, and such entries never match.
        if (!name.isPresent()) {
          continue;
        }
        // Only equal record names count, so a stack that names some other auth stack is left out
        // of the builder.
        if (object.getName().equals(name.get())) {
          builder.sipuaStacks().add(referencingObject);
        }
      }
    }
  }

  /**
   * Returns a table holding only the matches, and a table with no SipuaStacks when nothing refers
   * to the object.
   */
  public CsObjectTable getByRfc3261ClientAuthPolicySipauthStackNameReferencingSipuaStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByRfc3261ClientAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Same scan as the client variant, but it reads the RFC 3261 client proxy auth policy. A
   * SipuaStack that names this stack in both policies is therefore found by both methods.
   */
  public void addByRfc3261ClientProxyAuthPolicySipauthStackNameReferencingSipuaStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.rfc3261ClientProxyAuthPolicy.SipauthStackName
    for (final SipuaStack referencingObject : table.sipuaStacks()) {
      {
        if (!referencingObject.getConfig().getRfc3261ClientProxyAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getRfc3261ClientProxyAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        // A match adds the whole referencing SipuaStack to the builder, not just its policy.
        if (object.getName().equals(name.get())) {
          builder.sipuaStacks().add(referencingObject);
        }
      }
    }
  }

  /**
   * Wraps the client proxy lookup in a fresh builder, so the result holds no objects from other
   * lookups.
   */
  public CsObjectTable getByRfc3261ClientProxyAuthPolicySipauthStackNameReferencingSipuaStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByRfc3261ClientProxyAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Covers the server side of SipuaStacks. Together with the two client variants, it makes up the
   * three SipuaStack fields that removeReferences and replaceReferences also update.
   */
  public void addByRfc3261ServerAuthPolicySipauthStackNameReferencingSipuaStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.rfc3261ServerAuthPolicy.SipauthStackName
    for (final SipuaStack referencingObject : table.sipuaStacks()) {
      {
        if (!referencingObject.getConfig().getRfc3261ServerAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getRfc3261ServerAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        // Name equality is the only test, and the policy's other settings do not affect the
        // result.
        if (object.getName().equals(name.get())) {
          builder.sipuaStacks().add(referencingObject);
        }
      }
    }
  }

  /**
   * Builds a table with just the SipuaStacks whose server auth policy names the object.
   */
  public CsObjectTable getByRfc3261ServerAuthPolicySipauthStackNameReferencingSipuaStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByRfc3261ServerAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Scans SIP UA registrations instead of stacks. The matches go to the builder's
   * sipuaRegistrations list, so they stay separate from the SipuaStack results.
   */
  public void addByClientAuthPolicySipauthStackNameReferencingSipuaRegistrations(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.clientAuthPolicy.SipauthStackName
    for (final SipuaRegistration referencingObject : table.sipuaRegistrations()) {
      {
        // Registrations without a client auth policy are skipped before the stack name is read.
        if (!referencingObject.getConfig().getClientAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getClientAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        if (object.getName().equals(name.get())) {
          builder.sipuaRegistrations().add(referencingObject);
        }
      }
    }
  }

  /**
   * Fresh-builder wrapper for the registration client-policy lookup.
   */
  public CsObjectTable getByClientAuthPolicySipauthStackNameReferencingSipuaRegistrations(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByClientAuthPolicySipauthStackNameReferencingSipuaRegistrations(
        object, builder);
    return builder.build();
  }

  /**
   * Like the registration client lookup, but it reads the client proxy auth policy.
   */
  public void addByClientProxyAuthPolicySipauthStackNameReferencingSipuaRegistrations(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.clientProxyAuthPolicy.SipauthStackName
    for (final SipuaRegistration referencingObject : table.sipuaRegistrations()) {
      {
        if (!referencingObject.getConfig().getClientProxyAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getClientProxyAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        // Matching registrations are added to sipuaRegistrations, the same list the client-policy
        // lookup fills.
        if (object.getName().equals(name.get())) {
          builder.sipuaRegistrations().add(referencingObject);
        }
      }
    }
  }

  /**
   * Returns only the registrations matched through the client proxy policy.
   */
  public CsObjectTable getByClientProxyAuthPolicySipauthStackNameReferencingSipuaRegistrations(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByClientProxyAuthPolicySipauthStackNameReferencingSipuaRegistrations(
        object, builder);
    return builder.build();
  }

  /**
   * Scans plain SIP routes for a client auth policy that names this stack, and adds them to the
   * builder's siprtPlainRoutes list.
   */
  public void addByClientAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.clientAuthPolicy.SipauthStackName
    for (final SiprtPlainRoute referencingObject : table.siprtPlainRoutes()) {
      {
        // Routes whose config has no client auth policy cannot match and are skipped.
        if (!referencingObject.getConfig().getClientAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getClientAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        if (object.getName().equals(name.get())) {
          builder.siprtPlainRoutes().add(referencingObject);
        }
      }
    }
  }

  /**
   * Fresh-builder wrapper for the plain-route client-policy lookup.
   */
  public CsObjectTable getByClientAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByClientAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
        object, builder);
    return builder.build();
  }

  /**
   * Plain-route counterpart for the client proxy auth policy.
   */
  public void addByClientProxyAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.clientProxyAuthPolicy.SipauthStackName
    for (final SiprtPlainRoute referencingObject : table.siprtPlainRoutes()) {
      {
        if (!referencingObject.getConfig().getClientProxyAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getClientProxyAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        // The object's name is compared with the route's stack name, so any route that stores a
        // different name is ignored.
        if (object.getName().equals(name.get())) {
          builder.siprtPlainRoutes().add(referencingObject);
        }
      }
    }
  }

  /**
   * Returns only plain routes matched through the client proxy policy.
   */
  public CsObjectTable getByClientProxyAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByClientProxyAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
        object, builder);
    return builder.build();
  }

  /**
   * Scans SIP registrar stacks for a server auth policy that names this stack, and adds them to
   * the builder's sipregStacks list.
   */
  public void addByServerAuthPolicySipauthStackNameReferencingSipregStackStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.serverAuthPolicy.SipauthStackName
    for (final SipregStack referencingObject : table.sipregStacks()) {
      {
        // Registrar stacks with no server auth policy are passed over.
        if (!referencingObject.getConfig().getServerAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getServerAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        if (object.getName().equals(name.get())) {
          builder.sipregStacks().add(referencingObject);
        }
      }
    }
  }

  /**
   * Fresh-builder wrapper for the registrar-stack lookup.
   */
  public CsObjectTable getByServerAuthPolicySipauthStackNameReferencingSipregStackStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByServerAuthPolicySipauthStackNameReferencingSipregStackStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Checks only the route's own auth policy. Policies nested in its proxy and registration
   * templates are handled by addByTemplateOptionsSipauthStackNameReferencingAnSiprtRoutes.
   */
  public void addByAuthPolicySipauthStackNameReferencingAnSiprtRoutes(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.authPolicy.SipauthStackName
    for (final AnSiprtRoute referencingObject : table.anSiprtRoutes()) {
      {
        // Routes without a direct auth policy are skipped here, even if one of their templates
        // names this stack.
        if (!referencingObject.getConfig().getAuthPolicy().isPresent()) {
          continue;
        }
        final Optional<CsObjectRecordName> name =
            referencingObject.getConfig().getAuthPolicy().get().getSipauthStackName();
        if (!name.isPresent()) {
          continue;
        }
        if (object.getName().equals(name.get())) {
          builder.anSiprtRoutes().add(referencingObject);
        }
      }
    }
  }

  /**
   * Returns only AN SIP routes whose direct auth policy names the object.
   */
  public CsObjectTable getByAuthPolicySipauthStackNameReferencingAnSiprtRoutes(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByAuthPolicySipauthStackNameReferencingAnSiprtRoutes(
        object, builder);
    return builder.build();
  }

  /**
   * Adds AN SIP routes whose proxy or registration template names this stack in its client or
   * client proxy auth policy.
   */
  public void addByTemplateOptionsSipauthStackNameReferencingAnSiprtRoutes(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    // The null checks run before the loop, as in the other lookups.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // Each route is tested once and added at most once by this method, even when several template
    // fields name the stack.
    for (final AnSiprtRoute referencingObject : table.anSiprtRoutes()) {
      final Optional<SiprtPlainOptions> proxy = referencingObject.getConfig().getProxyTemplateOptions();
      final Optional<SipuaRegistrationOptions> registration =
          referencingObject.getConfig().getRegistrationTemplateOptions();
      // Because && binds tighter than ||, this reads as (proxy present and one of its two policies
      // names the stack) or (registration present and one of its two policies names the stack).
      // For example, a route with no proxy template and a registration template whose client proxy
      // policy names the stack is still added.
      if (proxy.isPresent() && (names(proxy.get().getClientAuthPolicy(), object)
              || names(proxy.get().getClientProxyAuthPolicy(), object))
          || registration.isPresent() && (names(registration.get().getClientAuthPolicy(), object)
              || names(registration.get().getClientProxyAuthPolicy(), object))) {
        builder.anSiprtRoutes().add(referencingObject);
      }
    }
  }

  /**
   * True only when the policy exists and its optional stack name equals the object's name wrapped
   * in Optional.of. An absent policy short-circuits to false before get is called.
   */
  private static boolean names(final Optional<SipdiClientAuthPolicy> policy, final SipauthStack object) {
    return policy.isPresent() && policy.get().getSipauthStackName().equals(Optional.of(object.getName()));
  }

  /**
   * Scans load-balancer stacks through the client auth policy inside their target template
   * options, and adds matches to the srvlbStacks list.
   */
  public void addByTargetTemplateOptionsClientAuthPolicySipauthStackNameReferencingSrvlbStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.targetTemplateOptions.clientAuthPolicy.SipauthStackName
    for (final SrvlbStack referencingObject : table.srvlbStacks()) {
      {
        // When a stack has no target template options, the defaults from SrvlbOptions are used
        // instead. A client auth policy that names this stack in those defaults would therefore
        // match stacks that set no template.
        final SiprtPlainOptions targetTemplateOptions =
            referencingObject.getConfig().getTargetTemplateOptions().orDefault(
                SrvlbOptions.getTargetTemplateOptionsDefault());
        {
          if (!targetTemplateOptions.getClientAuthPolicy().isPresent()) {
            // This continue sits in a nested block but moves on to the next SrvlbStack in the
            // outer loop.
            continue;
          }
          final Optional<CsObjectRecordName> name =
              targetTemplateOptions.getClientAuthPolicy().get().getSipauthStackName();
          if (!name.isPresent()) {
            continue;
          }
          // Name equality decides the match, just as for the other sorts.
          if (object.getName().equals(name.get())) {
            builder.srvlbStacks().add(referencingObject);
          }
        }
      }
    }
  }

  /**
   * Fresh-builder wrapper for the load-balancer client-policy lookup.
   */
  public CsObjectTable getByTargetTemplateOptionsClientAuthPolicySipauthStackNameReferencingSrvlbStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByTargetTemplateOptionsClientAuthPolicySipauthStackNameReferencingSrvlbStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Same template fallback as the client variant, but it reads the client proxy auth policy of the
   * target template.
   */
  public void addByTargetTemplateOptionsClientProxyAuthPolicySipauthStackNameReferencingSrvlbStacks(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(builder, "builder");

    // by config.targetTemplateOptions.clientProxyAuthPolicy.SipauthStackName
    for (final SrvlbStack referencingObject : table.srvlbStacks()) {
      {
        // Falls back to the default target template options, so the client proxy policy is read
        // even for stacks that configure no template.
        final SiprtPlainOptions targetTemplateOptions =
            referencingObject.getConfig().getTargetTemplateOptions().orDefault(
                SrvlbOptions.getTargetTemplateOptionsDefault());
        {
          if (!targetTemplateOptions.getClientProxyAuthPolicy().isPresent()) {
            continue;
          }
          final Optional<CsObjectRecordName> name =
              targetTemplateOptions.getClientProxyAuthPolicy().get().getSipauthStackName();
          if (!name.isPresent()) {
            continue;
          }
          // A match adds the whole SrvlbStack, not just its template.
          if (object.getName().equals(name.get())) {
            builder.srvlbStacks().add(referencingObject);
          }
        }
      }
    }
  }

  /**
   * Returns only load-balancer stacks matched through the target template's client proxy policy.
   */
  public CsObjectTable getByTargetTemplateOptionsClientProxyAuthPolicySipauthStackNameReferencingSrvlbStacks(final SipauthStack object) {
    final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
    addByTargetTemplateOptionsClientProxyAuthPolicySipauthStackNameReferencingSrvlbStacks(
        object, builder);
    return builder.build();
  }

  /**
   * Collects every object that names this stack through any auth policy field into one builder,
   * the same fields that removeReferences and replaceReferences handle.
   */
  @Override
  public void addReferencingObjects(
      final SipauthStack object,
      final CsObjectTable.Builder builder) {
    // Results from all lookups land in one builder. An object that names the stack through several
    // fields is offered to its sort's list once per matching lookup, and AN SIP routes can come
    // from both the direct-policy and the template lookups.
    addByRfc3261ClientAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    addByRfc3261ClientProxyAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    addByRfc3261ServerAuthPolicySipauthStackNameReferencingSipuaStacks(
        object, builder);
    addByClientAuthPolicySipauthStackNameReferencingSipuaRegistrations(
        object, builder);
    addByClientProxyAuthPolicySipauthStackNameReferencingSipuaRegistrations(
        object, builder);
    addByClientAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
        object, builder);
    addByClientProxyAuthPolicySipauthStackNameReferencingSiprtPlainRoutes(
        object, builder);
    addByServerAuthPolicySipauthStackNameReferencingSipregStackStacks(
        object, builder);
    addByAuthPolicySipauthStackNameReferencingAnSiprtRoutes(
        object, builder);
    addByTemplateOptionsSipauthStackNameReferencingAnSiprtRoutes(
        object, builder);
    addByTargetTemplateOptionsClientAuthPolicySipauthStackNameReferencingSrvlbStacks(
        object, builder);
    addByTargetTemplateOptionsClientProxyAuthPolicySipauthStackNameReferencingSrvlbStacks(
        object, builder);
  }

  @Override
  public void traverse(final SipauthStack object,
      final Optional<CsObjectRecord<?>> parent,
      final HashSet<CsObjectRecordName> visitedObjects,
      final CsObjectRecordVisitor visitor) {
    // All four arguments are checked even when the object was already visited.
    Arguments.checkNotNull(object, "object");
    Arguments.checkNotNull(parent, "parent");
    Arguments.checkNotNull(visitedObjects, "visitedObjects");
    Arguments.checkNotNull(visitor, "visitor");
    // The visited set is keyed by record name and shared across the whole walk. Marking the name
    // before calling the visitor stops cycles and a second visit from another parent.
    if (!visitedObjects.contains(object.getName())) {
      visitedObjects.add(object.getName());
      // A false result from the visitor stops the descent into this stack's directories, but the
      // stack stays marked as visited.
      if (visitor.visit(parent, object)) {
        // The client user reference is optional. When it is present, its directory name is looked
        // up, and a missing directory is skipped.
        if (object.getConfig().getClientUsrReference().isPresent()) {
          final Optional<UsrDirectory> clientUserDirectory =
              table.usrDirectories().get(object.getConfig().getClientUsrReference().get().getDirectoryName());
          if (clientUserDirectory.isPresent()) {
            // This stack becomes the parent passed to the directory's own traversal, along with
            // the same visited set.
            table.usrDirectories().traverse(
                clientUserDirectory.get(),
                Optional.of((CsObjectRecord<?>) object),
                visitedObjects,
                visitor);
          }
        }
        // The server directory lookup is always attempted after the client one, so the client
        // directory is visited first when both exist.
        final Optional<UsrDirectory> serverUserDirectory =
            table.usrDirectories().get(object.getConfig().getServerUsrDirectoryName());
        if (serverUserDirectory.isPresent()) {
          table.usrDirectories().traverse(
              serverUserDirectory.get(),
              Optional.of((CsObjectRecord<?>) object),
              visitedObjects,
              visitor);
        }
      }
    }
  }

  /**
   * Copies this table into a builder that is tied to the given table builder, so edits can reach
   * other sorts through it.
   */
  SipauthStackTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
    return SipauthStackTable.Builder.copyOf(tableBuilder, this);
  }

  /** Builder for SIP authentication stack table. */
  public static final class Builder
      extends CsSortObjectTable.Builder<SipauthStack> {

    /**
     * Starts an empty stack table builder tied to the given table builder.
     */
    static SipauthStackTable.Builder newInstance(final CsObjectTable.Builder tableBuilder) {
      return new SipauthStackTable.Builder(tableBuilder);
    }

    /**
     * Starts a builder that holds the source table's stacks, for editing an existing table.
     */
    static SipauthStackTable.Builder copyOf(
        final CsObjectTable.Builder tableBuilder, final SipauthStackTable source) {
      return new SipauthStackTable.Builder(tableBuilder, source);
    }

    /**
     * Constructor.
     *
     * @param tableBuilder table builder
     */
    private Builder(final CsObjectTable.Builder tableBuilder) {
      super(tableBuilder);
    }

    /**
     * Constructor.
     *
     * @param tableBuilder table builder
     * @param source source to copy from
     */
    private Builder(
        final CsObjectTable.Builder tableBuilder, final SipauthStackTable source) {
      super(tableBuilder, source);
    }

    @Override
    public PbSort getSort() {
      return SORT;
    }

    public void replaceClientUsrReferenceDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      // Equal old and new names leave every stack unchanged and skip the scan.
      if (newName.equals(oldName)) {
        // no change
        return;
      }
      // The loop scans every stack in the builder and rewrites only those whose client user
      // reference points at oldName.
      final Iterator<SipauthStack> iterator = iterator();
      while (iterator.hasNext()) {
        SipauthStack object = iterator.next();
        final SipauthOptions config = object.getConfig();
        if (config.getClientUsrReference().isPresent()
            && config.getClientUsrReference().get()
                .getDirectoryName().equals(oldName)) {
          // Only the reference's directory name changes, and the rest of the reference is copied
          // through its own builder.
          final UsrReference clientUsrReference =
              config.getClientUsrReference().get().newBuilder()
                  .setDirectoryName(newName)
                  .build();
          final SipauthOptions newConfig =
              config.newBuilder()
                  .setClientUsrReference(clientUsrReference)
                  .build();
          // Records are not changed in place. A new stack is built from the updated config and
          // then put into the builder with replace.
          object = object.newBuilder().setConfig(newConfig).build();
          replace(object);
        }
      }
    }

    /**
     * Clears the client directory name by replacing it with an empty Optional. The client user
     * reference itself stays present, now without a directory name.
     */
    public void removeClientUsrReferenceDirectoryName(final CsObjectRecordName oldName) {
      replaceClientUsrReferenceDirectoryName(Optional.of(oldName), Optional.empty());
    }

    /**
     * Rewrites the server user directory name of every stack whose current value equals oldName.
     * It follows the same rebuild-and-replace steps as the client variant.
     */
    public void replaceServerUsrDirectoryName(
        final Optional<CsObjectRecordName> oldName,
        final Optional<CsObjectRecordName> newName) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (newName.equals(oldName)) {
        // no change
        return;
      }
      final Iterator<SipauthStack> iterator = iterator();
      while (iterator.hasNext()) {
        SipauthStack object = iterator.next();
        final SipauthOptions config = object.getConfig();
        // The stored server directory name is an Optional and is compared with oldName as a whole.
        if (config.getServerUsrDirectoryName().equals(oldName)) {
          final SipauthOptions newConfig =
              config.newBuilder()
                  .setServerUsrDirectoryName(newName)
                  .build();
          object = object.newBuilder().setConfig(newConfig).build();
          replace(object);
        }
      }
    }

    /**
     * Sets the server directory name to empty on each stack that named oldName.
     */
    public void removeServerUsrDirectoryName(final CsObjectRecordName oldName) {
      replaceServerUsrDirectoryName(Optional.of(oldName), Optional.empty());
    }

    /**
     * Called with the name of a stack being removed, to clear every field in other sorts that
     * could still name it.
     */
    @Override
    public void removeReferences(final CsObjectRecordName name) {
      // The first four calls clear condition rule operands that name the object, in both plain and
      // hysteresis rule sets.
      tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
      tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
      // The remaining calls match the lookups above field for field. For AN SIP routes, both
      // direct and template policies are covered, four template fields plus the direct one.
      tableBuilder.sipuaStacks().removeRfc3261ClientAuthPolicySipauthStackName(name);
      tableBuilder.sipuaStacks().removeRfc3261ClientProxyAuthPolicySipauthStackName(name);
      tableBuilder.sipuaStacks().removeRfc3261ServerAuthPolicySipauthStackName(name);
      tableBuilder.sipuaRegistrations().removeClientAuthPolicySipauthStackName(name);
      tableBuilder.sipuaRegistrations().removeClientProxyAuthPolicySipauthStackName(name);
      tableBuilder.siprtPlainRoutes().removeClientAuthPolicySipauthStackName(name);
      tableBuilder.siprtPlainRoutes().removeClientProxyAuthPolicySipauthStackName(name);
      tableBuilder.sipregStacks().removeServerAuthPolicySipauthStackName(name);
      tableBuilder.anSiprtRoutes().removeAuthPolicySipauthStackName(name);
      tableBuilder.anSiprtRoutes().removeProxyTemplateOptionsClientAuthPolicySipauthStackName(name);
      tableBuilder.anSiprtRoutes().removeProxyTemplateOptionsClientProxyAuthPolicySipauthStackName(name);
      tableBuilder.anSiprtRoutes().removeRegistrationTemplateOptionsClientAuthPolicySipauthStackName(name);
      tableBuilder.anSiprtRoutes().removeRegistrationTemplateOptionsClientProxyAuthPolicySipauthStackName(name);
      tableBuilder.srvlbStacks().removeTargetTemplateOptionsClientAuthPolicySipauthStackName(name);
      tableBuilder.srvlbStacks().removeTargetTemplateOptionsClientProxyAuthPolicySipauthStackName(name);
    }

    /**
     * Renames every reference from oldName to newName, across the same fields that
     * removeReferences clears.
     */
    @Override
    public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
      // Both names are wrapped in Optional.of because the per-sort replace methods take optional
      // names. They reach those methods as two present values.
      final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
      final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
      tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
      tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
      tableBuilder.sipuaStacks().replaceRfc3261ClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.sipuaStacks().replaceRfc3261ClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.sipuaStacks().replaceRfc3261ServerAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.sipuaRegistrations().replaceClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.sipuaRegistrations().replaceClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.siprtPlainRoutes().replaceClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.siprtPlainRoutes().replaceClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.sipregStacks().replaceServerAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.anSiprtRoutes().replaceAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.anSiprtRoutes().replaceProxyTemplateOptionsClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.anSiprtRoutes().replaceProxyTemplateOptionsClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.anSiprtRoutes().replaceRegistrationTemplateOptionsClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.anSiprtRoutes().replaceRegistrationTemplateOptionsClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.srvlbStacks().replaceTargetTemplateOptionsClientAuthPolicySipauthStackName(optOldName, optNewName);
      tableBuilder.srvlbStacks().replaceTargetTemplateOptionsClientProxyAuthPolicySipauthStackName(optOldName, optNewName);
    }

    /**
     * Package-private hook that turns this builder into an immutable table bound to the given
     * parent table.
     */
    @Override
    SipauthStackTable build(final CsObjectTable table) {
      return new SipauthStackTable(table, this);
    }
  }
}
