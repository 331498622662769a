package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.smtp.EvSmtp;
import de.galberex.xzwo.ev.smtp.EvSmtpOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.smtp.client.SmtpClient;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;

import java.util.HashSet;

/**
 * Table of SmtpClient records, keyed by object name. Besides holding the records, it finds the
 * EvSmtp transports that point at a client, and walks outward from a client to the InStack and
 * InsStack it names.
 */
public final class SmtpClientTable extends CsSortObjectTable<SmtpClient> {

    /**
     * Taken from SmtpClient.SORT, so the table and its builder report the same sort as the records
     * they hold.
     */
    public static final PbSort SORT = SmtpClient.SORT;

    private SmtpClientTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Add each object in the list of EvSmtp objects that directly reference the provided SmtpClient
     * object, via a recognized property within the EvSmtp's options, to the provided builder.
     * <p>
     * The EvSmtp object's options must reference the SmtpClient object's name as the value of its
     * SmtpClient name property to be matched.
     *
     * @param object The object for which EvSmtp objects will be sought.
     * @param builder Will receive the referencing EvSmtp objects, when found.
     */
    public void addByEvSmtpOptionsSmtpClientNameReferencingEvSmtpClient(
            SmtpClient object, CsObjectTable.Builder builder) {
        // Both arguments must be non-null. The loop below dereferences both, and the builder is
        // written to.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        /*
         * Get the list of EvSmtp objects and examine each one to see if it has an SmtpClient name
         * property value that matches the name of our SmtpClient object. If it does
         * then add that EvSmtp object to the provided builder.
         */
        for (EvSmtp obj : table.evSmtpTransports()) {
            // Every EvSmtp config is cast to EvSmtpOptions here, so a transport whose config is
            // another options type stops the scan with a ClassCastException.
            Optional<CsObjectRecordName> optRefObjectName =obj.getConfig().getSmtpClientName();
            // A transport with no SmtpClient name never matches, and neither does one naming a
            // different client. For example, a client named "a" matches only transports whose
            // options hold the name "a".
            if (optRefObjectName.isPresent() && object.getName().equals(optRefObjectName.get())) {
                builder.evSmtpTransports().add(obj);
            }
        }
    }

    /**
     * Directly get a list of EvSmtp objects that reference the provided SmtpClient object, via a recognized
     * property within the EvSmtp's options. The result will be stored within a new object table.
     * <p>
     * The EvSmtp object's options must reference the SmtpClient object's name as the value of its
     * SmtpClient name property to be matched.
     *
     * @param object The object for which EvSmtp objects will be sought.
     * @return An object set, containing a list of EvSmtp objects.
     */
    public CsObjectTable getByEvSmtpOptionsSmtpClientNameReferencingEvSmtpClient(SmtpClient object) {
        // Starts from a fresh, empty table builder, so the result holds only the matching EvSmtp
        // transports.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByEvSmtpOptionsSmtpClientNameReferencingEvSmtpClient(object, builder);
        return builder.build();
    }

    @Override
    public void addReferencingObjects(SmtpClient object, CsObjectTable.Builder builder) {
        // The base-class references are gathered first, then the EvSmtp transports are added to
        // the same builder.
        super.addReferencingObjects(object, builder);
        addByEvSmtpOptionsSmtpClientNameReferencingEvSmtpClient(object, builder);

    }

