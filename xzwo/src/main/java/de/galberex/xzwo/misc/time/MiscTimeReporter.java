/*
 * Defines a configuration record of sort MISC_TIME_REPORTER that carries MiscTimeReporterOptions
 * as its config. Records are created through the nested Builder, or restored from a Store either
 * directly or by dispatching on the stored sort. Every table operation, such as containment,
 * adding, replacing, reference lookup and traversal, is passed to the object table's
 * miscTimeReporters part with this record. The record exposes a single boolean status item named
 * miscTimeReporter.
 */
package de.galberex.xzwo.misc.time;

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
 * Miscellaneous time reporter.
 */
public final class MiscTimeReporter extends CsObjectRecord<MiscTimeReporterOptions> {
    
    /**
     * Returned by getSort on both the record and its Builder, and passed to the base restore
     * constructor, so all three must stay in agreement.
     */
    public static final PbSort SORT = PbSort.newInstance("MISC_TIME_REPORTER");
    
    public static MiscTimeReporter newInstance(CsObjectRecordName name, MiscTimeReporterOptions config) {
        return Builder.newInstance(name, config).build();
    }
    
    public static MiscTimeReporter restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
        throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }
    
    public static MiscTimeReporter restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        // Dispatches on the sort found in the store; a store of any other sort is rejected below
        // with PbRestorationException.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof MiscTimeReporter))
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        return (MiscTimeReporter) object;
    }
    
    public static final CsStatusItemName STATUS_ITEM_NAME_MISC_TIME_REPORTER;
    
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
    
    static {
        // The status item name must be created before the table that refers to it; the table is
        // built once, when the class loads.
        STATUS_ITEM_NAME_MISC_TIME_REPORTER = CsStatusItemName.newInstance("miscTimeReporter");
        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_MISC_TIME_REPORTER, CsStatusItemType.BOOL));
        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }
    
    private MiscTimeReporter(Builder builder) {
        super(builder);
    }
    
    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Containment is decided by the miscTimeReporters part of the table, not by the table as a
        // whole.
        return objectTable.miscTimeReporters().contains(this);
    }
    
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.miscTimeReporters().contains(this);
    }
    
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.miscTimeReporters().add(this);
    }
    
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Replaces the entry stored under oldName with this record and returns whatever that part
        // reports back.
        return objectTableBuilder.miscTimeReporters().replace(oldName, this);
    }
    
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.miscTimeReporters().getReferencedObjects(this);
    }
    
    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.miscTimeReporters().addReferencingObjects(this, builder);
    }
    
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.miscTimeReporters().getReferencingObjects(this);
    }
    
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects,
        CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Traversal is handed to the table part together with the visited set, which that part
        // uses to track already-visited record names.
        objectTable.miscTimeReporters().traverse(this, parent, visitedObjects, visitor);
    }
    
    @Override
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
        // The same static table is returned for every record, because every reporter has the same
        // single status item.
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }
    
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // Only includeDefaults affects the output; includePrivateData and variant are ignored for
        // this config.
        return getConfig().store(includeDefaults);
    }
    
    /**
     * Mutable form of the record; setters return this Builder type so chained calls keep access to
     * build().
     */
    public static final class Builder extends CsObjectRecord.Builder<MiscTimeReporterOptions> {
        
        public static Builder newInstance(CsObjectRecordName name, MiscTimeReporterOptions config) {
            return new Builder(name, config);
        }
        
        public static Builder copyOf(MiscTimeReporter source) {
            return new Builder(source);
        }
        
        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {
            
            return new Builder(name, enabled, disabledHere, fallback, store);
        }
        
        private Builder(CsObjectRecordName name, MiscTimeReporterOptions config) {
            super(name, config);
        }
        
        private Builder(MiscTimeReporter source) {
            super(source);
        }
        
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            // Passes SORT along with the flags and the store, so the base constructor restores the
            // common fields for this sort.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }
        
        @Override
        public final PbSort getSort() {
            return SORT;
        }
        
        @Override
        public Builder setName(CsObjectRecordName name) {
            // This cast and the ones in the setters below assume the base setter returns this same
            // builder.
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
        
        @Override
        public Builder setComment(String comment) {
            return (Builder) super.setComment(comment);
        }
        
        @Override
        public Builder setMetaData(Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }
        
        @Override
        public Builder setConfig(MiscTimeReporterOptions config) {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public MiscTimeReporter build() {
            // Each call makes a new record from the builder's current state.
            return new MiscTimeReporter(this);
        }
        
        @Override
        protected MiscTimeReporterOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // An absent config store yields the default options, so a record stored without config
            // restores with the defaults.
            return store.isPresent() ? MiscTimeReporterOptions.restore(store.get()) : MiscTimeReporterOptions.getDefaultInstance();
        }
    }
}
