package de.galberex.xzwo.recsiprec;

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
 * Object record of sort RECSIPREC_STACK, with RecsiprecOptions as its config. Table membership and
 * reference lookups are delegated to the table's recsiprecStacks collection.
 */
public final class RecsiprecStack extends CsObjectRecord<RecsiprecOptions> {
    /**
     * The sort of recsiprec stack records.
     */
    public static final PbSort SORT = PbSort.newInstance("RECSIPREC_STACK");

    /**
     * Creates a new {@link RecsiprecStack} instance.
     * 
     * @param name
     *            The name of the new recsiprec stack
     * @param config
     *            The config of the new recsiprec stack
     * @return a new {@link RecsiprecStack} instance
     */
    public static RecsiprecStack newInstance(
            CsObjectRecordName name, RecsiprecOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Restores a {@link RecsiprecStack} instance.
     * 
     * @param name
     *            The name of the recsiprec stack to restore
     * @param enabled
     *            Whether the recsiprec stack is enabled
     * @param disabledHere
     *            Whether the recsiprec stack is disabled
     *            on this instance
     * @param fallback
     *            Whether the recsiprec stack is
     *            a fallback value
     * @param store
     *            The config of the new recsiprec stack
     *            to restore
     * @return a restored {@link RecsiprecStack} instance
     * @throws PbRestorationException
     *             if restoration fails
     */
    public static RecsiprecStack restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store) throws PbRestorationException {
        // The name and flags come from the caller. Only the config is read from the store, through
        // restoreConfig.
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    /**
     * Restores a {@link RecsiprecStack} instance.
     * 
     * @param name
     *            The name of the recsiprec stack to restore
     * @param store
     *            The config of the new recsiprec stack
     *            to restore
     * @return a restored {@link RecsiprecStack} instance
     * @throws PbRestorationException
     *             if restoration fails
     */
    public static RecsiprecStack restore(
            CsObjectRecordName name,
            Store store) throws PbRestorationException {
        // The generic restore creates whatever sort the store names. The check below rejects
        // anything else.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof RecsiprecStack)) {
            // A store holding another sort fails here, with that sort in the message, rather than
            // with a ClassCastException.
            throw PbRestorationException.newInstance(
                    "Invalid sort: " + object.getSort());
        }
        return (RecsiprecStack) object;
    }

    private RecsiprecStack(RecsiprecStack.Builder builder) {
        super(builder);
    }

