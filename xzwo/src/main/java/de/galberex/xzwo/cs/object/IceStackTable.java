/*
 * Holds the InStack-side records of sort IceStack inside a larger object table, kept in the
 * inherited table field, and answers two questions about them. One is which MnsStack and
 * MnsTeamsDomain records name a given IceStack; the other is which IN stack and IN map static
 * stack an IceStack leads to when the graph is traversed. Queries only read table; every change
 * goes through the nested Builder, which edits records in place of the old ones. When an IceStack
 * is removed or renamed, the Builder pushes that change into the csConditions, mnsStacks and
 * mnsTeamsDomains builders reached through the shared tableBuilder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ice.IceOptions;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.map.static_.InMapStaticStack;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Unmodifiable list of ICE stack records.
 * 
 * Abstracts from {@link IceOptions}.
 */
public final class IceStackTable extends CsSortObjectTable<IceStack> {

    /**
     * Taken from the record type so the table, its Builder and each IceStack report one and the
     * same sort.
     */
    public static final PbSort SORT = IceStack.SORT;

    @SuppressWarnings("hiding")
    @Override
    public PbSort getSort() { return SORT; }

    /* To be used internally only. */
    private IceStackTable(final CsObjectTable table, final Builder builder) {
        // Reached only from Builder.build(table), which passes the enclosing object table together
        // with the builder's records.
        super(table, builder);
    }

    /* ICE Stack Record related queries. */

    /**
     * Adds all {@link MnsStack} table records referencing the specified table
     * record by 'network options.ICE stack name'.
     */
    public void addByNetworkOptionsIceStackNameReferencingMnsStacks(
        final IceStack object,
        final CsObjectTable.Builder builder
    ) {
        // Both arguments are checked before the scan starts, so a null argument fails before
        // anything is added to builder.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // Linear scan over every MnsStack in the enclosing table, so the cost grows with the
        // number of MnsStack records, not with the matches.
        for (MnsStack referencingObject: table.mnsStacks()) {
            Optional<CsObjectRecordName> name =
                referencingObject.getConfig().getNetworkOptions().getIceStackName();
            // An empty name means the stack names no ICE stack and is skipped. Otherwise the whole
            // record name must equal this IceStack's name.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.mnsStacks().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link MnsStack} table records referencing this table
     * record by 'network options.ICE stack name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByNetworkOptionsIceStackNameReferencingMnsStacks(
        final IceStack object
    ) {
        // A fresh builder keeps the result limited to the matches of this one query, unlike the
        // add variant, which appends to a caller's builder.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByNetworkOptionsIceStackNameReferencingMnsStacks(object, builder);
        return builder.build();
    }

    /**
     * Adds all {@link MnsTeamsDomain} table records referencing the
     * specified table record by
     * 'internal network options.ICE stack name'.
     */
    public void addByInternalNetworkOptionsIceStackNameReferencingMnsTeamsDomains(
        final IceStack object,
        final CsObjectTable.Builder builder
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (MnsTeamsDomain referencingObject: table.mnsTeamsDomains()) {
            Optional<MnsNetworkOptions> internalNetworkOptions =
                referencingObject.getConfig().getInternalNetworkOptions();
            // A teams domain without internal network options has nowhere to hold an ICE stack
            // name, so it cannot match and is skipped before the name is read.
            if (!internalNetworkOptions.isPresent()) { continue; }
            Optional<CsObjectRecordName> name =
                internalNetworkOptions.get().getIceStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.mnsTeamsDomains().add(referencingObject);
            }
        }
    }

