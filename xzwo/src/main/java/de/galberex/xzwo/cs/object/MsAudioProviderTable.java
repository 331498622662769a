/*
 * Holds the MsAudioProvider objects of one CsObjectTable. Traversal ends at the provider itself,
 * and the backward links come from MsProvider objects whose BackendProviderName equals the
 * provider's name. The nested Builder tells the csConditions and msProviders builders of the
 * shared table builder to drop or rename references when a provider name goes away or changes.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.ms.audio.MsAudioProvider;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final
class MsAudioProviderTable extends CsSortObjectTable<MsAudioProvider>
{
    /**
     * Taken from MsAudioProvider.SORT, so the table, its Builder and the records report the same
     * sort.
     */
    public static final PbSort SORT = MsAudioProvider.SORT;

    @Override
    public
    PbSort getSort()
    {
        return SORT;
    }

    /**
     * Adds objects that reference the passed object to the passed CsObjectTable.Builder.
     *
     * Adds reference dependencies from other CsSortObjectTable object tables.
     */
    public
    void addByBackendProviderNameReferencingMsProvider(final MsAudioProvider object,
                                                       final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // non-recursive operation
        for (final MsProvider referencingObject : this.table.msProviders())
        {
            // Every MsProvider in the owning table is checked, and one with an empty backend name
            // never matches. Example: for provider "a1", an MsProvider with backend "a1" is added,
            // while ones with "a2" or no name are not.
            final Optional<CsObjectRecordName> name = referencingObject.getConfig()
                    .getBackendProviderName();
            if (name.isPresent() && object.getName().equals(name.get()))
            {
                builder.msProviders().add(referencingObject);
            }
        }
    }

    /**
     * Returns objects that reference the passed object in a table.
     */
    public
    CsObjectTable getByBackendProviderNameReferencingMsProvider(final MsAudioProvider object)
    {
        // A fresh builder receives only the matching MsProviders, so the result contains just
        // those referrers.
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        this.addByBackendProviderNameReferencingMsProvider(object, builder);
        return builder.build();
    }

    @Override
    public
    void addReferencingObjects(final MsAudioProvider object, final CsObjectTable.Builder builder)
    {
        // The generic referrers are collected first, then the MsProvider referrers, both into the
        // same builder.
        super.addReferencingObjects(object, builder);
        this.addByBackendProviderNameReferencingMsProvider(object, builder);
    }

    /**
     * Traverses recursively through object references of left tables into this: Invokes the passed
     * CsObjectRecordVisitor on every own object, if and only if this object is not yet contained
     * in the passed HashSet.
     */
    @Override
    public
    void traverse(final MsAudioProvider object,
                  final Optional<CsObjectRecord<?>> parent,
                  final HashSet<CsObjectRecordName> visitedObjects,
                  final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");

        // traverse only if object was not yet visited
        if (visitedObjects.contains(object.getName()))
        {
            return;
        }
        // The name is marked before the visit, so a second path reaching this provider in the same
        // traversal returns at the contains check.
        visitedObjects.add(object.getName());

        // The visitor's result is not used, because this provider follows no references, so there
        // is nothing below it to enter or skip.
        visitor.visit(parent, object);
    }

    MsAudioProviderTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder)
    {
        // Creates a Builder seeded with this table's objects and bound to the given table builder.
        return Builder.copyOf(tableBuilder, this);
    }

    private
    MsAudioProviderTable(final CsObjectTable table, final Builder builder)
    {
        super(table, builder);
    }

    /**
     * A mutable Builder for MsAudioProviderTable.
     */
    public static final
    class Builder extends CsSortObjectTable.Builder<MsAudioProvider>
    {
        //region mutable and immutable builder -------------------------------------------

        static
        MsAudioProviderTable.Builder newInstance(final CsObjectTable.Builder tableBuilder)
        {
            // The builder keeps tableBuilder so the reference methods below can reach the
            // csConditions and msProviders builders.
            return new MsAudioProviderTable.Builder(tableBuilder);
        }

        static
        MsAudioProviderTable.Builder copyOf(final CsObjectTable.Builder tableBuilder,
                                            final MsAudioProviderTable source)
        {
            return new MsAudioProviderTable.Builder(tableBuilder, source);
        }

        private
        Builder(final CsObjectTable.Builder tableBuilder)
        {
            super(tableBuilder);
        }

        private
        Builder(final CsObjectTable.Builder tableBuilder, final MsAudioProviderTable source)
        {
            super(tableBuilder, source);
        }

        //endregion mutable and immutable builder -------------------------------------------

        @Override
        public
        PbSort getSort()
        {
            return SORT;
        }

        //region reference dependencies ----------------------------------------------------

        @Override
        public
        void removeReferences(final CsObjectRecordName name)
        {
            // Clears the provider's name from the rule operands in csConditions and from the
            // backend provider name of each MsProvider.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.msProviders().removeBackendProviderName(name);
        }

        @Override
        public
        void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
        {
            // Both names are wrapped as present Optionals, so the sibling replace methods only
            // rename here and never clear a reference.
            final Optional<CsObjectRecordName> optOldName = Optional.<CsObjectRecordName> of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.<CsObjectRecordName> of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName,
                    optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName,
                    optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName,
                    optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName,
                    optNewName);
            this.tableBuilder.msProviders().replaceBackendProviderName(optOldName,
                    optNewName);
        }

        //endregion reference dependencies -------------------------------------------------

        @Override
        MsAudioProviderTable build(final CsObjectTable table)
        {
            // The built table keeps the owning CsObjectTable, which the MsProvider scan reads
            // through this.table.
            return new MsAudioProviderTable(table, this);
        }
    }
}