    /**
     * Depth-first walk from one SmtpClient through the InStack and InsStack its options name. The
     * shared visitedObjects set is what ends cycles across tables.
     */
    @Override
    public void traverse(SmtpClient object, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        // All four arguments must be non-null. An empty parent marks the root of the walk.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        /*
         * If this object has already been visited, we will not notify the visitor again. This is
         * necessary to prevent endless recursion.
         */
        if (!visitedObjects.contains(object.getName())) {
            /*
             * Pre-order processing. Track that the object has been visited, then notify the
             * visitor, which decides whether this object's references are evaluated.
             */
            visitedObjects.add(object.getName());
            // The name is recorded before the visitor runs. So if the visitor declines, this
            // object is still treated as seen, and a later path to it is not visited again.
            if (visitor.visit(parent, object)) {
                /*
                 * Inspect the option fields in this object for a potential references to a one or
                 * more of the following objects. If a referenced object is found, it will be
                 * processed by the appropriate object table using this same traverse method.
                 */
                /*
                 * Look for a matching InStack object. Process it, if it exists, using its object
                 * table traverser object.
                 */
                Optional<InStack> optInStack = table.inStacks().get(
                        object.getConfig().getInStackName());
                // A name that is absent, or that names no InStack in this table, is skipped
                // silently rather than reported.
                if (optInStack.isPresent()) {
                    // This object becomes the parent of the child, and the same visited set is
                    // passed on so the walk stays bounded.
                    table.inStacks().traverse(optInStack.get(), Optional.of(object), visitedObjects,
                            visitor);
                }
                /*
                 * Look for a matching InsStack object. Process it, if it exists, using its object
                 * table traverser object.
                 */
                Optional<InsStack> optInsStack = table.insStacks().get(
                        object.getConfig().getInsStackName());
                // As with the InStack, a missing or dangling InsStack name adds nothing to the
                // walk.
                if (optInsStack.isPresent()) {
                    table.insStacks().traverse(optInsStack.get(), Optional.of(object), visitedObjects,
                            visitor);
                }
            }
        }
    }

    /**
     * The new builder starts as a copy of this table's records and is tied to the given table
     * builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    /**
     * Table builder class for SmtpClient objects.
     */
    public static final class Builder extends CsSortObjectTable.Builder<SmtpClient> {

        /**
         * Creates an empty builder whose cross-table edits go through tableBuilder.
         */
        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, SmtpClientTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, SmtpClientTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /**
         * Replaces the InStack name appearing in the options of each matching SmtpClient object
         * within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose InStack name is missing.
         * @param newName The new object name, or not present to remove the InStack name where
         *            matched.
         */
        public void replaceInStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Renaming to the same value (both empty, or both the same name) would change nothing,
            // so it returns without rebuilding any record.
            if (newName.equals(oldName)) {
                return;
            }
            // Records are immutable. Each match is rebuilt with new options and swapped in through
            // replace().
            for (SmtpClient object : this) {
                // The comparison is on the whole Optional, so an empty oldName matches only
                // clients that have no InStack name.
                if (object.getConfig().getInStackName().equals(oldName)) {
                    SmtpClientOptions config = object
                            .getConfig().newBuilder()
                            .setInStackName(newName)
                            .build();
                    object = object.newBuilder().setConfig(config).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes the InStack name from each matching SmtpClient object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeInStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the field on every client that names this InStack.
            replaceInStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Replaces the InsStack name appearing in the options of each matching SmtpClient object
         * within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose InsStack name is missing.
         * @param newName The new object name, or not present to remove the InsStack name where
         *            matched.
         */
        public void replaceInsStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early for the same reason as the InStack case: an equal old and new value
            // would change nothing.
            if (newName.equals(oldName)) {
                return;
            }
            for (SmtpClient object : this) {
                // The comparison is on the whole Optional, so an empty oldName matches clients
                // that have no InsStack name.
                if (object.getConfig().getInsStackName().equals(oldName)) {
                    SmtpClientOptions config = object
                            .getConfig().newBuilder()
                            .setInsStackName(newName)
                            .build();
                    object = object.newBuilder().setConfig(config).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes the InsStack name from each matching SmtpClient object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeInsStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the InsStack field wherever it equals name.
            replaceInsStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Called when a SmtpClient name goes away. It clears that name from all four operand slots
         * of the condition rulesets and from the EvSmtp transports.
         */
        @Override
        public void removeReferences(CsObjectRecordName name) {
            /*
             * Remove the object name from the rule operands of the condition rulesets.
             */
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            // All four operand positions are cleared. Leaving any one of them would keep a
            // reference to the removed name.
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            tableBuilder.evSmtpTransports().removeSmtpClientName(name);
        }

        /**
         * Called on rename. Both names are wrapped as present, so only operands equal to oldName
         * change.
         */
        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            /*
             * Replace the object name in the rule operands of the condition rulesets.
             */
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            // The same references are updated as in removeReferences, so a rename and a removal
            // cover the same references.
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.evSmtpTransports().replaceSmtpClientName(optOldName, optNewName);
        }

        @Override
        SmtpClientTable build(CsObjectTable table) {
            return new SmtpClientTable(table, this);
        }
    }
}