    /**
     * Returns all {@link MnsTeamsDomain} table records referencing this
     * table record by 'internal network options.ICE stack name'.
     */
    @SuppressWarnings("hiding")
    public CsObjectTable getByInternalNetworkOptionsIceStackNameReferencingMnsTeamsDomains(
        final IceStack object
    ) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByInternalNetworkOptionsIceStackNameReferencingMnsTeamsDomains(object, builder);
        return builder.build();
    }

    @Override
    public void addReferencingObjects(
        final IceStack object,
        final CsObjectTable.Builder builder
    ) {
        // Extends the inherited collection with the two reference kinds defined in this class. All
        // three steps write into the same builder.
        super.addReferencingObjects(object, builder);
        addByNetworkOptionsIceStackNameReferencingMnsStacks(object, builder);
        addByInternalNetworkOptionsIceStackNameReferencingMnsTeamsDomains(object, builder);
    }

    /* Traverse. */

    @SuppressWarnings("hiding")
    @Override
    public void traverse(
        final IceStack object,
        final Optional<CsObjectRecord<?>> parent,
        final HashSet<CsObjectRecordName> visitedObjects,
        final CsObjectRecordVisitor visitor
    ) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The name is marked as visited before the visitor runs. This ends cycles, and each record
        // is handled at most once per traversal, even when the visitor returns false.
        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // The visitor's result decides whether the walk goes further. A false result prunes
            // the IN stack and IN map static stack branches of this record.
            if (visitor.visit(parent, object)) {
                Optional<InStack> inStack =
                    table.inStacks().get(object.getConfig().getInStackName());
                if (inStack.isPresent()) {
                    // This IceStack is passed as the parent, and the same visitedObjects set is
                    // shared. A record reached through both branches is therefore visited only
                    // once.
                    table.inStacks().traverse(
                        inStack.get(), Optional.of((CsObjectRecord<?>) object),
                        visitedObjects,
                        visitor
                    );
                }
                // Handled after the IN stack branch, so for one IceStack the IN stack subtree is
                // visited first.
                Optional<InMapStaticStack> inMapStaticStack =
                    table.inMapStaticStacks().get(object.getConfig().getInMapStaticStackName());
                if (inMapStaticStack.isPresent()) {
                    table.inMapStaticStacks().traverse(
                        inMapStaticStack.get(), Optional.of((CsObjectRecord<?>) object),
                        visitedObjects,
                        visitor
                    );
                }
            }
        }
    }

    /* New builder for updated table records. */

    IceStackTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        // The copy starts with this table's records and is attached to tableBuilder, so its
        // reference updates reach the other sorts being built alongside it.
        return IceStackTable.Builder.copyOf(tableBuilder, this);
    }

    /* Table record builder. */

    public static final class Builder extends CsSortObjectTable.Builder<IceStack> {

        /**
         * Empty builder for a new IceStack table, bound to the table builder it belongs to.
         */
        static IceStackTable.Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            return new IceStackTable.Builder(tableBuilder);
        }

        /**
         * Builder seeded from an existing table. It is used by newBuilder to edit records of a
         * table that was already built.
         */
        static IceStackTable.Builder copyOf(
            final CsObjectTable.Builder tableBuilder,
            final IceStackTable source
        ) {
            return new IceStackTable.Builder(tableBuilder, source);
        }

        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(final CsObjectTable.Builder tableBuilder, final IceStackTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() { return IceStackTable.SORT; }

        /* Updates. */

        /**
         * Replaces the specified 'IN stack name' reference in all IceStack records.
         */
        public void replaceInStackName(
            final Optional<CsObjectRecordName> oldName,
            final Optional<CsObjectRecordName> newName
        ) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Equal old and new values, including both empty, would rewrite records to the same
            // value, so the method returns at once.
            if (newName.equals(oldName)) {
                return;
            }
            // Iterates this builder's own IceStack records, not the enclosing table.
            for (IceStack object: this) {
                // The whole Optional is compared, so oldName fixes both whether a reference must
                // be present and which name it must hold.
                if (object.getConfig().getInStackName().equals(oldName)) {
                    // Records are rebuilt rather than changed. New options are built first and
                    // then a new record holding them, and replace takes the rebuilt record.
                    IceOptions options =
                        object.getConfig().newBuilder().setInStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes 'IN stack name' reference from all IceStack records
         * referencing IN stack with the specified name.
         */
        public void removeInStackName(
            final CsObjectRecordName name
        ) {
            // Removal is a replacement with an empty name. For example, removing IN stack x clears
            // the reference in each IceStack whose IN stack name is Optional.of(x).
            replaceInStackName(Optional.of(name), Optional.empty());
        }

        /**
         * Replaces the specified 'IN map static stack name' reference in all IceStack records.
         */
        public void replaceInMapStaticStackName(
            final Optional<CsObjectRecordName> oldName,
            final Optional<CsObjectRecordName> newName
        ) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (IceStack object: this) {
                if (object.getConfig().getInMapStaticStackName().equals(oldName)) {
                    IceOptions options =
                        object.getConfig().newBuilder().setInMapStaticStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes 'IN map static stack name' reference from all IceStack records
         * referencing IN map static stack with the specified name.
         */
        public void removeInMapStaticStackName(
            final CsObjectRecordName name
        ) {
            replaceInMapStaticStackName(Optional.of(name), Optional.empty());
        }

        /* Table build. */

        @Override
        public void removeReferences(final CsObjectRecordName name) {
            // csConditions
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            // Called with the name of a removed IceStack. It clears that name from all four
            // operand slots of the condition rules, then from MnsStack network options and
            // teams-domain internal network options.
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            // mnsStacks
            tableBuilder.mnsStacks().removeNetworkOptionsIceStackName(name);
            // mnsTeamsDomains
            tableBuilder.mnsTeamsDomains().removeInternalNetworkOptionsIceStackName(name);
        }

        @Override
        public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
            // Both names are wrapped as present values because the per-sort replace methods take
            // Optionals. A rename therefore only rewrites existing references and never adds or
            // clears one.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            // csConditions
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            // Same rename for the remaining three operand slots, so every condition operand that
            // named the old IceStack follows the new name.
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // mnsStacks
            tableBuilder.mnsStacks().replaceNetworkOptionsIceStackName(optOldName, optNewName);
            // mnsTeamsDomains
            tableBuilder.mnsTeamsDomains().replaceInternalNetworkOptionsIceStackName(optOldName, optNewName);
        }

        @Override
        IceStackTable build(final CsObjectTable table) {
            // Freezes this builder's records into an immutable table bound to the finished
            // enclosing table, which later queries read through table.
            return new IceStackTable(table, this);
        }
    }
}
