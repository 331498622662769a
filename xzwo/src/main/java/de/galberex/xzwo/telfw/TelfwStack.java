/*
 * An immutable configuration-server object record of sort TELFW_STACK whose payload is a
 * TelfwOptions value. Every instance is made by Builder.build, and the static factories are thin
 * wrappers that create a Builder and build it. The methods that work with a CsObjectTable or its
 * builder only check their argument and hand this record to the table's telfwStacks() collection,
 * so membership, replacement, reference lookup and traversal all follow that collection's rules.
 * When restoring from an object-type store, the generic CsObjectRecord restore is used and its
 * result must turn out to be a TelfwStack.
 */
package de.galberex.xzwo.telfw;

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
 * Cs object record that maps onto a single TELFW stack.
 *
 * @see de.galberex.xzwo.cs.object.CsObjectRecord
 */
public final class TelfwStack extends CsObjectRecord<TelfwOptions> {

    /** TELFW stack sort. */
    public static final PbSort SORT = PbSort.newInstance("TELFW_STACK");

    /**
     * {@return a new TELFW stack {@link TelfwStack}}
     */
    public static TelfwStack newInstance(
            final CsObjectRecordName name,
            final TelfwOptions config) {
        // The call goes through the Builder so that new records and restored records are built by
        // the same private constructor.
        return Builder.newInstance(name, config).build();
    }

    /**
     * {@return TELFW stack restored from its store configuration}
     */
    public static TelfwStack restore(
            final CsObjectRecordName name,
            final boolean enabled,
            final boolean disabledHere,
            final boolean fallback,
            final Store store)
            throws PbRestorationException {
        // The flags and the raw store are passed unchanged to the Builder's restoring constructor,
        // and any PbRestorationException it raises propagates to the caller.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * {@return TELFW stack restored from its store object configuration}
     */
    public static TelfwStack restore(
            final CsObjectRecordName name,
            final Store objTypeStore)
            throws PbRestorationException {

        // The generic restore chooses the record kind from the store itself, so it can return a
        // record of another sort; that case is turned into a PbRestorationException that names the
        // sort found.
        final CsObjectRecord<?> objectRecord = CsObjectRecord.restore(name, objTypeStore);
        if (!(objectRecord instanceof TelfwStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + objectRecord.getSort());
        }
        // After the instanceof check above, this cast cannot throw ClassCastException.
        return (TelfwStack) objectRecord;
    }

    /**
     * The constructor is private, so Builder.build is the only way to create an instance.
     */
    private TelfwStack(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        // This is the same constant that Builder.getSort returns, so a record and its builder
        // always report the same sort.
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Whether this record counts as contained depends on how the table's TELFW stack
        // collection compares records.
        return objectTable.telfwStacks().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.telfwStacks().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The record is added only to the TELFW stack collection of the table builder, not to any
        // other collection of the table.
        objectTableBuilder.telfwStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            final CsObjectRecordName recordName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The entry stored under recordName is replaced by this record, and whatever Optional the
        // collection's replace returns is passed straight back.
        return objectTableBuilder.telfwStacks().replace(recordName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The lookup is delegated to the table's TELFW stack collection, which works out which
        // objects this stack refers to.
        return objectTable.telfwStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(
            final CsObjectTable objectTable,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The referencing objects are written into objectTableBuilder, which is not null-checked
        // here and is passed on as given.
        objectTable.telfwStacks().addReferencingObjects(this, objectTableBuilder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.telfwStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable,
            final Optional<CsObjectRecord<?>> referencingObjectRecord,
            final HashSet<CsObjectRecordName> visitedObjectRecords,
            final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The referencing record and the shared visited-name set are forwarded unchanged, so the
        // collection's traverse decides how revisits are avoided.
        objectTable.telfwStacks().traverse(
                this,
                referencingObjectRecord,
                visitedObjectRecords,
                visitor);
    }

    @Override
    public TelfwStack.Builder newBuilder() {
        // The record's values are copied into a fresh Builder, so changes made through it produce
        // a new record and never alter this one.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final boolean forIni,
            final boolean forInit,
            final CsConfigurationVariant variant) {
        // Only forIni affects the stored form; forInit and variant are ignored for TELFW stacks.
        return getConfig().store(forIni);
    }

    /**
     * A mutable builder for TelfwStack that supplies the sort, the typed setters and the way
     * TelfwOptions is restored from a store.
     */
    public static final class Builder extends CsObjectRecord.Builder<TelfwOptions> {

        /**
         * {@return a new {@link Builder} for a {@link TelfwStack}}
         */
        public static Builder newInstance(
                final CsObjectRecordName name,
                final TelfwOptions config) {
            return new Builder(name, config);
        }

        /**
         * {@return a new {@link Builder} filled with the source {@link TelfwStack}'s values}
         */
        public static Builder copyOf(final TelfwStack objectRecord) {
            return new Builder(objectRecord);
        }

        /**
         * {@return a new {@link Builder} restored from the cs configuration}
         */
        public static Builder restore(
                final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final TelfwOptions config) {
            super(name, config);
        }

        private Builder(final TelfwStack objectRecord) {
            super(objectRecord);
        }

        private Builder(final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store storeConfig)
                throws PbRestorationException {
            // SORT is passed so that the base builder restores the record as a TELFW stack.
            super(name, TelfwStack.SORT, enabled, disabledHere, fallback, storeConfig);
        }

        @Override
        public final PbSort getSort() {
            return TelfwStack.SORT;
        }

        // overrides to return the correct builder type

        @Override
        public TelfwStack.Builder setName(final CsObjectRecordName value) {
            // Each override narrows the return type so calls can be chained; the cast throws
            // ClassCastException if the base setter returns anything other than a
            // TelfwStack.Builder.
            return (TelfwStack.Builder) super.setName(value);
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
        public Builder setVisible(final boolean value) {
            return (Builder) super.setVisible(value);
        }

        @Override
        public Builder setProtected(final boolean value) {
            return (Builder) super.setProtected(value);
        }

        @Override
        public Builder setTrMark(final boolean value) {
            return (Builder) super.setTrMark(value);
        }

        @Override
        public TelfwStack.Builder setName(final String value) {
            return (TelfwStack.Builder) super.setName(value);
        }

        @Override
        public Builder setComment(final Optional<String> value) {
            return (Builder) super.setComment(value);
        }

        @Override
        public Builder setComment(final String value) {
            return (Builder) super.setComment(value);
        }

        @Override
        public Builder setMetaData(final Store metaData) {
            return (Builder) super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(final TelfwOptions value) {
            return (Builder) super.setConfig(value);
        }

        @Override
        public TelfwStack build() {
            // Every call creates a new record from the builder's current values, so the builder
            // can be changed afterwards and built again.
            return new TelfwStack(this);
        }

        @Override
        protected TelfwOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // When no config store is present, the default options are used instead of failing the
            // restore.
            return store.isPresent() ? TelfwOptions.restore(store.get()) : TelfwOptions.getDefaultInstance();
        }
    }

}
