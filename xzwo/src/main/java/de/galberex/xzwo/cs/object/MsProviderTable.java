/*
 * Keeps the MS provider records of an object table and finds which other records name a provider:
 * Telms stacks through the provider names on their signals, and Telrt forwarder domains through
 * their MS provider name. Each query comes in two forms. The add form appends matches to a
 * caller's table builder, and the get form fills a fresh builder and returns the built table.
 * traverse goes from a provider to at most one back-end record, which is found by name among
 * audio, file and Mstel providers. The nested Builder rebuilds providers with changed config, and
 * its reference hooks rename or drop this provider's name in conditions, Telms stacks and
 * forwarder domains through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ms.MsOptions;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.ms.audio.MsAudioProvider;
import de.galberex.xzwo.msfile.MsfileProvider;
import de.galberex.xzwo.mstel.MstelProvider;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telms.TelmsSignal;
import de.galberex.xzwo.telms.TelmsSignalType;
import de.galberex.xzwo.telms.TelmsStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;

import java.util.HashSet;

public final class MsProviderTable extends CsSortObjectTable<MsProvider> {

    /**
     * Reuses the sort of the record type, so the table, its Builder and the records all report the
     * same sort.
     */
    public static final PbSort SORT = MsProvider.SORT;

    private MsProviderTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Finds Telms stacks whose signal of the specified type references a specified MS provider by name.
     *
     * @param object     referenced object
     * @param signalType Telms signal type to match
     * @param builder    all matching referencing telmsStacks will be added
     */
    public void addBySignalsProviderNameReferencingTelmsStacks(MsProvider object, TelmsSignalType signalType,
                                                               CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        // Scans every Telms stack in the enclosing table, so the cost grows with the stack count;
        // only the one signal of the requested type is checked on each stack.
        for (TelmsStack referencingObject : this.table.telmsStacks()) {
            // Signals are looked up by type, so a stack that has no signal of this type is
            // skipped.
            Optional<TelmsSignal> signal = referencingObject.getConfig().getSignals().get(signalType);
            if (!signal.isPresent()) {
                continue;
            }

            Optional<CsObjectRecordName> name = signal.get().getProviderName();
            // A signal with no provider name never matches; the name must equal the provider's own
            // name exactly.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telmsStacks().add(referencingObject);
            }
        }
    }

    /**
     * Finds Telms stacks whose signal of the specified type references a specified MS provider by name.
     *
     * @param object referenced object
     * @param signal Telms signal type to match
     * @return referencing Telms stacks
     */
    public CsObjectTable getBySignalsProviderNameReferencingTelmsStacks(MsProvider object, TelmsSignalType signal) {

        // Uses a fresh builder so the returned table holds only the matches of this query.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();

        addBySignalsProviderNameReferencingTelmsStacks(object, signal, builder);

        return builder.build();
    }

    /**
     * Finds Telms stacks with any signal referencing a specified MS provider by name.
     *
     * @param object  referenced object
     * @param builder all matching referencing telmsStacks will be added
     */
    public void addBySignalsProviderNamesReferencingTelmsStacks(MsProvider object, CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (TelmsStack referencingObject : this.table.telmsStacks()) {
            boolean matching = false;
            // Unlike the typed query above, this checks every signal of the stack, and the break
            // adds the stack once even when several of its signals name the provider.
            for (TelmsSignal signal : referencingObject.getConfig().getSignals().values()) {
                if (signal.getProviderName().isPresent() && signal.getProviderName().get().equals(object.getName())) {
                    matching = true;
                    break;
                }
            }

            if (matching) {
                builder.telmsStacks().add(referencingObject);
            }
        }
    }

    /**
     * Finds Telms stacks with any signal referencing a specified MS provider by name.
     *
     * @param object referenced object
     * @return referencing Telms stacks
     */
    public CsObjectTable getBySignalsProviderNamesReferencingTelmsStacks(MsProvider object) {

        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();

        addBySignalsProviderNamesReferencingTelmsStacks(object, builder);

        return builder.build();
    }

    /**
     * Finds MS provider references from Telrt forwarder domains.
     *
     * @param object  referenced object
     * @param builder all matching referencing objects will be added
     */
    public void addByMsProviderNameReferencingTelrtForwarderDomains(MsProvider object,
                                                                    CsObjectTable.Builder builder) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");

        for (TelrtForwarderDomain referencingObject : this.table.telrtForwarderDomains()) {
            // A forwarder domain with no MS provider name never matches.
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMsProviderName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telrtForwarderDomains().add(referencingObject);
            }
        }
    }

    /**
     * Finds MS provider references from Telrt forwarder domains.
     *
     * @param object referenced object
     * @return referencing Telrt forwarder domains
     */
    public CsObjectTable getByMsProviderNameReferencingTelrtForwarderDomains(MsProvider object) {

        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();

        addByMsProviderNameReferencingTelrtForwarderDomains(object, builder);

        return builder.build();
    }

    @Override
    public void addReferencingObjects(MsProvider object, CsObjectTable.Builder builder) {

        // Collects the base-class references first, then forwarder domains and Telms stacks, all
        // into the same builder; Telms stacks are matched on any signal type here, not on one
        // type.
        super.addReferencingObjects(object, builder);

        addByMsProviderNameReferencingTelrtForwarderDomains(object, builder);

        addBySignalsProviderNamesReferencingTelmsStacks(object, builder);
    }

    @Override
    public void traverse(MsProvider object, Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");

        // Visited names are shared across the whole walk, so a back-end reached from two
        // providers, or a cycle leading back here, is visited only once.
        if (visitedObjects.contains(object.getName())) {
            // Already visited.
            return;
        }

        // The name is marked before the visitor runs, so a walk that comes back to this provider
        // through its children stops at the check above.
        visitedObjects.add(object.getName());

        // A false result still counts this provider as visited, but its back-end is not walked.
        if (!visitor.visit(parent, object)) {
            // Skip children.
            return;
        }

        // Lookup order is audio, then file, then Mstel providers, and the first table that has the
        // name wins. For example, a back-end name present in both the audio and file tables walks
        // only the audio record.
        Optional<MsAudioProvider> backendAsMsAudioProvider =
                this.table.msAudioProviders().get(object.getConfig().getBackendProviderName());

        if (backendAsMsAudioProvider.isPresent()) {
            this.table.msAudioProviders()
                    .traverse(backendAsMsAudioProvider.get(), Optional.of(object), visitedObjects, visitor);

            return;
        }

        Optional<MsfileProvider> backendAsMsFileProvider =
                this.table.msfileProviders().get(object.getConfig().getBackendProviderName());
        if (backendAsMsFileProvider.isPresent()) {
            this.table.msfileProviders()
                    .traverse(backendAsMsFileProvider.get(), Optional.of(object), visitedObjects, visitor);

            return;
        }

        // This is the last candidate, so no return is needed; a back-end name found in none of the
        // three tables ends the walk at this provider.
        Optional<MstelProvider> backendAsMstelProviders =
                this.table.mstelProviders().get(object.getConfig().getBackendProviderName());
        if (backendAsMstelProviders.isPresent()) {
            this.table.mstelProviders()
                    .traverse(backendAsMstelProviders.get(), Optional.of(object), visitedObjects, visitor);
        }
    }

    /**
     * Copies this table into a Builder tied to the table builder, so edits can reach sibling
     * tables through it.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<MsProvider> {

        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, MsProviderTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, MsProviderTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /**
         * Replaces back-end provider names in all MS providers by name.
         *
         * @param oldName MS provider back-end name to be replaced
         * @param newName MS provider back-end name replacement
         */
        public void replaceBackendProviderName(Optional<CsObjectRecordName> oldName,
                                               Optional<CsObjectRecordName> newName) {

            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");

            // Equal names, including both empty, change nothing. Without this check, replacing
            // empty with empty would rebuild every provider that has no back-end.
            if (newName.equals(oldName)) {
                // Names are equal, noop.
                return;
            }

            // Iterates over the builder's current providers. Each match gets a config rebuilt with
            // the new back-end name and a record rebuilt with that config, and replace then swaps
            // the record in under its name.
            for (MsProvider object : this) {
                if (object.getConfig().getBackendProviderName().equals(oldName)) {
                    // Replace.

                    MsOptions options = object.getConfig().newBuilder()
                            .setBackendProviderName(newName)
                            .build();

                    object = object.newBuilder().setConfig(options).build();

                    replace(object);
                }
            }
        }

        /**
         * Removes back-end provider names from all MS providers by name.
         *
         * @param name MS provider back-end name to be removed
         */
        public void removeBackendProviderName(CsObjectRecordName name) {
            // Removal is a replace with an empty name, so each provider that named this back-end
            // is left with no back-end name.
            replaceBackendProviderName(Optional.of(name), Optional.empty());
        }

        @Override
        public void removeReferences(CsObjectRecordName name) {

            // Drops this provider's name from both operands of plain and hysteresis ruleset rules,
            // from Telms stack signals and from forwarder domains. These are the same record kinds
            // that the renaming below rewrites.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            this.tableBuilder.telmsStacks().removeSignalsProviderName(name);
            this.tableBuilder.telrtForwarderDomains().removeMsProviderName(name);
        }

        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {

            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);

            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // Telms stacks take the old name as a plain value, while every other call here takes
            // it wrapped in an Optional.
            this.tableBuilder.telmsStacks().replaceSignalsProviderName(oldName, optNewName);
            this.tableBuilder.telrtForwarderDomains().replaceMsProviderName(optOldName, optNewName);
        }

        @Override
        MsProviderTable build(CsObjectTable table) {
            // Binds the finished table to the enclosing object table, through which its queries
            // and traverse reach sibling tables.
            return new MsProviderTable(table, this);
        }
    }
}