    /**
     * @see de.galberex.xzwo.cs.object.CsObjectRecord#getSort()
     */
    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Check whether this recsiprec stack is contained in the given object table.
     * 
     * @param objectTable
     *            The object table to be tested (must not be {@code null})
     * @return {@code true} - if this object is part of the object table;
     *         {@code false} - otherwise
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the table collection's contains. What it compares is defined
        // there.
        return objectTable.recsiprecStacks().contains(this);
    }

    /**
     * Check whether this recsiprec stack is contained in the given object table builder.
     * 
     * @param objectTableBuilder
     *            The object table builder to be tested
     *            (must not be {@code null})
     * @return {@code true} - if this object is part of the object table builder;
     *         {@code false} - otherwise
     */
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.recsiprecStacks().contains(this);
    }

    /**
     * Adds this recsiprec stack to the given object table builder.
     * 
     * @param objectTableBuilder
     *            The object table builder to add this object to
     *            (must not be {@code null})
     */
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.recsiprecStacks().add(this);
    }

    /**
     * Replaces a recsiprec stack record in the given collection.
     * 
     * @param oldName
     *            The name of the recsiprec stack to be replaced
     *            (must not be {@code null})
     * @param objectTableBuilder
     *            The collection to be updated
     *            (must not be {@code null})
     * @return the optional replaced record
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // oldName is not checked here. Null handling is left to the collection's replace.
        return objectTableBuilder.recsiprecStacks().replace(oldName, this);
    }

    /**
     * Returns all objects, which are referenced by this recsiprec stack.
     * 
     * @param objectTable
     *            The object table to be searched
     * @return a collection containing all objects which are referenced by this SIPREC stack
     */
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.recsiprecStacks().getReferencedObjects(this);
    }

    /**
     * Adds all objects the object table, which reference this object, to the given builder.
     * 
     * @param objectTable
     *            The object table to be searched
     * @param builder
     *            The builder to add the referencing objects
     */
    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // builder is not checked here. It is passed on to the collection as it is.
        objectTable.recsiprecStacks().addReferencingObjects(this, builder);
    }

    /**
     * Returns all objects the object table,
     * which reference this object.
     * 
     * @param objectTable
     *            The object table to be searched
     * @return a collection containing all objects which references this SIPREC stack
     */
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.recsiprecStacks().getReferencingObjects(this);
    }

    /**
     * @see de.galberex.xzwo.cs.object.CsObjectRecord#traverse
     */
    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // visitedObjects is passed through so the collection can avoid visiting a record twice.
        objectTable.recsiprecStacks().traverse(
                this, parent, visitedObjects, visitor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecsiprecStack.Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            boolean includeDefaults, boolean includePrivateData,
            CsConfigurationVariant variant) {
        // The config alone decides what is written, and only includeDefaults reaches it.
        // includePrivateData and variant are not used for this sort.
        return getConfig().store(includeDefaults);
    }

    /**
     * Builder for {@link RecsiprecStack}.
     */
    public static final class Builder
                                      extends
                                      CsObjectRecord.Builder<RecsiprecOptions> {
        /**
         * Creates a new {@link Builder} instance.
         * 
         * @param name
         *            The name of the new recsiprec stack
         * @param config
         *            The config of the new recsiprec stack
         * @return a new {@link Builder} instance
         */
        public static Builder newInstance(
                CsObjectRecordName name, RecsiprecOptions config) {
            return new Builder(name, config);
        }

        /**
         * Creates a new {@link Builder} 
         * of the given {@link RecsiprecStack}.
         * 
         * @param source
         *            The {@link RecsiprecStack} to create a new {@link Builder} of
         * @return a new {@link RecsiprecStack.Builder} instance
         */
        public static Builder copyOf(RecsiprecStack source) {
            return new Builder(source);
        }

        /**
         * Creates a new {@link Builder} instance 
         * of the restored {@link RecsiprecStack}.
         * 
         * @param name
         *            The name of the recsiprec stack to restore
         * @param enabled
         *            Whether the recsiprec stack is enabled
         * @param disabledHere
         *            Whether the recsiprec stack is disabled
         *            on this instance
         * @param fallback
         *            Whether the recsiprec stack is a fallback value
         * @param store
         *            The config of the new recsiprec stack
         *            to restore
         * @return a new {@link RecsiprecStack.Builder} instance
         *         of the restored {@link RecsiprecStack}
         * @throws PbRestorationException
         *             if restoration fails
         */
        public static Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {
            return new Builder(
                    name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, RecsiprecOptions config) {
            super(name, config);
        }

        private Builder(RecsiprecStack source) {
            super(source);
        }

        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {
            // SORT is passed so the stored data is restored as this sort.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public RecsiprecStack.Builder setName(CsObjectRecordName name) {
            // Each override only narrows the return type for chaining. The cast holds because
            // super returns this builder.
            return (RecsiprecStack.Builder) super.setName(name);
        }

        @Override
        public RecsiprecStack.Builder setEnabled(boolean enabled) {
            return (RecsiprecStack.Builder) super.setEnabled(enabled);
        }

        @Override
        public RecsiprecStack.Builder setDisabledHere(
                boolean disabledHere) {
            return (RecsiprecStack.Builder) super.setDisabledHere(disabledHere);
        }

        @Override
        public RecsiprecStack.Builder setFallback(boolean fallback) {
            return (RecsiprecStack.Builder) super.setFallback(fallback);
        }

        @Override
        public RecsiprecStack.Builder setVisible(boolean visible) {
            return (RecsiprecStack.Builder) super.setVisible(visible);
        }

        @Override
        public RecsiprecStack.Builder setProtected(boolean value) {
            return (RecsiprecStack.Builder) super.setProtected(value);
        }

        @Override
        public RecsiprecStack.Builder setTrMark(boolean trMark) {
            return (RecsiprecStack.Builder) super.setTrMark(trMark);
        }

        @Override
        public RecsiprecStack.Builder setName(String name) {
            return (RecsiprecStack.Builder) super.setName(name);
        }

        @Override
        public RecsiprecStack.Builder setComment(
                Optional<String> comment) {
            return (RecsiprecStack.Builder) super.setComment(comment);
        }

        @Override
        public RecsiprecStack.Builder setComment(
                String comment) {
            return (RecsiprecStack.Builder) super.setComment(comment);
        }

        @Override
        public RecsiprecStack.Builder setMetaData(
                Store metaData) {
            return (RecsiprecStack.Builder) super.setMetaData(metaData);
        }

        @Override
        public RecsiprecStack.Builder setConfig(
                RecsiprecOptions config) {
            return (RecsiprecStack.Builder) super.setConfig(config);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public RecsiprecStack build() {
            return new RecsiprecStack(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected RecsiprecOptions restoreConfig(
                Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // With no config store, the default options are used. An absent config restores as
            // defaults rather than failing.
            return store.isPresent()
                    ? RecsiprecOptions.restore(
                            store.get())
                    : RecsiprecOptions.getDefaultInstance();
        }
    }
}
