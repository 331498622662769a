/*
 * Defines a named configuration record whose payload is an EvSmtpOptions value, tagged with the
 * sort EV_SMTP_TRANSPORT, together with its builder. Records come from the builder in one of three
 * ways: from a name and options, as a copy of an existing record, or restored from a Store. build
 * passes the builder to the private constructor, which hands it to the CsObjectRecord base. Every
 * table operation is routed to the evSmtpTransports section of a CsObjectTable or its builder:
 * membership, adding, replacing, reference lookups and traversal. Serialising the payload is
 * delegated to the options object.
 */
package de.galberex.xzwo.ev.smtp;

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

public final class EvSmtp extends CsObjectRecord<EvSmtpOptions> {

    /**
     * Sort tag returned by both the record and its builder. The restore constructor of Builder
     * also passes it to the base, so restored records carry the same tag.
     */
    public static final PbSort SORT = PbSort.newInstance("EV_SMTP_TRANSPORT");

    public static EvSmtp newInstance(final CsObjectRecordName name, final EvSmtpOptions config) {

        return Builder.newInstance(name, config).build();
    }

    /**
     * Rebuilds a record from its name, already-decoded flag values and a Store by way of
     * Builder.restore. Any PbRestorationException raised while restoring propagates to the caller.
     */
    public static EvSmtp restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {

        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static EvSmtp restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {

        // Unlike the overload above, this one lets the base class determine the record kind from
        // the store. The result is then checked to be an EvSmtp, and any other kind is rejected
        // with an exception naming the sort actually found.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof EvSmtp)) throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        return (EvSmtp) object;
    }

    private EvSmtp(final Builder builder) {

        super(builder);
    }

    @Override
    public PbSort getSort() {

        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is decided only by the table's evSmtpTransports section, not by the table as
        // a whole.
        return objectTable.evSmtpTransports().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.evSmtpTransports().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.evSmtpTransports().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder) {

        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The rename is delegated to the section, and the Optional from its replace call is
        // returned unchanged.
        return objectTableBuilder.evSmtpTransports().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.evSmtpTransports().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // Unlike getReferencingObjects, this adds results to the supplied builder instead of
        // returning a new table.
        objectTable.evSmtpTransports().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {

        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.evSmtpTransports().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {

        Arguments.checkNotNull(objectTable, "objectTable");

        // The parent, the shared visitedObjects set and the visitor are handed on unchanged to the
        // section's traverse, which performs the walk.
        objectTable.evSmtpTransports().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {

        // Returns a builder seeded from this record through Builder.copyOf. Changes take effect by
        // building a new record from that builder.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {

        // Only the options payload is serialised here, and includeDefaults and includePrivateData
        // are passed straight to EvSmtpOptions.store.
        return this.getConfig().store(includeDefaults, includePrivateData);
    }

    /**
     * Each inherited setter is overridden only to narrow its return type to this Builder. Chained
     * calls therefore keep the EvSmtp-specific type, and build returns an EvSmtp.
     */
    public static final class Builder extends CsObjectRecord.Builder<EvSmtpOptions> {

        public static Builder newInstance(final CsObjectRecordName name, final EvSmtpOptions config) {

            return new Builder(name, config);
        }

        public static Builder copyOf(final EvSmtp source) {

            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {

            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final EvSmtpOptions config) {

            super(name, config);
        }

        private Builder(final EvSmtp source) {

            super(source);
        }

        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException {

            // Restore path: hands SORT to the base constructor along with the name, the flags and
            // the store.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {

            return EvSmtp.SORT;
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

            return (Builder)  super.setName(name);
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
        public Builder setConfig(final EvSmtpOptions config) {

            return (Builder) super.setConfig(config);
        }

        @Override
        public EvSmtp build() {

            // Each call creates a new EvSmtp from the builder's current state, so one builder can
            // produce several records.
            return new EvSmtp(this);
        }

        @Override
        protected EvSmtpOptions restoreConfig(final Optional<Store> store) {

            Arguments.checkNotNull(store, "store");

            // The Optional itself must not be null. When it is empty, the record gets
            // EvSmtpOptions.getDefaultInstance() and still has a complete config; when it is
            // present, its Store is decoded by EvSmtpOptions.restore.
            return store.isPresent() ? EvSmtpOptions.restore(store.get()) : EvSmtpOptions.getDefaultInstance();
        }
    }
}
