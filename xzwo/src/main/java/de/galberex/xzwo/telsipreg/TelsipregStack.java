/*
 * Defines an immutable configuration record whose settings are a TelsipregOptions value, created
 * only through its nested Builder, either from fresh options, as a copy of an existing record, or
 * from a Store. Every table operation first rejects a null table or table builder and then hands
 * this record to the telsipregStacks() section of that table. Containment checks, adding,
 * replacing, reference lookups and traversal therefore never look at other sections. For
 * persistence, storeConfig writes only the options' own store. The builder's restoreConfig falls
 * back to the default options when no stored configuration is supplied.
 */
package de.galberex.xzwo.telsipreg;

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
 * The objects of type {@link TelsipregStack} are the immutable representations of the
 * "<paramref>CS-Objekt SIPREG-STACK</paramref>" configuration items.
 *
 */
public final class TelsipregStack extends CsObjectRecord<TelsipregOptions> {
    /**
     * Sort tag returned by both getSort methods and passed to the base builder when restoring, so
     * restored records are tagged with this sort.
     */
    public static final PbSort SORT = PbSort.newInstance("TELSIPREG_STACK");
    
    public static TelsipregStack newInstance(CsObjectRecordName name, TelsipregOptions config) {
        return Builder.newInstance(name, config).build();
    }
    
    /**
     * The enabled, disabledHere and fallback flags come from the caller; the store and SORT are
     * handed to the base builder constructor.
     */
    public static TelsipregStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }
    
    /**
     * Restores whatever record the store describes under this name and accepts it only if it
     * turned out to be a TelsipregStack.
     */
    public static TelsipregStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (object instanceof TelsipregStack)
            return (TelsipregStack)object;
        // A record of another sort is rejected with a PbRestorationException whose message
        // includes the sort that was found.
        throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }
    
    /**
     * Private, so build() in the nested Builder is the only way to create an instance.
     */
    private TelsipregStack(Builder builder) {
        super(builder);
    }
    
    @Override
    public PbSort getSort() {
        return SORT;
    }
    
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is tested only against the table's telsipregStacks() section.
        return objectTable.telsipregStacks().contains(this);
    }
    
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.telsipregStacks().contains(this);
    }
    
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.telsipregStacks().add(this);
    }
    
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.telsipregStacks().replace(oldName, this);
    }
    
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telsipregStacks().getReferencedObjects(this);
    }
    
    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.telsipregStacks().addReferencingObjects(this, builder);
    }
    
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telsipregStacks().getReferencingObjects(this);
    }
    
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.telsipregStacks().traverse(this, parent, visitedObjects, visitor);
    }
    
    @Override
    public Builder newBuilder() {
        // Starts a builder from this record's state; building it yields a new record with any
        // changed fields.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // None of the three parameters affect the result: the output is always exactly the store
        // of the current options.
        return getConfig().store();
    }
    
    /**
     * Setters are overridden only to narrow their return type to this Builder, so chained calls
     * keep access to setConfig and build without casts.
     */
    public static final class Builder extends CsObjectRecord.Builder<TelsipregOptions> {
        
        public static Builder newInstance(CsObjectRecordName name, TelsipregOptions config) {
            return new Builder(name, config);
        }
        
        public static Builder copyOf(TelsipregStack source) {
            return new Builder(source);
        }
        
        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }
        
        private Builder(CsObjectRecordName name, TelsipregOptions config) {
            super(name, config);
        }
        
        private Builder(TelsipregStack source) {
            super(source);
        }
        
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            // SORT is supplied here so the base builder knows which sort it is restoring.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }
        
        @Override
        public final PbSort getSort() {
            return SORT;
        }
        
        @Override
        public Builder setName(CsObjectRecordName name) {
            return (Builder)super.setName(name);
        }
        
        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder)super.setEnabled(enabled);
        }
        
        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder)super.setDisabledHere(disabledHere);
        }
        
        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder)super.setFallback(fallback);
        }
        
        @Override
        public Builder setVisible(boolean visible) {
            return (Builder)super.setVisible(visible);
        }
        
        @Override
        public Builder setProtected(boolean value) {
            return (Builder)super.setProtected(value);
        }
        
        @Override
        public Builder setTrMark(boolean trMark) {
            return (Builder)super.setTrMark(trMark);
        }
        
        @Override
        public Builder setName(String name) {
            return (Builder)super.setName(name);
        }
        
        @Override
        public Builder setComment(Optional<String> comment) {
            return (Builder)super.setComment(comment);
        }
        
        @Override
        public Builder setComment(String comment) {
            return (Builder)super.setComment(comment);
        }
        
        @Override
        public Builder setMetaData(Store metaData) {
            return (Builder)super.setMetaData(metaData);
        }
        
        @Override
        public Builder setConfig(TelsipregOptions config) {
            return (Builder)super.setConfig(config);
        }
        
        @Override
        public TelsipregStack build() {
            // Each call creates a new record from the builder's current state; the builder can
            // still be changed and built again.
            return new TelsipregStack(this);
        }

        @Override
        protected TelsipregOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // With no stored configuration, e.g. an empty Optional, the record gets
            // TelsipregOptions.getDefaultInstance() instead of failing.
            return store.isPresent() ? TelsipregOptions.restore(store.get()) : TelsipregOptions.getDefaultInstance();
        }
    }
}
