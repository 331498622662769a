/*
 * A SIP registration record in the configuration object table, whose configuration is a
 * SipuaRegistrationOptions value. Each object-table operation checks its argument and hands this
 * record to the table's (or table builder's) sipuaRegistrations section, which does the work.
 * Records are made only through Builder: from a name and options, as a copy of an existing record,
 * or by restoring the stored fields, with build() wrapping the builder in a new record. The status
 * item table is built once in a static initializer and shared by every instance. The sort constant
 * ties the record, its builder and restoration to this kind of object.
 */
package de.galberex.xzwo.sipua.registration;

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
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/** SIP registration. */
public final class SipuaRegistration extends CsObjectRecord<SipuaRegistrationOptions> {

    /**
     * Sort tag returned by both the record and its builder, and passed to the base builder when a
     * record is restored.
     */
    public static final PbSort SORT = PbSort.newInstance("SIPUA_REGISTRATION");

    // status item names
    public static final CsStatusItemName STATUS_ITEM_NAME_STATUS = CsStatusItemName.newInstance("sipuaRegistrationStatus");

    // status item table
    static {
        // Combines the common "CS up" status reporter item with the registration's own status
        // item, whose value is a Store.
        final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_STATUS, CsStatusItemType.STORE));
        // Java allows this assignment to the blank final field declared below, because the static
        // block sets it exactly once.
        STATUS_ITEM_NAME_AND_TYPE_TABLE = builder.build();
    }
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    /** Creates new instance. */
    public static SipuaRegistration newInstance(final CsObjectRecordName name, final SipuaRegistrationOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /** Restores instance. */
    public static SipuaRegistration restore(final CsObjectRecordName name,
                                            final boolean enabled,
                                            final boolean disabledHere,
                                            final boolean fallback,
                                            final Store store) throws PbRestorationException {
        // Restores the base fields and the configuration Store into a builder and builds at once;
        // a PbRestorationException from the base restore propagates to the caller.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /** Restores instance. */
    public static SipuaRegistration restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        // The generic restore picks the record kind from the stored data; if the result is another
        // kind, the caller gets a PbRestorationException that names the sort it found.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof SipuaRegistration)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (SipuaRegistration) object;
    }

    // CsObjectRecord

    /** Gets sort. */
    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the registration section of the table, not by this record.
        return objectTable.sipuaRegistrations().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.sipuaRegistrations().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adds this record to the builder's registration section; what happens with a name that is
        // already there is up to that section.
        objectTableBuilder.sipuaRegistrations().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Hands on the Optional that the registration section returns when oldName is replaced by
        // this record.
        return objectTableBuilder.sipuaRegistrations().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Both reference lookups go through the registration section, which knows which other
        // objects a registration points to or is pointed to by.
        return objectTable.sipuaRegistrations().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Adds to the caller's builder instead of returning a new table, so results from several
        // records can be collected in one builder.
        objectTable.sipuaRegistrations().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.sipuaRegistrations().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable,
                         final Optional<CsObjectRecord<?>> parent,
                         final HashSet<CsObjectRecordName> visitedObjects,
                         final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // visitedObjects is shared across the walk and passed through unchanged, so the section
        // can avoid visiting an object twice.
        objectTable.sipuaRegistrations().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
        // Returns the same static table for every registration.
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    // configuration transfer and editing

    @Override
    public Builder newBuilder() {
        // The builder starts as a copy of this record, so an edit means newBuilder, then the
        // setters, then build.
        return Builder.copyOf(this);
    }

    // CsObjectRecord

    @Override
    protected Store storeConfig(final boolean includeDefaults,
                                final boolean includePrivateData,
                                final CsConfigurationVariant variant) {
        // Only the defaults and private-data flags shape the output, and the variant argument is
        // not used here.
        return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    // private

    private SipuaRegistration(final Builder builder) {
        super(builder);
    }

    /** Builder. */
    public static final class Builder extends CsObjectRecord.Builder<SipuaRegistrationOptions> {

        // configuration transfer and editing

        public static Builder newInstance(final CsObjectRecordName name, final SipuaRegistrationOptions config) {
            return new Builder(name, config);
        }

        /**
         * The base builder takes over the fields of the source record.
         */
        public static Builder copyOf(final SipuaRegistration source) {
            return new Builder(source);
        }

        /** Restores. */
        public static Builder restore(final CsObjectRecordName name,
                                      final boolean enabled,
                                      final boolean disabledHere,
                                      final boolean fallback,
                                      final Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        // CsObjectRecord.Builder

        @Override
        public final PbSort getSort() {
            // Final, so the sort of a registration builder cannot be changed by a subclass.
            return SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name) {
            // Narrows the return type so that chained setters keep this Builder; the cast works
            // only if the base setter returns this builder.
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
        public Builder setConfig(final SipuaRegistrationOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public SipuaRegistration build() {
            // The record's constructor reads its state from this builder, so later changes to the
            // builder do not change records that have already been built.
            return new SipuaRegistration(this);
        }

        @Override
        protected SipuaRegistrationOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // Stored data without a configuration Store restores to the default options rather
            // than failing.
            return store.isPresent() ? SipuaRegistrationOptions.restore(store.get()) : SipuaRegistrationOptions.getDefaultInstance();
        }

        // private

        private Builder(final CsObjectRecordName name, final SipuaRegistrationOptions options) {
            super(name, options);
        }

        private Builder(final SipuaRegistration source) {
            super(source);
        }

        private Builder(final CsObjectRecordName name,
                        final boolean enabled,
                        final boolean disabledHere,
                        final boolean fallback,
                        final Store store) throws PbRestorationException {
            // Passes SORT with the stored flags and the Store to the base restoration, which calls
            // restoreConfig above for the configuration part.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }
    }
}
