/*
 * Represents a condition object record whose configuration is a CsConditionOptions and whose only
 * status item is a boolean value. The nested Builder creates instances in three ways: fresh from a
 * name and options, as a copy of an existing condition, or restored from a Store. Each of these
 * ends in Builder.build, which passes the builder to the private constructor. Membership, adding,
 * replacing, reference lookups and traversal are all handed to the csConditions section of a
 * CsObjectTable or its builder, so this class holds no table logic of its own.
 */
package de.galberex.xzwo.cs.condition;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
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

public final class CsCondition extends CsObjectRecord<CsConditionOptions> {

    public static final PbSort SORT = PbSort.newInstance("CS_CONDITION");

    public static final CsStatusItemName STATUS_ITEM_NAME_VALUE = CsStatusItemName.newInstance("csConditionValue");

    /**
     * Built once in the static block with a single entry, STATUS_ITEM_NAME_VALUE typed as BOOL,
     * and returned as the same table by getCsStatusItemNameAndTypes for every instance.
     */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
    static {
        CsStatusItemNameAndTypeTable.Builder statusItemNameAndTypeTableBuilder = CsStatusItemNameAndTypeTable.Builder
                .newInstance();
        statusItemNameAndTypeTableBuilder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_VALUE, CsStatusItemType.BOOL));
        STATUS_ITEM_NAME_AND_TYPE_TABLE = statusItemNameAndTypeTableBuilder.build();
    }

    public static CsCondition newInstance(CsObjectRecordName name, CsConditionOptions options) {
        return CsCondition.Builder.newInstance(name, options).build();
    }

    /**
     * Used when the caller has already read the record flags. The restoring builder constructor
     * passes SORT, the flags and the store on to the superclass.
     */
    public static CsCondition restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
            Store store) throws PbRestorationException {
        return CsCondition.Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Generic path: the superclass restore decides which record type the store holds. If it yields
     * any other sort, a PbRestorationException naming that sort is thrown instead of letting the
     * cast fail.
     */
    public static CsCondition restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof CsCondition)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return ((CsCondition) object);
    }

    private CsCondition(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Looks only in the table's condition section, so the result depends solely on what
        // csConditions().contains reports for this record.
        return objectTable.csConditions().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.csConditions().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.csConditions().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
            CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The result of the section's replace call is passed back unchanged. oldName is not
        // checked here and goes straight to the section.
        return objectTableBuilder.csConditions().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.csConditions().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.csConditions().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.csConditions().getReferencingObjects(this);
    }

    /**
     * The visitedObjects set and parent are handed through untouched, so any cycle tracking
     * happens inside the condition section's traverse.
     */
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.csConditions().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean defaultValues, boolean passwords, CsConfigurationVariant variant) {
        // Only defaultValues affects the output; the passwords and variant arguments are not
        // consulted for conditions.
        return getConfig().store(defaultValues);
    }

    /**
     * Each setter override only narrows the return type to this Builder so chained calls keep it.
     * The cast relies on the superclass setter returning the same builder.
     */
    public static final class Builder extends CsObjectRecord.Builder<CsConditionOptions> {

        public static Builder newInstance(CsObjectRecordName name, CsConditionOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(CsCondition source) {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback,
                Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, CsConditionOptions config) {
            super(name, config);
        }

        private Builder(CsCondition source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {
            // Passes this type's SORT together with the flags and store to the superclass
            // restoring constructor, which can throw PbRestorationException.
            super(name, CsCondition.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return CsCondition.SORT;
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
        public Builder setProtected(boolean writeProtected) {
            return (Builder) super.setProtected(writeProtected);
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
        public Builder setConfig(CsConditionOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public CsCondition build() {
            return new CsCondition(this);
        }

        @Override
        protected CsConditionOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");
            return store.isPresent() ? CsConditionOptions.restore(store.get())
                    : CsConditionOptions.getDefaultInstance();
        }

    }

}
