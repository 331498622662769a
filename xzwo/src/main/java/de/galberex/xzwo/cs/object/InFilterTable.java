/*
 * Holds IN filter records within a larger object table and serves reference queries. These find
 * the MnsStack, MnsTeamsDomain, SipstStack, IpcClient and IpcServer records that name a given
 * filter, and the IpcServer query also decides whether a filter counts as IPC-access related.
 * Traversal goes from a filter to the IN stack it names. The nested Builder rewrites or clears a
 * filter's stack-name reference. When a filter is removed or renamed, it forwards the change to
 * the condition, MNS, SIPST and IPC builders reached through the shared tableBuilder. Queries read
 * only the enclosing table; changes take effect in a new table produced by build(table).
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.filter.InFilterOptions;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipst.SipstStack;

import java.util.HashSet;

/**
 * Unmodifiable list of IN filter records.
 * 
 * Abstracts from {@link InFilterOptions}.
 */
public final class InFilterTable extends CsSortObjectTable<InFilter> {

    /**
     * Shared with InFilter so the table, its Builder and each record report the same sort.
     */
    public static final PbSort SORT = InFilter.SORT;

    /**
     * Returns the same constant as Builder.getSort, so a table and its builder agree on the sort.
     */
    @SuppressWarnings("hiding")
    @Override
    public PbSort getSort() { return SORT; }

    /* To be used internally only. */
    private InFilterTable(final CsObjectTable table, final Builder builder) {
        // Private, so instances come only from Builder.build(table).
        super(table, builder);
    }

    /* IN Filter Record related queries. */

