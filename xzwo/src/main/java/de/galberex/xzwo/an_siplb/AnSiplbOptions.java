/*
 * Holds one optional record name plus a Store of all other keys, with a mutable Builder for
 * changes. store() writes the name under the key "siplbStackName" and then merges in the leftover
 * keys. restore() reads that key back and keeps every other value as unknownOptions, so settings
 * this class does not recognize survive a restore-then-store round trip. hashCode is computed
 * lazily and cached, and equals uses the cached hashes as a quick rejection.
 */
package de.galberex.xzwo.an_siplb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class AnSiplbOptions
{
    /**
     * Built from a fresh Builder, so the name is empty and unknownOptions is the empty Store.
     */
    private static final AnSiplbOptions DEFAULT_INSTANCE;

    static
    {

        DEFAULT_INSTANCE = new AnSiplbOptions( Builder.newInstance() );

    }

    public static AnSiplbOptions getDefaultInstance()
    {

        return DEFAULT_INSTANCE;

    }

    public static AnSiplbOptions restore( Store store )
    {

        // Parses the store through the Builder, splitting it into the known name and the leftover
        // options.
        return Builder.restore( store ).build();

    }

    private final Optional<CsObjectRecordName> siplbStackName;

    private final Store unknownOptions;

    /**
     * Zero means the hash has not been computed yet. An object whose real hash is 0 recomputes it
     * on every call.
     */
    private int hash;

    private AnSiplbOptions( Builder builder )
    {

        Arguments.checkNotNull( builder, "builder" );

        this.siplbStackName = builder.siplbStackName;

        this.unknownOptions = builder.unknownOptions;

    }

    public Optional<CsObjectRecordName> getSiplbStackName()
    {

        return siplbStackName;

    }

    public Store getUnknownOptions()
    {

        return unknownOptions;

    }

    public Store store()
    {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if ( siplbStackName.isPresent() )
        {
            // The name key is written only when a name is present, so an absent name leaves no
            // entry in the output.
            storeBuilder.setValue( Values.SIPLB_STACK_NAME.getAddress(), siplbStackName.get() );
        }

        // Leftover keys are merged after the known key. After restore they never contain
        // "siplbStackName", but a Store passed to setUnknownOptions might. In that case the true
        // flag decides the outcome, as Store.Builder.merge defines it.
        storeBuilder.merge( unknownOptions, true );

        return storeBuilder.build();

    }

    public Builder newBuilder()
    {

        return Builder.copyOf( this );

    }

    @Override
    public int hashCode()
    {

        // Uses the usual 31-based formula: with component hashes a and b, the result is 31 * (31 *
        // 1 + a) + b.
        int result = hash;

        if ( result == 0 )
        {

            final int prime = 31;

            result = 1;
            result = prime * result + siplbStackName.hashCode();
            result = prime * result + unknownOptions.hashCode();

            hash = result;

        }

        return result;

    }

    @Override
    public boolean equals( Object obj )
    {

        if ( this == obj )
        {
            return true;
        }

        if ( !( obj instanceof AnSiplbOptions ) )
        {
            return false;
        }

        final AnSiplbOptions other = (AnSiplbOptions) obj;

        // Rejects early only when both hashes are cached and differ. Equal or uncached hashes
        // still lead to the full field comparison.
        if ( ( hash != 0 ) && ( other.hash != 0 ) && ( hash != other.hash ) )
        {
            return false;
        }

        if ( !siplbStackName.equals( other.siplbStackName ) )
        {
            return false;
        }

        if ( !unknownOptions.equals( other.unknownOptions ) )
        {
            return false;
        }

        return true;

    }

    @Override
    public String toString()
    {

        return store().toString();

    }

    public static final class Builder
    {

        public static Builder newInstance()
        {

            return new Builder();

        }

        public static Builder copyOf( AnSiplbOptions source )
        {

            return new Builder( source );

        }

        public static Builder restore( Store store )
        {

            Arguments.checkNotNull( store, "store" );

            final Builder builder = newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Works on a copy of the input and removes every known value key and store key from
            // it, so those keys are not carried twice. Stores has no constants, so the second loop
            // currently removes nothing.
            for ( final StoreField field : Values.values() )
            {
                unknownOptionsBuilder.delValue( field.getAddress() );
            }

            for ( final StoreField field : Stores.values() )
            {
                unknownOptionsBuilder.delStore( field.getAddress() );
            }

            // The raw value is read from the original store, not from the trimmed copy. The
            // builder is changed only when parsing yields a name, so otherwise it keeps its empty
            // default.
            final Optional<CsObjectRecordName> siplbStackName = CsObjectRecordName.fromString( store.getValue( Values.SIPLB_STACK_NAME.getAddress() ) );

            if ( siplbStackName.isPresent() )
            {
                builder.setSiplbStackName( siplbStackName );
            }

            builder.setUnknownOptions( unknownOptionsBuilder.build() );

            return builder;

        }

        private Optional<CsObjectRecordName> siplbStackName;

        private Store unknownOptions;

        private Builder()
        {

            // These defaults match DEFAULT_INSTANCE: no name and an empty Store.
            this.siplbStackName = Optional.empty();

            this.unknownOptions = Store.getEmptyInstance();

        }

        private Builder( AnSiplbOptions source )
        {

            Arguments.checkNotNull( source, "source" );

            this.siplbStackName = source.siplbStackName;

            this.unknownOptions = source.unknownOptions;

        }

        public Optional<CsObjectRecordName> getSiplbStackName()
        {

            return siplbStackName;

        }

        public Builder setSiplbStackName( Optional<CsObjectRecordName> siplbStackName )
        {

            Arguments.checkNotNull( siplbStackName, "siplbStackName" );

            this.siplbStackName = siplbStackName;

            return this;

        }

        public Builder setSiplbStackName( CsObjectRecordName siplbStackName )
        {
            return setSiplbStackName( Optional.of( siplbStackName ) );
        }

        public Builder setSiplbStackName( String siplbStackName )
        {
            // The String overload goes through CsObjectRecordName.newInstance, so any checks that
            // factory applies also apply here.
            return setSiplbStackName( CsObjectRecordName.newInstance( siplbStackName ) );
        }

        public Store getUnknownOptions()
        {

            return unknownOptions;

        }

        public Builder setUnknownOptions( Store unknownOptions )
        {

            Arguments.checkNotNull( unknownOptions, "unknownOptions" );

            this.unknownOptions = unknownOptions;

            return this;

        }

        public AnSiplbOptions build()
        {

            return new AnSiplbOptions( this );

        }

        public Store store()
        {

            return build().store();

        }

        @Override
        public int hashCode()
        {

            // Builds a snapshot on each call. The hash therefore changes whenever the builder is
            // changed, so do not keep a builder as a key in a hash collection while modifying it.
            return build().hashCode();

        }

        @Override
        public boolean equals( Object obj )
        {

            if ( this == obj )
            {
                return true;
            }

            if ( !( obj instanceof Builder ) )
            {
                return false;
            }

            final Builder other = (Builder) obj;

            return build().equals( other.build() );

        }

        @Override
        public String toString()
        {

            return build().toString();

        }

    }

    /**
     * Lists the scalar keys this class reads and writes. A new option needs a constant here plus
     * handling in store() and restore(), or it will also remain in unknownOptions.
     */
    private enum Values
        implements
        StoreField
    {

        SIPLB_STACK_NAME( "siplbStackName" );

        private final StoreAddress address;

        Values( String address )
        {

            Arguments.checkNotNull( address, "address" );

            this.address = StoreAddress.newInstance( address );

        }

        @Override
        public StoreAddress getAddress()
        {

            return address;

        }

    }

    private enum Stores
        implements
        StoreField
    {

        /**
         * No sub-store keys are defined yet; the constructor is used only once constants are added
         * here.
         */
        ;

        private final StoreAddress address;

        Stores( String address )
        {

            Arguments.checkNotNull( address, "address" );

            this.address = StoreAddress.newInstance( address );

        }

        @Override
        public StoreAddress getAddress()
        {

            return address;

        }

    }

}
