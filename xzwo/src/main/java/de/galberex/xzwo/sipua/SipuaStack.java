/*
 * Defines the SIPUA STACK kind of configuration object record. The record is immutable, carries
 * SipuaOptions as its config, and is created fresh, copied through its Builder, or restored from a
 * Store. Each table operation (membership, insertion, replacement, reference lookup and traversal)
 * checks its table argument and then hands this record to the sipuaStacks() part of the given
 * CsObjectTable or its builder, so the type-specific bookkeeping is done there. Config is written
 * by storeConfig and read back by the Builder's restoreConfig, which supplies default options when
 * no config store exists.
 */
package de.galberex.xzwo.sipua;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class SipuaStack extends CsObjectRecord<SipuaOptions> {

    /**
     * The primary record sort of SIPUA STACK object records.
     */
    public static final PbSort SORT = PbSort.newInstance("SIPUA_STACK");

    /**
     * The CS status item name and type table of SIPUA STACK object records.
     */
    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    static {
        // Built once at class load and kept in a static final field; the table holds a single
        // item, the CS-up status reporter entry.
        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.CS_STATUS_REPORTER_CS_UP);
        STATUS_ITEM_NAME_AND_TYPE_TABLE = (CsStatusItemNameAndTypeTable) builder.build();
    }


    /**
     * Shortcut for Builder.newInstance(name, config).build() when no other attributes need
     * setting; name and config go to the base builder unchanged.
     */
    public static SipuaStack newInstance(CsObjectRecordName name, SipuaOptions config) {
        return SipuaStack.Builder.newInstance(name, config).build();
    }

    /**
     * Restores from the record's stored flag values plus a Store; the Builder's private
     * constructor passes SipuaStack.SORT along with the flags to the base builder's restoring
     * constructor, which may throw PbRestorationException.
     */
    public static SipuaStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores a record of whatever sort the store holds through the generic
     * CsObjectRecord.restore, then accepts it only if it is a SipuaStack; any other sort is
     * rejected with a PbRestorationException whose message names that sort.
     */
    public static SipuaStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof SipuaStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (SipuaStack) object;
    }

    /**
     * Private so that records come only from Builder.build(); all state is taken over by the base
     * constructor.
     */
    private SipuaStack(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        // Membership is decided by the table's sipuaStacks() collection; a null table fails at
        // once with the parameter name in the error.
        checkNotNull(objectTable, "objectTable");
        return objectTable.sipuaStacks().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.sipuaStacks().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        // Mutates the builder passed in by adding this record to its sipuaStacks() section.
        checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.sipuaStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Puts this record in place of the one stored under oldName in the builder's sipuaStacks()
        // section and returns the Optional record that section yields.
        return objectTableBuilder.sipuaStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        checkNotNull(objectTable, "objectTable");
        // Returns a table of the records this one refers to, computed by the table's sipuaStacks()
        // section; addReferencingObjects below instead adds the records that refer to this one
        // into a builder supplied by the caller.
        return objectTable.sipuaStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        checkNotNull(objectTable, "objectTable");
        objectTable.sipuaStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        checkNotNull(objectTable, "objectTable");
        return objectTable.sipuaStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        checkNotNull(objectTable, "objectTable");
        // Parent and visitedObjects are passed through unchanged for the sipuaStacks() section to
        // use while it walks from this record.
        objectTable.sipuaStacks().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        // Editing goes through a copy: the returned builder starts from this record's values, and
        // this record itself is left as it is.
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // Writes only the SipuaOptions config; includeDefaults and includePrivateData are
        // forwarded as StoreOptions to the config's own store method.
        return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    /**
     * Builder-class for {@link SipuaStack} values.
     */
    public static final class Builder extends CsObjectRecord.Builder<SipuaOptions> {

        /**
         * Starts a builder from just a name and a config; other attributes keep the base builder's
         * starting values until they are set.
         */
        public static Builder newInstance(CsObjectRecordName name, SipuaOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(SipuaStack source) {
            return new Builder(source);
        }

        /**
         * Used by SipuaStack.restore with flags and a Store; the private constructor forwards
         * SipuaStack.SORT so the base restores with this sort.
         */
        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, SipuaOptions config) {
            super(name, config);
        }

        private Builder(SipuaStack source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            super(name, SipuaStack.SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SipuaStack.SORT;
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
        public Builder setConfig(SipuaOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public SipuaStack build() {
            return new SipuaStack(this);
        }

        @Override
        protected SipuaOptions restoreConfig(Optional<Store> store) {
            // An absent store yields SipuaOptions.getDefaultInstance(), so a record stored without
            // a config section still gets options; a present store is parsed by
            // SipuaOptions.restore. The Optional itself must not be null.
            checkNotNull(store, "store");
            return store.isPresent() ? SipuaOptions.restore(store.get()) : SipuaOptions.getDefaultInstance();
        }
    }
}
