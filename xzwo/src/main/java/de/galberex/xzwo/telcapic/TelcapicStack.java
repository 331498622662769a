/*
 * Defines the stack object record whose configuration is a TelcapicOptions, tagged with the sort
 * TELCAPIC_STACK. Common record state such as name, enabled flags, comment and metadata is handled
 * by CsObjectRecord and its Builder. This class supplies the sort, routes membership, insertion,
 * replacement, reference lookups and traversal to the telcapicStacks section of a CsObjectTable,
 * and converts its config to and from a Store. The nested Builder narrows the inherited setter
 * return types so chained calls keep this Builder type, and restoreConfig falls back to default
 * options when no config store exists.
 */
package de.galberex.xzwo.telcapic;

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

public final class TelcapicStack extends CsObjectRecord<TelcapicOptions> {
    /**
     * Sort tag for this record type; the restoring Builder passes it to the parent constructor,
     * and both getSort methods return it.
     */
    public static final PbSort SORT = PbSort.newInstance("TELCAPIC_STACK");

    public static TelcapicStack newInstance(CsObjectRecordName name, TelcapicOptions config) {
        return Builder.newInstance(name, config).build();
    }

    public static TelcapicStack restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores through the generic CsObjectRecord.restore and rejects any result that is not a
     * TelcapicStack, throwing PbRestorationException with the sort that was found instead of
     * returning a record of the wrong class.
     */
    public static TelcapicStack restore(CsObjectRecordName name, Store store) throws PbRestorationException {
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof TelcapicStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (TelcapicStack) object;
    }

    private TelcapicStack(Builder builder) {
        super(builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        // Each table operation from here on checks its table argument and hands the work to the
        // telcapicStacks section, so what happens on duplicates, unknown names or references is
        // decided there.
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telcapicStacks().contains(this);
    }

    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.telcapicStacks().contains(this);
    }

    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        objectTableBuilder.telcapicStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // oldName goes to the section's replace as given, and whatever record that call returns,
        // if any, is passed straight back.
        return objectTableBuilder.telcapicStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telcapicStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telcapicStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.telcapicStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.telcapicStacks().traverse(this, parent, visitedObjects, visitor);
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        // Only includeDefaults reaches the options; includePrivateData and variant make no
        // difference to the stored config.
        return getConfig().store(includeDefaults);
    }

    public static final class Builder extends CsObjectRecord.Builder<TelcapicOptions> {
        public static Builder newInstance(CsObjectRecordName name, TelcapicOptions config) {
            return new Builder(name, config);
        }

        public static Builder copyOf(TelcapicStack source) {
            return new Builder(source);
        }

        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(CsObjectRecordName name, TelcapicOptions config) {
            super(name, config);
        }

        private Builder(TelcapicStack source) {
            super(source);
        }

        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
            // Passes SORT and the Store to the parent constructor, which decides how the Store is
            // read and may throw PbRestorationException.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort() {
            return SORT;
        }

        @Override
        public Builder setName(CsObjectRecordName name) {
            // Each setter override only casts the parent's return value to this Builder, so
            // chained calls stay typed as this Builder and end in a TelcapicStack from build().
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
        public Builder setProtected(boolean isProtected) {
            return (Builder) super.setProtected(isProtected);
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
        public Builder setConfig(TelcapicOptions config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public TelcapicStack build() {
            return new TelcapicStack(this);
        }

        @Override
        protected TelcapicOptions restoreConfig(Optional<Store> store) {
            Arguments.checkNotNull(store, "store");

            // An absent config Store yields the shared default options; a present one goes through
            // TelcapicOptions.restore, which also keeps entries it does not recognise.
            return store.isPresent()
                    ? TelcapicOptions.restore(store.get())
                    : TelcapicOptions.getDefaultInstance();
        }
    }
}
