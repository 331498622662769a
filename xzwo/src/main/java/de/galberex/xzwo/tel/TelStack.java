/*
 * Makes a tel stack an object record whose config is a TelOptions, with its own sort tag and the
 * status items it reports. Every object-table operation is routed to the table's telStacks()
 * section. Records are created through Builder, either from a name and options or restored from
 * flags and a Store. In the restore case, restoreConfig turns the optional config store into
 * TelOptions. storeConfig writes the config back through TelOptions.store().
 */
package de.galberex.xzwo.tel;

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

public final class TelStack
        extends CsObjectRecord<TelOptions> {
    /**
     * Sort tag returned by getSort on both the record and its builder. It is also passed to the
     * superclass when restoring.
     */
    public static final PbSort SORT = PbSort.newInstance("TEL_STACK");

    /**
     * Names under which session counts are reported; the static block registers each of them with
     * type INT.
     */
    public static final CsStatusItemName STATUS_ITEM_NAME_SESSIONS = CsStatusItemName.newInstance("telSessions");
    public static final CsStatusItemName STATUS_ITEM_NAME_SESSIONS_INCOMING = CsStatusItemName.newInstance("telSessionsIncoming");
    public static final CsStatusItemName STATUS_ITEM_NAME_SESSIONS_OUTGOING = CsStatusItemName.newInstance("telSessionsOutgoing");

    /**
     * Filled once in the static block below with the shared up item plus the three session
     * counters, and returned by every instance.
     */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    static {
        final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();

        builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_SESSIONS, CsStatusItemType.INT));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_SESSIONS_INCOMING, CsStatusItemType.INT));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_SESSIONS_OUTGOING, CsStatusItemType.INT));

        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }

    public static TelStack newInstance(final CsObjectRecordName name,
                                       final TelOptions config) {
        return Builder.newInstance(name, config)
                      .build();
    }

    /**
     * Delegates to Builder.restore; a PbRestorationException from the superclass constructor
     * passes through.
     */
    public static TelStack restore(final CsObjectRecordName name,
                                   final boolean enabled,
                                   final boolean disabledHere,
                                   final boolean fallback,
                                   final Store store)
            throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                      .build();
    }

    /**
     * Restores through the generic CsObjectRecord.restore, which may yield any record kind. The
     * result is accepted only if it is a TelStack; any other sort ends in a PbRestorationException
     * that names that sort.
     */
    public static TelStack restore(final CsObjectRecordName name,
                                   final Store store)
            throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        if (object instanceof TelStack == false) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (TelStack) object;
    }

    /**
     * Only the Builder creates instances; TelStack declares no instance fields, so all state lives
     * in CsObjectRecord.
     */
    private TelStack(@SuppressWarnings("hiding") final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telStacks()
                          .contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.telStacks()
                                 .contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.telStacks()
                          .add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
                                                           final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.telStacks()
                                 .replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telStacks()
                          .getReferencedObjects(this);
    }

    /**
     * Adds the records that reference this one into the supplied builder, whereas
     * getReferencingObjects returns a new table.
     */
    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
                                      final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telStacks()
                   .addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telStacks()
                          .getReferencingObjects(this);
    }

    /**
     * Hands the walk to the telStacks() section, passing the parent, the visited-name set and the
     * visitor through as given.
     */
    @Override
    public void traverse(final CsObjectTable objectTable,
                         final Optional<CsObjectRecord<?>> parent,
                         final HashSet<CsObjectRecordName> visitedObjects,
                         final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telStacks()
                   .traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * All three parameters go unused, so the stored config is always the full TelOptions.store()
     * output. That output omits an absent identifier or backend stack name but always writes the
     * four limit stores.
     */
    @Override
    protected Store storeConfig(final boolean includeDefaults,
                                final boolean includePrivateData,
                                final CsConfigurationVariant variant) {
        return getConfig().store();
    }

    /**
     * Each setter override only narrows the return type to this Builder. Chained calls therefore
     * stay on TelStack.Builder, and build() returns a TelStack.
     */
    public static final class Builder
            extends CsObjectRecord.Builder<TelOptions> {
        public static Builder newInstance(final CsObjectRecordName name,
                                          final TelOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final TelStack source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name,
                                      final boolean enabled,
                                      final boolean disabledHere,
                                      final boolean fallback,
                                      final Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name,
                        final TelOptions config) {
            super(name, config);
        }

        private Builder(final TelStack source) {
            super(source);
        }

        /**
         * Restore constructor: passes SORT, the flags and the store to the superclass, which may
         * throw PbRestorationException.
         */
        private Builder(final CsObjectRecordName name,
                        final boolean enabled,
                        final boolean disabledHere,
                        final boolean fallback,
                        final Store store)
                throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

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
        public Builder setConfig(final TelOptions config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * Each call creates a new TelStack from the builder's current state.
         */
        @Override
        public TelStack build() {
            return new TelStack(this);
        }

        /**
         * A missing config store gives the shared default TelOptions rather than an error. A
         * present one goes through TelOptions.restore, which keeps unrecognised entries as unknown
         * options.
         */
        @Override
        protected TelOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return store.isPresent()
                   ? TelOptions.restore(store.get())
                   : TelOptions.getDefaultInstance();
        }
    }
}
