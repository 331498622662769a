/*
 * Holds the telucma stack records of a composite object table and links them to the record sorts
 * around them. On the reading side it finds tel stacks whose backend stack name equals a telucma
 * stack's name. It also walks a telucma stack's dependencies, its IPC client and its MNS stack,
 * with a visited-name set and visitor that are shared across the whole walk. On the writing side
 * the nested builder, bound to a table builder, rewrites IPC client and MNS stack names inside
 * telucma configs. When a telucma stack is removed or renamed, it tells the condition and tel
 * stack builders of that same table builder to clear or rename their references.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telucma.TelucmaOptions;
import de.galberex.xzwo.telucma.TelucmaStack;

import java.util.HashSet;

import javax.annotation.Nonnull;

public final
class TelucmaStackTable
extends CsSortObjectTable<TelucmaStack>
{
    /**
     * Taken from TelucmaStack.SORT, so the table, its builder and the records they hold all report
     * one sort.
     */
    public static final PbSort SORT = TelucmaStack.SORT;



    @Override
    public
    PbSort
    getSort()
    {
        return SORT;
    }



    public
    void
    addByBackendStackNameReferencingTelStacks(@Nonnull final TelucmaStack object,
                                              @Nonnull final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Scans every tel stack of the enclosing table, because the link is stored on the tel
        // stack side as a backend stack name and not on the telucma stack.
        for (final TelStack referencingObject : this.table.telStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendStackName();
            // A tel stack with no backend stack name never matches. For example, a telucma stack
            // named "s1" picks up each tel stack whose backend stack name is present and equals
            // "s1", and each match is added to the tel stack section of the caller's builder.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telStacks().add(referencingObject);
            }
        }
    }



    @Nonnull
    public
    CsObjectTable
    getByBackendStackNameReferencingTelStacks(@Nonnull final TelucmaStack object)
    {
        // Uses a fresh standalone table builder, so the returned table holds only the matching tel
        // stacks, or nothing when none refer to this stack.
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        this.addByBackendStackNameReferencingTelStacks(object, builder);
        return builder.build();
    }



    /**
     * Finds the objects in the table that references a telucma stack object.
     *
     * @param object The telucma stack object.
     * @param builder The builder of the table.
     */
    @Override
    public
    void
    addReferencingObjects(@Nonnull final TelucmaStack object,
                          @Nonnull final CsObjectTable.Builder builder)
    {
        // Both steps write into the same builder: first the referrers the superclass finds, then
        // the tel stacks that point here by backend stack name.
        super.addReferencingObjects(object, builder);
        this.addByBackendStackNameReferencingTelStacks(object, builder);
    }



    /**
     * Visits a telucma stack object and the objects on which the telucma stack depends.
     *
     * @param object The telucma stack object to be visited.
     * @param parent The parent of the telucma stack object in the call graph.
     * @param visitedObjects The set of visited objects.
     * @param visitor The visitor to be applied on the visited objects.
     */
    @Override
    public
    void
    traverse(@Nonnull final TelucmaStack object,
             @Nonnull final Optional<CsObjectRecord<?>> parent,
             @Nonnull final HashSet<CsObjectRecordName> visitedObjects,
             @Nonnull final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The set is keyed by record name and shared across the whole walk, so a record reached by
        // two paths is visited once. The name is added before the visitor runs, so a cycle back to
        // this stack ends here.
        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // Dependencies are followed only when the visitor returns true. On false the walk
            // stops below this stack, but its name stays marked as visited.
            if (visitor.visit(parent, object)) {
                // The config's IPC client name is resolved against the enclosing table. When no
                // client is found, for example because the name is unset or names no record, this
                // step is skipped without error.
                final Optional<IpcClient> ipcClient = this.table.ipcClients().get(object.getConfig().getIpcClientName());
                if (ipcClient.isPresent()) {
                    // Passing this stack as the parent lets the visitor see the telucma-to-client
                    // edge. The IPC client is walked before the MNS stack, and visitors see that
                    // order.
                    this.table.ipcClients().traverse(ipcClient.get(), Optional.of(object), visitedObjects, visitor);
                }
                final Optional<MnsStack> mnsStack = this.table.mnsStacks().get(object.getConfig().getMnsStackName());
                if (mnsStack.isPresent()) {
                    this.table.mnsStacks().traverse(mnsStack.get(), Optional.of(object), visitedObjects, visitor);
                }
            }
        }
    }



    /**
     * Creates a builder in which the telucma stack table builder is nested.
     *
     * @param tableBuilder The table builder in which this builder is nested.
     * @return The telucma stack table builder in which the table builder is nested.
     */
    @Nonnull
    Builder
    newBuilder(@Nonnull final CsObjectTable.Builder tableBuilder)
    {
        // Passes this table to the builder's copying constructor together with the given table
        // builder, whose sibling sections the builder's reference updates act on.
        return Builder.copyOf(tableBuilder, this);
    }



    /**
     * Nested builder for the telucma stack table.
     *
     */
    public static final
    class Builder
    extends CsSortObjectTable.Builder<TelucmaStack>
    {
        /**
         * Creates a builder from a table builder alone, with no existing telucma stack table to
         * copy.
         */
        static
        Builder
        newInstance(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            return new Builder(tableBuilder);
        }



        static
        Builder
        copyOf(@Nonnull final CsObjectTable.Builder tableBuilder,
               @Nonnull final TelucmaStackTable table)
        {
            return new Builder(tableBuilder, table);
        }



        private
        Builder(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            super(tableBuilder);
        }



        private
        Builder(@Nonnull final CsObjectTable.Builder builder,
                @Nonnull final TelucmaStackTable map)
        {
            super(builder, map);
        }



        @Override
        public
        PbSort
        getSort()
        {
            return SORT;
        }



        public
        void
        replaceIpcClientName(@Nonnull final Optional<CsObjectRecordName> oldName,
                             @Nonnull final Optional<CsObjectRecordName> newName)
        {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when the names are equal, including when both are empty, so unchanged
            // names cause no record rebuilds.
            if (newName.equals(oldName)) {
                return;
            }
            // Records are immutable. Each match gets a new config and a new record, which replace
            // swaps in for the old one.
            for (TelucmaStack object : this) {
                // Compares the Optionals, so an empty oldName matches stacks with no IPC client
                // name set. Replacing empty with "c1" therefore assigns "c1" to all of them.
                if (object.getConfig().getIpcClientName().equals(oldName)) {
                    final TelucmaOptions options = object.getConfig().newBuilder().setIpcClientName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    this.replace(object);
                }
            }
        }



        public
        void
        removeIpcClientName(@Nonnull final CsObjectRecordName name)
        {
            // Removal is a replacement with an empty name: the affected stacks remain, with their
            // IPC client name cleared. For example, removing "c1" leaves every stack that used
            // "c1" with no client.
            this.replaceIpcClientName(Optional.of(name), Optional.empty());
        }



        public
        void
        replaceMnsStackName(@Nonnull final Optional<CsObjectRecordName> oldName,
                            @Nonnull final Optional<CsObjectRecordName> newName)
        {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            // Works like the IPC client rename, but on the MNS stack name. An empty oldName
            // likewise matches every stack whose MNS stack name is unset.
            for (TelucmaStack object : this) {
                if (object.getConfig().getMnsStackName().equals(oldName)) {
                    final TelucmaOptions options = object.getConfig().newBuilder().setMnsStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    this.replace(object);
                }
            }
        }



        public
        void
        removeMnsStackName(@Nonnull final CsObjectRecordName name)
        {
            // Clears the MNS stack name on each stack that used the given name; the stacks
            // themselves are kept.
            this.replaceMnsStackName(Optional.of(name), Optional.empty());
        }



        @Override
        public
        void
        removeReferences(@Nonnull final CsObjectRecordName name)
        {
            // Run when a telucma stack named name is removed. It clears that name from both
            // operands of ordinary and hysteresis condition rules, and from the backend stack name
            // of tel stacks.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.telStacks().removeBackendStackName(name);
        }



        @Override
        public
        void
        replaceReferences(@Nonnull final CsObjectRecordName oldName,
                          @Nonnull final CsObjectRecordName newName)
        {
            // The sibling builders take Optionals, so both names are wrapped as present values.
            // Their equality check then skips work only when oldName equals newName.
            final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
        }



        /**
         * Creates a new telucma stack table.
         *
         * @param table The object table that is being constructed.
         * @return The new telucma stack table.
         */
        @Nonnull
        @Override
        TelucmaStackTable
        build(@Nonnull final CsObjectTable table)
        {
            // Gives the new table the enclosing object table, which its lookups later use through
            // this.table to reach the tel stack, IPC client and MNS stack sections.
            return new TelucmaStackTable(table, this);
        }
    }



    /**
     * Creates a new telucma stack table.
     *
     * @param builder The builder from which the new telucma stack table is created.
     */
    private
    TelucmaStackTable(@Nonnull final CsObjectTable table,
                      @Nonnull final Builder builder)
    {
        super(table, builder);
    }
}
