/*
 * Holds HTTP event records as an immutable table plus a mutable Builder, and links them both ways
 * in the object graph. Going forward, a walk moves from a record to the HTTP client its config
 * names. Going backward, event transports whose backend name equals a record's name count as
 * referencing it. The builder keeps these links consistent during edits. Renaming or clearing an
 * HTTP client name rewrites the records that use it. Removing or renaming an HTTP record also
 * rewrites conditions and transport backend names.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.Ev;
import de.galberex.xzwo.ev.EvOptions;
import de.galberex.xzwo.ev.http.EvHttp;
import de.galberex.xzwo.ev.http.EvHttpOptions;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class EvHttpTable extends CsSortObjectTable<
        EvHttp> {

    /**
     * Taken from the record class, so the table and its builder report the same sort.
     */
    public static final PbSort SORT = EvHttp.SORT;

    private EvHttpTable(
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
     * Scans every event transport in the owning table and adds to builder each one whose backend
     * name is present and equal to this record's name. Example: for a record named h, a transport
     * with backend name h is added. A transport naming another record, or with an empty backend
     * name, is skipped.
     */
    public void addByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvHttp object,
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
     * Gathers the same transports into a fresh standalone object table, for callers that want one
     * record's referrers on their own.
     */
    public CsObjectTable getByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvHttp object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByEvTransportOptionsBackendNameReferencingEvTransport(
                object,
                builder);
        return builder.build();
    }

    /**
     * Runs the base lookup first, then adds the transports that name this record as their backend,
     * so one builder collects both kinds of referrer.
     */
    @Override
    public void addReferencingObjects(
            final EvHttp object,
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
            final EvHttp object,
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
        // The name is recorded before visiting, so a cycle that leads back here stops instead of
        // visiting the record again.
        if (!visitedObjects.contains(
                object.getName())) {
            visitedObjects.add(
                    object.getName());
            // The visitor's boolean result decides whether the walk goes on to the HTTP client
            // this record points at.
            if (visitor.visit(
                    parent,
                    object)) {
                // The client is looked up by the name in the record's config; if none is found,
                // the walk ends at this record.
                Optional<HttpClient> httpClient = table.httpClients().get(
                        object.getConfig().getHttpClientName());
                if (httpClient.isPresent()) {
                    // This record becomes the parent passed to the visitor for the client, and the
                    // same visited set is shared so the client is not walked twice.
                    table.httpClients().traverse(
                            httpClient.get(),
                            Optional.of(
                                    object),
                            visitedObjects,
                            visitor);
                }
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
            EvHttp> {

        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder) {
            return new Builder(
                    tableBuilder);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final EvHttpTable source) {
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
                final EvHttpTable source) {
            super(
                    tableBuilder,
                    source);
        }

        @Override
        public PbSort getSort() {
            return EvHttpTable.SORT;
        }

        /**
         * Changes the HTTP client name on every record whose current value equals oldName.
         */
        public void replaceHttpClientName(
                final Optional<CsObjectRecordName> oldName,
                final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(
                    oldName,
                    "oldName");
            Arguments.checkNotNull(
                    newName,
                    "newName");
            // Equal names would change nothing, so the loop and its rebuilds are skipped entirely.
            if (newName.equals(
                    oldName)) {
                return;
            }
            for (EvHttp object : this) {
                if (object.getConfig().getHttpClientName().equals(
                        oldName)) {
                    // Records are immutable, so a match is rebuilt with new options and a new
                    // record, then put back in place through replace.
                    EvHttpOptions options = object.getConfig().newBuilder().setHttpClientName(
                            newName).build();
                    object = object.newBuilder().setConfig(
                            options).build();
                    replace(
                            object);
                }
            }
        }

        /**
         * Deleting a client leaves the records without one. For a name c, each record whose client
         * name is c gets an empty client name, and all other records are untouched.
         */
        public void removeHttpClientName(
                final CsObjectRecordName name) {
            replaceHttpClientName(
                    Optional.of(
                            name),
                    Optional.<CsObjectRecordName>empty());
        }

        /**
         * Clears the removed name from the four ruleset and hysteresis operand places and from the
         * backend name of the event transports.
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
         * Applies a rename to the same places, with both names wrapped as present Optionals.
         */
        @Override
        public void replaceReferences(
                final CsObjectRecordName oldName,
                final CsObjectRecordName newName) {
            // Wrapped because the condition and transport builders take Optionals for both the old
            // and the new name.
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
        EvHttpTable build(
                final CsObjectTable table) {
            return new EvHttpTable(
                    table,
                    this);
        }

    }

}