    /**
     * Adds all {@link MnsStack} table records referencing the specified table
     * record by 'network options.IN filter name'.
     */
    public void addByNetworkOptionsInFilterNameReferencingMnsStacks(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        // Null checks come before the scan, so a bad argument fails before builder is touched.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Every MnsStack in the enclosing table is checked. There is no index, so the cost is one
        // pass over that sort.
        for (MnsStack referencingObject: table.mnsStacks()) {
            Optional<CsObjectRecordName> name =
                referencingObject.getConfig().getNetworkOptions().getInFilterName();
            // An empty name means no filter is configured and the stack is skipped. Otherwise the
            // full record name must equal this filter's name.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.mnsStacks().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link MnsStack} table records referencing this table
     * record by 'network options.IN filter name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByNetworkOptionsInFilterNameReferencingMnsStacks(
        final InFilter object
    ) {
        // A fresh builder makes the returned table hold only the matches of this query.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByNetworkOptionsInFilterNameReferencingMnsStacks(object, builder);
        return builder.build();
    }

    /**
     * Adds all {@link MnsTeamsDomain} table records referencing the
     * specified table record by
     * 'internal network options.IN filter name'.
     */
    public void addByInternalNetworkOptionsInFilterNameReferencingMnsTeamsDomains(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (MnsTeamsDomain referencingObject: table.mnsTeamsDomains()) {
            Optional<MnsNetworkOptions> internalNetworkOptions =
                referencingObject.getConfig().getInternalNetworkOptions();
            // Domains without internal network options cannot name a filter, so they are skipped
            // before the name is read.
            if (!internalNetworkOptions.isPresent()) { continue; }
            Optional<CsObjectRecordName> name =
                internalNetworkOptions.get().getInFilterName();
            // Matching follows the same rule as for MnsStack: a present name that equals this
            // filter's name.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.mnsTeamsDomains().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link MnsTeamsDomain} table records referencing this
     * table record by 'internal network options.IN filter name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByInternalNetworkOptionsInFilterNameReferencingMnsTeamsDomains(
        final InFilter object
    ) {
        // Wraps the add variant in its own builder so the result is independent of any caller
        // state.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInternalNetworkOptionsInFilterNameReferencingMnsTeamsDomains(object, builder);
        return builder.build();
    }

    /**
     * Adds all {@link SipstStack} table records referencing the specified table
     * record by 'transport options.IN filter name'.
     */
    public void addByTransportOptionsInFilterNameReferencingSipstStacks(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Scans SipstStack transport options, a third place where a filter can be referenced.
        for (SipstStack referencingObject: table.sipstStacks()) {
            Optional<CsObjectRecordName> name =
                referencingObject.getConfig().getTransportOptions().getInFilterName();
            // For example, a SipstStack whose transport options hold this filter's name is added,
            // and one whose filter name is empty is not.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.sipstStacks().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link SipstStack} table records referencing this table
     * record by 'transport options.IN filter name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByTransportOptionsInFilterNameReferencingSipstStacks(
        final InFilter object
    ) {
        // Returns a table holding only the matching SipstStack records.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByTransportOptionsInFilterNameReferencingSipstStacks(object, builder);
        return builder.build();
    }

    /**
     * Adds all {@link IpcClient} table records referencing the specified
     * table record by 'IN filter name'.
     */
    public void addByInFilterNameReferencingIpcClients(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // IpcClient records keep the filter name directly in their config, with no nested options
        // object.
        for (IpcClient referencingObject: table.ipcClients()) {
            Optional<CsObjectRecordName> name =
                referencingObject.getConfig().getInFilterName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.ipcClients().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link IpcClient} table records referencing this table
     * record by 'IN filter name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByInFilterNameReferencingIpcClients(
        final InFilter object
    ) {
        // Returns the matching IpcClient records as their own table.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInFilterNameReferencingIpcClients(object, builder);
        return builder.build();
    }

    /**
     * Adds all {@link IpcServer} table records referencing the specified
     * table record by 'IN filter name'.
     */
    public void addByInFilterNameReferencingIpcServers(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // IpcServer records also hold the filter name directly in their config.
        for (IpcServer referencingObject: table.ipcServers()) {
            Optional<CsObjectRecordName> name =
                referencingObject.getConfig().getInFilterName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.ipcServers().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link IpcServer} table records referencing this table
     * record by 'IN filter name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByInFilterNameReferencingIpcServers(
        final InFilter object
    ) {
        // Used by isIpcAccessRelatedObject as well as by callers that need the matching servers
        // themselves.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInFilterNameReferencingIpcServers(object, builder);
        return builder.build();
    }

    @Override
    public void addReferencingObjects(
        final InFilter object,
        final CsObjectTable.Builder builder
    ) {
        // Extends the inherited collection with five reference kinds. Each appends to the same
        // builder, so the result is their union for this filter.
        super.addReferencingObjects(object, builder);
        addByNetworkOptionsInFilterNameReferencingMnsStacks(object, builder);
        addByInternalNetworkOptionsInFilterNameReferencingMnsTeamsDomains(object, builder);
        addByTransportOptionsInFilterNameReferencingSipstStacks(object, builder);
        addByInFilterNameReferencingIpcClients(object, builder);
        addByInFilterNameReferencingIpcServers(object, builder);
    }

    /**
     * Returns {@code true} if this table record is related to one or
     * several IPC server records.
     */
    @SuppressWarnings("hiding")
    public boolean isIpcAccessRelatedObject(
        final InFilter object
    ) {
        // Builds the full table of referencing IpcServer records and tests it for emptiness. This
        // costs a complete scan of the servers even when the first one matches.
        return !getByInFilterNameReferencingIpcServers(object).isEmpty();
    }

    /* Traverse. */

    @SuppressWarnings("hiding")
    @Override
    public void traverse(
        final InFilter object,
        final Optional<CsObjectRecord<?>> parent,
        final HashSet<CsObjectRecordName> visitedObjects,
        final CsObjectRecordVisitor visitor
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // Marking the name before visiting keeps cycles finite and visits each record at most once
        // per traversal.
        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // A false result from the visitor stops the walk below this filter.
            if (visitor.visit(parent, object)) {
                Optional<InStack> stack =
                    table.inStacks().get(object.getConfig().getStackName());
                if (stack.isPresent()) {
                    // The filter becomes the parent of its IN stack, and visitedObjects is shared
                    // so repeated records are skipped.
                    table.inStacks().traverse(
                        stack.get(), Optional.of((CsObjectRecord<?>) object),
                        visitedObjects,
                        visitor
                    );
                }
            }
        }
    }

    /* New builder for updated table records. */

    InFilterTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        // Starts from this table's records so edits produce a new table and leave this one
        // unchanged.
        return InFilterTable.Builder.copyOf(tableBuilder, this);
    }

    /* Table record builder. */

    public static final class Builder extends CsSortObjectTable.Builder<InFilter> {

        /**
         * Empty builder for a new table, tied to the enclosing table builder.
         */
        static InFilterTable.Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            return new InFilterTable.Builder(tableBuilder);
        }

        /**
         * Copy of an existing table, used by newBuilder.
         */
        static InFilterTable.Builder copyOf(
            final CsObjectTable.Builder tableBuilder,
            final InFilterTable source
        ) {
            return new InFilterTable.Builder(tableBuilder, source);
        }

        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(final CsObjectTable.Builder tableBuilder, final InFilterTable source) {
            super(tableBuilder, source);
        }

        /**
         * Same constant as the table's getSort.
         */
        @Override
        public PbSort getSort() { return InFilterTable.SORT; }

        /* Updates. */

        /**
         * Replaces the specified 'IN stack name' reference in all InFilter records.
         */
        public void replaceStackName(
            final Optional<CsObjectRecordName> oldName,
            final Optional<CsObjectRecordName> newName
        ) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns when old and new are equal, including both empty, because nothing would
            // change.
            if (newName.equals(oldName)) {
                return;
            }
            // Walks only the filters held by this builder.
            for (InFilter object: this) {
                // The whole Optional is compared. An empty oldName therefore selects filters whose
                // stack name is empty, and a present one selects filters naming that stack.
                if (object.getConfig().getStackName().equals(oldName)) {
                    // Builds new options and a new record, because records are not changed in
                    // place, then hands the result to replace.
                    InFilterOptions options =
                        object.getConfig().newBuilder().setStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes 'IN stack name' reference from all InFilter records
         * referencing IN stack with the specified name.
         */
        public void removeStackName(
            final CsObjectRecordName name
        ) {
            // Clearing is replacement with empty. For example, removing stack s empties the stack
            // name of each filter whose stack name is Optional.of(s).
            replaceStackName(Optional.of(name), Optional.empty());
        }

        /* Table build. */

        @Override
        public void removeReferences(final CsObjectRecordName name) {
            // csConditions
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            // Called with the name of a removed filter. It clears that name from all four
            // condition operand slots and then from the five referencing sorts below.
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            // mnsStacks
            tableBuilder.mnsStacks().removeNetworkOptionsInFilterName(name);
            // mnsTeamsDomains
            tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsInFilterName(name);
            // sipstStacks
            tableBuilder.sipstStacks().removeTransportOptionsInFilterName(name);
            // ipcClients
            tableBuilder.ipcClients().removeInFilterName(name);
            // ipcServers
            tableBuilder.ipcServers().removeInFilterName(name);
        }

        @Override
        public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
            // Both names are wrapped as present values, so the referencing sorts only rename
            // existing references; none gains or loses a reference.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            // csConditions
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            // The remaining operand slots get the same rename, so every condition that named the
            // old filter now names the new one.
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // mnsStacks
            tableBuilder.mnsStacks().replaceNetworkOptionsInFilterName(optOldName, optNewName);
            // mnsTeamsDomains
            tableBuilder.mnsTeamsDomains().replaceInternalNetworkOptionsInFilterName(optOldName, optNewName);
            // sipstStacks
            tableBuilder.sipstStacks().replaceTransportOptionsInFilterName(optOldName, optNewName);
            // ipcClients
            tableBuilder.ipcClients().replaceInFilterName(optOldName, optNewName);
            // ipcServers
            tableBuilder.ipcServers().replaceInFilterName(optOldName, optNewName);
        }

        @Override
        InFilterTable build(final CsObjectTable table) {
            // Freezes the builder's records into a table bound to the finished enclosing table,
            // which later queries and traversal read through table.
            return new InFilterTable(table, this);
        }
    }
}
