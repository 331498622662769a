/*
 * Keeps the AnStandbySlave records of a CsObjectTable, walks from each one to the two conditions
 * its options name, and lets a Builder keep those names current. traverse marks a slave in the
 * shared visitedObjects set before asking the visitor. Only if the visitor agrees does it enter
 * the main condition and then the recovery condition, each with the slave as parent. The Builder's
 * replace and remove methods rebuild matching records one reference at a time. replaceReferences
 * and removeReferences carry a change to a slave's own name into the condition builder's rule
 * operands.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_standby.slave.AnStandbySlave;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveOptions;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;
import java.util.Iterator;

public final class AnStandbySlaveTable
        extends CsSortObjectTable<AnStandbySlave> {
    public static final PbSort SORT = AnStandbySlave.SORT;
    
    private AnStandbySlaveTable(
            CsObjectTable table,
            Builder builder) {
        super(table, builder);
    }
    
    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    /**
     * Walks depth first: the main condition and everything below it is finished before the
     * recovery condition is looked up.
     */
    @Override
    public void traverse(
            AnStandbySlave object,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // Because the name is marked before the visitor runs, a declined slave is not offered
        // again, and a cycle returning here ends at this check.
        if (visitedObjects.contains(object.getName()) == false) {
            visitedObjects.add(object.getName());
            // A false result prunes both condition references of this slave.
            if (visitor.visit(parent, object)) {
                // If the lookup yields nothing, the main condition is skipped and the recovery
                // condition is still tried.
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
                // Both names may point at the same condition. The shared visitedObjects set is
                // passed again, so the condition table's traverse sees the marks from the first
                // call.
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
     * Returns a builder that starts from this table as its source and is bound to tableBuilder,
     * which receives the condition-operand updates.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    
    public static final class Builder
            extends CsSortObjectTable.Builder<AnStandbySlave> {
        static Builder newInstance(
                CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }
        
        static Builder copyOf(
                CsObjectTable.Builder tableBuilder,
                AnStandbySlaveTable source) {
            return new Builder(tableBuilder, source);
        }
        
        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }
        
        private Builder(
                CsObjectTable.Builder tableBuilder,
                AnStandbySlaveTable source) {
            super(tableBuilder, source);
        }
        
        @Override
        public PbSort getSort() {
            return SORT;
        }
        
        /**
         * Rewrites the main condition name on every slave whose options hold oldName, and leaves
         * the recovery name alone. For example, a slave with both names set to Optional.of(c1),
         * given oldName Optional.of(c1) and newName Optional.of(c2), ends with c2 as its main
         * condition and c1 as its recovery condition.
         */
        public void replaceCsConditionName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Equal names leave nothing to change, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbySlave> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbySlave object = iterator.next();
                if (object.getConfig().getCsConditionName().equals(oldName)) {
                    // A new options value and then a new record are built for each match, and that
                    // record is handed to replace.
                    AnStandbySlaveOptions options = object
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
         * Empties the main condition name wherever it equals name.
         */
        public void removeCsConditionName(CsObjectRecordName name) {
            replaceCsConditionName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Same scan for the recovery condition name, with the same early return when the names are
         * equal.
         */
        public void replaceRecoveryCsConditionName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnStandbySlave> iterator = iterator();
                    iterator.hasNext(); ) {
                AnStandbySlave object = iterator.next();
                if (object
                        .getConfig()
                        .getRecoveryCsConditionName()
                        .equals(oldName)) {
                    AnStandbySlaveOptions options = object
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
         * Empties the recovery condition name wherever it equals name; the main condition name is
         * kept.
         */
        public void removeRecoveryCsConditionName(
                CsObjectRecordName name) {
            replaceRecoveryCsConditionName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Strips name from operands A and B of the ruleset rules and the hysteresis ruleset rules
         * in the condition builder, four calls in all.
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
         * applied to the same four operand lists.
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
        AnStandbySlaveTable build(CsObjectTable table) {
            return new AnStandbySlaveTable(table, this);
        }
    }
}
