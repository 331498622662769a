/*
 * Keeps the SipstStack records of a CsObjectTable and answers two questions about one stack: which
 * other records name it, and which records it names. The addBy… scans read the other sorts in
 * this.table and copy matches into a CsObjectTable.Builder. Each getBy… variant runs one scan into
 * a fresh builder, and addReferencingObjects runs all seven scans into one shared builder.
 * traverse walks outward from a stack through its condition and transport names. It shares one
 * visited-name set with the tables it calls into, so each name is entered only once. The nested
 * Builder rebuilds stacks when a record they name is renamed or removed, and passes this sort's
 * own renames and removals on to the builders of the sorts that name sipst stacks.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.siplb.SiplbStack;
import de.galberex.xzwo.sipreg.SipregStack;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.siprt.plain.SiprtPlainRoute;
import de.galberex.xzwo.sipst.SipstOptions;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.siptp.SiptpOptions;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.srvlb.SrvlbOptions;
import de.galberex.xzwo.srvlb.SrvlbStack;

import java.util.HashSet;

@SuppressWarnings("boxing")
public final class SipstStackTable extends CsSortObjectTable<SipstStack> {

    /**
     * Reuses the sort of SipstStack, so getSort on both the table and its builder reports the sort
     * of the records they hold.
     */
    public static final PbSort SORT = SipstStack.SORT;

    /**
     * Private, so a table is only made by Builder.build, which passes itself as the source of the
     * records.
     */
    private SipstStackTable(final CsObjectTable table, final Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Scans every SipuaStack in this.table and adds those whose base sipst stack name is present
     * and equal to object's name. A SipuaStack with no base name is skipped. The builder is not
     * cleared first, so matches pile onto whatever it already holds; this is what lets
     * addReferencingObjects gather several scans in one builder.
     */
    public void addByBaseSipstStackNameReferencingSipuaStacks(final SipstStack object,
            final CsObjectTable.Builder builder) {
        // Both checks run before the loop, so a null argument fails even when the table holds no
        // SipuaStacks.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SipuaStack referencingObject : this.table.sipuaStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getBaseSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.sipuaStacks().add(referencingObject);
            }
        }
    }

    /**
     * Runs the add scan into a new, empty builder and builds it, so the returned table holds only
     * the SipuaStacks found.
     */
    public CsObjectTable getByBaseSipstStackNameReferencingSipuaStacks(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByBaseSipstStackNameReferencingSipuaStacks(object, builder);
        return builder.build();
    }

    /**
     * Same scan as for SipuaStacks, run over SipregStacks against their sipst stack name; an
     * absent name never matches.
     */
    public void addBySipstStackNameReferencingSipregStacks(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SipregStack referencingObject : this.table.sipregStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.sipregStacks().add(referencingObject);
            }
        }
    }

    /**
     * Wraps the SipregStack scan in a fresh builder, so nothing but its matches ends up in the
     * result.
     */
    public CsObjectTable getBySipstStackNameReferencingSipregStacks(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addBySipstStackNameReferencingSipregStacks(object, builder);
        return builder.build();
    }

    /**
     * Scans SiplbStacks, matching on the redirect sipst stack name rather than on a plain sipst
     * stack name.
     */
    public void addByRedirectSipstStackNameReferencingSiplbStacks(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SiplbStack referencingObject : this.table.siplbStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getRedirectSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.siplbStacks().add(referencingObject);
            }
        }
    }

    /**
     * One-off form of the redirect scan, built from a new builder.
     */
    public CsObjectTable getByRedirectSipstStackNameReferencingSiplbStacks(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByRedirectSipstStackNameReferencingSiplbStacks(object, builder);
        return builder.build();
    }

    /**
     * Scans SiprtPlainRoutes against their own sipst stack name; routes without one are skipped.
     */
    public void addBySipstStackNameReferencingSiprtPlainRoutes(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SiprtPlainRoute referencingObject : this.table.siprtPlainRoutes()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.siprtPlainRoutes().add(referencingObject);
            }
        }
    }

    /**
     * One-off form of the SiprtPlainRoute scan.
     */
    public CsObjectTable getBySipstStackNameReferencingSiprtPlainRoutes(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addBySipstStackNameReferencingSiprtPlainRoutes(object, builder);
        return builder.build();
    }

    /**
     * Matches an SrvlbStack on its top-level sipst stack name only; the next scan checks a second
     * field in the same stacks.
     */
    public void addBySipstStackNameReferencingSrvlbStacks(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SrvlbStack referencingObject : this.table.srvlbStacks()) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.srvlbStacks().add(referencingObject);
            }
        }
    }

    /**
     * One-off form of the top-level SrvlbStack scan.
     */
    public CsObjectTable getBySipstStackNameReferencingSrvlbStacks(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addBySipstStackNameReferencingSrvlbStacks(object, builder);
        return builder.build();
    }

    /**
     * Unlike the other scans, a missing value does not skip the record here. An SrvlbStack with no
     * target template options is checked against SrvlbOptions.getTargetTemplateOptionsDefault()
     * instead. If that default names this stack, every SrvlbStack without its own template options
     * is added.
     */
    public void addByTargetTemplateOptionsSipstStackNameReferencingSrvlbStacks(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final SrvlbStack referencingObject : this.table.srvlbStacks()) {
            final SiprtPlainOptions targetTemplateOptions = referencingObject.getConfig().getTargetTemplateOptions()
                    .orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
            final Optional<CsObjectRecordName> name = targetTemplateOptions.getSipstStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.srvlbStacks().add(referencingObject);
            }
        }
    }

    /**
     * One-off form of the target-template scan, with the same default rule for stacks that lack
     * template options.
     */
    public CsObjectTable getByTargetTemplateOptionsSipstStackNameReferencingSrvlbStacks(final SipstStack object) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByTargetTemplateOptionsSipstStackNameReferencingSrvlbStacks(object, builder);
        return builder.build();
    }

    /**
     * Adds each AN SIP route whose proxy template options name this stack.
     */
    public void addByProxyTemplateOptionsSipstStackNameReferencingAnSiprtRoutes(final SipstStack object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (final AnSiprtRoute referencingObject : this.table.anSiprtRoutes()) {
            final Optional<SiprtPlainOptions> template = referencingObject.getConfig().getProxyTemplateOptions();
            // No default applies here, so a route without proxy template options is skipped. The
            // template's optional name is compared with one wrapping this stack's name, so a
            // template that names no stack does not match.
            if (template.isPresent() && template.get().getSipstStackName().equals(Optional.of(object.getName()))) {
                builder.anSiprtRoutes().add(referencingObject);
            }
        }
    }

    /**
     * Gathers every referrer of object into builder: first whatever the superclass adds, then the
     * seven scans in the order written. An SrvlbStack that names this stack both directly and in
     * its target template options is passed to builder.srvlbStacks().add once for each scan that
     * matches it.
     */
    @Override
    public void addReferencingObjects(final SipstStack object, final CsObjectTable.Builder builder) {
        super.addReferencingObjects(object, builder);
        addByBaseSipstStackNameReferencingSipuaStacks(object, builder);
        addBySipstStackNameReferencingSipregStacks(object, builder);
        addByRedirectSipstStackNameReferencingSiplbStacks(object, builder);
        addBySipstStackNameReferencingSiprtPlainRoutes(object, builder);
        addBySipstStackNameReferencingSrvlbStacks(object, builder);
        addByTargetTemplateOptionsSipstStackNameReferencingSrvlbStacks(object, builder);
        addByProxyTemplateOptionsSipstStackNameReferencingAnSiprtRoutes(object, builder);
    }

    /**
     * Visits object and then, if the visitor agrees, walks depth-first into each record the stack
     * names, with this stack as the parent of each. The name goes into visitedObjects before the
     * visitor runs. A cycle that leads back here, or a second path to a record already seen,
     * therefore ends at the contains check instead of visiting again.
     */
    @Override
    public void traverse(
            final SipstStack object,
            final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        if (!visitedObjects.contains(object.getName())) {
            visitedObjects.add(object.getName());
            // A false return still counts as a visit but keeps the walk out of everything this
            // stack names. The name stays in visitedObjects, so a later path here does not revisit
            // it either.
            if (visitor.visit(parent, object)) {
                {
                    // Each block looks up one name in the matching table and descends only when
                    // the lookup yields a record. The order is the up condition, the five
                    // transport references, then the medium- and high-load conditions, and that
                    // order is the order the visitor sees them in.
                    final Optional<CsCondition> upCondition = this.table.csConditions().get(
                            object.getConfig().getUpConditionName());
                    if (upCondition.isPresent()) {
                        this.table.csConditions().traverse(
                                upCondition.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    // The five transport references that follow are read from the transport
                    // options, not from the top-level config.
                    final Optional<InStack> inStack = this.table.inStacks().get(
                            object.getConfig().getTransportOptions().getInStackName());
                    if (inStack.isPresent()) {
                        this.table.inStacks().traverse(
                                inStack.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    final Optional<InsStack> insStack = this.table.insStacks().get(
                            object.getConfig().getTransportOptions().getInsStackName());
                    if (insStack.isPresent()) {
                        this.table.insStacks().traverse(
                                insStack.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    final Optional<InMapStack> inMapStack = this.table.inMapStacks().get(
                            object.getConfig().getTransportOptions().getInMapStackName());
                    if (inMapStack.isPresent()) {
                        this.table.inMapStacks().traverse(
                                inMapStack.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    final Optional<InFilter> inFilter = this.table.inFilters().get(
                            object.getConfig().getTransportOptions().getInFilterName());
                    if (inFilter.isPresent()) {
                        this.table.inFilters().traverse(
                                inFilter.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    final Optional<InQosStack> inQosStack = this.table.inQosStacks().get(
                            object.getConfig().getTransportOptions().getInQosStackName());
                    if (inQosStack.isPresent()) {
                        this.table.inQosStacks().traverse(
                                inQosStack.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects, visitor);
                    }
                }
                {
                    // Both load conditions come from the same conditions table as the up
                    // condition. If one condition is named in several of these fields, it is
                    // walked only the first time; when the up condition also names it, that is
                    // under the up condition.
                    final Optional<CsCondition> loadMediumCondition = this.table.csConditions().get(
                            object.getConfig().getLoadMediumConditionName());
                    if (loadMediumCondition.isPresent()) {
                        this.table.csConditions().traverse(
                                loadMediumCondition.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects,
                                visitor);
                    }
                }
                {
                    final Optional<CsCondition> loadHighCondition = this.table.csConditions().get(
                            object.getConfig().getLoadHighConditionName());
                    if (loadHighCondition.isPresent()) {
                        this.table.csConditions().traverse(
                                loadHighCondition.get(), Optional.of((CsObjectRecord<?>) object), visitedObjects,
                                visitor);
                    }
                }
            }
        }
    }

    /**
     * Gives a builder seeded with this table's records and tied to tableBuilder. Through
     * tableBuilder, removeReferences and replaceReferences reach the builders of the other sorts.
     */
    Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    /**
     * Holds SipstStack records while a CsObjectTable is being built. The inherited tableBuilder
     * links it to the builders of every other sort.
     */
    public static final class Builder extends CsSortObjectTable.Builder<SipstStack> {

        /**
         * Starts with no records.
         */
        static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        /**
         * Starts from the records of source.
         */
        static Builder copyOf(final CsObjectTable.Builder tableBuilder, final SipstStackTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(final CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(final CsObjectTable.Builder tableBuilder, final SipstStackTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /**
         * Points every stack whose up condition name equals oldName at newName instead. A match is
         * not edited in place: a new SipstOptions is built with the changed name, then a new
         * SipstStack with that config, and replace swaps it in. Both names are optional. With
         * oldName empty and newName Optional.of(c), every stack that has no up condition is given
         * condition c.
         */
        public void replaceUpConditionName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // When both names are equal, every match would be rebuilt unchanged, so the scan is
            // skipped.
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getUpConditionName().equals(oldName)) {
                    final SipstOptions options =
                            object.getConfig().newBuilder().setUpConditionName(newName).build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Replaces name with an empty name, which clears the field only on stacks that name it and
         * leaves stacks naming other conditions as they are.
         */
        public void removeUpConditionName(final CsObjectRecordName name) {
            replaceUpConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Same pattern one level deeper. The in stack name sits inside the transport options, so a
         * match rebuilds the SiptpOptions first, sets them on a rebuilt SipstOptions, and only
         * then rebuilds the stack.
         */
        public void replaceTransportOptionsInStackName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getTransportOptions().getInStackName().equals(oldName)) {
                    final SiptpOptions transportOptions = object.getConfig().getTransportOptions().newBuilder()
                            .setInStackName(newName).build();
                    final SipstOptions options = object.getConfig().newBuilder().setTransportOptions(transportOptions)
                            .build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the in stack name inside the transport options of each stack that names name.
         */
        public void removeTransportOptionsInStackName(final CsObjectRecordName name) {
            replaceTransportOptionsInStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Same two-level rebuild as for the in stack name, applied to the QoS stack name in the
         * transport options.
         */
        public void replaceTransportOptionsInQosStackName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getTransportOptions().getInQosStackName().equals(oldName)) {
                    final SiptpOptions transportOptions = object.getConfig().getTransportOptions().newBuilder()
                            .setInQosStackName(newName).build();
                    final SipstOptions options = object.getConfig().newBuilder().setTransportOptions(transportOptions)
                            .build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the transport QoS stack name wherever it equals name.
         */
        public void removeTransportOptionsInQosStackName(final CsObjectRecordName name) {
            replaceTransportOptionsInQosStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Same two-level rebuild, applied to the map stack name in the transport options.
         */
        public void replaceTransportOptionsInMapStackName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getTransportOptions().getInMapStackName().equals(oldName)) {
                    final SiptpOptions transportOptions = object.getConfig().getTransportOptions().newBuilder()
                            .setInMapStackName(newName).build();
                    final SipstOptions options = object.getConfig().newBuilder().setTransportOptions(transportOptions)
                            .build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the transport map stack name wherever it equals name.
         */
        public void removeTransportOptionsInMapStackName(final CsObjectRecordName name) {
            replaceTransportOptionsInMapStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Same two-level rebuild, applied to the ins stack name in the transport options.
         */
        public void replaceTransportOptionsInsStackName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getTransportOptions().getInsStackName().equals(oldName)) {
                    final SiptpOptions transportOptions = object.getConfig().getTransportOptions().newBuilder()
                            .setInsStackName(newName).build();
                    final SipstOptions options = object.getConfig().newBuilder().setTransportOptions(transportOptions)
                            .build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the transport ins stack name wherever it equals name.
         */
        public void removeTransportOptionsInsStackName(final CsObjectRecordName name) {
            replaceTransportOptionsInsStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Same two-level rebuild, applied to the filter name in the transport options.
         */
        public void replaceTransportOptionsInFilterName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getTransportOptions().getInFilterName().equals(oldName)) {
                    final SiptpOptions transportOptions = object.getConfig().getTransportOptions().newBuilder()
                            .setInFilterName(newName).build();
                    final SipstOptions options = object.getConfig().newBuilder().setTransportOptions(transportOptions)
                            .build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the transport filter name wherever it equals name.
         */
        public void removeTransportOptionsInFilterName(final CsObjectRecordName name) {
            replaceTransportOptionsInFilterName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Top-level field like the up condition, so only the SipstOptions and the stack are
         * rebuilt.
         */
        public void replaceLoadMediumConditionName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getLoadMediumConditionName().equals(oldName)) {
                    final SipstOptions options =
                            object.getConfig().newBuilder().setLoadMediumConditionName(newName).build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the medium-load condition name wherever it equals name.
         */
        public void removeLoadMediumConditionName(final CsObjectRecordName name) {
            replaceLoadMediumConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Top-level field, rebuilt the same way as the medium-load condition.
         */
        public void replaceLoadHighConditionName(
                final Optional<CsObjectRecordName> oldName, final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }
            for (final SipstStack object : this) {
                if (object.getConfig().getLoadHighConditionName().equals(oldName)) {
                    final SipstOptions options =
                            object.getConfig().newBuilder().setLoadHighConditionName(newName).build();
                    final SipstStack recordObject = object.newBuilder().setConfig(options).build();
                    replace(recordObject);
                }
            }
        }

        /**
         * Clears the high-load condition name wherever it equals name.
         */
        public void removeLoadHighConditionName(final CsObjectRecordName name) {
            replaceLoadHighConditionName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }

        /**
         * Takes a sipst stack name and clears it from eleven fields in other sorts. These are the
         * four operand object names in condition rulesets and hysteresis rulesets, the stack
         * fields of sipua, sipreg and siplb stacks and of plain routes, the proxy template options
         * of anSiprtRoutes, and both srvlb fields. Each call goes through that sort's own builder.
         */
        @Override
        public void removeReferences(final CsObjectRecordName name) {
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.sipuaStacks().removeBaseSipstStackName(name);
            this.tableBuilder.sipregStacks().removeSipstStackName(name);
            this.tableBuilder.siplbStacks().removeRedirectSipstStackName(name);
            this.tableBuilder.siprtPlainRoutes().removeSipstStackName(name);
            this.tableBuilder.anSiprtRoutes().removeProxyTemplateOptionsSipstStackName(name);
            this.tableBuilder.srvlbStacks().removeSipstStackName(name);
            this.tableBuilder.srvlbStacks().removeTargetTemplateOptionsSipstStackName(name);
        }

        /**
         * Mirrors removeReferences over the same eleven fields. Both names are wrapped as present
         * optionals, so only fields that currently hold oldName change, and fields that name no
         * stack stay empty.
         */
        @Override
        public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
            final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions()
                    .replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions()
                    .replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.sipuaStacks().replaceBaseSipstStackName(optOldName, optNewName);
            this.tableBuilder.sipregStacks().replaceSipstStackName(optOldName, optNewName);
            this.tableBuilder.siplbStacks().replaceRedirectSipstStackName(optOldName, optNewName);
            this.tableBuilder.siprtPlainRoutes().replaceSipstStackName(optOldName, optNewName);
            this.tableBuilder.anSiprtRoutes().replaceProxyTemplateOptionsSipstStackName(optOldName, optNewName);
            this.tableBuilder.srvlbStacks().replaceSipstStackName(optOldName, optNewName);
            this.tableBuilder.srvlbStacks().replaceTargetTemplateOptionsSipstStackName(
                    optOldName, optNewName);
        }

        /**
         * Package-private. The CsObjectTable this table belongs to is passed in, and it is what
         * this.table refers to in the scans and in traverse.
         */
        @Override
        SipstStackTable build(final CsObjectTable table) {
            return new SipstStackTable(table, this);
        }
    }
}
