/*
 * Represents a named in-map stack as a CsObjectRecord whose configuration is an InMapOptions.
 * Table operations (membership, insert, replace, reference lookups and traversal) each delegate to
 * the table's inMapStacks() section. The record is persisted through CsObjectRecord, with
 * storeConfig writing the options and the Builder's restoreConfig reading them back, falling back
 * to the default options when no config store is present. The nested Builder narrows each
 * inherited setter's return type so chained calls stay typed as InMapStack.Builder.
 */
package de.galberex.xzwo.in.map;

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

public final class InMapStack extends CsObjectRecord<InMapOptions> {
    /**
     * Sort tag returned by getSort() on both record and builder, and passed to the superclass when
     * restoring from a store.
     */
    public static final PbSort SORT = PbSort.newInstance("IN_MAP_STACK");
    
    
    public static InMapStack newInstance(CsObjectRecordName name, InMapOptions config) {
        return Builder.newInstance(name, config).build();
    }
    
    /**
     * Rebuilds from already-split record flags plus the config store; the superclass constructor
     * receives SORT and calls restoreConfig.
     */
    public static InMapStack restore(
            CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {
        
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }
    
    /**
     * Generic path: CsObjectRecord.restore picks the record type itself, and this method only
     * accepts the result if it is an InMapStack.
     */
    public static InMapStack restore(CsObjectRecordName name, Store store)
            throws PbRestorationException {
        
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        
        // Any other record type is rejected with a PbRestorationException that names the sort
        // actually found.
        if (!(object instanceof InMapStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        
        return (InMapStack) object;
    }
    
    
    /**
     * Only reachable via Builder.build(), so every instance starts from a builder's state.
     */
    private InMapStack(InMapStack.Builder builder) {
        super(builder);
    }
    
    
    @Override
    public PbSort getSort() {
        return InMapStack.SORT;
    }
    
    /**
     * Looks only in the inMapStacks() section, so a record is found only in the section for its
     * own type.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        return objectTable.inMapStacks().contains(this);
    }
    
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        return objectTableBuilder.inMapStacks().contains(this);
    }
    
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        objectTableBuilder.inMapStacks().add(this);
    }
    
    /**
     * Delegates to the section's replace, which supplies the returned Optional.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        return objectTableBuilder.inMapStacks().replace(oldName, this);
    }
    
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        return objectTable.inMapStacks().getReferencedObjects(this);
    }
    
    /**
     * Adds to the given builder instead of returning a new table, unlike getReferencingObjects
     * below.
     */
    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        objectTable.inMapStacks().addReferencingObjects(this, builder);
    }
    
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        return objectTable.inMapStacks().getReferencingObjects(this);
    }
    
    /**
     * visitedObjects is passed through unchanged to the section's traverse, which shares it across
     * the walk.
     */
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        objectTable.inMapStacks().traverse(this, parent, visitedObjects, visitor);
    }
    
    @Override
    public InMapStack.Builder newBuilder() {
        return InMapStack.Builder.copyOf(this);
    }
    
    /**
     * Ignores all three parameters because InMapOptions.store() takes no flags and always writes
     * the same fields.
     */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        return this.getConfig().store();
    }
    
    
    /**
     * Each override below calls the superclass setter and casts its result, relying on the
     * superclass returning this builder so the cast to InMapStack.Builder holds.
     */
    public static final class Builder extends CsObjectRecord.Builder<InMapOptions> {
        public static InMapStack.Builder newInstance(CsObjectRecordName name, InMapOptions config) {
            return new InMapStack.Builder(name, config);
        }
        
        public static InMapStack.Builder copyOf(InMapStack source) {
            return new InMapStack.Builder(source);
        }
        
        public static InMapStack.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {
            
            return new InMapStack.Builder(name, enabled, disabledHere, fallback, store);
        }
        
        
        /**
         * Used by newInstance for a new record with the given name and options.
         */
        private Builder(CsObjectRecordName name, InMapOptions config) {
            super(name, config);
        }
        
        private Builder(InMapStack source) {
            super(source);
        }
        
        /**
         * Restoring constructor; may throw PbRestorationException from the superclass while it
         * reads the store.
         */
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {
            
            super(name, InMapStack.SORT, enabled, disabledHere, fallback, store);
        }
        
        
        @Override
        public final PbSort getSort() {
            return InMapStack.SORT;
        }
        
        @Override
        public InMapStack.Builder setName(CsObjectRecordName name) {
            return (InMapStack.Builder) super.setName(name);
        }
        
        @Override
        public InMapStack.Builder setEnabled(boolean enabled) {
            return (InMapStack.Builder) super.setEnabled(enabled);
        }
        
        @Override
        public InMapStack.Builder setDisabledHere(boolean disabledHere) {
            return (InMapStack.Builder) super.setDisabledHere(disabledHere);
        }
        
        @Override
        public InMapStack.Builder setFallback(boolean fallback) {
            return (InMapStack.Builder) super.setFallback(fallback);
        }
        
        @Override
        public InMapStack.Builder setVisible(boolean visible) {
            return (InMapStack.Builder) super.setVisible(visible);
        }
        
        @Override
        public InMapStack.Builder setProtected(boolean value) {
            return (InMapStack.Builder) super.setProtected(value);
        }
        
        @Override
        public InMapStack.Builder setTrMark(boolean trMark) {
            return (InMapStack.Builder) super.setTrMark(trMark);
        }
        
        @Override
        public InMapStack.Builder setName(String name) {
            return (InMapStack.Builder) super.setName(name);
        }
        
        @Override
        public InMapStack.Builder setComment(Optional<String> comment) {
            return (InMapStack.Builder) super.setComment(comment);
        }
        
        @Override
        public InMapStack.Builder setComment(String comment) {
            return (InMapStack.Builder) super.setComment(comment);
        }
        
        @Override
        public InMapStack.Builder setMetaData(Store metaData) {
            return (InMapStack.Builder) super.setMetaData(metaData);
        }
        
        @Override
        public InMapStack.Builder setConfig(InMapOptions config) {
            return (InMapStack.Builder) super.setConfig(config);
        }
        
        @Override
        public InMapStack build() {
            return new InMapStack(this);
        }
        
        /**
         * Called during restoration; an absent config store yields
         * InMapOptions.getDefaultInstance(), otherwise the options are parsed, keeping unknown
         * keys.
         */
        @Override
        protected InMapOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            
            return store.isPresent() ?
                    InMapOptions.restore(store.get()) :
                    InMapOptions.getDefaultInstance();
        }
        
    }
    
}
