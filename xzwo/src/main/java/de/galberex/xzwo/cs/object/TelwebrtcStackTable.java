/*
 * Holds the telwebrtc stack records of a composite object table and relates them to their
 * neighbours. Queries find tel stacks whose backend stack name equals a telwebrtc stack's name. A
 * walk goes from a telwebrtc stack to its WebRTC stack and then its MNS stack, with one
 * visited-name set and one visitor shared across the walk. The nested builder, bound to a table
 * builder, renames or clears WebRTC and MNS stack names in telwebrtc configs. When a telwebrtc
 * stack itself is removed or renamed, it forwards that change to the condition and tel stack
 * builders of the same table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telwebrtc.TelwebrtcOptions;
import de.galberex.xzwo.telwebrtc.TelwebrtcStack;
import de.galberex.xzwo.webrtc.WebrtcStack;

import java.util.HashSet;

import javax.annotation.Nonnull;

public final
class TelwebrtcStackTable
extends CsSortObjectTable<TelwebrtcStack>
{
    /**
     * Shares TelwebrtcStack.SORT, so the table and its builder report the sort of the records they
     * hold.
     */
    public static final PbSort SORT = TelwebrtcStack.SORT;



    @Override
    public
    PbSort
    getSort()
    {
        return SORT;
    }



    public
    void
    addByBackendStackNameReferencingTelStacks(@Nonnull final TelwebrtcStack object,
                                              @Nonnull final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // The reference lives on the tel stack as a backend stack name, so every tel stack in the
        // enclosing table is checked.
        for (final TelStack referencingObject : this.table.telStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendStackName();
            // An unset backend stack name never matches. A telwebrtc stack named "w1" collects
            // each tel stack whose backend stack name is present and equal to "w1".
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telStacks().add(referencingObject);
            }
        }
    }



    @Nonnull
    public
    CsObjectTable
    getByBackendStackNameReferencingTelStacks(@Nonnull final TelwebrtcStack object)
    {
        // A fresh table builder means the result contains only these tel stacks, and is an empty
        // table when none match.
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        this.addByBackendStackNameReferencingTelStacks(object, builder);
        return builder.build();
    }



    /**
     * Finds the objects in the table that references a telwebrtc stack object.
     *
     * @param object The telwebrtc stack object.
     * @param builder The builder of the table.
     */
    @Override
    public
    void
    addReferencingObjects(@Nonnull final TelwebrtcStack object,
                          @Nonnull final CsObjectTable.Builder builder)
    {
        // Superclass referrers are added first, then the backend-name referrers, all into the one
        // builder the caller passed.
        super.addReferencingObjects(object, builder);
        this.addByBackendStackNameReferencingTelStacks(object, builder);
    }



    /**
     * Visits a telwebrtc stack object and the objects on which the telwebrtc stack depends.
     *
     * @param object The telwebrtc stack object to be visited.
     * @param parent The parent of the telwebrtc stack object in the call graph.
     * @param visitedObjects The set of visited objects.
     * @param visitor The visitor to be applied on the visited objects.
     */
    @Override
    public
    void
    traverse(@Nonnull final TelwebrtcStack object,
             @Nonnull final Optional<CsObjectRecord<?>> parent,
             @Nonnull final HashSet<CsObjectRecordName> visitedObjects,
             @Nonnull final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The shared set is keyed by name and filled before visiting, so a record reached twice,
        // or through a cycle, is visited only once.
        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // A false result from the visitor prunes the walk below this stack, though its name
            // stays in the set.
            if (visitor.visit(parent, object)) {
                // Looks up the configured WebRTC stack in the enclosing table. A name that
                // resolves to nothing, for example because it is unset or points at no record, is
                // passed over silently.
                final Optional<WebrtcStack> webrtcStack = this.table.webrtcStacks().get(object.getConfig().getWebrtcStackName());
                if (webrtcStack.isPresent()) {
                    // This stack becomes the parent of its WebRTC stack in the walk. The WebRTC
                    // stack is visited before the MNS stack.
                    this.table.webrtcStacks().traverse(webrtcStack.get(), Optional.of(object), visitedObjects, visitor);
                }
                final Optional<MnsStack> mnsStack = this.table.mnsStacks().get(object.getConfig().getMnsStackName());
                if (mnsStack.isPresent()) {
                    this.table.mnsStacks().traverse(mnsStack.get(), Optional.of(object), visitedObjects, visitor);
                }
            }
        }
    }



    /**
     * Creates a builder in which the telwebrtc stack table builder is nested.
     *
     * @param tableBuilder The table builder in which this builder is nested.
     * @return The telwebrtc stack table builder in which the table builder is nested.
     */
    @Nonnull
    Builder
    newBuilder(@Nonnull final CsObjectTable.Builder tableBuilder)
    {
        // Passes this table to the builder's copying constructor together with the table builder
        // whose sibling sections its updates act on.
        return Builder.copyOf(tableBuilder, this);
    }



    public static final
    class Builder
    extends CsSortObjectTable.Builder<TelwebrtcStack>
    {
        static
        Builder
        newInstance(@Nonnull final CsObjectTable.Builder tableBuilder)
        {
            // Creates a builder from a table builder alone, with no existing telwebrtc table to
            // copy.
            return new Builder(tableBuilder);
        }



        static
        Builder
        copyOf(@Nonnull final CsObjectTable.Builder tableBuilder,
               @Nonnull final TelwebrtcStackTable table)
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
                @Nonnull final TelwebrtcStackTable map)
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



        public
        void
        removeWebrtcName(@Nonnull final CsObjectRecordName name)
        {
            // Clears the WebRTC stack name on each stack that used the given name, without
            // removing those stacks.
            this.replaceWebrtcName(Optional.of(name), Optional.empty());
        }



        public
        void
        replaceWebrtcName(@Nonnull final Optional<CsObjectRecordName> oldName,
                          @Nonnull final Optional<CsObjectRecordName> newName)
        {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Equal names, including two empty ones, mean no stack needs rebuilding.
            if (newName.equals(oldName)) {
                return;
            }
            for (TelwebrtcStack object : this) {
                // A config builder is made for every record. Only the matching records are rebuilt
                // and swapped in through replace, since records are immutable.
                final TelwebrtcOptions.Builder configBuilder = object.getConfig().newBuilder();
                // Compares Optionals, so an empty oldName matches every stack that has no WebRTC
                // stack name. Replacing empty with "w2" fills "w2" into all of them.
                if (configBuilder.getWebrtcStackName().equals(oldName)) {
                    configBuilder.setWebrtcStackName(newName);
                    object = object.newBuilder().setConfig(configBuilder.build()).build();
                    this.replace(object);
                }
            }
        }



        public
        void
        removeMnsStackName(@Nonnull final CsObjectRecordName name)
        {
            // Removing means replacing with an empty name, so each affected stack survives with
            // its MNS stack name cleared.
            this.replaceMnsStackName(Optional.of(name), Optional.empty());
        }



        public
        void
        replaceMnsStackName(@Nonnull final Optional<CsObjectRecordName> oldName,
                            @Nonnull final Optional<CsObjectRecordName> newName)
        {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (TelwebrtcStack object : this) {
                final TelwebrtcOptions.Builder configBuilder = object.getConfig().newBuilder();
                // As with the WebRTC name, an empty oldName selects the stacks whose MNS stack
                // name is unset.
                if (configBuilder.getMnsStackName().equals(oldName)) {
                    configBuilder.setMnsStackName(newName);
                    object = object.newBuilder().setConfig(configBuilder.build()).build();
                    this.replace(object);
                }
            }
        }



        @Override
        public
        void
        removeReferences(@Nonnull final CsObjectRecordName name)
        {
            // On removal of a telwebrtc stack, its name is cleared from both operands of ordinary
            // and hysteresis condition rules, and from the backend stack name of tel stacks.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.telStacks().removeBackendStackName(name);
        }



        @Override
        public
        void
        replaceReferences(@Nonnull final CsObjectRecordName oldName,
                          @Nonnull final CsObjectRecordName newName)
        {
            // The sibling builders take Optionals, so both names are wrapped as present values and
            // updated there only when they differ.
            final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
        }



        @Nonnull
        @Override
        TelwebrtcStackTable
        build(@Nonnull final CsObjectTable table)
        {
            // The enclosing object table is stored with the new table, so that this.table can
            // later reach the tel stack, WebRTC and MNS sections.
            return new TelwebrtcStackTable(table, this);
        }
    }



    private
    TelwebrtcStackTable(@Nonnull final CsObjectTable table,
                        @Nonnull final Builder builder)
    {
        super(table, builder);
    }
}
