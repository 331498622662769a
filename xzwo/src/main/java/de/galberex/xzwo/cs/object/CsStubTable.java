/*
 * Holds stub records as an immutable table with a mutable Builder beside it. A table becomes a
 * builder through newBuilder, which seeds it from the table's records. The builder becomes a table
 * again through build, which hands itself to the private constructor. In a walk a stub leads
 * nowhere, but conditions can still name it, so the builder keeps condition operands in step when
 * a stub is removed or renamed.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.cs.CsStub;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class CsStubTable extends CsSortObjectTable<
        CsStub> {

    /**
     * Taken from the record class, so the table, its builder and the records it holds all report
     * the same sort.
     */
    public static final PbSort SORT = CsStub.SORT;

    private CsStubTable(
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
    public void traverse(final CsStub object, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        if (visitedObjects.add(object.getName())) {
            visitor.visit(parent, object);
        }
    }

    /**
     * Builder bound to the given table builder and seeded from this table, so edits can reach
     * sibling tables through tableBuilder.
     */
    Builder newBuilder(
            final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(
                tableBuilder,
                this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<
            CsStub> {

        /**
         * Builder with no source table; copyOf is the route for starting from an existing one.
         */
        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder) {
            return new Builder(
                    tableBuilder);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final CsStubTable source) {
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
                final CsStubTable source) {
            super(
                    tableBuilder,
                    source);
        }

        @Override
        public PbSort getSort() {
            return CsStubTable.SORT;
        }

        /**
         * Called when a stub is deleted. The name is cleared from operands A and B of both plain
         * and hysteresis ruleset rules, so no condition keeps pointing at a record that is gone.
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

        @Override
        public void replaceReferences(
                final CsObjectRecordName oldName,
                final CsObjectRecordName newName) {
            // The condition builder's replace methods take Optionals on both sides, so the plain
            // names are wrapped as present values.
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
         * Package-private, so the owning object table in this package finishes the build and
         * passes itself in as the table the result belongs to.
         */
        @Override
        CsStubTable build(
                final CsObjectTable table) {
            return new CsStubTable(
                    table,
                    this);
        }

    }

}
