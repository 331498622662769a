/*
 * Keeps the AnSiplbStack records of a CsObjectTable, walks from each one to the SiplbStack its
 * options name, and lets a Builder keep those names current. A walk goes through traverse with one
 * visitedObjects set shared by every call, so each AnSiplbStack name reaches the visitor at most
 * once per walk and a cycle back to it ends. The Builder is bound to a CsObjectTable.Builder. A
 * rename or removal of a SiplbStack is pushed into this table's records by replaceSiplbStackName
 * or removeSiplbStackName. A rename or removal of one of this table's own records is pushed out to
 * the condition builder by replaceReferences or removeReferences.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siplb.AnSiplbOptions;
import de.galberex.xzwo.an_siplb.AnSiplbStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siplb.SiplbStack;

import java.util.HashSet;
import java.util.Iterator;

public final class AnSiplbStackTable extends CsSortObjectTable<AnSiplbStack> {
    public static final PbSort SORT = AnSiplbStack.SORT;
    
    private AnSiplbStackTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }
    
    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    /**
     * Only delegates to the superclass, so this sort adds no referencing objects of its own.
     */
    @Override
    public void addReferencingObjects(
            AnSiplbStack object,
            CsObjectTable.Builder builder) {
        super.addReferencingObjects(object, builder);
    }
    
    @Override
    public void traverse(
            AnSiplbStack object,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        // All four arguments must be non-null; parent may be an empty Optional but not null.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The name is marked before the visitor runs. A record the visitor declines is therefore
        // still skipped on any later arrival in this walk, and a cycle leading back here stops at
        // this check.
        if (visitedObjects.contains(object.getName()) == false) {
            visitedObjects.add(object.getName());
            // A false result prunes the walk, and the referenced SiplbStack is not entered.
            if (visitor.visit(parent, object)) {
                // The key is the Optional name held in the options. When the lookup yields
                // nothing, the check below fails and the walk ends at this record without error.
                Optional<SiplbStack> siplbStack = table
                        .siplbStacks()
                        .get(object.getConfig().getSiplbStackName());
                if (siplbStack.isPresent()) {
                    // The stack is walked with this record as its parent and with the same
                    // visitedObjects set, so marks made further down stay in force for the rest of
                    // the walk.
                    table.siplbStacks().traverse(
                            siplbStack.get(),
                            Optional.of(object),
                            visitedObjects,
                            visitor);
                }
            }
        }
    }
    
    /**
     * Returns a builder that starts from this table as its source and is bound to tableBuilder, so
     * the cross-table updates in replaceReferences and removeReferences go to that builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    
    public static final class Builder
            extends CsSortObjectTable.Builder<AnSiplbStack> {
        /**
         * Starts a builder with no source table, unlike copyOf.
         */
        static Builder newInstance(
                CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }
        
        static Builder copyOf(
                CsObjectTable.Builder tableBuilder,
                AnSiplbStackTable source) {
            return new Builder(tableBuilder, source);
        }
        
        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }
        
        private Builder(
                CsObjectTable.Builder tableBuilder,
                AnSiplbStackTable source) {
            super(tableBuilder, source);
        }
        
        @Override
        public PbSort getSort() {
            return SORT;
        }
        
        /**
         * Rewrites the SiplbStack name of every record whose options name equals oldName. For
         * example, oldName Optional.of(a) with newName Optional.of(b) moves all records that point
         * at a over to b. With an empty oldName, records that name no stack receive newName
         * instead.
         */
        public void replaceSiplbStackName(
                Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // When the names are equal there is nothing to change, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (Iterator<AnSiplbStack> iterator = iterator();
                    iterator.hasNext(); ) {
                AnSiplbStack object = iterator.next();
                if (object.getConfig().getSiplbStackName().equals(oldName)) {
                    // A record is not edited in place. A new options value carrying the new name
                    // is built first, then a new record wrapping it, and that record is handed to
                    // replace.
                    AnSiplbOptions options = object
                            .getConfig()
                            .newBuilder()
                            .setSiplbStackName(newName)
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
         * Clears the stack reference on every record that points at name, by calling
         * replaceSiplbStackName with an empty new name.
         */
        public void removeSiplbStackName(CsObjectRecordName name) {
            replaceSiplbStackName(Optional.of(name), Optional.empty());
        }
        
        /**
         * Strips name from operands A and B of both the ruleset rules and the hysteresis ruleset
         * rules in the condition builder, four calls in all.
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
         * Rename counterpart of removeReferences: both names are wrapped as present Optionals, the
         * form the condition builder's replace methods take, and the same four operand lists are
         * updated.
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
         * Creates the table from this builder's state, attached to the given CsObjectTable.
         */
        @Override
        AnSiplbStackTable build(CsObjectTable table) {
            return new AnSiplbStackTable(table, this);
        }
    }
}
