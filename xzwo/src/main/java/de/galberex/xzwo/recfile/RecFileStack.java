/*
 * Defines the object-table record that carries RecFileOptions as its configuration and has the
 * sort RECFILE_STACK. The table operations (membership, adding, replacing, reference lookups and
 * traversal) all go to the table's recFileStacks() collection and pass this record along.
 * Restoring goes through the Builder: the shared record fields are read by the superclass, and the
 * configuration store is handed to restoreConfig, which uses RecFileOptions.restore. The nested
 * Builder overrides each setter of the superclass only to return this subtype, so chained calls
 * keep the concrete type.
 */
package de.galberex.xzwo.recfile;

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

public final class RecFileStack extends CsObjectRecord<RecFileOptions>
{
    /**
     * Written as the record's sort and passed to the superclass when restoring, so the matching
     * record type can be recognised.
     */
    public static final PbSort SORT = PbSort.newInstance("RECFILE_STACK");


    public static RecFileStack newInstance(final CsObjectRecordName name, final RecFileOptions config)
    {
        return RecFileStack.Builder.newInstance(name, config).build();
    }


    public static RecFileStack restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException
    {
        return RecFileStack.Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }


    /**
     * Restores through the generic record path, which can yield a record of any sort. Any result
     * that is not a RecFileStack is rejected with its sort in the message.
     */
    public static RecFileStack restore(final CsObjectRecordName name, final Store store) throws PbRestorationException
    {
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        if (!(object instanceof RecFileStack))
        {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }
        return (RecFileStack)object;
    }


    private RecFileStack(final RecFileStack.Builder builder)
    {
        super(builder);
    }


    @Override
    public PbSort getSort()
    {
        return SORT;
    }


    @Override
    public boolean containedIn(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Looks only in the stack collection of the table, so a record of another sort with the
        // same name does not count.
        return objectTable.recFileStacks().contains(this);
    }


    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        return objectTableBuilder.recFileStacks().contains(this);
    }


    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        objectTableBuilder.recFileStacks().add(this);
    }


    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName, final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Returns what the stack collection's replace returns for oldName.
        return objectTableBuilder.recFileStacks().replace(oldName, this);
    }


    @Override
    public CsObjectTable getReferencedObjects(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.recFileStacks().getReferencedObjects(this);
    }


    @Override
    public void addReferencingObjects(final CsObjectTable objectTable, final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.recFileStacks().addReferencingObjects(this, builder);
    }


    @Override
    public CsObjectTable getReferencingObjects(final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        return objectTable.recFileStacks().getReferencingObjects(this);
    }


    /**
     * Passes visitedObjects on to the collection's traversal together with the parent and the
     * visitor.
     */
    @Override
    public void traverse(final CsObjectTable objectTable, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.recFileStacks().traverse(this, parent, visitedObjects, visitor);
    }


    @Override
    public Builder newBuilder()
    {
        return RecFileStack.Builder.copyOf(this);
    }


    /**
     * Only includeDefaults affects the result; the private-data flag and the variant are ignored
     * because the options have no such distinctions.
     */
    @Override
    protected Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant)
    {
        return getConfig().store(includeDefaults);
    }


    /**
     * Adds the record sort and config restoring on top of the generic record builder; the setters
     * below only narrow the return type.
     */
    public static final class Builder extends CsObjectRecord.Builder<RecFileOptions>
    {
        public static RecFileStack.Builder newInstance(final CsObjectRecordName name, final RecFileOptions config)
        {
            return new RecFileStack.Builder(name, config);
        }


        public static RecFileStack.Builder copyOf(final RecFileStack source)
        {
            return new RecFileStack.Builder(source);
        }


        public static RecFileStack.Builder restore(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException
        {
            return new RecFileStack.Builder(name, enabled, disabledHere, fallback, store);
        }


        private Builder(final CsObjectRecordName name, final RecFileOptions config)
        {
            super(name, config);
        }


        private Builder(final RecFileStack source)
        {
            super(source);
        }


        /**
         * Passes SORT so the superclass can restore the shared record fields for this sort, and it
         * then asks restoreConfig for the configuration.
         */
        private Builder(final CsObjectRecordName name, final boolean enabled, final boolean disabledHere, final boolean fallback, final Store store) throws PbRestorationException
        {
            super(name, RecFileStack.SORT, enabled, disabledHere, fallback, store);
        }


        @Override
        public final PbSort getSort()
        {
            return RecFileStack.SORT;
        }


        @Override
        public RecFileStack.Builder setName(final CsObjectRecordName name)
        {
            return (RecFileStack.Builder)super.setName(name);
        }


        @Override
        public RecFileStack.Builder setEnabled(final boolean enabled)
        {
            return (RecFileStack.Builder)super.setEnabled(enabled);
        }


        @Override
        public RecFileStack.Builder setDisabledHere(final boolean disabledHere)
        {
            return (RecFileStack.Builder)super.setDisabledHere(disabledHere);
        }


        @Override
        public RecFileStack.Builder setFallback(final boolean fallback)
        {
            return (RecFileStack.Builder)super.setFallback(fallback);
        }


        @Override
        public RecFileStack.Builder setVisible(final boolean visible)
        {
            return (RecFileStack.Builder)super.setVisible(visible);
        }


        @Override
        public RecFileStack.Builder setProtected(final boolean value)
        {
            return (RecFileStack.Builder)super.setProtected(value);
        }


        @Override
        public RecFileStack.Builder setTrMark(final boolean trMark)
        {
            return (RecFileStack.Builder)super.setTrMark(trMark);
        }


        @Override
        public RecFileStack.Builder setName(final String name)
        {
            return (RecFileStack.Builder)super.setName(name);
        }


        @Override
        public RecFileStack.Builder setComment(final Optional<String> comment)
        {
            return (RecFileStack.Builder)super.setComment(comment);
        }


        @Override
        public RecFileStack.Builder setComment(final String comment)
        {
            return (RecFileStack.Builder)super.setComment(comment);
        }


        @Override
        public RecFileStack.Builder setMetaData(final Store metaData)
        {
            return (RecFileStack.Builder)super.setMetaData(metaData);
        }


        @Override
        public RecFileStack.Builder setConfig(final RecFileOptions config)
        {
            return (RecFileStack.Builder)super.setConfig(config);
        }


        @Override
        public RecFileStack build()
        {
            return new RecFileStack(this);
        }


        @Override
        protected RecFileOptions restoreConfig(final Optional<Store> store)
        {
            Arguments.checkNotNull(store, "store");
            // When no configuration store is present the record gets the default options, with all
            // modes unset and no names.
            return store.isPresent() ? RecFileOptions.restore(store.get()) : RecFileOptions.getDefaultInstance();
        }
    }
}
