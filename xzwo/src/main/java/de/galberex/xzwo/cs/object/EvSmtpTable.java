/*
 * Holds SMTP event records as an immutable table plus a mutable Builder, with links running both
 * ways. Going forward, a walk moves from a record to the SMTP client named in its config. Going
 * backward, event transports whose backend name equals a record's name are counted as its
 * referrers. The builder keeps these links in step. Renaming or clearing an SMTP client name
 * rebuilds the records that use it. Removing or renaming an SMTP record also rewrites condition
 * operands and transport backend names.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.Ev;
import de.galberex.xzwo.ev.EvOptions;
import de.galberex.xzwo.ev.smtp.EvSmtp;
import de.galberex.xzwo.ev.smtp.EvSmtpOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.smtp.client.SmtpClient;

import java.util.HashSet;

public final class EvSmtpTable extends CsSortObjectTable<
        EvSmtp> {

    /**
     * Taken from the record class, so the table and its builder agree on the sort.
     */
    public static final PbSort SORT = EvSmtp.SORT;

    private EvSmtpTable(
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
     * Goes through every event transport of the owning table and adds each one whose backend name
     * is present and equals this record's name. Example: for a record named m, a transport whose
     * backend is m is added. A transport naming something else, or with an empty backend name, is
     * left out.
     */
    public void addByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvSmtp object,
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
     * Runs the same scan into a fresh builder and returns the result as a standalone object table.
     */
    public CsObjectTable getByEvTransportOptionsBackendNameReferencingEvTransport(
            final EvSmtp object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByEvTransportOptionsBackendNameReferencingEvTransport(
                object,
                builder);
        return builder.build();
    }

    /**
     * Base referrers are gathered first, then the transports using this record as backend are
     * added to the same builder.
     */
    @Override
    public void addReferencingObjects(
            final EvSmtp object,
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
            final EvSmtp object,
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
        // The name is added before the visitor runs, so a path that returns to this record later
        // stops here.
        if (!visitedObjects.contains(
                object.getName())) {
            visitedObjects.add(
                    object.getName());
            // Only when the visitor returns true does the walk continue to the SMTP client this
            // record names.
            if (visitor.visit(
                    parent,
                    object)) {
                // The client is looked up by the name in the config; if nothing is found, the walk
                // ends at this record.
                Optional<SmtpClient> smtpClient = table.smtpClients().get(
                        object.getConfig().getSmtpClientName());
                if (smtpClient.isPresent()) {
                    // This record is passed as the client's parent, and the shared visited set
                    // keeps the client from being walked twice.
                    table.smtpClients().traverse(
                            smtpClient.get(),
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
            EvSmtp> {

        static Builder newInstance(
                final CsObjectTable.Builder tableBuilder) {
            return new Builder(
                    tableBuilder);
        }

        static Builder copyOf(
                final CsObjectTable.Builder tableBuilder,
                final EvSmtpTable source) {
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
                final EvSmtpTable source) {
            super(
                    tableBuilder,
                    source);
        }

        @Override
        public PbSort getSort() {
            return EvSmtpTable.SORT;
        }

        /**
         * Changes the SMTP client name on every record whose current value equals oldName.
         */
        public void replaceSmtpClientName(
                final Optional<CsObjectRecordName> oldName,
                final Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(
                    oldName,
                    "oldName");
            Arguments.checkNotNull(
                    newName,
                    "newName");
            // Equal names would leave every record as it is, so the loop and its rebuilds are
            // skipped.
            if (newName.equals(
                    oldName)) {
                return;
            }
            for (EvSmtp object : this) {
                if (object.getConfig().getSmtpClientName().equals(
                        oldName)) {
                    // Records are immutable, so each match gets rebuilt options and a rebuilt
                    // record, which replace then puts in place of the old one.
                    EvSmtpOptions options = object.getConfig().newBuilder().setSmtpClientName(
                            newName).build();
                    object = object.newBuilder().setConfig(
                            options).build();
                    replace(
                            object);
                }
            }
        }

        /**
         * Deleting a client leaves its users without one. For a name c, each record whose SMTP
         * client name is c gets an empty name, and the rest are untouched.
         */
        public void removeSmtpClientName(
                final CsObjectRecordName name) {
            replaceSmtpClientName(
                    Optional.of(
                            name),
                    Optional.<CsObjectRecordName>empty());
        }

        /**
         * Clears the removed name from the four ruleset and hysteresis operand places in the
         * conditions and from the backend name of the event transports.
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
         * Renames the object in those same places, with both names wrapped as present Optionals.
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
         * Package-private; the owning object table calls it and passes itself in as the table the
         * result belongs to.
         */
        @Override
        EvSmtpTable build(
                final CsObjectTable table) {
            return new EvSmtpTable(
                    table,
                    this);
        }

    }

}
