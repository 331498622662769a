/*
 * Record type for ev transport objects, carrying an EvOptions config on top of the shared
 * CsObjectRecord state. Each object-table operation, whether containment, adding, replacing,
 * reference lookup or traversal, null-checks its table argument and is then forwarded to the
 * table's evTransports() collection, so the logic for this type lives in that collection. Records
 * are made through the Builder: from a name and config, as a copy, or restored from stored flags
 * plus a Store. When no config store is present, restoreConfig falls back to the default
 * EvOptions. SORT tags the type; restore(name, store) uses it indirectly by rejecting any other
 * record the generic restore returns.
 */
package de.galberex.xzwo.ev;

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
 * An ev transport object record.
 *
 * @immutable
 */
public final class Ev extends CsObjectRecord<EvOptions> {

    /**
     * Type tag returned by both getSort methods and passed to the superclass restore constructor,
     * so it ties stored records to this class.
     */
    public static final
    PbSort SORT = PbSort.newInstance("EV_TRANSPORT");

    public static Ev newInstance(
            CsObjectRecordName name,
            EvOptions config) {

        return Ev.Builder.newInstance(name, config).build();
    }

    public static Ev restore(
            CsObjectRecordName name,
            boolean enabled,
            boolean disabledHere,
            boolean fallback,
            Store store) throws PbRestorationException {

        return Ev.Builder.restore(
                name, enabled, disabledHere, fallback, store).build();
    }

    public static Ev restore(CsObjectRecordName name, Store store) throws PbRestorationException {

        // The generic restore can return any record subtype; anything that is not an Ev becomes a
        // PbRestorationException naming the sort actually found.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        if (!(object instanceof Ev)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (Ev) object;
    }

    private Ev(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is judged only within the ev transport collection, not across the whole
        // table.
        return objectTable
                .evTransports()
                .contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder
                .evTransports()
                .contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder
                .evTransports()
                .add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Returns whatever the collection's replace reports, without changing it.
        return objectTableBuilder
                .evTransports()
                .replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable
                .evTransports()
                .getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(
            CsObjectTable objectTable, CsObjectTable.Builder builder) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Adds results into the caller's builder rather than returning a new table, so several
        // calls can gather into one builder; only objectTable is null-checked here.
        objectTable
                .evTransports()
                .addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable
                .evTransports()
                .getReferencingObjects(this);
    }

    @Override
    public void traverse(
            CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // parent and the caller's visitedObjects set are handed on unchanged, so one traversal
        // keeps one set across records.
        objectTable
                .evTransports()
                .traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(
            boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {

        // Only includeDefaults reaches the config; includePrivateData and variant play no part in
        // how an ev transport's config is written.
        return getConfig().store(includeDefaults);
    }

    public static final class Builder extends CsObjectRecord.Builder<EvOptions> {

        public static Builder newInstance(CsObjectRecordName name, EvOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(Ev source) {
            return new Builder(source);
        }

        public static Builder restore(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {

            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, EvOptions config) {
            super(name, config);
        }

        private Builder(Ev source) {
            super(source);
        }

        /**
         * Restore constructor; it passes SORT so the superclass receives this record's type along
         * with the flags and Store.
         */
        private Builder(
                CsObjectRecordName name,
                boolean enabled,
                boolean disabledHere,
                boolean fallback,
                Store store) throws PbRestorationException {

            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        /**
         * Each override narrows the return type so chained calls stay on Ev.Builder; the cast
         * relies on the superclass setter returning this builder.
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
        public Builder setConfig(EvOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Ev build() {
            return new Ev(this);
        }

        @Override
        protected EvOptions restoreConfig(Optional<Store> store) {

            Arguments.checkNotNull(store, "store");

            // The Optional must not be null, but it may be empty; an empty one yields the default
            // EvOptions instead of failing.
            return store.isPresent() ?
                    EvOptions.restore(store.get()) :
                    EvOptions.getDefaultInstance();
        }
    }
}
