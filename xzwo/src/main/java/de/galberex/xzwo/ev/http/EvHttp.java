/*
 * Holds one HTTP event/alarm transport as a named record whose settings are an EvHttpOptions
 * value. Every instance comes from the nested Builder, either from a name and options or by
 * restoring flags and a Store. The table operations all check for a null argument and then
 * delegate to the table's HTTP transport section, passing this record along. When the record is
 * saved, only the options are written, with both the include-defaults and private-data flags
 * passed on.
 */
package de.galberex.xzwo.ev.http;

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
 * An HTTP event/alarm transport configuration.
 */
public final class EvHttp extends CsObjectRecord<EvHttpOptions> {

    /**
     * Identifies this record kind. The name-only restore and the Builder's restoring constructor
     * both depend on it, and getSort on the record and on its Builder both return it.
     */
    public static final PbSort SORT = PbSort.newInstance("EV_HTTP_TRANSPORT");

    /**
     * Goes through the Builder, so every EvHttp is created by the private constructor from a
     * Builder.
     */
    public static EvHttp newInstance(final CsObjectRecordName name, final EvHttpOptions config) {
        return EvHttp.Builder.newInstance(name, config).build();
    }

    /**
     * The flags and the store go to the Builder's restoring constructor together with SORT;
     * restoreConfig below turns the store's config part into options.
     */
    public static EvHttp restore(final CsObjectRecordName name, final boolean enabled,
            final boolean disabledHere, final boolean fallback, final Store store)
            throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * The generic restore can yield a record of any sort, so a result that is not an EvHttp is
     * rejected, and the exception names the sort that was actually found.
     */
    public static EvHttp restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof EvHttp)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (EvHttp) object;
    }

    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private EvHttp(final Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Looks only in the table's HTTP transport section, so a record held in another section is not
     * counted.
     */
    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evHttpTransports().contains(this);
    }

    /**
     * Same check as above, but made against a table that is still being built.
     */
    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.evHttpTransports().contains(this);
    }

    /**
     * The HTTP transport section of the builder decides how a record it already holds is handled.
     */
    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.evHttpTransports().add(this);
    }

    /**
     * Whatever the section's replace returns for oldName is returned unchanged.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.evHttpTransports().replace(oldName, this);
    }

    /**
     * This and the two reference methods below let the HTTP transport section answer in both
     * directions, objects this record refers to and objects that refer to it.
     */
    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evHttpTransports().getReferencedObjects(this);
    }

    /**
     * Unlike the other methods, only objectTable is checked for null here; the target builder goes
     * to the section unchecked.
     */
    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
            final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.evHttpTransports().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.evHttpTransports().getReferencingObjects(this);
    }

    /**
     * The parent, the set of visited names and the visitor are all passed through unchanged; how
     * the walk uses them is decided by the section.
     */
    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.evHttpTransports().traverse(this, parent, visitedObjects, visitor);
    }

    /**
     * Records are built only once, so an edit means copying this record into a Builder and
     * building a new one.
     */
    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * The configuration variant is not passed on; only the two flags reach EvHttpOptions.store.
     */
    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
        return getConfig().store(includeDefaults, includePrivateData);
    }

    /**
     * Each setter override just calls the superclass and narrows the return type, so chained calls
     * keep EvHttp.Builder and can end in build() returning EvHttp.
     */
    public static final class Builder extends CsObjectRecord.Builder<EvHttpOptions> {

        public static Builder newInstance(final CsObjectRecordName name, final EvHttpOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final EvHttp source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback, final Store store)
                throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final EvHttpOptions config) {
            super(name, config);
        }

        private Builder(final EvHttp source) {
            super(source);
        }

        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store)
                throws PbRestorationException {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * Final, so the sort of this Builder cannot be changed by a subclass.
         */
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
        public Builder setConfig(final EvHttpOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public EvHttp build() {
            return new EvHttp(this);
        }

        /**
         * With no config store the default options are used; otherwise EvHttpOptions.restore reads
         * them. The Optional itself must not be null.
         */
        @Override
        protected EvHttpOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            return store.isPresent() ? EvHttpOptions.restore(store.get()) : EvHttpOptions.getDefaultInstance();
        }

    }

}
