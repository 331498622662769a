/*
 * A CsObjectRecord of sort "USRAGG_DIRECTORY" whose configuration is a UsraggOptions. Each
 * object-table operation is forwarded to the table's or table builder's usraggDirectories()
 * collection, with this record as the argument. This covers containment, adding, replacing,
 * finding referenced and referencing objects, and traversal. Records are created through the
 * nested Builder, either from a name and options or restored from a Store. restoreConfig turns the
 * optional config store into UsraggOptions, or into the default options when the store is absent.
 * The Builder setters only narrow the return type, so chained calls stay on this Builder.
 */
package de.galberex.xzwo.usragg;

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

public final class UsraggDirectory extends CsObjectRecord<UsraggOptions> {
    /**
     * Identifies this record type; getSort on both the record and its builder returns it, and the
     * restoring builder passes it to the base constructor.
     */
    public static final PbSort SORT = PbSort.newInstance("USRAGG_DIRECTORY");

    public static UsraggDirectory newInstance(final CsObjectRecordName name, final UsraggOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * @param name
     * @param enabled
     * @param disabledHere flag indicating whether the {@link UsraggDirectory} is disabled within this object table.
     * @param fallback flag indicating whether the {@link UsraggDirectory} is a fallback directory.
     * @param store the store
     * @return the restored directory
     * @throws PbRestorationException if the restoration failed for any reason (e.g. missing or unknown sort)
     */
    public static UsraggDirectory restore(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
        // The enabled, disabledHere and fallback flags come from the caller, not from the store;
        // restoration errors surface as PbRestorationException.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static UsraggDirectory restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        // The generic restore may yield any record type, so the result is type-checked before the
        // cast; a record of another sort causes an exception whose message names the sort that was
        // found.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof UsraggDirectory)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (UsraggDirectory)object;
    }

    /**
     * NOTE: The builder's object references are directly taken over.
     * 
     * @param builder the builder
     */
    private UsraggDirectory(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Whether this record counts as contained is decided entirely by the table's
        // usraggDirectories collection.
        return objectTable.usraggDirectories().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.usraggDirectories().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.usraggDirectories().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The entry is located by its old name, which lets a renamed record replace its
        // predecessor; the returned Optional is whatever the collection reports for that
        // replacement.
        return objectTableBuilder.usraggDirectories().replace(oldName, this);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
            final CsConfigurationVariant variant) {
        // includeDefaults, includePrivateData and variant are ignored; the options' full store is
        // returned, so the backends key is always present and unknown options are always included.
        return getConfig().store();
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.usraggDirectories().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Referencing records are added to the caller's builder rather than returned, unlike
        // getReferencingObjects below.
        objectTable.usraggDirectories().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.usraggDirectories().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The visitedObjects set is passed on unchanged, so the same set is shared across the
        // whole traversal that the caller started.
        objectTable.usraggDirectories().traverse(this, parent, visitedObjects, visitor);
    }

    public static final class Builder extends CsObjectRecord.Builder<UsraggOptions> {
        public static Builder newInstance(final CsObjectRecordName name, final UsraggOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final UsraggDirectory source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final UsraggOptions config) {
            super(name, config);
        }

        private Builder(final UsraggDirectory source) {
            super(source);
        }

        /**
         * @param name
         * @param enabled
         * @param disabledHere flag indicating whether the {@link UsraggDirectory} is disabled within this object table.
         * @param fallback flag indicating whether the {@link UsraggDirectory} is a fallback directory.
         * @param store the store
         * @throws PbRestorationException if the restoration failed for any reason (e.g. missing or unknown sort)
         */
        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store) throws PbRestorationException {
            // Passes SORT together with the flags and the store to the base restoring constructor,
            // which may throw PbRestorationException.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name) {
            // The cast throws ClassCastException if the base setter ever returns a builder object
            // of a different class; every setter override below uses the same pattern.
            return (Builder)(super.setName(name));
        }

        @Override
        public Builder setEnabled(final boolean enabled) {
            return (Builder)(super.setEnabled(enabled));
        }

        @Override
        public Builder setDisabledHere(final boolean disabledHere) {
            return (Builder)(super.setDisabledHere(disabledHere));
        }

        @Override
        public Builder setFallback(final boolean fallback) {
            return (Builder)(super.setFallback(fallback));
        }

        @Override
        public Builder setVisible(final boolean visible) {
            return (Builder)(super.setVisible(visible));
        }

        @Override
        public Builder setProtected(final boolean value) {
            return (Builder)(super.setProtected(value));
        }

        @Override
        public Builder setTrMark(final boolean trMark) {
            return (Builder)(super.setTrMark(trMark));
        }

        @Override
        public Builder setName(final String name) {
            return (Builder)(super.setName(name));
        }

        @Override
        public Builder setComment(final Optional<String> comment) {
            return (Builder)(super.setComment(comment));
        }

        @Override
        public Builder setComment(final String comment) {
            return (Builder)(super.setComment(comment));
        }

        @Override
        public Builder setMetaData(final Store metaData) {
            return (Builder)(super.setMetaData(metaData));
        }

        @Override
        public Builder setConfig(final UsraggOptions config) {
            return (Builder)(super.setConfig(config));
        }

        @Override
        public UsraggDirectory build() {
            // The private record constructor takes over this builder's references directly, so the
            // builder should not be reused in a way that changes shared objects.
            return new UsraggDirectory(this);
        }

        @Override
        protected UsraggOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // A missing config store yields the shared default options, which have an empty
            // backend list and no unknown options.
            return store.isPresent() ? UsraggOptions.restore(store.get()) : UsraggOptions.getDefaultInstance();
        }
    }
}
