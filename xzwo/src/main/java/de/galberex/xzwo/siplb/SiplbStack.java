/*
 * Models an object record of sort SIPLB_STACK whose configuration is a SiplbOptions value.
 * Instances are created only through the nested Builder, because the constructor is private. They
 * can be made fresh from a name and config, copied from an existing record, or restored from a
 * Store. Every object-table operation (membership, adding, replacing, referenced and referencing
 * lookups, traversal) is handed to the table's siplbStacks() collection. Storing writes only the
 * configuration, through SiplbOptions.store.
 */
package de.galberex.xzwo.siplb;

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

/**
 * Object record of type <code>SIPLB_STACK</code>.
 */
public final class SiplbStack extends CsObjectRecord<SiplbOptions> {
    /**
     * Sort tag for this record type; both getSort overrides return it, and the restoring Builder
     * constructor hands it to the base builder.
     */
    public static final PbSort SORT = PbSort.newInstance("SIPLB_STACK");

    public static SiplbStack newInstance(CsObjectRecordName name,
            SiplbOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * The caller supplies the record flags, and the configuration part is read from the store by
     * Builder.restoreConfig.
     */
    public static SiplbStack restore(CsObjectRecordName name, boolean enabled,
            boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    /**
     * Lets the base class decide the concrete record type from the stored data, then requires that
     * result to be a SiplbStack.
     */
    public static SiplbStack restore(CsObjectRecordName name, Store store)
            throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof SiplbStack)) {
            // A store that holds a record of another sort fails here, and the message names the
            // sort that was found.
            throw PbRestorationException
                    .newInstance("Invalid sort: " + object.getSort());
        }
        return (SiplbStack) object;
    }

    private SiplbStack(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided only by the table's SIPLB stack collection, not by the table as a
        // whole.
        return objectTable.siplbStacks().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.siplbStacks().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adding goes into the builder's SIPLB stack collection, matching where containedIn looks.
        objectTableBuilder.siplbStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The old name locates the entry to replace, and the returned Optional is whatever that
        // collection's replace yields.
        return objectTableBuilder.siplbStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.siplbStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.siplbStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.siplbStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The parent, the set of visited names and the visitor are passed unchanged; the SIPLB
        // stack collection performs the actual walk.
        objectTable.siplbStacks().traverse(this, parent, visitedObjects,
                visitor);
    }

    @Override
    public Builder newBuilder() {
        // The returned builder starts with this record's name, flags and config, so it can be
        // changed and rebuilt.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults,
            boolean includePrivateData, CsConfigurationVariant variant) {
        // The two flags are packed into StoreOptions, and the serialised form comes from the
        // configuration object.
        return getConfig().store(
                StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    /**
     * Collects name, flags, comment, metadata and SiplbOptions config before build() creates the
     * immutable record.
     */
    public static final class Builder extends CsObjectRecord.Builder<SiplbOptions> {
        public static Builder newInstance(CsObjectRecordName name,
                SiplbOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(SiplbStack source) {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled,
                boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, SiplbOptions config) {
            super(name, config);
        }

        private Builder(SiplbStack source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled,
                boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {
            // Passes SORT together with the restored flags and store to the base builder
            // constructor.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter override exists only to narrow the return type to this Builder, casting
            // the base result back, so chained calls can end in build().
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
        public Builder setConfig(SiplbOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public SiplbStack build() {
            return new SiplbStack(this);
        }

        @Override
        protected SiplbOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // If there is no config store, the record gets the default SiplbOptions. For example,
            // a record saved without configuration data is restored with
            // SiplbOptions.getDefaultInstance().
            return store.isPresent() ? SiplbOptions.restore(store.get())
                    : SiplbOptions.getDefaultInstance();
        }
    }
}
