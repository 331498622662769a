/*
 * Wraps an IpcServerOptions value as a configuration object record of its own sort, so it can be
 * created, copied, restored and stored like other records. Instances come only from the nested
 * Builder, which can start from a name and options, from an existing server, or from a Store
 * together with the enabled, disabledHere and fallback flags. Every table operation in the class
 * (membership, adding, replacing, references and traversal) goes to the table's ipcServers
 * collection. When the record is stored, its configuration is serialized by
 * IpcServerOptions.store.
 */
package de.galberex.xzwo.ipc.server;

import de.galberex.base.Arguments;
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

/**
 * Represents a IPC server.
 */
public final class IpcServer extends CsObjectRecord<IpcServerOptions> {

    /**
     * Sort tag returned by the record and by its builder. The restoring Builder constructor hands
     * it to the superclass.
     */
    public static final PbSort SORT = PbSort.newInstance("IPC_SERVER");

    public static IpcServer newInstance(
            final CsObjectRecordName name,
            final IpcServerOptions config) {

        return Builder.newInstance(name, config).build();
    }

    public static IpcServer restore(
            final CsObjectRecordName name,
            final boolean enabled,
            final boolean disabledHere,
            final boolean fallback,
            final Store store) throws PbRestorationException {

        // The flags and the store go into the restoring Builder constructor, which passes them to
        // the superclass builder together with SORT.
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    public static IpcServer restore(
            final CsObjectRecordName name,
            final Store store) throws PbRestorationException {

        // The generic restore decides the concrete record type. Anything other than an IpcServer
        // is rejected with a PbRestorationException naming the sort it found, so callers of this
        // overload only ever receive an IpcServer.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        if (!(object instanceof IpcServer)) {
            throw PbRestorationException.newInstance(
                    "Invalid sort: " + object.getSort());
        }

        return (IpcServer) object;
    }

    private IpcServer(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * This method and every table method below it look only at the ipcServers collection of the
     * given table or builder. A record of this sort is therefore found, added, replaced or walked
     * in that collection and in no other.
     */
    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.ipcServers().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.ipcServers().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.ipcServers().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The entry is located by oldName, not by this record's current name. The Optional result
        // is passed straight through from the collection.
        return objectTableBuilder.ipcServers().replace(oldName, this);
    }
    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.ipcServers().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(
            final CsObjectTable objectTable,
            final CsObjectTable.Builder builder) {

        Arguments.checkNotNull(objectTable, "objectTable");
        // Unlike getReferencingObjects, this collects into the supplied table builder instead of
        // returning a new table.
        objectTable.ipcServers()
                .addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.ipcServers().getReferencingObjects(this);
    }

    @Override
    public void traverse(
            final CsObjectTable objectTable,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(objectTable, "objectTable");
        // parent and the caller's mutable visitedObjects set are handed on as they are, so names
        // the collection adds to the set stay visible to the caller.
        objectTable.ipcServers().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        // The returned builder starts from this record's state. Calling build on it creates a new
        // IpcServer.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            final boolean includeDefaults,
            final boolean includePrivateData,
            final CsConfigurationVariant variant) {

        // Only includeDefaults reaches the options. includePrivateData and variant do not affect
        // the result, so every configuration variant gets the same store.
        return getConfig().store(includeDefaults);
    }

    /**
     * Builder with three entry points: a fresh record from a name and options, a copy of an
     * existing server, or a restore from a store plus the enabled, disabledHere and fallback
     * flags.
     */
    public static final class Builder
            extends CsObjectRecord.Builder<IpcServerOptions> {

        public static Builder newInstance(
                final CsObjectRecordName name,
                final IpcServerOptions config) {

            return new Builder(name, config);
        }

        public static Builder copyOf(final IpcServer source) {
            return new Builder(source);
        }

        public static Builder restore(
                final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store) throws PbRestorationException {

            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(
                final CsObjectRecordName name,
                final IpcServerOptions config) {

            super(name, config);
        }

        private Builder(final IpcServer source) {
            super(source);
        }

        private Builder(
                final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store) throws PbRestorationException {

            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        /**
         * These overrides only narrow the return type to this Builder, so a chain of setters can
         * end in build() returning an IpcServer. The values themselves are kept by the superclass
         * builder.
         */
        @Override
        public Builder setName(final CsObjectRecordName name) {
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(final boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(final boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(final boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        @Override
        public Builder setVisible(final boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        @Override
        public Builder setProtected(final boolean value) {
            return (Builder) super.setProtected(value);
        }

        @Override
        public Builder setTrMark(final boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        @Override
        public Builder setName(final String name) {
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setComment(final Optional<String> comment) {
            return (Builder) super.setComment(comment);
        }

        @Override
        public Builder setComment(final String comment) {
            return (Builder) super.setComment(comment);
        }

        @Override
        public Builder setMetaData(final Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(final IpcServerOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public IpcServer build() {
            return new IpcServer(this);
        }

        @Override
        protected IpcServerOptions restoreConfig(
                final Optional<Store> store) {

            Arguments.checkNotNull(store, "store");
            // An absent config store yields the shared default options instance instead of
            // restoring from an empty store. Either way, every field is left unset or at its
            // default.
            return store.isPresent()
                    ? IpcServerOptions.restore(store.get())
                    : IpcServerOptions.getDefaultInstance();
        }
    }
}
