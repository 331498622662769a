/*
 * Holds the trio file records of a composite object table. During a dependency walk each trio file
 * is visited once and never leads further. The nested builder, bound to a table builder, keeps
 * condition rules consistent when a trio file is removed or renamed, by clearing or renaming the
 * file's name in both operands of ordinary and hysteresis rules.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.trio.file.TrioFile;

import java.util.HashSet;

import javax.annotation.Nonnull;

public final
class TrioFileTable
extends CsSortObjectTable<TrioFile>
{
    /**
     * Taken from TrioFile.SORT, so the table and its builder report the sort of the records they
     * hold.
     */
    public static final PbSort SORT = TrioFile.SORT;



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
    traverse(@Nonnull final TrioFile object,
             @Nonnull final Optional<CsObjectRecord<?>> parent,
             @Nonnull final HashSet<CsObjectRecordName> visitedObjects,
             @Nonnull final CsObjectRecordVisitor visitor)
    {
        // HashSet.add returns true only for a name not yet in the set, so testing and marking
        // happen in one call. The visitor's boolean result is ignored because there are no
        // dependencies to prune.
        if (visitedObjects.add(object.getName()))
            visitor.visit(parent, object);
    }



    @Nonnull
    Builder
    newBuilder(@Nonnull final CsObjectTable.Builder tableBuilder)
    {
        // Passes this table to the builder's copying constructor together with the table builder
        // whose condition section its updates act on.
        return Builder.copyOf(tableBuilder, this);
    }



    public static final
    class Builder
    extends CsSortObjectTable.Builder<TrioFile>
    {
        static
        Builder
        newInstance(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            // Creates a builder from a table builder alone, with no existing trio file table to
            // copy.
            return new Builder(tableBuilder);
        }



        static
        Builder
        copyOf(@Nonnull final CsObjectTable.Builder tableBuilder,
               @Nonnull final TrioFileTable table)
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
                @Nonnull final TrioFileTable map)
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
            // Unlike the stack tables, only the condition builder is updated here. The name is
            // cleared from operands A and B of both ordinary and hysteresis rules.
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
            // The condition builder takes Optionals, so both names are wrapped as present values
            // before the four operand renames.
            final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
        }



        @Nonnull
        @Override
        TrioFileTable
        build(@Nonnull final CsObjectTable table)
        {
            // The enclosing object table is handed to the new table so that this.table refers to
            // it.
            return new TrioFileTable(table, this);
        }
    }



    private
    TrioFileTable(@Nonnull final CsObjectTable table,
                  @Nonnull final Builder builder)
    {
        super(table, builder);
    }
}
