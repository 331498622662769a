/*
 * Models one named route record in the configuration object table, with AnSiprtOptions as its
 * configuration. Records come only from the nested Builder: newInstance builds from a name and
 * options, restore rebuilds from stored data, and newBuilder copies an existing record for
 * editing. Every table operation (membership, adding, replacing, reference lookups and traversal)
 * hands this record to the anSiprtRoutes() collection of the given table or table builder, and
 * that collection holds the actual entries. Options are written out by storeConfig and read back
 * by Builder.restoreConfig.
 */
package de.galberex.xzwo.an_siprt.route;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.an_siprt.AnSiprtOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class AnSiprtRoute extends CsObjectRecord<AnSiprtOptions>
{
    /**
     * Sort tag shared by the record and its Builder; the restoring Builder constructor passes it
     * to the base so stored data is read as this sort.
     */
    public static final PbSort SORT = PbSort.newInstance("AN_SIPRT_ROUTE");

    public static AnSiprtRoute newInstance(CsObjectRecordName name, AnSiprtOptions config)
    {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Restores from flags already taken out of stored data plus a store holding the rest; the
     * options part is read back through Builder.restoreConfig.
     */
    public static AnSiprtRoute restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
        Store store) throws PbRestorationException
    {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores a record of unknown sort through the generic CsObjectRecord.restore and keeps the
     * result only if it is this class; a store holding any other sort fails with a
     * PbRestorationException that names the sort found.
     */
    public static AnSiprtRoute restore(CsObjectRecordName name, Store store) throws PbRestorationException
    {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (object instanceof AnSiprtRoute == false)
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        return (AnSiprtRoute)object;
    }

    private AnSiprtRoute(Builder builder)
    {
        super(builder);
    }

    @Override
    public PbSort getSort()
    {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is decided by the table's route collection, not by this record; the table
        // operations below delegate to the same collection in the same way.
        return objectTable.anSiprtRoutes().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.anSiprtRoutes().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.anSiprtRoutes().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
        CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The collection swaps the entry stored under oldName for this record, and the Optional it
        // returns is passed on unchanged.
        return objectTableBuilder.anSiprtRoutes().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.anSiprtRoutes().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Unlike the lookups around it, this fills the caller's builder instead of returning a new
        // table; builder goes straight to the collection.
        objectTable.anSiprtRoutes().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.anSiprtRoutes().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
        HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // visitedObjects is shared across the whole walk and is passed on so the collection can
        // tell which names were already reached.
        objectTable.anSiprtRoutes().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder()
    {
        // Edits go through a Builder seeded from this record, so they produce a new record and
        // leave this one as it was.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant)
    {
        // Output depends on the two flags, which are packed into StoreOptions for the options' own
        // store method.
        return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    /**
     * Collects the fields of a route record; the three factories cover a fresh record, a copy and
     * a restore, and build() turns the current state into an AnSiprtRoute.
     */
    public static final class Builder extends CsObjectRecord.Builder<AnSiprtOptions>
    {
        public static Builder newInstance(CsObjectRecordName name, AnSiprtOptions config)
        {
            return new Builder(name, config);
        }

        public static Builder copyOf(AnSiprtRoute source)
        {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
            Store store) throws PbRestorationException
        {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, AnSiprtOptions config)
        {
            super(name, config);
        }

        private Builder(AnSiprtRoute source)
        {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException
        {
            super(name, AnSiprtRoute.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort()
        {
            return SORT;
        }

        /**
         * Each setter override only narrows the return type to this Builder so chained calls need
         * no casts; the cast holds as long as the base setter returns this builder.
         */
        @Override
        public Builder setName(CsObjectRecordName name)
        {
            return (Builder)super.setName(name);
        }

        @Override
        public Builder setEnabled(boolean enabled)
        {
            return (Builder)super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(boolean disabledHere)
        {
            return (Builder)super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(boolean fallback)
        {
            return (Builder)super.setFallback(fallback);
        }

        @Override
        public Builder setVisible(boolean visible)
        {
            return (Builder)super.setVisible(visible);
        }

        @Override
        public Builder setProtected(boolean value)
        {
            return (Builder)super.setProtected(value);
        }

        @Override
        public Builder setTrMark(boolean trMark)
        {
            return (Builder)super.setTrMark(trMark);
        }

        @Override
        public Builder setName(String name)
        {
            return (Builder)super.setName(name);
        }

        @Override
        public Builder setComment(Optional<String> comment)
        {
            return (Builder)super.setComment(comment);
        }

        @Override
        public Builder setComment(String comment)
        {
            return (Builder)super.setComment(comment);
        }

        @Override
        public Builder setMetaData(Store metaData)
        {
            return (Builder)super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(AnSiprtOptions config)
        {
            return (Builder)super.setConfig(config);
        }

        @Override
        public AnSiprtRoute build()
        {
            return new AnSiprtRoute(this);
        }

        /**
         * An absent store means no options were saved, so the default options are used; a present
         * store is decoded by AnSiprtOptions.restore.
         */
        @Override
        protected AnSiprtOptions restoreConfig(Optional<Store> store)
        {
            Arguments.checkNotNull(store, "store");
            return store.isPresent() ? AnSiprtOptions.restore(store.get()) : AnSiprtOptions.getDefaultInstance();
        }
    }
}
