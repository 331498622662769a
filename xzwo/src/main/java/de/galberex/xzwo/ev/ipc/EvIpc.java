/*
 * Holds one inter-process event/alarm transport as a named record whose settings are an
 * EvIpcOptions value. Every instance comes from the nested Builder, either from a name and options
 * or by restoring flags and a Store. The table operations all check for a null argument and then
 * delegate to the table's IPC transport section. When the record is saved, only the options are
 * written, and only the include-defaults flag reaches them.
 */
package de.galberex.xzwo.ev.ipc;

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
 * A process to process communication event/alarm transport configuration.
 */
public final class EvIpc extends CsObjectRecord<EvIpcOptions> {

    /**
     * Identifies this record kind. The name-only restore checks for it, and the Builder's
     * restoring constructor passes it to the superclass.
     */
    public static final PbSort SORT = PbSort.newInstance("EV_IPC_TRANSPORT");

    /**
     * Goes through the Builder, so every EvIpc is created by the private constructor from a
     * Builder.
     */
    public static EvIpc newInstance(final CsObjectRecordName name, final EvIpcOptions config) {
        return EvIpc.Builder.newInstance(name, config).build();
    }

    /**
     * The flags and the store go to the Builder's restoring constructor with SORT; restoreConfig
     * below supplies the options from the store's config part.
     */
    public static EvIpc restore(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * The generic restore can yield a record of any sort, so anything other than an EvIpc is
     * rejected with an exception naming the sort that was found.
     */
    public static EvIpc restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof EvIpc)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (EvIpc) object;
    }

    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private EvIpc(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Looks only in the table's IPC transport section.
     */
    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evIpcTransports().contains(this);
    }

    /**
     * Same check as above, but made against a table that is still being built.
     */
    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.evIpcTransports().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.evIpcTransports().add(this);
    }

    /**
     * The section's replace result for oldName is returned unchanged.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.evIpcTransports().replace(oldName, this);
    }

    /**
     * This and the two reference methods below let the IPC transport section resolve references in
     * both directions.
     */
    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evIpcTransports().getReferencedObjects(this);
    }


    /**
     * Only objectTable is checked for null; the target builder goes to the section unchecked.
     */
    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.evIpcTransports().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evIpcTransports().getReferencingObjects(this);
    }

    /**
     * The parent, the visited names and the visitor go to the section unchanged; the section
     * decides how the walk proceeds.
     */
    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.evIpcTransports().traverse(this, parent, visitedObjects,  visitor);
    }

    /**
     * To change a record, copy it into a Builder and build a new one.
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * EvIpcOptions.store takes only the defaults flag, so includePrivateData and the variant do
     * not change what is written here.
     */
    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults);
    }

    /**
     * Each setter override just calls the superclass and narrows the return type to EvIpc.Builder,
     * so chained calls stay typed and build() returns EvIpc.
     */
    public static final class Builder extends CsObjectRecord.Builder<EvIpcOptions> {

        public static Builder newInstance(final CsObjectRecordName name, final EvIpcOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final EvIpc source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final EvIpcOptions config) {
            super(name, config);
        }

        private Builder(final EvIpc source) {
            super(source);
        }

        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store) throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * Final, so the sort of this Builder cannot be changed by a subclass.
         */
        @Override
        public final PbSort getSort() {
            return SORT;
        }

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
        public Builder setConfig(final EvIpcOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public EvIpc build() {
            return new EvIpc(this);
        }

        /**
         * With no config store the default options are used, meaning SNMP with a default-marked
         * duration; otherwise EvIpcOptions.restore reads them.
         */
        @Override
        protected EvIpcOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return store.isPresent() ? EvIpcOptions.restore(store.get()) : EvIpcOptions.getDefaultInstance();
        }

    }

}
