/*
 * SiprtPlainRoute is a configuration record of sort SIPRT_PLAIN_ROUTE whose payload is a
 * SiprtPlainOptions value. Its constructor is private, so records come from the nested Builder,
 * which can start fresh, copy a record, or restore one from a Store, and then build(). Every
 * table-related override rejects a null argument and hands the work to the table's
 * siprtPlainRoutes() collection, which holds the logic for membership, replacement, reference
 * lookups and traversal. storeConfig and restoreConfig form the write and read pair for the
 * options, and defaults stand in when no stored options exist.
 */
package de.galberex.xzwo.siprt.plain;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class SiprtPlainRoute
        extends CsObjectRecord<SiprtPlainOptions> {
    
    /**
     * Shared sort descriptor: both getSort overrides return it, and the restoring Builder
     * constructor passes it to the superclass.
     */
    public static final PbSort SORT = PbSort.newInstance("SIPRT_PLAIN_ROUTE");
    
    public static SiprtPlainRoute newInstance(CsObjectRecordName name,
            SiprtPlainOptions config) {
        return Builder.newInstance(name, config).build();
    }
    
    /**
     * Builds a record from already-split header flags plus a Store, going through the restoring
     * Builder constructor.
     */
    public static SiprtPlainRoute restore(CsObjectRecordName name, boolean enabled,
            boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }
    
    public static SiprtPlainRoute restore(CsObjectRecordName name, Store store)
            throws PbRestorationException {
        // The generic restore picks the concrete record type from the stored data, so the result
        // may be of any record sort.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (object instanceof SiprtPlainRoute) {
            return (SiprtPlainRoute) object;
        } else {
            // A record of another sort is reported as a PbRestorationException naming that sort,
            // not returned or cast.
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
    }
    
    /**
     * Construction with {@link Builder#build()}.
     * 
     * @param builder
     *            the builder
     */
    private SiprtPlainRoute(Builder builder) {
        super(builder);
    }
    
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
            CsConfigurationVariant variant) {
        // The variant argument plays no part here; only the two flags shape the StoreOptions used
        // to serialize the options.
        return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }
    
    //
    // PbObject
    //
    
    @Override
    /**
     * @return the content descriptor of the object.
     */
    public PbSort getSort() {
        return SORT;
    }
    
    //
    // CsObjectRecord
    //
    
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the route-specific section of the table, not by a search over
        // all record kinds.
        return objectTable.siprtPlainRoutes().contains(this);
    }
    
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.siprtPlainRoutes().contains(this);
    }
    
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adding is delegated entirely, so any duplicate handling belongs to the
        // siprtPlainRoutes() collection.
        objectTableBuilder.siprtPlainRoutes().add(this);
    }
    
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Whatever the collection's replace yields for oldName is returned unchanged to the
        // caller.
        return objectTableBuilder.siprtPlainRoutes().replace(oldName, this);
    }
    
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Reference and referencing lookups both return a fresh table view computed by the route
        // collection.
        return objectTable.siprtPlainRoutes().getReferencedObjects(this);
    }
    
    @Override
    public void addReferencingObjects(CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Unlike the getter variant, this one fills the given builder instead of returning a
        // table.
        objectTable.siprtPlainRoutes().addReferencingObjects(this, builder);
    }
    
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.siprtPlainRoutes().getReferencingObjects(this);
    }
    
    @Override
    public void traverse(CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // parent and visitedObjects pass through untouched, so the route collection controls
        // visiting order and repeat detection.
        objectTable.siprtPlainRoutes().traverse(this, parent, visitedObjects, visitor);
    }
    
    @Override
    public Builder newBuilder() {
        // Copying into a Builder lets callers change fields and build() a new record while this
        // one is left as is.
        return Builder.copyOf(this);
    }
    
    //
    // Builder
    //
    
    public static final class Builder extends CsObjectRecord.Builder<SiprtPlainOptions> {
        
        public static Builder newInstance(CsObjectRecordName name, SiprtPlainOptions config) {
            return new Builder(name, config);
        }
        
        public static Builder copyOf(SiprtPlainRoute source) {
            return new Builder(source);
        }
        
        public static Builder restore(CsObjectRecordName name, boolean enabled,
                boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            // Restoration can fail inside the superclass constructor, which is why this factory
            // declares PbRestorationException.
            return new Builder(name, enabled, disabledHere, fallback, store);
        }
        
        private Builder(CsObjectRecordName name, SiprtPlainOptions config) {
            super(name, config);
        }
        
        private Builder(SiprtPlainRoute source) {
            super(source);
        }
        
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere,
                boolean fallback, Store store) throws PbRestorationException {
            // SORT, the header flags and the store go to the superclass; restoreConfig below is
            // this class's hook for turning stored data into options.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }
        
        @Override
        /**
         * @return the content descriptor of the object.
         */
        public final PbSort getSort() {
            return SORT;
        }
        
        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter override narrows the return type by casting the superclass result, which
            // relies on that setter returning this builder, so chained calls keep access to
            // SiprtPlainRoute-specific methods.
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
        public Builder setConfig(SiprtPlainOptions config) {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public SiprtPlainRoute build() {
            // Hands the builder itself to the private constructor; the superclass copies what it
            // needs from it.
            return new SiprtPlainRoute(this);
        }
        
        @Override
        protected SiprtPlainOptions restoreConfig(Optional<Store> store) {
            // The Optional itself must not be null, though it may be absent.
            Arguments.checkNotNull(store, "store");
            // An absent store yields the default options, e.g. a route saved without options
            // restores with SiprtPlainOptions.getDefaultInstance(); a present store is parsed by
            // SiprtPlainOptions.restore.
            return store.isPresent()
                    ? SiprtPlainOptions.restore(store.get())
                    : SiprtPlainOptions.getDefaultInstance();
        }
    }
    
}
