/*
 * Wraps a TelpolOptions configuration as a named object record of sort TELPOL_STACK, whose name,
 * flags, comment and metadata setters come from the base builder. Each table operation, namely
 * containment, adding, replacing, referenced and referencing objects, and traversal, is handed to
 * the table's telpolStacks collection, so this class holds no table logic of its own. Records come
 * from the nested Builder in one of three ways: from a name and options, as a copy of an existing
 * record, or restored from a store. When restoring, restoreConfig falls back to default options if
 * the stored configuration is absent.
 */
package de.galberex.xzwo.telpol;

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

public final class TelpolStack
        extends CsObjectRecord<TelpolOptions> {
    /**
     * Sort tag returned by both the record and its builder, and handed to the base builder when
     * restoring from a store.
     */
    public static final PbSort SORT = PbSort.newInstance("TELPOL_STACK");

    public static TelpolStack newInstance(final CsObjectRecordName name,
            final TelpolOptions config) {
        return Builder.newInstance(name, config)
                .build();
    }

    /**
     * Builds a record from the flag values and a store, going through the restoring Builder
     * constructor; PbRestorationException from the base builder propagates to the caller.
     */
    public static TelpolStack restore(final CsObjectRecordName name,
            final boolean enabled,
            final boolean disabledHere,
            final boolean fallback,
            final Store store) throws PbRestorationException {
        return Builder.restore(name,
                enabled,
                disabledHere,
                fallback,
                store)
                .build();
    }

    /**
     * Lets the generic CsObjectRecord.restore pick the record type from the store, then rejects
     * anything that is not a TelpolStack with a PbRestorationException that names the sort it
     * found instead.
     */
    public static TelpolStack restore(final CsObjectRecordName name,
            final Store store) throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name,
                store);
        if (!(object instanceof TelpolStack)) {
            throw PbRestorationException
                    .newInstance("Invalid sort: " + object.getSort());
        }
        return (TelpolStack) object;
    }

    private TelpolStack(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable,
                "objectTable");
        return objectTable
                .telpolStacks()
                .contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder,
                "objectTableBuilder");
        return objectTableBuilder
                .telpolStacks()
                .contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder,
                "objectTableBuilder");
        objectTableBuilder
                .telpolStacks()
                .add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder,
                "objectTableBuilder");
        return objectTableBuilder
                .telpolStacks()
                .replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable,
                "objectTable");
        return objectTable
                .telpolStacks()
                .getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable,
                "objectTable");
        objectTable
                .telpolStacks()
                .addReferencingObjects(this,
                        builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable,
                "objectTable");
        return objectTable
                .telpolStacks()
                .getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable,
                "objectTable");
        objectTable
                .telpolStacks()
                .traverse(this,
                        parent,
                        visitedObjects,
                        visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults,
            final boolean includePrivateData,
            final CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults);
    }

    /**
     * Each setter override calls the base setter and casts its result to TelpolStack.Builder, so
     * chained calls keep the narrower type and end in a build() that returns a TelpolStack.
     */
    public static final class Builder
            extends CsObjectRecord.Builder<TelpolOptions> {
        public static Builder newInstance(final CsObjectRecordName name,
                final TelpolOptions config) {
            return new Builder(name,
                    config);
        }

        public static Builder copyOf(final TelpolStack source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store) throws PbRestorationException {
            return new Builder(name,
                    enabled,
                    disabledHere,
                    fallback,
                    store);
        }

        private Builder(final CsObjectRecordName name,
                final TelpolOptions config) {
            super(name,
                    config);
        }

        private Builder(final TelpolStack source) {
            super(source);
        }

        /**
         * Restoring constructor: hands SORT to the base builder along with the name, the three
         * flags and the store, and lets any PbRestorationException from it propagate.
         */
        private Builder(final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store) throws PbRestorationException {
            super(name,
                    SORT,
                    enabled,
                    disabledHere,
                    fallback,
                    store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public TelpolStack.Builder setName(final CsObjectRecordName name) {
            return (TelpolStack.Builder) super.setName(name);
        }

        @Override
        public TelpolStack.Builder setEnabled(final boolean enabled) {
            return (TelpolStack.Builder) super.setEnabled(enabled);
        }

        @Override
        public TelpolStack.Builder setDisabledHere(final boolean disabledHere) {
            return (TelpolStack.Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public TelpolStack.Builder setFallback(final boolean fallback) {
            return (TelpolStack.Builder) super.setFallback(fallback);
        }

        @Override
        public TelpolStack.Builder setVisible(final boolean visible) {
            return (TelpolStack.Builder) super.setVisible(visible);
        }

        @Override
        public TelpolStack.Builder setProtected(final boolean value) {
            return (TelpolStack.Builder) super.setProtected(value);
        }

        @Override
        public TelpolStack.Builder setTrMark(final boolean trMark) {
            return (TelpolStack.Builder) super.setTrMark(trMark);
        }

        @Override
        public TelpolStack.Builder setName(final String name) {
            return (TelpolStack.Builder) super.setName(name);
        }

        @Override
        public TelpolStack.Builder setComment(final Optional<String> comment) {
            return (TelpolStack.Builder) super.setComment(comment);
        }

        @Override
        public TelpolStack.Builder setComment(final String comment) {
            return (TelpolStack.Builder) super.setComment(comment);
        }

        @Override
        public TelpolStack.Builder setMetaData(final Store metaData) {
            return (TelpolStack.Builder) super.setMetaData(metaData);
        }

        @Override
        public TelpolStack.Builder setConfig(final TelpolOptions config) {
            return (TelpolStack.Builder) super.setConfig(config);
        }

        @Override
        public TelpolStack build() {
            return new TelpolStack(this);
        }

        @Override
        protected TelpolOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            return store.isPresent()
                    ? TelpolOptions.restore(store
                            .get())
                    : TelpolOptions.getDefaultInstance();
        }
    }
}
