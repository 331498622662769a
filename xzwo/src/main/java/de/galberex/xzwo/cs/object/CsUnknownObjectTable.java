/*
 * Holds records whose sort is set at run time rather than fixed by a class constant, as an
 * immutable table with a mutable Builder. The sort is chosen when newInstance creates a builder,
 * is carried over by copyOf from a source table, and passes from builder to table in build. The
 * builder refuses any object whose sort differs from its own, so one table does not mix sorts. As
 * with the other leaf tables, removing or renaming a record updates the condition operands that
 * name it.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.CsUnknownObject;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class CsUnknownObjectTable extends
        CsSortObjectTable<
                CsUnknownObject> {

    /**
     * Fixed per instance; getSort returns this value where other tables return a constant.
     */
    private final PbSort sort;

    private CsUnknownObjectTable(
            final CsObjectTable table,
            final Builder builder) {
        super(
                table,
                builder);
        // Copied from the builder, so the built table reports the same sort the builder checked
        // objects against.
        this.sort = builder.sort;
    }

    private CsUnknownObjectTable(
            final CsObjectTable table,
            final PbSort sort) {
        super(
                table);
        this.sort = sort;
    }

    @Override
    public PbSort getSort() {
        return sort;
    }

    /**
     * Visits this object once per walk; it leads on to no further record.
     */
    @Override
    public void traverse(final CsUnknownObject object, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        if (visitedObjects.add(object.getName())) {
            visitor.visit(parent, object);
        }
    }

    /**
     * Passes this table as the copy source, so the new builder inherits this table's sort along
     * with its records.
     */
    Builder newBuilder(
            final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(
                tableBuilder,
                this);
    }

    public static final class Builder extends
            CsSortObjectTable.Builder<
                    CsUnknownObject> {

        /**
         * Set once, either from newInstance or copied from a source table, and used by
         * checkBeforeAdd to vet objects.
         */
        private final PbSort sort;

        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder,
                final PbSort sort) {
            return new Builder(
                    tableBuilder,
                    sort);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final CsUnknownObjectTable source) {
            return new Builder(
                    tableBuilder,
                    source);
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder,
                final PbSort sort) {
            super(
                    tableBuilder);
            this.sort = sort;
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder,
                final CsUnknownObjectTable source) {
            super(
                    tableBuilder,
                    source);
            this.sort = source.sort;
        }

        /**
         * Example: a builder made with sort S accepts an object whose getSort() is S. An object
         * reporting sort T fails with an IllegalArgumentException that names both T and S. A null
         * object fails the null check first.
         */
        @Override
        protected void checkBeforeAdd(
                final CsUnknownObject object) {
            Arguments.checkNotNull(
                    object,
                    "object");
            // The sorts are compared with equals, so two sorts count as the same when they are
            // equal in value, even if they are different instances.
            if (!sort.equals(
                    object.getSort())) {
                throw new IllegalArgumentException(
                        "Invalid sort: Sort = " + object.getSort()
                                + ", Expected = " + sort);
            }
        }

        @Override
        public PbSort getSort() {
            return sort;
        }

        /**
         * Called on deletion. It clears the name from operands A and B of both plain and
         * hysteresis ruleset rules in the conditions.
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
            // Wrapped as present Optionals to match the parameter types of the condition builder's
            // replace methods.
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
         * Package-private. The owning object table calls it and passes itself in, and the
         * constructor then copies this builder's sort.
         */
        @Override
        CsUnknownObjectTable build(
                final CsObjectTable table) {
            return new CsUnknownObjectTable(
                    table,
                    this);
        }

    }

}
