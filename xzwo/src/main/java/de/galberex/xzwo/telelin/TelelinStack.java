/*
 * Defines a configuration-table record of sort TELELIN_STACK whose configuration is a
 * TelelinOptions value, built only through the nested Builder. Records come from three routes:
 * newInstance from a name and options, restore from flags the caller has already read plus a store
 * with the options, or the generic restore that delegates to CsObjectRecord.restore and then
 * checks the type of the result. Each table operation shown here (membership, adding, replacing,
 * reference lookups, traversal) is forwarded to the telelinStacks collection of the given
 * CsObjectTable or its builder, so this class holds no table logic of its own.
 */
package de.galberex.xzwo.telelin;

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
 * pb: stack
 */
public final class TelelinStack extends CsObjectRecord<TelelinOptions> {

    /**
     * Sort tag shared by the record and its builder: the restoring builder hands it to the
     * superclass, and getSort on both returns it.
     */
    public static final PbSort SORT = PbSort.newInstance("TELELIN_STACK");


    public static TelelinStack newInstance(CsObjectRecordName name, TelelinOptions config) {
        return Builder.newInstance(name, config)
                .build();
    }


    /**
     * The flags arrive already parsed; the store goes with SORT to the superclass builder
     * constructor, and parsing of the options is done by Builder.restoreConfig below.
     */
    public static TelelinStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere,
            boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }


    /**
     * The base class reads whatever sort the store holds, so the type is only known afterwards; a
     * record of another sort becomes a PbRestorationException naming that sort instead of a
     * ClassCastException at the cast below.
     */
    public static TelelinStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof TelelinStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (TelelinStack) object;
    }


    /**
     * Private, so instances come only from Builder.build; the superclass constructor takes all
     * state over from the builder.
     */
    private TelelinStack(TelelinStack.Builder builder) {
        super(builder);
    }


    @Override
    public PbSort getSort() {
        return SORT;
    }


    /**
     * Only the telelinStacks collection of the table is asked, and the null check gives a named
     * argument error before that collection is touched.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telelinStacks().contains(this);
    }


    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.telelinStacks().contains(this);
    }


    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.telelinStacks().add(this);
    }


    /**
     * Puts this record in place of the entry registered under oldName in the builder's
     * telelinStacks; the Optional returned is whatever that collection reports for the
     * replacement.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.telelinStacks().replace(oldName, this);
    }


    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telelinStacks().getReferencedObjects(this);
    }


    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.telelinStacks().addReferencingObjects(this, builder);
    }


    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telelinStacks().getReferencingObjects(this);
    }


    /**
     * visitedObjects is passed through as is, so one set of already seen names is shared by the
     * collection's traversal across records and guards against visiting a name twice.
     */
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.telelinStacks().traverse(this, parent, visitedObjects, visitor);
    }


    @Override
    public TelelinStack.Builder newBuilder() {
        return Builder.copyOf(this);
    }


    /**
     * Only includeDefaults affects the result; includePrivateData and variant are not used for
     * this sort.
     */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData,
            CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults);
    }


    /**
     * Every setter override only calls the base setter and narrows the return type, so chained
     * calls keep TelelinStack.Builder and can end in build() without a cast.
     */
    public static final class Builder extends CsObjectRecord.Builder<TelelinOptions> {

        public static TelelinStack.Builder newInstance(CsObjectRecordName name, TelelinOptions config) {
            return new TelelinStack.Builder(name, config);
        }


        public static TelelinStack.Builder copyOf(TelelinStack source) {
            return new TelelinStack.Builder(source);
        }


        public static TelelinStack.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere,
                boolean fallback, Store store) throws PbRestorationException {
            return new TelelinStack.Builder(name, enabled, disabledHere, fallback, store);
        }


        private Builder(CsObjectRecordName name, TelelinOptions config) {
            super(name, config);
        }


        private Builder(TelelinStack source) {
            super(source);
        }


        /**
         * Restoring constructor; it passes SORT so the base builder can read the stored record for
         * this sort, and it can throw PbRestorationException for a bad store.
         */
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
                Store store) throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }


        @Override
        public final PbSort getSort() {
            return SORT;
        }


        @Override
        public TelelinStack.Builder setName(CsObjectRecordName name) {
            return (TelelinStack.Builder) super.setName(name);
        }


        @Override
        public TelelinStack.Builder setEnabled(boolean enabled) {
            return (TelelinStack.Builder) super.setEnabled(enabled);
        }


        @Override
        public TelelinStack.Builder setDisabledHere(boolean disabledHere) {
            return (TelelinStack.Builder) super.setDisabledHere(disabledHere);
        }


        @Override
        public TelelinStack.Builder setFallback(boolean fallback) {
            return (TelelinStack.Builder) super.setFallback(fallback);
        }


        @Override
        public TelelinStack.Builder setVisible(boolean visible) {
            return (TelelinStack.Builder) super.setVisible(visible);
        }


        @Override
        public TelelinStack.Builder setProtected(boolean value) {
            return (TelelinStack.Builder) super.setProtected(value);
        }


        @Override
        public TelelinStack.Builder setTrMark(boolean trMark) {
            return (TelelinStack.Builder) super.setTrMark(trMark);
        }


        @Override
        public TelelinStack.Builder setName(String name) {
            return (TelelinStack.Builder) super.setName(name);
        }


        @Override
        public TelelinStack.Builder setComment(Optional<String> comment) {
            return (TelelinStack.Builder) super.setComment(comment);
        }


        @Override
        public TelelinStack.Builder setComment(String comment) {
            return (TelelinStack.Builder) super.setComment(comment);
        }


        @Override
        public TelelinStack.Builder setMetaData(Store metaData) {
            return (TelelinStack.Builder) super.setMetaData(metaData);
        }


        @Override
        public TelelinStack.Builder setConfig(TelelinOptions config) {
            return (TelelinStack.Builder) super.setConfig(config);
        }


        @Override
        public TelelinStack build() {
            return new TelelinStack(this);
        }


        /**
         * An absent store yields the shared default TelelinOptions instance; a present one is
         * parsed by TelelinOptions.restore.
         */
        @Override
        protected TelelinOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return (store.isPresent())
                    ? TelelinOptions.restore(store.get())
                    : TelelinOptions.getDefaultInstance();
        }

    }

}
