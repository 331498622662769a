/*
 * Holds wrapped records of one fixed sort as an immutable table with a mutable Builder. The
 * builder copies the table, is edited, and is built back against an owning object table. In a walk
 * a wrapped record is a leaf, yet conditions may name it. Deleting or renaming one therefore
 * rewrites the condition operands that point at it.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.cs.CsWrapped;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class CsWrappedTable extends CsSortObjectTable<
        CsWrapped> {

    /**
     * Aliases the record class's sort, so the table, the builder and the records agree on one
     * value.
     */
    public static final PbSort SORT = CsWrapped.SORT;

    private CsWrappedTable(
            final CsObjectTable table,
            final Builder builder) {
        super(
                table,
                builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Visits this object once per walk; it leads on to no further record.
     */
    @Override
    public void traverse(final CsWrapped object, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        if (visitedObjects.add(object.getName())) {
            visitor.visit(parent, object);
        }
    }

    /**
     * Builder tied to the given table builder and seeded from this table; that link lets reference
     * updates reach the conditions through tableBuilder.
     */
    Builder newBuilder(
            final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(
                tableBuilder,
                this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<
            CsWrapped> {

        /**
         * Builder with no source table; copyOf is used instead when editing an existing one.
         */
        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder) {
            return new Builder(
                    tableBuilder);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final CsWrappedTable source) {
            return new Builder(
                    tableBuilder,
                    source);
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder) {
            super(
                    tableBuilder);
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder,
                final CsWrappedTable source) {
            super(
                    tableBuilder,
                    source);
        }

        @Override
        public PbSort getSort() {
            return CsWrappedTable.SORT;
        }

        /**
         * Keeps conditions from naming a deleted record by clearing the name from operands A and B
         * of plain and hysteresis ruleset rules.
         */
        @Override
        public void removeReferences(
                final CsObjectRecordName name) {
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(
                    name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(
                    name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(
                    name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(
                    name);
        }

        /**
         * Touches the same four places as removal, but each occurrence of oldName becomes newName
         * instead of being cleared.
         */
        @Override
        public void replaceReferences(
                final CsObjectRecordName oldName,
                final CsObjectRecordName newName) {
            Optional<CsObjectRecordName> optOldName = Optional.of(
                    oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(
                    newName);
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(
                    optOldName,
                    optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(
                    optOldName,
                    optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(
                    optOldName,
                    optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(
                    optOldName,
                    optNewName);
        }

        /**
         * Package-private; the owning object table calls it and passes itself in as the table the
         * result belongs to.
         */
        @Override
        CsWrappedTable build(
                final CsObjectTable table) {
            return new CsWrappedTable(
                    table,
                    this);
        }

    }

}
