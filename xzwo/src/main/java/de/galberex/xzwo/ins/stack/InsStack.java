/*
 * Object record of sort INS_STACK whose configuration is an InsStackOptions. Generic parts such as
 * name, flags, comment and metadata are handled by CsObjectRecord. This class supplies the sort,
 * restores and stores its config, and sends each table operation to the insStacks collection of a
 * CsObjectTable or its builder. Records are created through the Builder, restored either from
 * explicit header flags or from a Store via the generic CsObjectRecord.restore, and copied for
 * editing with newBuilder.
 */
package de.galberex.xzwo.ins.stack;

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

public final class InsStack extends CsObjectRecord<InsStackOptions>
{
    /**
     * Each setter override calls the superclass setter and casts its result, which narrows the
     * return type. This keeps chained calls on this builder so they end in a build that returns an
     * InsStack.
     */
    public static final class Builder extends CsObjectRecord.Builder<InsStackOptions>
    {
        public static Builder newInstance(final CsObjectRecordName name, final InsStackOptions config)
        {
            return new Builder(name, config);
        }

        public static Builder copyOf(final InsStack source)
        {
            return new Builder(source);
        }

        /**
         * The header flags come from the caller and the body comes from the store. The private
         * constructor also passes SORT to the superclass.
         */
        public static Builder restore(final CsObjectRecordName name,
                final boolean enabled,
                final boolean disabledHere,
                final boolean fallback,
                final Store store)
                throws PbRestorationException
        {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        private Builder(final CsObjectRecordName name, final InsStackOptions config)
        {
            super(name, config);
        }

        private Builder(final InsStack source)
        {
            super(source);
        }

        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store)
                throws PbRestorationException
        {
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        @Override
        public final PbSort getSort()
        {
            return SORT;
        }

        @Override
        public Builder setName(final CsObjectRecordName name)
        {
            return (Builder)super.setName(name);
        }

        @Override
        public Builder setEnabled(final boolean enabled)
        {
            return (Builder)super.setEnabled(enabled);
        }

        @Override
        public Builder setDisabledHere(final boolean disabledHere)
        {
            return (Builder)super.setDisabledHere(disabledHere);
        }

        @Override
        public Builder setFallback(final boolean fallback)
        {
            return (Builder)super.setFallback(fallback);
        }

        @Override
        public Builder setVisible(final boolean visible)
        {
            return (Builder)super.setVisible(visible);
        }

        @Override
        public Builder setProtected(final boolean value)
        {
            return (Builder)super.setProtected(value);
        }

        @Override
        public Builder setTrMark(final boolean trMark)
        {
            return (Builder)super.setTrMark(trMark);
        }

        @Override
        public Builder setName(final String name)
        {
            return (Builder)super.setName(name);
        }

        @Override
        public Builder setComment(final Optional<String> comment)
        {
            return (Builder)super.setComment(comment);
        }

        @Override
        public Builder setComment(final String comment)
        {
            return (Builder)super.setComment(comment);
        }

        @Override
        public Builder setMetaData(final Store metaData)
        {
            return (Builder)super.setMetaData(metaData);
        }

        @Override
        public Builder setConfig(final InsStackOptions config)
        {
            return (Builder)super.setConfig(config);
        }

        @Override
        public InsStack build()
        {
            return new InsStack(this);
        }

        /**
         * A missing config sub-store yields the default options rather than an error. A present
         * one is parsed by InsStackOptions.restore.
         */
        @Override
        protected InsStackOptions restoreConfig(final Optional<Store> store)
        {
            Arguments.checkNotNull(store, "store");

            return store.isPresent() ? InsStackOptions.restore(store.get()) : InsStackOptions.getDefaultInstance();
        }
    }

    // Construction
    public static InsStack newInstance(final CsObjectRecordName name, final InsStackOptions config)
    {
        return Builder.newInstance(name, config).build();
    }

    public static InsStack restore(final CsObjectRecordName name,
            final boolean enabled,
            final boolean disabledHere,
            final boolean fallback,
            final Store store)
            throws PbRestorationException
    {
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Restores through the generic record factory and then checks the result's type. A store
     * describing a record of another sort fails with an "Invalid sort" restoration exception that
     * names that sort.
     */
    public static InsStack restore(final CsObjectRecordName name, final Store store)
            throws PbRestorationException
    {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        if (!(object instanceof InsStack)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        return (InsStack)object;
    }

    private InsStack(final Builder builder)
    {
        super(builder);
    }

    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant)
    {
        // Only includeDefaults is passed on to the options. includePrivateData and variant do not
        // affect what this record's config writes.
        return getConfig().store(includeDefaults);
    }

    // Properties
    @Override
    public PbSort getSort()
    {
        return SORT;
    }

    // Handling
    @Override
    public boolean containedIn(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Membership is checked only in the table's insStacks collection, so the record is looked
        // up among records of its own sort.
        return objectTable.insStacks().contains(this);
    }

    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.insStacks().contains(this);
    }

    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Adds this record to the builder's insStacks collection. How an existing entry with the
        // same name is handled is up to that collection.
        objectTableBuilder.insStacks().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // Hands oldName and this record to the insStacks collection of the builder and returns
        // that collection's result unchanged.
        return objectTableBuilder.insStacks().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Referenced and referencing lookups both delegate to insStacks, which resolves the links
        // for this record.
        return objectTable.insStacks().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        objectTable.insStacks().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.insStacks().getReferencingObjects(this);
    }

    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Passes the visited-name set through so the collection can tell which records the walk
        // has already reached.
        objectTable.insStacks().traverse(this, parent, visitedObjects, visitor);
    }

    // Others
    @Override
    public Builder newBuilder()
    {
        // Copies this record into a new builder. Changes made there take effect only in the record
        // returned by a later build call.
        return Builder.copyOf(this);
    }

    // Data
    public static final PbSort SORT = PbSort.newInstance("INS_STACK");
}
