/*
 * Holds the InsStack objects of a shared object table and answers which objects of other sorts
 * name a given InsStack in their configuration. Each addBy... method scans one sort of the shared
 * table and adds the matches to a caller's builder. Each matching getBy... method runs that scan
 * on a fresh builder, and addReferencingObjects runs all nine scans. Traversal walks from an
 * InsStack into the CryX509Stack its configuration names, sharing a visited-name set with the
 * visitor. The nested builder rewrites the CryX509Stack name inside stored InsStacks and, through
 * the shared table builder, removes or renames an InsStack name wherever other sorts and condition
 * rules hold it.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.http.server.HttpServerOptions;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.ipc.server.IpcServerOptions;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.mns.teams.MnsTeamsDomainOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.smtp.client.SmtpClient;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;
import de.galberex.xzwo.websocket.WebsocketOptions;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.HashSet;
import java.util.Iterator;

/**
 * InsStack object table.
 */
public final class InsStackTable extends CsSortObjectTable<InsStack> {

    // Static ----------------------------------------------------------------------------------------------------------

    /**
     * Sort.
     */
    public static final PbSort SORT = InsStack.SORT;

    // Base ------------------------------------------------------------------------------------------------------------

    private InsStackTable(final CsObjectTable table, final InsStackTable.Builder builder) {
        // Only reached through Builder.build, so every instance comes from a builder bound to the
        // enclosing table.
        super(table, builder);
    }

    // Sort ------------------------------------------------------------------------------------------------------------

    @Override
    public PbSort getSort() {
        // Same value as InsStack.SORT, so the table and its builder both report the sort of the
        // objects they hold.
        return SORT;
    }

