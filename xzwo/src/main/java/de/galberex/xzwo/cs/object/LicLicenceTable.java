package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.lic.licence.LicLicence;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * {@link LicLicence} table.
 */
public final class LicLicenceTable extends CsSortObjectTable<LicLicence> {
    /**
     * The sort is taken from LicLicence, so the table and its records always report the same sort.
     */
    public static final PbSort SORT = LicLicence.SORT;

    private LicLicenceTable(final CsObjectTable table, final Builder builder) {
        super(table, builder);
    }

    @Override
    public final PbSort getSort() {
        return SORT;
    }

    /**
     * Visits this object once per walk; it leads on to no further record.
     */
    @Override
    public void traverse(final LicLicence object, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        if (visitedObjects.add(object.getName())) {
            visitor.visit(parent, object);
        }
    }

    /**
     * Returns a {@link LicLicenceTable.Builder} initialized with {@code tableBuilder} and the content of this
     * {@link LicLicenceTable} instance.
     *
     * @param tableBuilder the {@link CsObjectTable.Builder}, {@link NullChecked}.
     *
     * @return the {@link LicLicenceTable.Builder}, {@link NullChecked}.
     */
    final Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    /**
     * {@link LicLicenceTable} builder.
     */
    public static final class Builder extends CsSortObjectTable.Builder<LicLicence> {
        /**
         * Returns a new {@link LicLicenceTable.Builder} instance.
         *
         * @return the new {@link LicLicenceTable.Builder} instance, {@link NullChecked}.
         */
        static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        /**
         * Returns a new {@link LicLicenceTable.Builder} instance initialized with the content of {@code
         * source}.
         *
         * @param source the {@link LicLicenceTable}, {@link NullChecked}.
         *
         * @return the new {@link LicLicenceTable.Builder} instance, {@link NullChecked}.
         */
        static Builder copyOf(final CsObjectTable.Builder tableBuilder, final LicLicenceTable source) {
            return new Builder(tableBuilder, source);
        }

        /**
         * Constructs a new {@link LicLicenceTable.Builder} instance.
         */
        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        /**
         * Initializing constructor.
         */
        private Builder(final CsObjectTable.Builder tableBuilder, final LicLicenceTable source) {
            super(tableBuilder, source);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public void removeReferences(final CsObjectRecordName name) {
            // Only condition rule operands can refer to a licence here, so these four calls clear
            // every reference this builder knows of.
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            // Hysteresis rulesets hold their own operands apart from the plain rulesets, so both
            // operand A and B must be cleared in each.
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
        }

        @Override
        public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
            // Both names are wrapped as present Optionals, so only operands that currently hold
            // oldName are rewritten.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            // The four replacements mirror the four removals above; a new operand kind must be
            // added to both methods.
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
        }

        @Override
        final LicLicenceTable build(final CsObjectTable table) {
            return new LicLicenceTable(table, this);
        }
    }
}
