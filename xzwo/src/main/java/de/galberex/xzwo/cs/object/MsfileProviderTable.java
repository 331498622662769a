/*
 * Keeps the file-backed MS provider records of an object table. A walk stops at each such record,
 * since it leads to no further record. The reference query finds MS providers whose back-end name
 * equals a file provider's name. The Builder's hooks keep conditions and those back-end names in
 * step when a file provider is renamed or removed. Removal clears the back-end name, and renaming
 * rewrites it, in each MS provider that points here.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.msfile.MsfileProvider;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class MsfileProviderTable extends CsSortObjectTable<MsfileProvider> {

    /**
     * Reuses the record type's sort, so the table and its Builder report the same value.
     */
    public static final PbSort SORT = MsfileProvider.SORT;

    private MsfileProviderTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Visits this object once per walk; it leads on to no further record.
     */
    @Override
    public void traverse(final MsfileProvider object, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        // The set's add returns false when the name is already present, so marking and checking
        // happen in one step. The visitor's result is ignored because nothing follows it, and
        // unlike other walks there are no argument checks here.
        if (visitedObjects.add(object.getName())) {
            visitor.visit(parent, object);
        }
    }

    /**
     * Finds MS providers referencing a specified back-end MS provider by name.
     *
     * @param object  referenced object
     * @param builder all matching referencing objects will be added
     */
    public void addByBackendProviderNameReferencingMsProvider(MsfileProvider object,
                                                              CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // Scans every MS provider. One with an empty back-end name never matches, and a match
        // depends only on the name, whatever sort the back-end name was meant for.
        for (MsProvider referencingObject : this.table.msProviders()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendProviderName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.msProviders().add(referencingObject);
            }
        }
    }

    /**
     * Finds MS providers referencing a specified back-end MS provider by name.
     *
     * @param object referenced object
     * @return referencing MS providers
     */
    public CsObjectTable getByBackendProviderNameReferencingMsProvider(MsfileProvider object) {

        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();

        addByBackendProviderNameReferencingMsProvider(object, builder);

        return builder.build();
    }

    @Override
    public void addReferencingObjects(MsfileProvider object, CsObjectTable.Builder builder) {

        // Base-class references go in first, then MS providers that use this record as their
        // back-end, into the same builder.
        super.addReferencingObjects(object, builder);

        addByBackendProviderNameReferencingMsProvider(object, builder);
    }

    /**
     * Copies this table into a Builder tied to the table builder, so reference hooks can reach the
     * MS provider builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<MsfileProvider> {

        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, MsfileProviderTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, MsfileProviderTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        @Override
        public void removeReferences(CsObjectRecordName name) {

            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            // Leaves each MS provider that named this file provider with an empty back-end name,
            // which removes the dangling name.
            this.tableBuilder.msProviders().removeBackendProviderName(name);
        }

        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {

            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);

            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // Rewrites the back-end name of each MS provider that pointed at the old name. The
            // callee does nothing when old and new names are equal.
            this.tableBuilder.msProviders().replaceBackendProviderName(optOldName, optNewName);
        }

        @Override
        MsfileProviderTable build(CsObjectTable table) {
            // Binds the finished table to the enclosing object table, which its reference query
            // reads MS providers from.
            return new MsfileProviderTable(table, this);
        }
    }
}
