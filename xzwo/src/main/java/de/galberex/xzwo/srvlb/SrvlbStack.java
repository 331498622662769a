/*
 * Wraps SrvlbOptions as a configuration object record of sort SRVLB_STACK. Each table operation
 * (membership, adding, replacing, reference lookup and traversal) forwards to the srvlbStacks()
 * section of a CsObjectTable or its builder, passing this record. The Builder adds nothing beyond
 * the superclass builder except narrowed return types, the sort and the conversion of a config
 * store into SrvlbOptions. Storing goes the other way through storeConfig, which turns the two
 * store flags into StoreOptions for SrvlbOptions.store.
 */
package de.galberex.xzwo.srvlb;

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

public final class SrvlbStack extends CsObjectRecord<SrvlbOptions> {

    /**
     * Sort reported by both the record and its builder and passed to the superclass when
     * restoring.
     */
    public static final PbSort SORT = PbSort.newInstance("SRVLB_STACK");

    /**
     * Public constructor equivalent
     * {@code SrvlbStack.Builder.newInstance(name, config).build()};
     */
    public static SrvlbStack newInstance(final CsObjectRecordName name,
            final SrvlbOptions config) {
        return Builder.newInstance(name, config).build();
    }

    public static SrvlbStack restore(final CsObjectRecordName name,
            final boolean enabled, final boolean disabledHere, final boolean fallback,
            final Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores through the generic CsObjectRecord.restore and accepts the result only when it is
     * an SrvlbStack; any other record type ends in a PbRestorationException naming its sort.
     */
    public static SrvlbStack restore(final CsObjectRecordName name, final Store store)
            throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        if (!(object instanceof SrvlbStack)) {
            throw PbRestorationException
                    .newInstance("Invalid sort: " + object.getSort());
        }

        return (SrvlbStack) object;
    }

    /**
     * Private constructor.
     */
    private SrvlbStack(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.srvlbStacks().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.srvlbStacks().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.srvlbStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.srvlbStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.srvlbStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.srvlbStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.srvlbStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.srvlbStacks().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults,
            final boolean includePrivateData,
            final CsConfigurationVariant variant) {
        return getConfig()
                .store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    /**
     * Builder for SrvlbStack records; name, flags, comment and metadata handling live in the
     * superclass builder.
     */
    public static final class Builder extends CsObjectRecord.Builder<SrvlbOptions> {

        /**
         * Public builder instance getter equivalent
         * {@code new SrvlbStack.Builder(name, config)}.
         * 
         * @return a new builder instance.
         */
        public static Builder newInstance(final CsObjectRecordName name,
                final SrvlbOptions config) {
            return new Builder(name, config);
        }

        /**
         * Public builder copy getter equivalent
         * {@code new SrvlbStack.Builder(source)}.
         * 
         * @param source source stack instance.
         * @return a new builder instance.
         */
        public static Builder copyOf(final SrvlbStack source) {
            return new Builder(source);
        }

        /**
         * Public builder restoration getter equivalent
         * {@code new SrvlbStack.Builder(name, enabled, disabledHere, fallback, store)}.
         * 
         * @param name Name of the resulting object.
         * @param enabled Initial enablement flag.
         * @param disabledHere Initial disabledHere flag.
         * @param fallback Initial fallback flag.
         * @param store Innate store.
         * @return a new builder instance.
         * @throws PbRestorationException on failed restoration.
         */
        public static Builder restore(final CsObjectRecordName name,
                final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        /**
         * Simple constructor.
         * 
         * @param name initial name.
         * @param config initial config.
         */
        private Builder(final CsObjectRecordName name, final SrvlbOptions config) {
            super(name, config);
        }

        /**
         * Copy constructor.
         * 
         * @param source source instance to create copy from.
         */
        private Builder(final SrvlbStack source) {
            super(source);
        }

        /**
         * Restoration constructor.
         * 
         * @param name Name of the resulting object.
         * @param enabled Initial enablement flag.
         * @param disabledHere Initial disabledHere flag.
         * @param fallback Initial fallback flag.
         * @param store Innate store.
         * @throws PbRestorationException on failed restoration.
         */
        private Builder(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback, final Store store)
                throws PbRestorationException {
            // Passes SORT together with the flags and store to the superclass restoration
            // constructor, which may throw PbRestorationException.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name) {
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(final boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(final boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(final boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        @Override
        public Builder setVisible(final boolean visible) {
            return (Builder) super.setVisible(visible);
        }

        @Override
        public Builder setProtected(final boolean value) {
            return (Builder) super.setProtected(value);
        }

        @Override
        public Builder setTrMark(final boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        @Override
        public Builder setName(final String name) {
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setComment(final Optional<String> comment) {
            return (Builder) super.setComment(comment);
        }

        @Override
        public Builder setComment(final String comment) {
            return (Builder) super.setComment(comment);
        }

        @Override
        public Builder setMetaData(final Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(final SrvlbOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public SrvlbStack build() {
            return new SrvlbStack(this);
        }

        @Override
        protected SrvlbOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return store.isPresent()
                    ? SrvlbOptions.restore(store.get())
                    : SrvlbOptions.getDefaultInstance();
        }
    }
}
