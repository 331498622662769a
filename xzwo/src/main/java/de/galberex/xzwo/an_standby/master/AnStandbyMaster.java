/*
 * Models the standby master record in the configuration object table, with AnStandbyMasterOptions
 * as its configuration. Alongside the plumbing shared with other record sorts (Builder-based
 * creation, restore from a store, and table operations delegated to the anStandbyMasters()
 * collection) it publishes a fixed table of status item names and their value types. That table is
 * built once, when the class is initialized, and getCsStatusItemNameAndTypes returns it for every
 * instance, so all standby masters report the same status items. Options are written by
 * storeConfig and read back by Builder.restoreConfig.
 */
package de.galberex.xzwo.an_standby.master;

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

public final class AnStandbyMaster extends CsObjectRecord<AnStandbyMasterOptions>
{
    /**
     * Sort tag shared by the record and its Builder; the restoring constructor hands it to the
     * base class.
     */
    public static final PbSort SORT = PbSort.newInstance("AN_STANDBY_MASTER");

    /**
     * Status item names; the text given to each one identifies the item, apart from the Java name
     * of its constant.
     */
    public static final CsStatusItemName STATUS_ITEM_NAME_LINK_STATUS =
        CsStatusItemName.newInstance("anStandbyMasterLinkStatus");
    public static final CsStatusItemName STATUS_ITEM_NAME_UP_STATUS =
        CsStatusItemName.newInstance("anStandbyMasterUpStatus");
    public static final CsStatusItemName STATUS_ITEM_NAME_UP_STATUS_FLAGS =
        CsStatusItemName.newInstance("anStandbyMasterSlaveUpStatusFlags");
    public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_MASTER =
        CsStatusItemName.newInstance("anStandbyMaster");
    public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_SLAVE =
        CsStatusItemName.newInstance("anStandbySlave");
    public static final CsStatusItemName STATUS_ITEM_NAME_AN_STANDBY_UP_INTENT =
        CsStatusItemName.newInstance("anStandbyUpIntent");

    /**
     * Filled by the static block below, which has to stay after the name constants: statics
     * initialize in textual order, and the block reads them.
     */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
    static
    {
        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        // Link status and the flags item are reported as strings, the other four named items as
        // booleans.
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_LINK_STATUS, CsStatusItemType.STRING));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_UP_STATUS, CsStatusItemType.BOOL));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_UP_STATUS_FLAGS, CsStatusItemType.STRING));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_MASTER, CsStatusItemType.BOOL));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_SLAVE, CsStatusItemType.BOOL));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_AN_STANDBY_UP_INTENT, CsStatusItemType.BOOL));
        // Adds a shared entry defined on CsStatusItemNameAndType, giving seven entries in all.
        builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }

    public static AnStandbyMaster newInstance(CsObjectRecordName name, AnStandbyMasterOptions config)
    {
        return Builder.newInstance(name, config).build();
    }

    public static AnStandbyMaster restore(CsObjectRecordName name, boolean enabled, boolean disabledHere,
        boolean fallback, Store store) throws PbRestorationException
    {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static AnStandbyMaster restore(CsObjectRecordName name, Store store) throws PbRestorationException
    {
        // Restores whatever sort the store holds, then rejects anything but a standby master with
        // a PbRestorationException naming the sort found.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (object instanceof AnStandbyMaster == false)
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        return (AnStandbyMaster)object;
    }

    private AnStandbyMaster(Builder builder)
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

        // Each table operation below hands this record to the table's standby master collection,
        // which keeps the actual entries and reference links.
        return objectTable.anStandbyMasters().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.anStandbyMasters().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.anStandbyMasters().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
        CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The Optional returned by the collection's replace is passed on as is.
        return objectTableBuilder.anStandbyMasters().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.anStandbyMasters().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Fills the caller's builder in place rather than returning a table; only objectTable is
        // checked first.
        objectTable.anStandbyMasters().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.anStandbyMasters().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
        HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // visitedObjects carries the names already reached across the whole walk, so the
        // collection can see them.
        objectTable.anStandbyMasters().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes()
    {
        // Every instance returns the same static table; no per-record state goes into it.
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    @Override
    public Builder newBuilder()
    {
        // Edits start from a copy, so this record stays unchanged.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant)
    {
        // Forwards includeDefaults to the options' own store method.
        return getConfig().store(includeDefaults);
    }

    /**
     * Collects the fields of a standby master; the three factories cover a fresh record, a copy
     * and a restore, and build() turns the current state into an AnStandbyMaster.
     */
    public static final class Builder extends CsObjectRecord.Builder<AnStandbyMasterOptions>
    {
        public static Builder newInstance(CsObjectRecordName name, AnStandbyMasterOptions config)
        {
            return new Builder(name, config);
        }

        public static Builder copyOf(AnStandbyMaster source)
        {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
            Store store) throws PbRestorationException
        {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, AnStandbyMasterOptions config)
        {
            super(name, config);
        }

        private Builder(AnStandbyMaster source)
        {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException
        {
            // The sort constant tells the base constructor which kind of record the store is read
            // as.
            super(name, AnStandbyMaster.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort()
        {
            return SORT;
        }

        /**
         * Setter overrides only narrow the return type to this Builder for chaining; each cast
         * holds as long as the base setter returns this builder.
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
        public Builder setConfig(AnStandbyMasterOptions config)
        {
            return (Builder)super.setConfig(config);
        }

        @Override
        public AnStandbyMaster build()
        {
            return new AnStandbyMaster(this);
        }

        @Override
        protected AnStandbyMasterOptions restoreConfig(Optional<Store> store)
        {
            // An absent store gives the default options; a present one is decoded by
            // AnStandbyMasterOptions.restore.
            Arguments.checkNotNull(store, "store");
            return store.isPresent() ? AnStandbyMasterOptions.restore(store.get())
                : AnStandbyMasterOptions.getDefaultInstance();
        }
    }
}
