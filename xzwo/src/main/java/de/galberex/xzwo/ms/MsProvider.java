/*
 * Represents a CsObjectRecord of sort "MS_PROVIDER" whose config is an MsOptions. Every table
 * operation (containedIn, addTo, replaceIn, the referenced and referencing lookups and traverse)
 * checks its table argument and hands itself to the msProviders() collection of a CsObjectTable or
 * its builder, which does the actual work. The config is written by MsOptions.store() and read
 * back by Builder.restoreConfig, which uses the default MsOptions when no config store is present.
 * The Builder overrides the base setters only to narrow their return type so chained calls stay on
 * MsProvider.Builder.
 */
package de.galberex.xzwo.ms;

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

// no mutable state --> immutable
public final class MsProvider extends CsObjectRecord<MsOptions> {

    // Static fields
    public static final PbSort SORT = PbSort.newInstance("MS_PROVIDER");

    // Static methods
    public static MsProvider newInstance(final CsObjectRecordName name, final MsOptions config) {
        // A shortcut for building straight from a fresh Builder with only the name and config set.
        return Builder.newInstance(name, config).build();
    }

    public static MsProvider restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
            final boolean fallback, final Store store) throws PbRestorationException {
        // Restores with the record flags given apart from the store; the config part is read
        // through restoreConfig.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static MsProvider restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
        // The generic restore may produce a record of any sort, so the result is checked before
        // the cast.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof MsProvider))
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());

        return (MsProvider) object;
    }

    // Constructor
    private MsProvider(final Builder builder) {
        super(builder);
    }

    // Instance methods
    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Membership is decided by the msProviders collection, not by this record.
        return objectTable.msProviders().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.msProviders().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.msProviders().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The old name lets the collection find the entry to swap for this record when a record is
        // renamed.
        return objectTableBuilder.msProviders().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The table's msProviders collection resolves which objects this provider references.
        return objectTable.msProviders().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.msProviders().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Unlike addReferencingObjects, this returns a new table instead of filling a caller's
        // builder.
        return objectTable.msProviders().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // visitedObjects is passed through unchanged, so the collection's traverse can use it to
        // avoid visiting a record twice.
        objectTable.msProviders().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData,
            final CsConfigurationVariant variant) {
        // The three parameters are ignored: the output is always the full MsOptions.store(),
        // unknown options included.
        return getConfig().store();
    }

    // Inner classes
    public static final class Builder extends CsObjectRecord.Builder<MsOptions> {

        // Static methods
        public static Builder newInstance(final CsObjectRecordName name, final MsOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(final MsProvider source) {
            return new Builder(source);
        }

        public static Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        // Constructors
        private Builder(final CsObjectRecordName name, final MsOptions config) {
            super(name, config);
        }

        private Builder(final MsProvider source) {
            super(source);
        }

        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store) throws PbRestorationException {
            // SORT is passed so the base constructor knows which sort it is restoring; it may
            // throw PbRestorationException.
            super(name, MsProvider.SORT, enabled, disabledHere, fallback, store);
        }

        // Instance methods
        @Override
        public final PbSort getSort() {
            // Final, so the builder's sort always matches the records it builds.
            return MsProvider.SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name) {
            // The cast narrows the base return type; it holds as long as the base setter returns
            // this builder, as every override below relies on.
            return (Builder) super.setName(name);
        }

        @Override
        public Builder setEnabled(final boolean enabled) {
            return (Builder) super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(boolean disabledHere) {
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
        public Builder setName(final String name) {
            return (Builder) super.setName(name);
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
        public Builder setConfig(final MsOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public MsProvider build() {
            return new MsProvider(this);
        }

        @Override
        protected MsOptions restoreConfig(final Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            // An absent config store gives the shared default: no backend name and no unknown
            // options.
            return store.isPresent() ? MsOptions.restore(store.get()) : MsOptions.getDefaultInstance();
        }
    }
}
