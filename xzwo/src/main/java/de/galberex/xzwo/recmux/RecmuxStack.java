/*
 * Wraps a RecmuxOptions configuration as a named object record of sort RECMUX_STACK, so it can be
 * created, restored from a Store and placed in a CsObjectTable. The table operations inherited
 * from CsObjectRecord all delegate to the table's recmuxStacks() collection, passing this record
 * along. Building goes through the nested Builder, which extends the generic record builder, and
 * restoring from a Store uses RecmuxOptions.restore for the configuration part. Storing writes the
 * configuration through RecmuxOptions.store.
 */
package de.galberex.xzwo.recmux;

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

public final class RecmuxStack extends CsObjectRecord<RecmuxOptions>
{
    /**
     * This sort identifies the record kind and is passed to the base builder when restoring with
     * explicit flags.
     */
    public static final PbSort SORT = PbSort.newInstance("RECMUX_STACK");
    
    public static RecmuxStack newInstance(final CsObjectRecordName name,
            final RecmuxOptions config)
    {
        return Builder.newInstance(name, config).build();
    }
    
    /**
     * The record flags come from the caller, and the configuration is read from the store by the
     * builder's restoreConfig.
     */
    public static RecmuxStack restore(final CsObjectRecordName name,
            final boolean enabled, final boolean disabledHere,
            final boolean fallback, final Store store)
            throws PbRestorationException
    {
        return Builder.restore(name, enabled, disabledHere, fallback, store)
                .build();
    }
    
    public static RecmuxStack restore(final CsObjectRecordName name,
            final Store store) throws PbRestorationException
    {
        // The generic restore can yield a record of any sort. The check rejects everything but a
        // RecmuxStack and names the sort it found in the exception message.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
        
        if (!(object instanceof RecmuxStack))
        {
            throw PbRestorationException.newInstance(
                    "Invalid sort: " + object.getSort());
        }
        
        return (RecmuxStack) object;
    }
    
    private RecmuxStack(final Builder builder)
    {
        // The constructor is private, so instances come only from Builder.build or the static
        // factories.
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
        
        // Membership is checked only in the table's recmux stack collection, not across every
        // record kind.
        return objectTable.recmuxStacks().contains(this);
    }
    
    @Override
    public boolean containedIn(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        // This is the same check against a table that is still being built.
        return objectTableBuilder.recmuxStacks().contains(this);
    }
    
    @Override
    public void addTo(final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        // The record is added to the builder's recmux stack collection, not to a generic list.
        objectTableBuilder.recmuxStacks().add(this);
    }
    
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(
            final CsObjectRecordName oldName,
            final CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        
        // The replacement is looked up by oldName, which lets a renamed record take the place of
        // its earlier entry.
        return objectTableBuilder.recmuxStacks().replace(oldName, this);
    }
    
    @Override
    public CsObjectTable getReferencedObjects(
            final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        // The recmuxStacks collection works out which objects this record references.
        return objectTable.recmuxStacks().getReferencedObjects(this);
    }
    
    @Override
    public void addReferencingObjects(final CsObjectTable objectTable,
            final CsObjectTable.Builder builder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        // The collection adds the objects that reference this record into the given builder.
        objectTable.recmuxStacks().addReferencingObjects(this, builder);
    }
    
    @Override
    public CsObjectTable getReferencingObjects(
            final CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        // This returns the objects that reference this record as a new table.
        return objectTable.recmuxStacks().getReferencingObjects(this);
    }
    
    @Override
    public void traverse(final CsObjectTable objectTable,
            final Optional<CsObjectRecord<?>> parent,
            final HashSet<CsObjectRecordName> visitedObjects,
            final CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");
        
        // visitedObjects is passed through so the collection can track which records have already
        // been visited during the traversal.
        objectTable.recmuxStacks().traverse(this, parent, visitedObjects,
                visitor);
    }
    
    @Override
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }
    
    @Override
    protected Store storeConfig(final boolean includeDefaults,
            final boolean includePrivateData,
            final CsConfigurationVariant variant)
    {
        // Only the wrapped options are stored here, and whether defaults are written follows
        // includeDefaults. The generic record fields are handled by the base class.
        return getConfig().store(includeDefaults);
    }
    
    /**
     * Each setter override calls the base setter and casts its result. This keeps call chains
     * typed as this builder and relies on the base setter returning the same builder.
     */
    public static final class Builder
            extends CsObjectRecord.Builder<RecmuxOptions>
    {
        public static Builder newInstance(final CsObjectRecordName name,
                final RecmuxOptions config)
        {
            return new Builder(name, config);
        }
        
        public static Builder copyOf(final RecmuxStack source)
        {
            return new Builder(source);
        }
        
        public static Builder restore(final CsObjectRecordName name,
                final boolean enabled, final boolean disabledHere,
                final boolean fallback, final Store store)
                throws PbRestorationException
        {
            return new Builder(name, enabled, disabledHere, fallback, store);
        }
        
        private Builder(final CsObjectRecordName name,
                final RecmuxOptions config)
        {
            super(name, config);
        }
        
        private Builder(final RecmuxStack source)
        {
            super(source);
        }
        
        private Builder(final CsObjectRecordName name, final boolean enabled,
                final boolean disabledHere, final boolean fallback,
                final Store store) throws PbRestorationException
        {
            // SORT is handed to the base constructor along with the flags and the store. The base
            // reads the record data from the store, and restoreConfig supplies the options.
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
            return (Builder) super.setName(name);
        }
        
        @Override
        public Builder setEnabled(final boolean enabled)
        {
            return (Builder) super.setEnabled(enabled);
        }
        
        @Override
        public Builder setDisabledHere(final boolean disabledHere)
        {
            return (Builder) super.setDisabledHere(disabledHere);
        }
        
        @Override
        public Builder setFallback(final boolean fallback)
        {
            return (Builder) super.setFallback(fallback);
        }
        
        @Override
        public Builder setVisible(final boolean visible)
        {
            return (Builder) super.setVisible(visible);
        }
        
        @Override
        public Builder setProtected(final boolean value)
        {
            return (Builder) super.setProtected(value);
        }
        
        @Override
        public Builder setTrMark(final boolean trMark)
        {
            return (Builder) super.setTrMark(trMark);
        }
        
        @Override
        public Builder setName(final String name)
        {
            return (Builder) super.setName(name);
        }
        
        @Override
        public Builder setComment(final Optional<String> comment)
        {
            return (Builder) super.setComment(comment);
        }
        
        @Override
        public Builder setComment(final String comment)
        {
            return (Builder) super.setComment(comment);
        }
        
        @Override
        public Builder setMetaData(final Store metaData)
        {
            return (Builder) super.setMetaData(metaData);
        }
        
        @Override
        public Builder setConfig(final RecmuxOptions config)
        {
            return (Builder) super.setConfig(config);
        }
        
        @Override
        public RecmuxStack build()
        {
            return new RecmuxStack(this);
        }
        
        @Override
        protected RecmuxOptions restoreConfig(
                final Optional<Store> store)
        {
            Arguments.checkNotNull(store, "store");
            
            // An absent configuration store yields the shared default options instance instead of
            // an error. Otherwise every field is read by RecmuxOptions.restore, with unknown keys
            // kept.
            return (store.isPresent() ? RecmuxOptions.restore(store.get())
                    : RecmuxOptions.getDefaultInstance());
        }
    }
}
