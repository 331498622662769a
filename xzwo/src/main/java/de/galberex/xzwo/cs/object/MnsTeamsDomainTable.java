/*
 * Holds the MnsTeamsDomain objects of one CsObjectTable and links them to other sorts in both
 * directions. Going forward, traverse visits a domain once per shared set of visited names. When
 * the visitor allows it, traverse then descends into the InStack, InMapStack, InFilter, InsStack
 * and IceStack that the domain's internal network options name. Going backward, the add and get
 * methods scan the TelteamsTenant objects of the same table for ones whose MpoMnsTeamsDomainName
 * equals a domain's name. The nested Builder rewrites foreign names inside each domain's internal
 * network options, and tells the csConditions and telteamsTenants builders of the shared
 * CsObjectTable.Builder to drop or rename references when a domain name goes away or changes.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.mns.teams.MnsTeamsDomainOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;

import java.util.HashSet;

public final
class MnsTeamsDomainTable extends CsSortObjectTable<MnsTeamsDomain>
{
    /**
     * Taken from MnsTeamsDomain.SORT, so the table, its Builder and the records all report one and
     * the same sort.
     */
    public static final PbSort SORT = MnsTeamsDomain.SORT;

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
    void addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(final MnsTeamsDomain object,
                                                              final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // non-recursive operation
        for (final TelteamsTenant referencingObject : this.table.telteamsTenants())
        {
            // Every tenant in the owning CsObjectTable is checked, so the cost grows with the
            // tenant count. A tenant whose domain name is empty never matches. Example: for domain
            // "d1" and tenants referencing "d1", nothing and "d2", only the first tenant is added.
            final Optional<CsObjectRecordName> name = referencingObject.getConfig()
                    .getMpoMnsTeamsDomainName();
            if (name.isPresent() && object.getName().equals(name.get()))
            {
                builder.telteamsTenants().add(referencingObject);
            }
        }
    }

    /**
     * Returns objects that reference the passed object in a table.
     */
    public
    CsObjectTable getByMpoMnsTeamsDomainNameReferencingTelteamsTenants(final MnsTeamsDomain object)
    {
        // A fresh builder receives only the tenants found by the scan, so the returned table
        // contains just those referrers and no objects of other sorts.
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        this.addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(object, builder);
        return builder.build();
    }

    @Override
    public
    void addReferencingObjects(final MnsTeamsDomain object, final CsObjectTable.Builder builder)
    {
        // The generic referrers from CsSortObjectTable are collected first. The tenant referrers,
        // which only this sort knows about, are then added to the same builder.
        super.addReferencingObjects(object, builder);
        this.addByMpoMnsTeamsDomainNameReferencingTelteamsTenants(object, builder);
    }

    /**
     * Traverses recursively through object references of left tables into this: Invokes the passed
     * CsObjectRecordVisitor on every own object, if and only if this object is not yet contained
     * in the passed HashSet.
     */
    @Override
    public
    void traverse(final MnsTeamsDomain object,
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
        // The name is marked before the visitor runs, so a reference chain that leads back to this
        // domain stops at the contains check instead of recursing without end. The mark stays even
        // when the visitor declines to descend.
        visitedObjects.add(object.getName());

        // The visitor's result controls descent: false still counts this domain as visited but
        // skips everything it references. Each child receives Optional.of(object) as its parent,
        // so it sees this domain as the record that led to it.
        if (visitor.visit(parent, object))
        {
            final Optional<MnsNetworkOptions> internalNetworkOptions = object.getConfig()
                    .getInternalNetworkOptions();
            // A domain without internal network options ends the traversal here.
            if (internalNetworkOptions.isPresent())
            {
                // Each foreign name is looked up in the matching sort table of the same
                // CsObjectTable, and a branch is skipped when no object is found. The branches run
                // in a fixed order over one shared visited set, so an object reachable through two
                // branches is visited only once, under the branch that comes first.
                final Optional<InStack> inStack = this.table.inStacks()
                        .get(internalNetworkOptions.get().getInStackName());
                if (inStack.isPresent())
                {
                    this.table.inStacks()
                            .traverse(inStack.get(), Optional.of(object), visitedObjects, visitor);
                }

                final Optional<InMapStack> inMapStack = this.table.inMapStacks()
                        .get(internalNetworkOptions.get().getInMapStackName());
                if (inMapStack.isPresent())
                {
                    this.table.inMapStacks()
                            .traverse(inMapStack.get(), Optional.of(object), visitedObjects, visitor);
                }

                final Optional<InFilter> inFilter = this.table.inFilters()
                        .get(internalNetworkOptions.get().getInFilterName());
                if (inFilter.isPresent())
                {
                    this.table.inFilters()
                            .traverse(inFilter.get(), Optional.of(object), visitedObjects, visitor);
                }

                // The DTLS name is resolved in the insStacks table, not in a table of its own.
                final Optional<InsStack> insStack = this.table.insStacks()
                        .get(internalNetworkOptions.get().getDtlsInsStackName());
                if (insStack.isPresent())
                {
                    this.table.insStacks()
                            .traverse(insStack.get(), Optional.of(object), visitedObjects, visitor);
                }

                final Optional<IceStack> iceStack = this.table.iceStacks()
                        .get(internalNetworkOptions.get().getIceStackName());
                if (iceStack.isPresent())
                {
                    this.table.iceStacks()
                            .traverse(iceStack.get(), Optional.of(object), visitedObjects, visitor);
                }
            }
        }
    }

    /**
     * Creates a Builder that starts from this table's objects and is bound to the given table
     * builder, whose sibling builders receive the reference updates.
     */
    MnsTeamsDomainTable.Builder newBuilder(final CsObjectTable.Builder tableBuilder)
    {
        return Builder.copyOf(tableBuilder, this);
    }

    /**
     * Instances come only from Builder.build, which pairs the builder's contents with the owning
     * table.
     */
    private
    MnsTeamsDomainTable(final CsObjectTable table, final Builder builder)
    {
        super(table, builder);
    }

    /**
     * A mutable Builder for MnsTeamsDomainTable.
     */
    public static final
    class Builder extends CsSortObjectTable.Builder<MnsTeamsDomain>
    {
        //region mutable and immutable builder -------------------------------------------

        static
        MnsTeamsDomainTable.Builder newInstance(final CsObjectTable.Builder tableBuilder)
        {
            // The new builder starts empty and keeps tableBuilder, so removeReferences and
            // replaceReferences can reach the builders of the other sorts.
            return new MnsTeamsDomainTable.Builder(tableBuilder);
        }

        static
        MnsTeamsDomainTable.Builder copyOf(final CsObjectTable.Builder tableBuilder,
                                           final MnsTeamsDomainTable source)
        {
            // Same binding as newInstance, but the builder is seeded from the objects of source.
            return new MnsTeamsDomainTable.Builder(tableBuilder, source);
        }

        private
        Builder(final CsObjectTable.Builder tableBuilder)
        {
            super(tableBuilder);
        }

        private
        Builder(final CsObjectTable.Builder tableBuilder, final MnsTeamsDomainTable source)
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

        /** Replaces foreign name of internal network options InStack in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsInStackName(final Optional<CsObjectRecordName> oldName,
                                                      final Optional<CsObjectRecordName> newName)
        {
            // The names are Optional so that an empty value can stand for "no reference"; the
            // remove variant passes an empty newName to clear the field. Equal names return early
            // because rewriting would change nothing.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            // A matching domain is rebuilt from the inside out: its network options first, then
            // its domain options, then the domain itself, each through newBuilder, and the result
            // goes to replace. Example: oldName "s1" and newName "s2" rewrite a domain whose
            // InStack name is "s1", leave one holding "s3" unchanged, and skip a domain without
            // internal network options.
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getInStackName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setInStackName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        // Reassigning the loop variable only changes the local reference; the
                        // builder's contents change only through replace on the next line.
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options InStack. */
        public
        void removeInternalNetworkOptionsInStackName(final CsObjectRecordName name)
        {
            // Clears the InStack name in every domain that holds it; the domains themselves stay
            // in the table.
            replaceInternalNetworkOptionsInStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        /** Replaces foreign name of internal network options InQosStack in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsInQosStackName(final Optional<CsObjectRecordName> oldName,
                                                         final Optional<CsObjectRecordName> newName)
        {
            // Same flow as the InStack variant, but it matches and rewrites the InQosStack name of
            // the internal network options.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getInQosStackName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setInQosStackName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options InQosStack. */
        public
        void removeInternalNetworkOptionsInQosStackName(final CsObjectRecordName name)
        {
            // Clears the InQosStack name wherever it equals name, by replacing it with an empty
            // Optional.
            replaceInternalNetworkOptionsInQosStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        /** Replaces foreign name of internal network options InMapStack in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsInMapStackName(final Optional<CsObjectRecordName> oldName,
                                                         final Optional<CsObjectRecordName> newName)
        {
            // Same flow as the InStack variant, applied to the InMapStack name.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getInMapStackName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setInMapStackName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options InMapStack. */
        public
        void removeInternalNetworkOptionsInMapStackName(final CsObjectRecordName name)
        {
            // Clears the InMapStack name wherever it equals name.
            replaceInternalNetworkOptionsInMapStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        /** Replaces foreign name of internal network options InFilter in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsInFilterName(final Optional<CsObjectRecordName> oldName,
                                                       final Optional<CsObjectRecordName> newName)
        {
            // Same flow as the InStack variant, applied to the InFilter name.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getInFilterName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setInFilterName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options InFilter. */
        public
        void removeInternalNetworkOptionsInFilterName(final CsObjectRecordName name)
        {
            // Clears the InFilter name wherever it equals name.
            replaceInternalNetworkOptionsInFilterName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        /** Replaces foreign name of internal network options DtlsInsStack in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsDtlsInsStackName(final Optional<CsObjectRecordName> oldName,
                                                           final Optional<CsObjectRecordName> newName)
        {
            // Same flow as the InStack variant, applied to the DtlsInsStack name that traverse
            // resolves in the insStacks table.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getDtlsInsStackName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setDtlsInsStackName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options DtlsInsStack. */
        public
        void removeInternalNetworkOptionsDtlsInsStackName(final CsObjectRecordName name)
        {
            // Clears the DtlsInsStack name wherever it equals name.
            replaceInternalNetworkOptionsDtlsInsStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        /** Replaces foreign name of internal network options IceStack in all objects referencing the old name. */
        public
        void replaceInternalNetworkOptionsIceStackName(final Optional<CsObjectRecordName> oldName,
                                                       final Optional<CsObjectRecordName> newName)
        {
            // Same flow as the InStack variant, applied to the IceStack name.
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // replace not required
            if (newName.equals(oldName))
            {
                return;
            }
            for (MnsTeamsDomain object : this)
            {
                if (object.getConfig().getInternalNetworkOptions().isPresent())
                {
                    MnsNetworkOptions internalNetworkOptions = object.getConfig()
                            .getInternalNetworkOptions().get();
                    if (internalNetworkOptions.getIceStackName().equals(oldName))
                    {
                        internalNetworkOptions = internalNetworkOptions.newBuilder()
                                .setIceStackName(newName).build();
                        MnsTeamsDomainOptions options = object.getConfig().newBuilder()
                                .setInternalNetworkOptions(internalNetworkOptions).build();
                        object = object.newBuilder().setConfig(options).build();
                        this.replace(object);
                    }
                }
            }
        }

        /** Removes internal network options IceStack. */
        public
        void removeInternalNetworkOptionsIceStackName(final CsObjectRecordName name)
        {
            // Clears the IceStack name wherever it equals name.
            replaceInternalNetworkOptionsIceStackName(Optional.of(name), Optional.<CsObjectRecordName> empty());
        }

        //region reference dependencies ----------------------------------------------------

        @Override
        public
        void removeReferences(final CsObjectRecordName name)
        {
            // Clears the domain's name from every sibling builder that can hold it: the A and B
            // operands of ruleset rules and of hysteresis ruleset rules in csConditions, and the
            // MpoMnsTeamsDomainName of tenants.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.telteamsTenants().removeMpoMnsTeamsDomainName(name);
        }

        @Override
        public
        void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName)
        {
            // Both names are wrapped as present Optionals because the sibling replace methods take
            // Optionals. That path therefore only renames references here and never clears them.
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
            this.tableBuilder.telteamsTenants().replaceMpoMnsTeamsDomainName(optOldName,
                    optNewName);
        }

        //endregion reference dependencies -------------------------------------------------

        @Override
        MnsTeamsDomainTable build(final CsObjectTable table)
        {
            // The built table keeps the owning CsObjectTable, which its referrer scans and
            // traverse lookups read through this.table.
            return new MnsTeamsDomainTable(table, this);
        }
    }
}
