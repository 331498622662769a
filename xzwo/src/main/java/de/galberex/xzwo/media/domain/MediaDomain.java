/*
 * Defines the media-domain record for the configuration object tables: a CsObjectRecord whose
 * configuration is MediaDomainOptions and whose sort is MEDIA_DOMAIN. Shared record state such as
 * name, enabled, fallback and comment belongs to the base record and its builder. This class
 * supplies the sort and the storing and restoring of its options, and forwards its table
 * operations (membership, adding, replacing, reference lookups and traversal) to the media-domain
 * section of a CsObjectTable or its builder. Records are made through the Builder, either fresh,
 * copied or restored from a Store.
 */
package de.galberex.xzwo.media.domain;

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

public final class MediaDomain extends CsObjectRecord<MediaDomainOptions> {

    /**
     * Sort tag returned by both the record and its builder; the restoring builder constructor
     * passes it to the base class.
     */
    public static final PbSort SORT = PbSort.newInstance("MEDIA_DOMAIN");

    // Factory

    public static MediaDomain newInstance(CsObjectRecordName name,
            MediaDomainOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Takes record flags that are already decoded plus the options store, whereas the overload
     * below hands the whole Store to CsObjectRecord.restore.
     */
    public static MediaDomain restore(CsObjectRecordName name,
            boolean enabled, boolean disabledHere,
            boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }

    /**
     * Lets the base class decide the record type from the Store, then accepts the result only if
     * it is a MediaDomain; any other sort becomes a PbRestorationException naming that sort.
     */
    public static MediaDomain restore(CsObjectRecordName name, Store store)
            throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (object instanceof MediaDomain) {
            return (MediaDomain) object;
        } else {
            throw PbRestorationException.newInstance(
                    "Invalid sort: " + object.getSort());
        }
    }

    // Instance

    private MediaDomain(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Checks only the mediaDomains() section of the table, matching where addTo puts the
        // record.
        return objectTable.mediaDomains().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.mediaDomains().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.mediaDomains().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Puts this record in place of the entry under oldName in the builder's media-domain
        // section and returns whatever that section's replace gives back.
        return objectTableBuilder.mediaDomains().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Both reference lookups return a table computed by the media-domain section, while
        // addReferencingObjects writes its results into the caller's builder instead.
        return objectTable.mediaDomains().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable,
            CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.mediaDomains().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.mediaDomains().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable,
            Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Hands the parent, the set of visited names and the visitor on to the media-domain
        // section, which performs the traversal.
        objectTable.mediaDomains().traverse(
                this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults,
            boolean includePrivateData, CsConfigurationVariant variant) {
        // Only includeDefaults reaches the options store; includePrivateData and variant do not
        // change what a media domain stores.
        return getConfig().store(includeDefaults);
    }

    // Builder

    public static final class Builder extends
            CsObjectRecord.Builder<MediaDomainOptions> {

        public static Builder newInstance(CsObjectRecordName name,
                MediaDomainOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(MediaDomain source) {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name,
                boolean enabled, boolean disabledHere,
                boolean fallback, Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, MediaDomainOptions config) {
            super(name, config);
        }

        private Builder(MediaDomain source) {
            super(source);
        }

        private Builder(CsObjectRecordName name,
                boolean enabled, boolean disabledHere,
                boolean fallback, Store store)
                throws PbRestorationException {
            // Passing SORT tells the base builder which kind of record it is restoring, and the
            // Store goes to the base constructor unread here.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter override only narrows the return type by a cast, so chained calls keep
            // the MediaDomain.Builder type and can end in this class's build().
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setFallback(boolean fallback) {
            return (Builder) super.setFallback(fallback);
        }

        @Override
        public Builder setDisabledHere(boolean disabledHere) {
            return (Builder) super.setDisabledHere(disabledHere);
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
        public Builder setConfig(MediaDomainOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public MediaDomain build() {
            // Passes the builder to CsObjectRecord, where the record's state is set.
            return new MediaDomain(this);
        }

        @Override
        protected MediaDomainOptions restoreConfig(
                Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // A record restored without an options store gets
            // MediaDomainOptions.getDefaultInstance(), so options that were left out restore as
            // defaults.
            return store.isPresent()
                    ? MediaDomainOptions.restore(store.get())
                    : MediaDomainOptions.getDefaultInstance();
        }
    }
}
