/*
 * Holds IPC event records as an immutable table plus a mutable Builder. A walk visits an IPC
 * record without going on to any other record. In the other direction, event transports whose
 * backend name equals a record's name count as referencing it, and addReferencingObjects gathers
 * them. When a record is removed or renamed, the builder rewrites the conditions and transport
 * backend names that point at it.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.Ev;
import de.galberex.xzwo.ev.EvOptions;
import de.galberex.xzwo.ev.ipc.EvIpc;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class EvIpcTable extends CsSortObjectTable<
        EvIpc> {

    /**
     * Aliases the record class's sort, so the table and its builder report one value.
     */
    public static final PbSort SORT = EvIpc.SORT;

    private EvIpcTable(
            final CsObjectTable table,
            final Builder builder) {
        super(
                table,
                builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Walks all event transports of the owning table and adds those whose backend name is present
     * and matches this record's name. Example: with records p and q, a transport whose backend is
     * p is added when called for p but not for q. A transport with no backend name is never added.
     */
    public void addByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvIpc object,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(
                object,
                "object");
        Arguments.checkNotNull(
                builder,
                "builder");
        for (Ev referencingObject : table.evTransports()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendName();
            if (name.isPresent() && object.getName().equals(
                    name.get())) {
                builder.evTransports().add(
                        referencingObject);
            }
        }
    }

    /**
     * Wraps the same scan in a fresh builder and returns it as a standalone object table holding
     * only those transports.
     */
    public CsObjectTable getByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvIpc object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByEvTransportOptionsBackendNameReferencingEvTransport(
                object,
                builder);
        return builder.build();
    }

    /**
     * Base referrers come first, then the transports naming this record as their backend, all into
     * the same builder.
     */
    @Override
    public void addReferencingObjects(
            final EvIpc object,
            final CsObjectTable.Builder builder) {
        super.addReferencingObjects(
                object,
                builder);
        addByEvTransportOptionsBackendNameReferencingEvTransport(
                object,
                builder);
    }

    @Override
    public void traverse(
            final EvIpc object,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(
                object,
                "object");
        Arguments.checkNotNull(
                parent,
                "parent");
        Arguments.checkNotNull(
                visitedObjects,
                "visitedObjects");
        Arguments.checkNotNull(
                visitor,
                "visitor");
        // The name is checked and then added, so each record is visited at most once per shared
        // set, which also ends cycles.
        if (!visitedObjects.contains(
                object.getName())) {
            visitedObjects.add(
                    object.getName());
            if (visitor.visit(
                    parent,
                    object)) {
            }
        }
    }

    /**
     * Builder bound to the given table builder and seeded from this table's records.
     */
    Builder newBuilder(
            final CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(
                tableBuilder,
                this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<
            EvIpc> {

        /**
         * Builder with no source table; copyOf starts from an existing one instead.
         */
        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder) {
            return new Builder(
                    tableBuilder);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final EvIpcTable source) {
            return new Builder(
                    tableBuilder,
                    source);
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder) {
            super(
                    tableBuilder);
        }

        private Builder(
                final CsObjectTable.Builder tableBuilder,
                final EvIpcTable source) {
            super(
                    tableBuilder,
                    source);
        }

        /**
         * Reports the same constant as the table does.
         */
        @Override
        public PbSort getSort() {
            return EvIpcTable.SORT;
        }

        /**
         * Clears the removed name from operands A and B of ruleset rules and of hysteresis ruleset
         * rules, and from the backend name of the event transports.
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
            tableBuilder.evTransports().removeBackendStackName(
                    name);
        }

        /**
         * Renames the object in the same places that removal clears.
         */
        @Override
        public void replaceReferences(
                final CsObjectRecordName oldName,
                final CsObjectRecordName newName) {
            // Both names are wrapped as present Optionals because the condition and transport
            // builders take Optionals.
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
            tableBuilder.evTransports().replaceBackendStackName(
                    optOldName,
                    optNewName);
        }

        /**
         * Package-private; the owning object table calls it and passes itself in.
         */
        @Override
        EvIpcTable build(
                final CsObjectTable table) {
            return new EvIpcTable(
                    table,
                    this);
        }

    }

}
