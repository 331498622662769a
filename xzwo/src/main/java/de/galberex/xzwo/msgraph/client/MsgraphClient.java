package de.galberex.xzwo.msgraph.client;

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

/**
 * {@link CsObjectRecord} implementation for Microsoft Graph client
 * {@link CsObjectRecord}s.
 * 
 */
public final class MsgraphClient
    extends CsObjectRecord<MsgraphClientOptions> {

    /**
     * Sort identifier shared by the record and its builder; restore checks against it.
     */
    public static final PbSort SORT = PbSort.newInstance("MSGRAPH_CLIENT");

    /** Status item name for state. */
    public static final CsStatusItemName STATUS_ITEM_NAME_MSGRAPH_STATE = CsStatusItemName
            .newInstance("state");

    /** Status item name for cached items. */
    public static final CsStatusItemName STATUS_ITEM_NAME_MSGRAPH_CACHED_ITEMS = CsStatusItemName
            .newInstance("cachedItems");

    /** Status item name for search count. */
    public static final CsStatusItemName STATUS_ITEM_NAME_MSGRAPH_SEARCH_COUNT = CsStatusItemName
            .newInstance("searchCount");

    /** Status item name for last refresh. */
    public static final CsStatusItemName STATUS_ITEM_NAME_MSGRAPH_LAST_REFRESH = CsStatusItemName
            .newInstance("lastRefresh");

    /** Status item name for last search. */
    public static final CsStatusItemName STATUS_ITEM_NAME_MSGRAPH_LAST_SEARCH = CsStatusItemName
            .newInstance("lastSearch");

    /** Status item name/type table. */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    // Static class initialization.
    static {
        // Create builder for status item name/type table.
        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder
                .newInstance();

        // Add name and type for "state" status item.
        builder.add(CsStatusItemNameAndType
                .newInstance(STATUS_ITEM_NAME_MSGRAPH_STATE,
                        CsStatusItemType.STRING));

        // Add name and type for "cachedItems" status item.
        builder.add(CsStatusItemNameAndType
                .newInstance(STATUS_ITEM_NAME_MSGRAPH_CACHED_ITEMS,
                        CsStatusItemType.INT));

        // Add name and type for "searchCount" status item.
        builder.add(CsStatusItemNameAndType
                .newInstance(STATUS_ITEM_NAME_MSGRAPH_SEARCH_COUNT,
                        CsStatusItemType.INT));

        // Add name and type for "lastRefresh" status item.
        builder.add(CsStatusItemNameAndType
                .newInstance(STATUS_ITEM_NAME_MSGRAPH_LAST_REFRESH,
                        CsStatusItemType.STRING));

        // Add name and type for "lastSearch" status item.
        builder.add(CsStatusItemNameAndType
                .newInstance(STATUS_ITEM_NAME_MSGRAPH_LAST_SEARCH,
                        CsStatusItemType.STRING));

        // Build status item name/type table.
        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }

    /**
     * Creates a new {@link MsgraphClient}.
     * 
     * @param name
     *        the {@link CsObjectRecordName}
     * @param config
     *        the {@link MsgraphClientOptions}
     * @return the new {@link MsgraphClient}
     */
    public static MsgraphClient newInstance(CsObjectRecordName name,
            MsgraphClientOptions config) {

        // Convenience wrapper so callers needing no further settings skip the builder.
        return MsgraphClient.Builder
                .newInstance(name, config)
                .build();
    }

    /**
     * Restores a {@link MsgraphClient}.
     * 
     * @param name
     *        the {@link CsObjectRecordName}
     * @param enabled
     *        the {@code enabled} flag
     * @param disabledHere
     *        the {@code disabledHere} flag
     * @param fallback
     *        the {@code fallback} flag
     * @param store
     *        the {@link Store}
     * @return the restored {@link MsgraphClient}
     * @throws PbRestorationException
     *         if restoration failed
     */
    public static MsgraphClient restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store)
            throws PbRestorationException {

        // The flags are passed through to the base builder; only the options are read from the
        // store.
        return MsgraphClient.Builder
                .restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    /**
     * Restores a {@link MsgraphClient} from a {@link Store}.
     * 
     * @param name
     *        the {@link CsObjectRecordName}
     * @param store
     *        the {@link Store}
     * @return the restored {@link MsgraphClient}
     * @throws PbRestorationException
     *         if restoration failed
     */
    public static MsgraphClient restore(
            CsObjectRecordName name,
            Store store)
            throws PbRestorationException {

        // The base restore may yield a record of any sort, so the type is checked before the cast.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        // A record of another sort is rejected with a restoration exception instead of a
        // ClassCastException.
        if (!(object instanceof MsgraphClient)) {

            throw PbRestorationException.newInstance(
                    "Invalid sort: " + object.getSort());
        }

        // Safe only after the instanceof check above.
        return (MsgraphClient) object;
    }

    /**
     * Private so instances come only from the Builder.
     */
    private MsgraphClient(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        // Must match Builder.getSort so restored and built records report the same sort.
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is checked only in the msgraph client section of the table.
        return objectTable.msgraphClients().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.msgraphClients().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Adds to the msgraph client section; the other containedIn overload must use the same
        // section.
        objectTableBuilder.msgraphClients().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Replaces the entry stored under oldName, which may differ from this record's current
        // name after a rename.
        return objectTableBuilder.msgraphClients().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Delegates to the msgraph client section, which knows what this sort can reference.
        return objectTable.msgraphClients().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable,
            CsObjectTable.Builder builder) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Results are written into the given builder instead of being returned.
        objectTable.msgraphClients().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.msgraphClients().getReferencingObjects(this);
    }

    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // visitedObjects is passed through so shared records are visited once and cycles end.
        objectTable.msgraphClients()
                .traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        // Returns a builder prefilled from this record, so edits start from its current values.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults,
            boolean includePrivateData, CsConfigurationVariant variant) {
        // Only includeDefaults reaches the options; includePrivateData and variant are ignored for
        // this sort.
        return getConfig().store(includeDefaults);
    }

    /**
     * {@link CsObjectRecord.Builder} implementation for {@link MsgraphClient}.
     * 
     */
    public static final class Builder
        extends CsObjectRecord.Builder<MsgraphClientOptions> {

        /**
         * Creates a new {@link Builder} for {@link MsgraphClient}s.
         * 
         * @param name
         *        the {@link CsObjectRecordName}
         * @param config
         *        the {@link MsgraphClientOptions}
         * @return the new {@link Builder}
         */
        public static Builder newInstance(
                CsObjectRecordName name,
                MsgraphClientOptions config) {

            return new Builder(name, config);
        }

        /**
         * Creates a new {@link Builder} for {@link MsgraphClient}s, initialized
         * with data from a {@link MsgraphClient}.
         * 
         * @param source
         *        the source {@link MsgraphClient}
         * @return the new {@link Builder}
         */
        public static Builder copyOf(MsgraphClient source) {

            // Copies all base record fields and the options from the source.
            return new Builder(source);
        }

        /**
         * Restores a {@link Builder} for {@link MsgraphClient}s.
         * 
         * @param name
         *        the {@link CsObjectRecordName}
         * @param enabled
         *        the {@code enabled} flag
         * @param disabledHere
         *        the {@code disabledHere} flag
         * @param fallback
         *        the {@code fallback} flag
         * @param store
         *        the {@link Store}
         * @return the restored {@link Builder}
         * @throws PbRestorationException
         *         if restoration failed
         */
        public static Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {

            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name,
                MsgraphClientOptions config) {

            super(name, config);
        }

        private Builder(MsgraphClient source) {
            super(source);
        }

        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {

            // The sort is supplied here so the base class can restore the shared record fields.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            // Final so subclasses cannot report a different sort than the built record.
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter only narrows the return type so chained calls keep the Builder type.
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        @Override
        public Builder setVisible(boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        @Override
        public Builder setProtected(boolean value) {
            return (Builder) super.setProtected(value);
        }

        @Override
        public Builder setTrMark(boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        @Override
        public Builder setName(String name) {
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setComment(Optional<String> comment) {
            return (Builder) super.setComment(comment);
        }

        @Override public Builder setComment(String comment) {
            return (Builder) super.setComment(comment);
        }

        @Override
        public Builder setMetaData(Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(MsgraphClientOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public MsgraphClient build() {
            // Builds from the builder's current state; later builder changes do not affect this
            // record.
            return new MsgraphClient(this);
        }

        @Override
        protected MsgraphClientOptions restoreConfig(Optional<Store> store) {

            Arguments.checkNotNull(store, "store");

            // A missing options store yields the default options instead of failing restoration.
            return store.isPresent() ?
                    MsgraphClientOptions.restore(store.get()) :
                    MsgraphClientOptions.getDefaultInstance();
        }
    }
}
