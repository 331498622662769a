/*
 * Represents a Trio file as a named configuration object record of sort TRIO_FILE whose
 * configuration is a TrioFileOptions value. Instances are made only through the nested Builder,
 * from a name and options, as a copy of an existing record, or restored from a Store. Every
 * object-table operation (membership, adding, replacing, reference lookups and traversal) is
 * handed to the table's trioFiles() collection with this record as argument, so indexing and
 * linking are decided there. Configuration is written through TrioFileOptions.store and read back
 * through Builder.restoreConfig.
 */
package de.galberex.xzwo.trio.file;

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

public final class TrioFile extends CsObjectRecord<TrioFileOptions> {

    /**
     * Sort tag reported by both the record and its builder, and passed to the superclass when a
     * builder is restored from a Store.
     */
    public static final PbSort SORT = PbSort.newInstance("TRIO_FILE");

    /**
     * Builds straight from a fresh builder with no setters applied, so every attribute other than
     * name and config keeps the value the superclass builder starts with.
     */
    public static TrioFile newInstance(
            CsObjectRecordName name,
            TrioFileOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Record-level switches come from the caller, while the rest, including the configuration
     * parsed by Builder.restoreConfig, is read from the store.
     */
    public static TrioFile restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store)
            throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    /**
     * CsObjectRecord.restore may return a record of any sort, so this overload accepts only a
     * TrioFile and otherwise throws PbRestorationException naming the sort actually found.
     */
    public static TrioFile restore(
            CsObjectRecordName name,
            Store store)
            throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof TrioFile)) {
            throw PbRestorationException.newInstance("Invalid sort: "
                    + object.getSort());
        }
        return (TrioFile) object;
    }

    private TrioFile(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Both containedIn variants ask the trioFiles() collection, one of a finished table and one of
     * a table still being built, so membership is decided by that collection's contains.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.trioFiles().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.trioFiles().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.trioFiles().add(this);
    }

    /**
     * Only the builder is null-checked here; oldName goes straight to the collection's replace,
     * whose Optional result is returned unchanged.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.trioFiles().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.trioFiles().getReferencedObjects(this);
    }

    /**
     * Writes into the supplied builder instead of returning a new table; that builder is passed to
     * the collection without a check of its own.
     */
    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.trioFiles().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.trioFiles().getReferencingObjects(this);
    }

    /**
     * The parent and the set of visited names belong to the caller and are passed through
     * unchanged, so traversal state spans whatever calls share that set.
     */
    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.trioFiles().traverse(
                this, parent, visitedObjects, visitor);
    }

    /**
     * A modified copy is made by newBuilder(), setters, then build(); this record itself is not
     * changed.
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Only includeDefaults reaches the options, so includePrivateData and variant do not change
     * what a Trio file writes.
     */
    @Override
    protected Store storeConfig(
            boolean includeDefaults,
            boolean includePrivateData,
            CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults);
    }


    /**
     * Its three private constructors match the three creation paths above. Each setter override
     * calls the superclass and casts the result back to Builder so chained calls keep this type,
     * which needs the superclass setters to return this same builder.
     */
    public static final class Builder
            extends CsObjectRecord.Builder<TrioFileOptions> {

        public static Builder newInstance(
                CsObjectRecordName name,
                TrioFileOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(TrioFile source) {
            return new Builder(source);
        }

        public static Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }


        private Builder(CsObjectRecordName name, TrioFileOptions config) {
            super(name, config);
        }

        private Builder(TrioFile source) {
            super(source);
        }

        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store)
                throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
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
        public Builder setConfig(TrioFileOptions config) {
            return (Builder) super.setConfig(config);
        }

        /**
         * Each call constructs a new TrioFile from this builder's current state.
         */
        @Override
        public TrioFile build() {
            return new TrioFile(this);
        }

        /**
         * An absent store yields the shared default options instance; a present one is parsed by
         * TrioFileOptions.restore, which keeps entries it does not recognise as unknown options.
         */
        @Override
        protected TrioFileOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            return (store.isPresent() ? TrioFileOptions.restore(store.get())
                    : TrioFileOptions.getDefaultInstance());
        }

    }

}
