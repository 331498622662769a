/*
 * Represents a scheduler entry in the object table: a named CsObjectRecord whose configuration is
 * a CsSchedulerOptions, tagged by the SORT constant. Records are created through Builder, either
 * from a name and options or by restoring from flags plus a Store, and newBuilder copies an
 * existing record for editing. Every table operation passes this record to the table's
 * csSchedulers() collection, from membership and insertion to renaming and the reference queries.
 * The options are saved through CsSchedulerOptions.store and read back in Builder.restoreConfig.
 */
package de.galberex.xzwo.cs.scheduler;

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

public final class CsScheduler extends CsObjectRecord<CsSchedulerOptions> {

    /**
     * getSort returns this tag on both the record and its Builder, and it is passed to the base
     * Builder when restoring, which lets generic code tell scheduler records apart from other
     * kinds.
     */
    public static final PbSort SORT = PbSort.newInstance("CS_SCHEDULER");

    public static CsScheduler newInstance(final CsObjectRecordName name, final CsSchedulerOptions config) {
        return Builder.newInstance(name, config).build();
    }

    public static CsScheduler restore(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * The base restore picks the record kind from the Store. If it yields any other kind, this
     * throws a PbRestorationException naming that sort, so the cast below only runs on a
     * CsScheduler.
     */
    public static CsScheduler restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof CsScheduler)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (CsScheduler) object;
    }

    private CsScheduler(final Builder builder) {
        super(builder);
    }

    public PbSort getSort() {
        return SORT;
    }

    /**
     * Only the table's csSchedulers() collection is consulted, both here and in the builder
     * overload below.
     */
    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.csSchedulers().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.csSchedulers().contains(this);
    }

    /**
     * How a duplicate entry is handled is left to the add method of the builder's csSchedulers()
     * collection.
     */
    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.csSchedulers().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.csSchedulers().replace(oldName, this);
    }

    /**
     * getReferencedObjects and getReferencingObjects each return a new table.
     * addReferencingObjects instead writes into the caller's builder, so results from several
     * records can be gathered into one table.
     */
    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.csSchedulers().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.csSchedulers().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.csSchedulers().getReferencingObjects(this);
    }

    /**
     * visitedObjects is passed unchanged to the collection's traverse, so one set can be shared
     * across a whole walk of the table.
     */
    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.csSchedulers().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Writes only the options' own Store. The three parameters are not used, so the output is the
     * same for every combination of includeDefaults, includePrivateData and variant.
     */
    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
            final CsConfigurationVariant variant) {
        return getConfig().store();
    }

    /**
     * The setter overrides only narrow the return type to this Builder, so chained calls keep
     * access to setConfig and build. The casts rely on each base setter returning the same
     * builder.
     */
    public static final class Builder extends CsObjectRecord.Builder<CsSchedulerOptions> {

        public static Builder newInstance(final CsObjectRecordName name, final CsSchedulerOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final CsScheduler source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final CsSchedulerOptions config) {
            super(name, config);
        }

        private Builder(final CsScheduler source) {
            super(source);
        }

        /**
         * Passes SORT and the raw Store to the base Builder. The checked PbRestorationException is
         * declared so that a failure there reaches callers of both restore methods.
         */
        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store) throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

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
        public Builder setConfig(final CsSchedulerOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public CsScheduler build() {
            return new CsScheduler(this);
        }

        /**
         * An absent Store gives CsSchedulerOptions.getDefaultInstance(), so a record restored
         * without a configuration part gets default options. A present Store is parsed by
         * CsSchedulerOptions.restore.
         */
        @Override
        protected CsSchedulerOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            return store.isPresent() ? CsSchedulerOptions.restore(store.get()) : CsSchedulerOptions.getDefaultInstance();
        }
    }
}
