package de.galberex.xzwo.telms;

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
 * TeLMs stack. {@link CsObjectRecord} holding {@link TelmsOptions}.
 *
 */
public final class TelmsStack
    extends CsObjectRecord<TelmsOptions> {
    /**
     * Sort tag that identifies this record type. restore(name, store) uses it to check that the
     * restored record is a TelmsStack.
     */
    public static final PbSort SORT = PbSort.newInstance("TELMS_STACK");

    /**
     * Creates a new TelmsStack instance.
     *
     * @param name the name
     * @param config the configuration
     *
     * @return the TelmsStack instance
     */
    public static TelmsStack newInstance(CsObjectRecordName name, TelmsOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Extracts the TelmsStack from the given Store.
     *
     * @param name the previously restored name to be assigned to the TelmsStack
     * @param enabled the previously restored enable state of the TelmsStack
     * @param disabledHere the previously restored disable state of the TelmsStack
     * @param fallback the previously restored fallback state of the TelmsStack
     * @param store the Store
     *
     * @return the TelmsStack
     *
     * @throws PbRestorationException if the object could not be restored
     */
    public static TelmsStack restore(CsObjectRecordName name,
                                     boolean enabled,
                                     boolean disabledHere,
                                     boolean fallback,
                                     Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Extracts the TelmsStack from the given Store.
     *
     * @param name the TelmsStack name
     * @param store the Store
     *
     * @return the TelmsStack
     *
     * @throws PbRestorationException if the object could not be restored or is not a TelmsStack
     */
    public static TelmsStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        // The generic restore picks the record type from the store's sort. The cast below is only
        // safe after the instanceof check.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof TelmsStack)) {
            // A store holding any other record sort is rejected with this exception and never
            // returned as the wrong type.
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (TelmsStack) object;
    }

    private TelmsStack(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Membership, adding, replacing, reference lookups and traversal all go through the table's
     * telmsStacks() section, so a stack is only ever seen in that section.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telmsStacks().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.telmsStacks().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.telmsStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
                                                           CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Replaces the entry stored under oldName with this record. The replaced record, if any,
        // is returned.
        return objectTableBuilder.telmsStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telmsStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telmsStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telmsStacks().getReferencingObjects(this);
    }

    /**
     * visitedObjects is passed on unchanged, so the traversal keeps one shared set of visited
     * names.
     */
    @Override
    public void traverse(CsObjectTable objectTable,
                         Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects,
                         CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telmsStacks().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Only includeDefaults affects the output; includePrivateData and the variant make no
     * difference for TelmsOptions.
     */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults);
    }

    /**
     * Builder for {@link TelmsStack}.
     *
     * @see TelmsStack
     */
    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public static final class Builder
        extends CsObjectRecord.Builder<TelmsOptions> {
        /**
         * Creates a new Builder.
         *
         * @param name the object name
         * @param config the configuration
         *
         * @return the Builder
         */
        public static Builder newInstance(CsObjectRecordName name, TelmsOptions config) {
            return new Builder(name, config);
        }

        /**
         * Creates a new Builder copying the state of a TelmsStack.
         *
         * @param stack the TelmsStack to copy
         *
         * @return the Builder
         */
        public static Builder copyOf(TelmsStack stack) {
            return new Builder(stack);
        }

        /**
         * Extracts the TelmsStack from the given Store.
         *
         * @param name the previously restored name to be assigned to the TelmsStack
         * @param enabled the previously restored enable state of the TelmsStack
         * @param disabledHere the previously restored disable state of the TelmsStack
         * @param fallback the previously restored fallback state of the TelmsStack
         * @param store the Store
         *
         * @return the Builder
         *
         * @throws PbRestorationException if the object could not be restored
         */
        public static Builder restore(CsObjectRecordName name,
                                      boolean enabled,
                                      boolean disabledHere,
                                      boolean fallback,
                                      Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, TelmsOptions config) {
            super(name, config);
        }

        private Builder(TelmsStack stack) {
            super(stack);
        }

        /**
         * Passes SORT to the superclass so the restored builder always carries the TelmsStack
         * sort.
         */
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere,
                        boolean fallback, Store store) throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * Final, so the builder's sort cannot drift from the record's getSort().
         */
        @Override
        public final PbSort getSort() {
            return SORT;
        }

        /**
         * Each override only narrows the return type to this Builder, so chained calls keep access
         * to build() returning TelmsStack.
         */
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
        public Builder setProtected(boolean pProtected) {
            return (Builder) super.setProtected(pProtected);
        }

        @Override
        public Builder setTrMark(boolean trMark) {
            return (Builder) super.setTrMark(trMark);
        }

        @Override
        public Builder setName(String objName) {
            return (Builder) super.setName(objName);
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
        public Builder setMetaData(Store store) {
            return (Builder) super.setMetaData(store);
        }

        @Override
        public Builder setConfig(TelmsOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public TelmsStack build() {
            return new TelmsStack(this);
        }

        /**
         * A store without a config section restores to the default options rather than failing, so
         * records stored without a config still load.
         */
        @Override
        protected TelmsOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return store
                    .isPresent()
                    ? TelmsOptions.restore(store.get())
                    : TelmsOptions.getDefaultInstance();
        }
    }
}
