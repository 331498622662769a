/*
 * ProvisioningServer is a record of the PROVISIONING_SERVER sort in a configuration object table,
 * and it carries a ProvisioningServerOptions value as its config. Instances come only from
 * Builder.build(), reached through newInstance, the flag-and-store restore, or newBuilder/copyOf
 * to derive a changed copy. The record's table operations (membership, add, replace, reference
 * lookups and traversal) each pass this record to the table's provisioningServers() collection and
 * do no work of their own. The config is written out through ProvisioningServerOptions.store and
 * read back through Builder.restoreConfig.
 */
package de.galberex.xzwo.provisioning.server;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class ProvisioningServer extends CsObjectRecord<ProvisioningServerOptions> {

    /**
     * The sort tag for this record kind: getSort on both the record and its builder returns it,
     * and the restoring builder constructor passes it to the base builder.
     */
    public static final PbSort SORT = PbSort.newInstance("PROVISIONING_SERVER");

    public static ProvisioningServer newInstance(
            CsObjectRecordName name,
            ProvisioningServerOptions config
    ) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Restores from already-decoded flags and a store: the flags, the store and SORT go to the
     * base builder's restoring constructor, which may throw PbRestorationException.
     */
    public static ProvisioningServer restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store
    ) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static ProvisioningServer restore(
            CsObjectRecordName name,
            Store store
    ) throws PbRestorationException {
        // The generic restore decides which record type is produced, so the result is typed only
        // as some CsObjectRecord and has to be checked below.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        // If the store describes a record of another sort, a plain cast would throw
        // ClassCastException; this check reports it as a PbRestorationException that names the
        // sort found instead.
        if (!(object instanceof ProvisioningServer)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (ProvisioningServer) object;
    }

    // disable instantiation via constructor
    private ProvisioningServer(Builder builder) {
        // Private so that Builder.build() is the only way to create a record; the base class takes
        // every record property from the builder.
        super(builder);
    }

    // implement getSort

    @Override
    public PbSort getSort() {
        return SORT;
    }

    // implement containedIn

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        checkNotNull(objectTable, "objectTable");

        // Membership is decided by the table's provisioning server collection alone, not by this
        // record's fields.
        return objectTable.provisioningServers().contains(this);
    }

    // implement containedIn

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.provisioningServers().contains(this);
    }

    // implement addTo

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.provisioningServers().add(this);
    }

    // implement replaceIn

    @SuppressWarnings("unchecked")
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder
    ) {
        checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The collection swaps in this record for the entry registered under oldName, and its
        // Optional result is returned unchanged; the unchecked suppression covers that wildcard
        // return type.
        return objectTableBuilder.provisioningServers().replace(oldName, this);
    }

    // implement getReferencedObjects

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        checkNotNull(objectTable, "objectTable");

        // Reference lookups are delegated, so which objects count as referenced is defined by the
        // collection, not here.
        return objectTable.provisioningServers().getReferencedObjects(this);
    }

    // implement addReferencingObjects

    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable,
            CsObjectTable.Builder builder
    ) {
        checkNotNull(objectTable, "objectTable");

        objectTable.provisioningServers().addReferencingObjects(this, builder);
    }

    // implement getReferencingObjects

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        checkNotNull(objectTable, "objectTable");

        return objectTable.provisioningServers().getReferencingObjects(this);
    }

    // implement traverse

    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor
    ) {
        checkNotNull(objectTable, "objectTable");

        // The same visitedObjects set is handed on, so every record visited in one walk is
        // recorded in one shared set.
        objectTable.provisioningServers().traverse(this, parent, visitedObjects, visitor);
    }

    // implement newBuilder

    @Override
    public Builder newBuilder() {
        // To change a record, call newBuilder, apply the setters and build a new record; the
        // builder starts from this record's current values.
        return Builder.copyOf(this);
    }

    // implement storeConfig

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // Only includeDefaults is passed to the options, so the output for a given config differs
        // only in whether default-valued options are written.
        return getConfig().store(includeDefaults);
    }

    /**
     * Mutable builder for ProvisioningServer; every setter override returns this subtype so that
     * chained calls keep the concrete type through build().
     */
    public static final class Builder extends CsObjectRecord.Builder<ProvisioningServerOptions> {

        // declare newInstance

        public static Builder newInstance(
                CsObjectRecordName name,
                ProvisioningServerOptions config
        ) {
            return new Builder(name, config);
        }

        // declare copyOf

        public static Builder copyOf(ProvisioningServer source) {
            return new Builder(source);
        }

        // declare restore

        public static Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store
        ) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        // disable instantiation via constructor

        private Builder(CsObjectRecordName name, ProvisioningServerOptions config) {
            super(name, config);
        }

        private Builder(ProvisioningServer source) {
            super(source);
        }

        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store
        ) throws PbRestorationException {
            // SORT is passed here because this path has no source record or options from which the
            // base builder could take the sort.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        // implement getSort

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        // implement setName

        @Override
        public Builder setName(CsObjectRecordName name) {
            // The cast narrows the base return type so chaining stays on this Builder; it holds
            // only while the base setter returns this same builder, and the setters below depend
            // on that in the same way.
            return (Builder) super.setName(name);
        }

        // implement setEnabled

        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        // implement setDisabledHere

        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        // implement setFallback

        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        // implement setVisible

        @Override
        public Builder setVisible(boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        // implement setProtected

        @Override
        public Builder setProtected(boolean value) {
            return (Builder) super.setProtected(value);
        }

        // implement setTrMark

        @Override
        public Builder setTrMark(boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        // implement setName

        @Override
        public Builder setName(String name) {
            return (Builder) super.setName(name);
        }

        // implement setComment

        @Override
        public Builder setComment(Optional<String> comment) {
            return (Builder) super.setComment(comment);
        }

        // implement setComment

        @Override
        public Builder setComment(String comment) {
            return (Builder) super.setComment(comment);
        }

        // implement setMetaData

        @Override
        public Builder setMetaData(Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        // implement setConfig

        @Override
        public Builder setConfig(ProvisioningServerOptions config) {
            return (Builder) super.setConfig(config);
        }

        // implement build

        @Override
        public ProvisioningServer build() {
            // Each call creates a new record from the builder's current state, so one builder can
            // produce several records.
            return new ProvisioningServer(this);
        }

        // implement restoreConfig
        @Override
        protected ProvisioningServerOptions restoreConfig(Optional<Store> store) {
            // The Optional wrapper must not be null, although it may be empty.
            checkNotNull(store, "store");

            // A present config store is parsed by ProvisioningServerOptions.restore; an absent one
            // yields the shared default instance, where every option is unset or default and there
            // are no unknown options.
            return store.isPresent()
                   ? ProvisioningServerOptions.restore(store.get())
                   : ProvisioningServerOptions.getDefaultInstance()
            ;
        }
    }
}
