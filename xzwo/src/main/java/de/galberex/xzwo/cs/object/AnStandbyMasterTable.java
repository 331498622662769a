/*
 * Keeps the AnStandbyMaster records of a CsObjectTable, walks from each one to the four records
 * its options name, and lets a Builder keep those names current. traverse visits a master once per
 * shared visitedObjects set. If the visitor agrees, it then enters the master's condition, link
 * IPC client, handover condition and recovery condition, in that order. The Builder has one
 * replace method and one remove method for each of the four references, and each rebuilds every
 * record whose name matches. replaceReferences and removeReferences carry a change to a master's
 * own name into the rule operands of the condition builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterOptions;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;
import java.util.Iterator;

public final class AnStandbyMasterTable
        extends CsSortObjectTable<AnStandbyMaster> {
    public static final PbSort SORT = AnStandbyMaster.SORT;
    
    private AnStandbyMasterTable(
            CsObjectTable table,
            Builder builder) {
        super(table, builder);
    }
    
    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    /**
     * Walks depth first: each referenced record and everything below it is finished before the
     * next reference is looked up.
     */
    @Override
    public void traverse(
            AnStandbyMaster object,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // Marking happens before the visitor is asked. A master the visitor declines is therefore
        // not offered again in this walk, and a cycle that leads back to it ends here.
        if (visitedObjects.contains(object.getName()) == false) {
            visitedObjects.add(object.getName());
            // Returning false stops the walk below this master, and none of its four references is
            // entered.
            if (visitor.visit(parent, object)) {
                // A reference whose lookup yields nothing is skipped, and the walk goes on to the
                // next reference rather than stopping.
                Optional<CsCondition> csCondition = table
                        .csConditions()
                        .get(object.getConfig().getCsConditionName());
                if (csCondition.isPresent()) {
                    table.csConditions().traverse(
                            csCondition.get(),
                            Optional.of(object),
                            visitedObjects,
                            visitor);
                }
                // This reference resolves in the IPC client table rather than the condition table,
                // but it passes along the same visitedObjects set.
                Optional<IpcClient> linkIpcClient = table
                        .ipcClients()
                        .get(object.getConfig().getLinkIpcClientName());
                if (linkIpcClient.isPresent()) {
                    table.ipcClients().traverse(
                            linkIpcClient.get(),
                            Optional.of(object),
                            visitedObjects,
                            visitor);
                }
                // The handover and recovery names may point at the same condition as csCondition.
                // Each call passes the shared visitedObjects set, so the condition table's
                // traverse sees whatever has already been marked.
                Optional<CsCondition> handoverCsCondition = table
                        .csConditions()
                        .get(object.getConfig().getHandoverCsConditionName());
                if (handoverCsCondition.isPresent()) {
                    table.csConditions().traverse(
                            handoverCsCondition.get(),
                            Optional.of(object),
                            visitedObjects,
                            visitor);
                }
                Optional<CsCondition> recoveryCsCondition = table
                        .csConditions()
                        .get(object.getConfig().getRecoveryCsConditionName());
                if (recoveryCsCondition.isPresent()) {
                    table.csConditions().traverse(
                            recoveryCsCondition.get(),
                            Optional.of(object),
                            visitedObjects,
                            visitor);
                }
            }
        }
    }
    
    /**
     * Returns a builder that starts from this table as its source and is bound to tableBuilder, so
     * condition-operand updates go to that builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    
    public static final class Builder
            extends CsSortObjectTable.Builder<AnStandbyMaster> {
        static Builder newInstance(
                CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }
        
        static Builder copyOf(
                CsObjectTable.Builder tableBuilder,
                AnStandbyMasterTable source) {
            return new Builder(tableBuilder, source);
        }
        
        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }
        
        private Builder(
                CsObjectTable.Builder tableBuilder,
                AnStandbyMasterTable source) {
            super(tableBuilder, source);
        }
        
        @Override
        public PbSort getSort() {
            return SORT;
        }
        
        /**
         * Rewrites only the main condition name on each master whose options hold oldName. For
         * example, with oldName Optional.of(c1) and newName Optional.of(c2), a master that names
         * c1 as both csCondition and handover condition changes csCondition only.
         * replaceHandoverCsConditionName must also be called to move the second reference.
         */
        public void replaceCsConditionName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Equal names leave nothing to change, so the scan is skipped.
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbyMaster> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbyMaster object = iterator.next();
                if (object.getConfig().getCsConditionName().equals(oldName)) {
                    // Each match is rebuilt rather than edited: first the options, then a record
                    // wrapping them, and the result is handed to replace.
                    AnStandbyMasterOptions options = object
                            .getConfig()
                            .newBuilder()
                            .setCsConditionName(newName)
                            .build();
                    object = object
                            .newBuilder()
                            .setConfig(options)
                            .build();
                    replace(object);
                }
            }
        }
        
        /**
         * Drops the main condition reference from every master that points at name, by setting it
         * to an empty name.
         */
        public void removeCsConditionName(CsObjectRecordName name) {
            replaceCsConditionName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Same scan as replaceCsConditionName, but it compares and sets the link IPC client name,
         * the only one of the four references that resolves outside the condition table.
         */
        public void replaceLinkIpcClientName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbyMaster> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbyMaster object = iterator.next();
                if (object
                        .getConfig()
                        .getLinkIpcClientName()
                        .equals(oldName)) {
                    AnStandbyMasterOptions options = object
                            .getConfig()
                            .newBuilder()
                            .setLinkIpcClientName(newName)
                            .build();
                    object = object
                            .newBuilder()
                            .setConfig(options)
                            .build();
                    replace(object);
                }
            }
        }
        
        /**
         * Empties the link IPC client name wherever it equals name.
         */
        public void removeLinkIpcClientName(CsObjectRecordName name) {
            replaceLinkIpcClientName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Same scan for the handover condition name. A master whose csCondition or recovery
         * condition also equals oldName keeps those references unchanged.
         */
        public void replaceHandoverCsConditionName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbyMaster> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbyMaster object = iterator.next();
                if (object
                        .getConfig()
                        .getHandoverCsConditionName()
                        .equals(oldName)) {
                    AnStandbyMasterOptions options = object
                            .getConfig()
                            .newBuilder()
                            .setHandoverCsConditionName(newName)
                            .build();
                    object = object
                            .newBuilder()
                            .setConfig(options)
                            .build();
                    replace(object);
                }
            }
        }
        
        /**
         * Empties the handover condition name wherever it equals name; the other condition names
         * stay as they are.
         */
        public void removeHandoverCsConditionName(
                CsObjectRecordName name) {
            replaceHandoverCsConditionName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Same scan for the recovery condition name. Equal arguments return at once, and an empty
         * oldName matches masters that have no recovery condition.
         */
        public void replaceRecoveryCsConditionName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbyMaster> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbyMaster object = iterator.next();
                if (object
                        .getConfig()
                        .getRecoveryCsConditionName()
                        .equals(oldName)) {
                    AnStandbyMasterOptions options = object
                            .getConfig()
                            .newBuilder()
                            .setRecoveryCsConditionName(newName)
                            .build();
                    object = object
                            .newBuilder()
                            .setConfig(options)
                            .build();
                    replace(object);
                }
            }
        }
        
        /**
         * Empties the recovery condition name wherever it equals name.
         */
        public void removeRecoveryCsConditionName(
                CsObjectRecordName name) {
            replaceRecoveryCsConditionName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Strips name from operands A and B of the ruleset rules and of the hysteresis ruleset
         * rules in the condition builder. The masters' own four references are not touched by this
         * method.
         */
        @Override
        public void removeReferences(CsObjectRecordName name) {
            tableBuilder
                    .csConditions()
                    .removeRulesetRulesOperandAObjectName(name);
            tableBuilder
                    .csConditions()
                    .removeRulesetRulesOperandBObjectName(name);
            tableBuilder
                    .csConditions()
                    .removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder
                    .csConditions()
                    .removeHysteresisRulesetRulesOperandBObjectName(name);
        }
        
        /**
         * Rename counterpart of removeReferences: both names are wrapped as present Optionals and
         * passed to the same four operand lists.
         */
        @Override
        public void replaceReferences(
                CsObjectRecordName oldName,
                CsObjectRecordName newName) {
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder
                    .csConditions()
                    .replaceRulesetRulesOperandAObjectName(
                            optOldName,
                            optNewName);
            tableBuilder
                    .csConditions()
                    .replaceRulesetRulesOperandBObjectName(
                            optOldName,
                            optNewName);
            tableBuilder
                    .csConditions()
                    .replaceHysteresisRulesetRulesOperandAObjectName(
                            optOldName,
                            optNewName);
            tableBuilder
                    .csConditions()
                    .replaceHysteresisRulesetRulesOperandBObjectName(
                            optOldName,
                            optNewName);
        }
        
        /**
         * Creates the table from this builder's records, attached to the given CsObjectTable.
         */
        @Override
        AnStandbyMasterTable build(CsObjectTable table) {
            return new AnStandbyMasterTable(table, this);
        }
    }
}
