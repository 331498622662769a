/*
 * Holds the trio split records of a composite object table. In a dependency walk each split is
 * visited once and leads nowhere further. The nested builder, bound to a table builder, keeps
 * condition rules in step when a split is removed or renamed, by clearing or renaming the split's
 * name in both operands of ordinary and hysteresis rules.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.trio.split.TrioSplit;

import java.util.HashSet;

import javax.annotation.Nonnull;

public final
class TrioSplitTable
extends CsSortObjectTable<TrioSplit>
{
    /**
     * Taken from TrioSplit.SORT, so the table and its builder report the sort of the records they
     * hold.
     */
    public static final PbSort SORT = TrioSplit.SORT;



    @Override
    public
    PbSort
    getSort()
    {
        return SORT;
    }



    /**
     * Visits this object once per walk; it leads on to no further record.
     */
    @Override
    public
    void
    traverse(@Nonnull final TrioSplit object,
             @Nonnull final Optional<CsObjectRecord<?>> parent,
             @Nonnull final HashSet<CsObjectRecordName> visitedObjects,
             @Nonnull final CsObjectRecordVisitor visitor)
    {
        // HashSet.add both tests and marks the name, returning false on a repeat, so a split
        // reached twice is visited only once. The visitor's result is unused because nothing lies
        // below a split.
        if (visitedObjects.add(object.getName()))
            visitor.visit(parent, object);
    }



    @Nonnull
    Builder
    newBuilder(@Nonnull final CsObjectTable.Builder tableBuilder)
    {
        // Passes this table to the builder's copying constructor, together with the table builder
        // whose condition section its updates act on.
        return Builder.copyOf(tableBuilder, this);
    }



    public static final
    class Builder
    extends CsSortObjectTable.Builder<TrioSplit>
    {
        static
        Builder
        newInstance(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            // Creates a builder from a table builder alone, with no existing trio split table to
            // copy.
            return new Builder(tableBuilder);
        }



        static
        Builder
        copyOf(@Nonnull final CsObjectTable.Builder tableBuilder,
               @Nonnull final TrioSplitTable table)
        {
            return new Builder(tableBuilder, table);
        }



        private
        Builder(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            super(tableBuilder);
        }



        private
        Builder(@Nonnull final CsObjectTable.Builder builder,
                @Nonnull final TrioSplitTable map)
        {
            super(builder, map);
        }



        @Override
        public
        PbSort
        getSort()
        {
            return SORT;
        }



        @Override
        public
        void
        removeReferences(@Nonnull final CsObjectRecordName name)
        {
            // Only condition rules are updated here. The removed split's name is cleared from
            // operands A and B of ordinary and hysteresis rules.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
        }



        @Override
        public
        void
        replaceReferences(@Nonnull final CsObjectRecordName oldName,
                          @Nonnull final CsObjectRecordName newName)
        {
            // Both names are wrapped as present Optionals because the condition builder's rename
            // methods take Optionals.
            final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
        }



        @Nonnull
        @Override
        TrioSplitTable
        build(@Nonnull final CsObjectTable table)
        {
            // Hands the enclosing object table to the new table so that this.table refers to it.
            return new TrioSplitTable(table, this);
        }
    }



    private
    TrioSplitTable(@Nonnull final CsObjectTable table,
                   @Nonnull final Builder builder)
    {
        super(table, builder);
    }
}
