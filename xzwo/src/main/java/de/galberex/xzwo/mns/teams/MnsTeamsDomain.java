/*
 * Represents one configuration record of the sort MNS_TEAMS_DOMAIN whose payload is a
 * MnsTeamsDomainOptions value; the common record fields such as name, enabled flags, comment and
 * metadata are handled by CsObjectRecord. Every table operation (membership test, add, replace,
 * reference lookups, traversal) checks its table argument and passes this record to the
 * mnsTeamsDomains collection of the given CsObjectTable or its builder, so that collection does
 * the actual work. Records are made through the nested Builder from a name and options, as a copy
 * of a record, or restored from a Store, where missing options fall back to the default instance.
 */
package de.galberex.xzwo.mns.teams;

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

public final class MnsTeamsDomain extends CsObjectRecord<MnsTeamsDomainOptions> {
    public static MnsTeamsDomain newInstance(CsObjectRecordName name, MnsTeamsDomainOptions config) {
        return Builder.newInstance(name, config).build();
    }

    /**
     * Passes the name, the three flags and the store to the Builder's restore constructor, which
     * hands them to the base builder together with SORT; restoration failures surface as
     * PbRestorationException.
     */
    public static MnsTeamsDomain restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Lets CsObjectRecord.restore choose the record type from the store, then rejects anything
     * that is not this class; a store that restores to another sort fails with "Invalid sort: "
     * followed by that sort.
     */
    public static MnsTeamsDomain restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof MnsTeamsDomain))
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        return (MnsTeamsDomain) object;
    }

    private MnsTeamsDomain(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Identifies this record type; getSort on both the record and its Builder returns this same
     * constant, and the Builder's restore path passes it to the base class.
     */
    public static final PbSort SORT = PbSort.newInstance("MNS_TEAMS_DOMAIN");

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.mnsTeamsDomains().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.mnsTeamsDomains().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.mnsTeamsDomains().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.mnsTeamsDomains().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.mnsTeamsDomains().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.mnsTeamsDomains().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.mnsTeamsDomains().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.mnsTeamsDomains().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        return getConfig().store();
    }

    /**
     * Fixes the base builder's type parameter to MnsTeamsDomainOptions; each setter is overridden
     * only to cast the result back to this Builder, so chained calls keep this type and build()
     * returns MnsTeamsDomain.
     */
    public static final class Builder extends CsObjectRecord.Builder<MnsTeamsDomainOptions> {
        public static Builder newInstance(CsObjectRecordName name, MnsTeamsDomainOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(MnsTeamsDomain source) {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, MnsTeamsDomainOptions config) {
            super(name, config);
        }

        private Builder(MnsTeamsDomain source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            super(name, MnsTeamsDomain.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return MnsTeamsDomain.SORT;
        }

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
        public Builder setConfig(MnsTeamsDomainOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public MnsTeamsDomain build() {
            return new MnsTeamsDomain(this);
        }

        @Override
        protected MnsTeamsDomainOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            return (store.isPresent() ? MnsTeamsDomainOptions.restore(store.get()) : MnsTeamsDomainOptions.getDefaultInstance());
        }
    }
}