    // httpClients -----------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingHttpClients(
            final InsStack object, final CsObjectTable.Builder builder) {
        // Null checks come first, so a bad argument fails before any scan. A client matches only
        // when its config holds an InsStack name equal to this stack's name, and clients with no
        // name set are skipped. For example, with client X naming "a", Y naming "b" and Z naming
        // none, a stack named "a" adds only X.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // Scans every HttpClient in the shared table on each call, so the cost grows with the
        // number of clients and nothing is cached between calls.
        for (final HttpClient referencingObject : table.httpClients()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.httpClients().add(referencingObject);
                }
            }
        }
    }

    /**
     * A fresh builder means the result holds only the matching HttpClients, unlike the add
     * variant, which merges them into whatever the caller's builder already holds.
     */
    final public CsObjectTable getByInsStackNameReferencingHttpClients(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingHttpClients(object, builder);
        return builder.build();
    }

    // httpServers -----------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingHttpServers(
            final InsStack object, final CsObjectTable.Builder builder) {
        // Same scan as for HttpClients, applied to the HttpServers of the shared table.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final HttpServer referencingObject : table.httpServers()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.httpServers().add(referencingObject);
                }
            }
        }
    }

    /**
     * Returns a table holding only the HttpServers that name this stack.
     */
    final public CsObjectTable getByInsStackNameReferencingHttpServers(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingHttpServers(object, builder);
        return builder.build();
    }

    // sipstStacks -----------------------------------------------------------------------------------------------------

    final public void addByTransportOptionsInsStackNameReferencingSipstStacks(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SipstStack referencingObject : table.sipstStacks()) {
            // Here the InsStack name sits inside the transport options, which are read without a
            // presence check; only the name itself may be absent.
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTransportOptions().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.sipstStacks().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByTransportOptionsInsStackNameReferencingSipstStacks(
            final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByTransportOptionsInsStackNameReferencingSipstStacks(object, builder);
        return builder.build();
    }

    // mnsStacks -------------------------------------------------------------------------------------------------------

    final public void addByNetworkOptionsDtlsInsStackNameReferencingMnsStacks(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final MnsStack referencingObject : table.mnsStacks()) {
            // This scan looks only at the DTLS InsStack name in the network options; no other
            // field of those options is compared.
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getNetworkOptions().getDtlsInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.mnsStacks().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByNetworkOptionsDtlsInsStackNameReferencingMnsStacks(
            final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByNetworkOptionsDtlsInsStackNameReferencingMnsStacks(object, builder);
        return builder.build();
    }

    // mnsTeamsDomains -------------------------------------------------------------------------------------------------

    final public void addByInternalNetworkOptionsDtlsInsStackNameReferencingMnsTeamsDomains(
            final InsStack object, final CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final MnsTeamsDomain referencingObject : table.mnsTeamsDomains()) {
            // Unlike MnsStack, the network options here are optional. A domain without internal
            // network options cannot name an InsStack and is skipped before any name is read.
            final Optional<MnsNetworkOptions> internalNetworkOptions =
                    referencingObject.getConfig().getInternalNetworkOptions();
            if (internalNetworkOptions.isPresent()) {
                final Optional<CsObjectRecordName> name = internalNetworkOptions.get().getDtlsInsStackName();
                if (name.isPresent()) {
                    if (object.getName().equals(name.get())) {
                        builder.mnsTeamsDomains().add(referencingObject);
                    }
                }
            }
        }
    }

    final public CsObjectTable getByInternalNetworkOptionsDtlsInsStackNameReferencingMnsTeamsDomains(
            final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInternalNetworkOptionsDtlsInsStackNameReferencingMnsTeamsDomains(object, builder);
        return builder.build();
    }

    // ipcClients ------------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingIpcClients(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // Same pattern for IpcClients: an unset InsStack name never matches.
        for (final IpcClient referencingObject : table.ipcClients()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.ipcClients().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByInsStackNameReferencingIpcClients(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingIpcClients(object, builder);
        return builder.build();
    }

    // ipcServers ------------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingIpcServers(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final IpcServer referencingObject : table.ipcServers()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.ipcServers().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByInsStackNameReferencingIpcServers(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingIpcServers(object, builder);
        return builder.build();
    }

    // smtpClients -----------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingSmtpClients(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SmtpClient referencingObject : table.smtpClients()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.smtpClients().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByInsStackNameReferencingSmtpClients(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingSmtpClients(object, builder);
        return builder.build();
    }

    // websocketStack --------------------------------------------------------------------------------------------------

    final public void addByInsStackNameReferencingWebsocketStack(
            final InsStack object, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // WebsocketStacks are matched the same way, through the InsStack name at the top level of
        // their config.
        for (final WebsocketStack referencingObject : table.websocketStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getInsStackName();
            if (name.isPresent()) {
                if (object.getName().equals(name.get())) {
                    builder.websocketStacks().add(referencingObject);
                }
            }
        }
    }

    final public CsObjectTable getByInsStackNameReferencingWebsocketStack(final InsStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInsStackNameReferencingWebsocketStack(object, builder);
        return builder.build();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void addReferencingObjects(
            final InsStack object, final CsObjectTable.Builder builder) {
        // The base table's own additions run first, then the nine sorts are scanned in a fixed
        // order. This list must cover the same sorts that Builder.removeReferences and
        // replaceReferences update. Otherwise a reference would be reported here but not cleaned
        // up on removal or rename, or cleaned up without being reported.
        super.addReferencingObjects(object, builder);
        addByInsStackNameReferencingHttpClients(object, builder);
        addByInsStackNameReferencingHttpServers(object, builder);
        addByTransportOptionsInsStackNameReferencingSipstStacks(object, builder);
        addByNetworkOptionsDtlsInsStackNameReferencingMnsStacks(object, builder);
        addByInternalNetworkOptionsDtlsInsStackNameReferencingMnsTeamsDomains(object, builder);
        addByInsStackNameReferencingIpcClients(object, builder);
        addByInsStackNameReferencingIpcServers(object, builder);
        addByInsStackNameReferencingSmtpClients(object, builder);
        addByInsStackNameReferencingWebsocketStack(object, builder);
    }

    @Override
    public void traverse(
            final InsStack object,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {
        // Depth-first walk guarded by visitedObjects, which the caller shares across the whole
        // traversal. The name is marked before visiting, so a path that leads back to this stack
        // stops here instead of looping, and a stack reached twice is visited once.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");

        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // A false result from the visitor prunes this branch, so the CryX509Stack below is not
            // walked.
            if (visitor.visit(parent, object)) {

                // The configured CryX509Stack name is optional. When it is unset or names no stack
                // in the shared table, the lookup is empty and traversal ends at this stack.
                final Optional<CryX509Stack> cryX509Stack =
                        table.cryX509Stacks().get(object.getConfig().getCryX509StackName());
                if (cryX509Stack.isPresent()) {
                    // This stack is passed as the parent, so the visitor sees the edge from
                    // InsStack to CryX509Stack.
                    table.cryX509Stacks().traverse(cryX509Stack.get(), Optional.of(object), visitedObjects, visitor);
                }

            }
        }
    }

    /**
     * Starts a builder from this table's current contents, bound to the given table builder so
     * that reference updates reach the other sorts.
     */
    InsStackTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        return InsStackTable.Builder.copyOf(tableBuilder, this);
    }

    // Builder nested --------------------------------------------------------------------------------------------------

    /**
     * InsStack table builder.
     */
    final static public class Builder extends CsSortObjectTable.Builder<InsStack> {

        // -------------------------------------------------------------------------------------------------------------

        static InsStackTable.Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            // Empty builder tied to the shared table builder.
            return new InsStackTable.Builder(tableBuilder);
        }

        /**
         * Builder pre-filled from an existing table, as used by newBuilder.
         */
        static InsStackTable.Builder copyOf(final CsObjectTable.Builder tableBuilder, final InsStackTable source) {
            return new InsStackTable.Builder(tableBuilder, source);
        }

        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(final CsObjectTable.Builder tableBuilder, final InsStackTable source) {
            super(tableBuilder, source);
        }

        // Sort ------------------------------------------------------------------------------------------------------------

        @Override
        public PbSort getSort() {
            return InsStackTable.SORT;
        }

        // Reference: cryX509Stack -----------------------------------------------------------------------------------------

        final public void replaceCryX509StackName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {

            // Both arguments are optional names, and equal names make the call a no-op. Otherwise
            // every stored InsStack whose CryX509Stack name equals oldName gets newName. With
            // oldName empty, the stacks that name no CryX509Stack are the ones changed. For
            // example, oldName "x509-a" with newName empty clears the link in every stack pointing
            // at "x509-a".
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");

            if (!newName.equals(oldName)) {

                final Iterator<InsStack> iterator = iterator();
                while (iterator.hasNext()) {

                    InsStack object = iterator.next();
                    InsStackOptions config = object.getConfig();

                    if (config.getCryX509StackName().equals(oldName)) {

                        // Options and object are rebuilt rather than changed in place, then
                        // replace hands the rebuilt object to this builder.
                        config = config.newBuilder().setCryX509StackName(newName).build();
                        object = object.newBuilder().setConfig(config).build();
                        replace(object);

                    }
                }
            }
        }

        final public void removeCryX509StackName(final CsObjectRecordName name) {
            // Removing is renaming to nothing: stacks that named this CryX509Stack end up with no
            // name set.
            replaceCryX509StackName(Optional.of(name), Optional.empty());
        }

        // -------------------------------------------------------------------------------------------------------------

        @Override
        final public void removeReferences(final CsObjectRecordName name) {
            // Given an InsStack name, clears it from both operands of the ruleset and hysteresis
            // ruleset rules of the conditions, then from each of the nine sorts that can name an
            // InsStack. Each clear goes through the shared table builder, so it changes the
            // sibling builders, not this one.
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);

            // These nine calls mirror the nine scans in addReferencingObjects, and each sort uses
            // the same config path in both places, such as the DTLS name in the network options
            // for MnsStacks.
            tableBuilder.httpClients().removeInsStackName(name);
            tableBuilder.httpServers().removeInsStackName(name);
            tableBuilder.ipcClients().removeInsStackName(name);
            tableBuilder.ipcServers().removeInsStackName(name);
            tableBuilder.mnsStacks().removeNetworkOptionsDtlsInsStackName(name);
            tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsDtlsInsStackName(name);
            tableBuilder.sipstStacks().removeTransportOptionsInsStackName(name);
            tableBuilder.smtpClients().removeInsStackName(name);
            tableBuilder.websocketStacks().removeInsStackName(name);
        }

        @Override
        final public void replaceReferences(
                final CsObjectRecordName oldName, final CsObjectRecordName newName) {

            // The per-sort replace methods take optional names. Wrapping both names as present
            // means an unset reference never equals oldName and stays unset, so a rename only
            // moves references that already exist.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);

            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);

            tableBuilder.httpClients().replaceInsStackName(optOldName, optNewName);
            tableBuilder.httpServers().replaceInsStackName(optOldName, optNewName);
            tableBuilder.ipcClients().replaceInsStackName(optOldName, optNewName);
            tableBuilder.ipcServers().replaceInsStackName(optOldName, optNewName);
            tableBuilder.mnsStacks().replaceNetworkOptionsDtlsInsStackName(optOldName, optNewName);
            tableBuilder.mnsTeamsDomains().replaceInternalNetworkOptionsDtlsInsStackName(optOldName, optNewName);
            tableBuilder.sipstStacks().replaceTransportOptionsInsStackName(optOldName, optNewName);
            tableBuilder.smtpClients().replaceInsStackName(optOldName, optNewName);
            tableBuilder.websocketStacks().replaceInsStackName(optOldName, optNewName);
        }

        // -------------------------------------------------------------------------------------------------------------

        @Override
        InsStackTable build(final CsObjectTable table) {
            // Binds the finished table to the enclosing table it belongs to.
            return new InsStackTable(table, this);
        }
    }
}
