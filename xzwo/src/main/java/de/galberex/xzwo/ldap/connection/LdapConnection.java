/*
 * Defines the configuration record for one LDAP connection: an object record of sort
 * LDAP_CONNECTION whose payload is an LdapConnectionOptions value. Instances come only from the
 * nested Builder, which starts from a name and options, from a copy of an existing record, or from
 * flags and a store being restored. Object-table operations (membership, adding, replacing,
 * reference lookups and traversal) are handed to the table's ldapConnections() section with this
 * record as the subject, so that section holds the lookup logic. Two status items are declared in
 * a shared type table: a STORE-typed connection status and a BOOL connected flag.
 */
package de.galberex.xzwo.ldap.connection;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class LdapConnection extends CsObjectRecord<LdapConnectionOptions> {

    /**
     * Sort tag for this record type; both getSort methods return it, and the restoring Builder
     * constructor passes it to the base builder.
     */
    public static final PbSort SORT = PbSort.newInstance("LDAP_CONNECTION");

    public static final CsStatusItemName STATUS_ITEM_NAME_CONNECTION_STATUS = //
    CsStatusItemName.newInstance("ldapConnectionStatus");

    public static final CsStatusItemName STATUS_ITEM_NAME_CONNECTION_CONNECTED = //
    CsStatusItemName.newInstance("ldapConnectionConnected");

    /**
     * Filled once by the static block below, which pairs the status name with the STORE type and
     * the connected name with the BOOL type.
     */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    static {

        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.newInstance(
                STATUS_ITEM_NAME_CONNECTION_STATUS, CsStatusItemType.STORE));
        builder.add(CsStatusItemNameAndType.newInstance(
                STATUS_ITEM_NAME_CONNECTION_CONNECTED, CsStatusItemType.BOOL));
        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }

    /**
     * Goes through the Builder because the constructor is private; the record gets the given name
     * and options, with every other setting left as the base builder sets it.
     */
    public static LdapConnection newInstance(
            CsObjectRecordName name,
            LdapConnectionOptions config) {

        return LdapConnection.Builder.newInstance(name, config).build();
    }

    /**
     * Rebuilds a record whose name and flags are already known; the store is passed to the base
     * builder together with SORT, and a PbRestorationException from that call propagates.
     */
    public static LdapConnection restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store) throws PbRestorationException {

        return LdapConnection.Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Lets the generic CsObjectRecord.restore choose the record type from the store, then requires
     * the result to be an LDAP connection; a store holding any other sort raises
     * PbRestorationException naming that sort, instead of a ClassCastException at the cast below.
     */
    public static LdapConnection restore(CsObjectRecordName name, Store store) throws PbRestorationException {

        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof LdapConnection)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (LdapConnection) object;
    }

    /**
     * Only Builder.build calls this, so every instance passes through one of the Builder entry
     * points.
     */
    private LdapConnection(LdapConnection.Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return LdapConnection.SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        // A null table fails here under the argument name before the section is touched;
        // membership is looked up only in the LDAP connection section.
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.ldapConnections().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.ldapConnections().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.ldapConnections().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Replaces the entry stored under oldName with this record and returns the section's
        // result unchanged; oldName is not null-checked in this method.
        return objectTableBuilder.ldapConnections().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // References in both directions are resolved by the ldapConnections() section with this
        // record as the starting point; addReferencingObjects writes into the supplied builder,
        // while the two getters return a table.
        return objectTable.ldapConnections().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.ldapConnections().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.ldapConnections().getReferencingObjects(this);
    }

    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // visitedObjects is shared across the whole walk, and parent is the record the walk came
        // from, if any; both are passed on untouched to the section, which performs the visit.
        objectTable.ldapConnections().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public LdapConnection.Builder newBuilder() {
        return LdapConnection.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            boolean includeDefaults,
            boolean includePrivateData,
            CsConfigurationVariant variant) {

        // Only the two include flags reach the options; variant is not used, so every
        // configuration variant stores the same options.
        return getConfig().store(includeDefaults, includePrivateData);
    }

    /**
     * Typed builder for LdapConnection; each overriding setter only narrows the return type, so
     * chained calls keep the LdapConnection.Builder type and can end in build().
     */
    public static final class Builder extends CsObjectRecord.Builder<LdapConnectionOptions> {

        public static LdapConnection.Builder newInstance(
                CsObjectRecordName name,
                LdapConnectionOptions config) {

            return new LdapConnection.Builder(name, config);
        }

        public static LdapConnection.Builder copyOf(LdapConnection source) {
            return new LdapConnection.Builder(source);
        }

        public static LdapConnection.Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {

            return new LdapConnection.Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(
                CsObjectRecordName name,
                LdapConnectionOptions config) {
            super(name, config);
        }

        private Builder(LdapConnection source) {
            super(source);
        }

        /**
         * Restoring constructor; it fixes the sort to SORT for the base builder and may throw
         * PbRestorationException from that base call.
         */
        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {
            super(name, LdapConnection.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return LdapConnection.SORT;
        }

        @Override
        public LdapConnection.Builder setName(CsObjectRecordName name) {
            return (LdapConnection.Builder) super.setName(name);
        }

        /**
         * Sets the <code>enabled</code> flag of the configuration.
         *
         * @param enabled
         *            <code>true</code> if the configuration is enabled, <code>false</code> if it is disabled.
         * @return This builder.
         */
        @Override
        public LdapConnection.Builder setEnabled(boolean enabled) {
            return (LdapConnection.Builder) super.setEnabled(enabled);
        }

        @Override
        public LdapConnection.Builder setDisabledHere(boolean disabledHere) {
            return (LdapConnection.Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public LdapConnection.Builder setFallback(boolean fallback) {
            return (LdapConnection.Builder) super.setFallback(fallback);
        }

        @Override
        public LdapConnection.Builder setVisible(boolean visible) {
            return (LdapConnection.Builder) super.setVisible(visible);
        }

        /**
         * Sets the <code>protected</code> flag of the configuration.
         *
         * @param value
         *            {@code true} if the CS configuration is to be marked as protected, {@code false} otherwise.
         * @return This builder.
         */
        @Override
        public LdapConnection.Builder setProtected(boolean value) {
            return (LdapConnection.Builder) super.setProtected(value);
        }

        @Override
        public LdapConnection.Builder setTrMark(boolean trMark) {
            return (LdapConnection.Builder) super.setTrMark(trMark);
        }

        @Override
        public LdapConnection.Builder setName(String name) {
            return (LdapConnection.Builder) super.setName(name);
        }

        @Override
        public LdapConnection.Builder setComment(Optional<String> comment) {
            return (LdapConnection.Builder) super.setComment(comment);
        }

        @Override
        public LdapConnection.Builder setComment(String comment) {
            return (LdapConnection.Builder) super.setComment(comment);
        }

        @Override
        public LdapConnection.Builder setMetaData(Store metaData) {
            return (LdapConnection.Builder) super.setMetaData(metaData);
        }

        @Override
        public LdapConnection.Builder setConfig(LdapConnectionOptions config) {
            return (LdapConnection.Builder) super.setConfig(config);
        }

        @Override
        public LdapConnection build() {
            return new LdapConnection(this);
        }

        @Override
        protected LdapConnectionOptions restoreConfig(Optional<Store> store) {
            // An empty Optional is allowed and yields LdapConnectionOptions.getDefaultInstance(),
            // while a present store is parsed by LdapConnectionOptions.restore; only a null
            // Optional is rejected.
            Arguments.checkNotNull(store, "store");

            return store.isPresent() ? LdapConnectionOptions.restore(store.get()) : LdapConnectionOptions
                    .getDefaultInstance();
        }
    }
}
