/*
 * Defines an object record whose configuration is an AnSiplbOptions and whose sort tag is
 * "AN_SIPLB_STACK". Table membership, insertion, renaming, reference lookups and traversal all go
 * to the anSiplbStacks() section of a CsObjectTable or its builder, so this class adds no graph
 * logic of its own. There are two restore paths. The one taking flags hands SORT and the raw store
 * to the base builder, and restoreConfig turns the stored config into options. The one taking only
 * a name and a store goes through the generic CsObjectRecord.restore and then checks the resulting
 * type. The nested Builder overrides each base setter only to narrow its return type.
 */
package de.galberex.xzwo.an_siplb;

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

public final class AnSiplbStack
    extends
    CsObjectRecord<AnSiplbOptions>
{

    /**
     * Returned by both getSort methods and passed to the base builder when restoring from flags
     * and a store.
     */
    public static final PbSort SORT = PbSort.newInstance( "AN_SIPLB_STACK" );

    // -----------------------------------------------------------------------------------------------------------------

    public static AnSiplbStack newInstance( CsObjectRecordName name,
                                            AnSiplbOptions config )
    {

        // Creates a record with the given name and options; any other fields keep whatever
        // defaults the base builder gives.
        return Builder.newInstance( name, config ).build();

    }

    // -----------------------------------------------------------------------------------------------------------------

    public static AnSiplbStack restore( CsObjectRecordName name,
                                        boolean enabled,
                                        boolean disabledHere,
                                        boolean fallback,
                                        Store store )
                                        throws PbRestorationException
    {

        // The flags and store are handed to the Builder constructor unchanged, and any
        // PbRestorationException from the base builder propagates to the caller.
        return Builder.restore( name, enabled, disabledHere, fallback, store ).build();

    }

    // -----------------------------------------------------------------------------------------------------------------

    public static AnSiplbStack restore( CsObjectRecordName name,
                                        Store store )
                                        throws PbRestorationException
    {

        // The generic restore can return a record of any sort. Anything other than AnSiplbStack is
        // rejected, and the message names the sort that was found, in the form "Invalid sort: "
        // followed by that sort.
        final CsObjectRecord<?> object = CsObjectRecord.restore( name, store );

        if ( !( object instanceof AnSiplbStack ) )
        {

            throw PbRestorationException.newInstance( "Invalid sort: " + object.getSort() );

        }

        return (AnSiplbStack) object;

    }

    // -----------------------------------------------------------------------------------------------------------------

    private AnSiplbStack( Builder builder )
    {

        // All record state comes from the base builder; this class adds no fields.
        super( builder );

    }

    // =================================================================================================================
    // CsObjectRecord<AnSiplbOptions> overrides
    // =================================================================================================================

    @Override
    public PbSort getSort()
    {

        return SORT;

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean containedIn( CsObjectTable objectTable )
    {

        Arguments.checkNotNull( objectTable, "objectTable" );

        // Checks only the anSiplbStacks section. A record of the same name in another section does
        // not count.
        return objectTable.anSiplbStacks().contains( this );

    }

    @Override
    public boolean containedIn( CsObjectTable.Builder objectTableBuilder )
    {

        Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );

        return objectTableBuilder.anSiplbStacks().contains( this );

    }

    @Override
    public void addTo( CsObjectTable.Builder objectTableBuilder )
    {

        Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );

        // What happens when a stack with the same name is already present is decided by the
        // section's add method.
        objectTableBuilder.anSiplbStacks().add( this );

    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn( CsObjectRecordName oldName,
                                                            CsObjectTable.Builder objectTableBuilder )
    {

        Arguments.checkNotNull( objectTableBuilder, "objectTableBuilder" );

        // oldName is not checked here; it is passed straight to the section, which returns the
        // Optional result of the replacement.
        return objectTableBuilder.anSiplbStacks().replace( oldName, this );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public CsObjectTable getReferencedObjects( CsObjectTable objectTable )
    {

        Arguments.checkNotNull( objectTable, "objectTable" );

        // The referenced objects are worked out by the section, not by this record.
        return objectTable.anSiplbStacks().getReferencedObjects( this );

    }

    @Override
    public void addReferencingObjects( CsObjectTable objectTable,
                                       CsObjectTable.Builder builder )
    {

        Arguments.checkNotNull( objectTable, "objectTable" );

        // Results are added to the caller's builder rather than returned, so several records can
        // collect into one table.
        objectTable.anSiplbStacks().addReferencingObjects( this, builder );

    }

    @Override
    public CsObjectTable getReferencingObjects( CsObjectTable objectTable )
    {

        Arguments.checkNotNull( objectTable, "objectTable" );

        // Same lookup as the method above, but returns a new table instead of filling a builder.
        return objectTable.anSiplbStacks().getReferencingObjects( this );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void traverse( CsObjectTable objectTable,
                          Optional<CsObjectRecord<?>> parent,
                          HashSet<CsObjectRecordName> visitedObjects,
                          CsObjectRecordVisitor visitor )
    {

        Arguments.checkNotNull( objectTable, "objectTable" );

        // parent, visitedObjects and visitor are passed on unchanged, so the section's traversal
        // shares one visited set with the records it reaches.
        objectTable.anSiplbStacks().traverse( this, parent, visitedObjects, visitor );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public Builder newBuilder()
    {

        // The copy starts with all of this record's fields and can be changed before build().
        return Builder.copyOf( this );

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    protected Store storeConfig( boolean includeDefaults,
                                 boolean includePrivateData,
                                 CsConfigurationVariant variant )
    {

        // includeDefaults, includePrivateData and variant are ignored. The output is always the
        // full options store, including the keys kept in unknownOptions.
        return getConfig().store();

    }

    // *****************************************************************************************************************
    // *****************************************************************************************************************
    // *****************************************************************************************************************

    public static final class Builder
        extends
        CsObjectRecord.Builder<AnSiplbOptions>
    {

        public static Builder newInstance( CsObjectRecordName name,
                                           AnSiplbOptions config )
        {

            // Public entry point to the private constructor that takes a name and options.
            return new Builder( name, config );

        }

        // -------------------------------------------------------------------------------------------------------------

        public static Builder copyOf( AnSiplbStack source )
        {

            // The builder starts from the source record's fields, as copied by the base builder.
            return new Builder( source );

        }

        // -------------------------------------------------------------------------------------------------------------

        public static Builder restore( CsObjectRecordName name,
                                       boolean enabled,
                                       boolean disabledHere,
                                       boolean fallback,
                                       Store store )
                                       throws PbRestorationException
        {

            // Any PbRestorationException thrown while parsing the store propagates to the caller.
            return new Builder( name, enabled, disabledHere, fallback, store );

        }

        // -------------------------------------------------------------------------------------------------------------

        private Builder( CsObjectRecordName name,
                         AnSiplbOptions config )
        {
            super( name, config );
        }

        // -------------------------------------------------------------------------------------------------------------

        private Builder( AnSiplbStack source )
        {
            super( source );
        }

        // -------------------------------------------------------------------------------------------------------------

        private Builder( CsObjectRecordName name,
                         boolean enabled,
                         boolean disabledHere,
                         boolean fallback,
                         Store store )
                         throws PbRestorationException
        {

            // SORT is passed so the base builder knows which record sort it is restoring.
            // restoreConfig below is this builder's hook for turning the stored config into
            // options.
            super( name, SORT, enabled, disabledHere, fallback, store );

        }

        // =============================================================================================================
        // CsObjectRecord.Builder<AnSiplbOptions> overrides
        // =============================================================================================================

        @Override
        public final PbSort getSort()
        {
            // Final so that no subclass can change the sort reported by the builder.
            return SORT;
        }

        @Override
        public Builder setName( CsObjectRecordName name )
        {
            // Each setter override only narrows the return type to this Builder, so chained calls
            // still reach this build(). The cast holds as long as the base setter returns its
            // receiver.
            return (Builder) super.setName( name );
        }

        @Override
        public Builder setEnabled( boolean enabled )
        {
            return (Builder) super.setEnabled( enabled );
        }

        @Override
        public Builder setDisabledHere( boolean disabledHere )
        {
            return (Builder) super.setDisabledHere( disabledHere );
        }

        @Override
        public Builder setFallback( boolean fallback )
        {
            return (Builder) super.setFallback( fallback );
        }

        @Override
        public Builder setVisible( boolean visible )
        {
            return (Builder) super.setVisible( visible );
        }

        @Override
        public Builder setProtected( boolean value )
        {
            return (Builder) super.setProtected( value );
        }

        @Override
        public Builder setTrMark( boolean trMark )
        {
            return (Builder) super.setTrMark( trMark );
        }

        @Override
        public Builder setName( String name )
        {
            return (Builder) super.setName( name );
        }

        @Override
        public Builder setComment( Optional<String> comment )
        {
            return (Builder) super.setComment( comment );
        }

        @Override
        public Builder setComment( String comment )
        {
            return (Builder) super.setComment( comment );
        }

        @Override
        public Builder setMetaData( Store metaData )
        {
            return (Builder) super.setMetaData( metaData );
        }

        @Override
        public Builder setConfig( AnSiplbOptions config )
        {
            return (Builder) super.setConfig( config );
        }

        @Override
        public AnSiplbStack build()
        {
            // Each call creates a new record from the builder's current state.
            return new AnSiplbStack( this );
        }

        @Override
        protected AnSiplbOptions restoreConfig( Optional<Store> store )
        {

            Arguments.checkNotNull( store, "store" );

            // A missing config store gives the shared default options, with no name and no unknown
            // keys. A present store is parsed by AnSiplbOptions.restore.
            return store.isPresent() ? AnSiplbOptions.restore( store.get() )
                                    : AnSiplbOptions.getDefaultInstance();

        }

    }

}
