/*
 * Immutable value that wraps one Store of unrecognised options, created only through its nested
 * Builder. The Builder starts empty, copies an existing value or restores from a Store. Restore
 * strips each address named by the Values and Stores enums and keeps whatever remains. store(),
 * toString, equals and hashCode all rely on that one Store. A lazily cached hash lets equals
 * reject two values early when both already hold different cached hashes.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsrtwebrtcModuleInfo
{

    /**
     * Created during class initialisation from a Builder with nothing set, so its unknown options
     * are the empty Store.
     */
    private final static UsrtwebrtcModuleInfo DEFAULT_INSTANCE = UsrtwebrtcModuleInfo.Builder
            .newInstance().build();

    public static UsrtwebrtcModuleInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static UsrtwebrtcModuleInfo restore(Store store)
    {
        // Delegates to Builder.restore; a null store is rejected there.
        return UsrtwebrtcModuleInfo.Builder.restore(store).build();
    }

    /**
     * Never null: it starts as the empty Store and the setter refuses null.
     */
    private final Store unknownOptions;

    private UsrtwebrtcModuleInfo(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /** @return Store with all options of this object. */
    public Store store()
    {
        // Merges the unknown options into a new builder and builds it; there are no modelled
        // options to add first.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /** @return a Builder with this object as source. */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    /**
     * Lazily filled hash cache; 0 stands for not yet computed.
     */
    private int hash;

    @Override
    public int hashCode()
    {
        int result = hash;
        // A hash that works out to 0 is never cached and is recomputed each call. Example: a Store
        // hash of -31 gives 31 + (-31) = 0.
        if( result == 0 ) {
            final int prime = 31;
            result = 1;
            // Example: a Store hash of 7 gives 31 * 1 + 7 = 38.
            result = prime * result + unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compare by reference.
        if( this == obj ) {
            return true;
        }

        // Check object type.
        if( !(obj instanceof UsrtwebrtcModuleInfo) ) {
            return false;
        }

        // Compare the hash codes.
        final UsrtwebrtcModuleInfo other = (UsrtwebrtcModuleInfo) obj;
        // Only taken when both hashes are cached. Since equal values give equal hashes, differing
        // cached hashes are enough to return false without the Store comparison.
        if( (this.hash != 0) && (other.hash != 0) && (this.hash != other.hash) ) {
            return false;
        }

        // Compare all options (use the slower equals operations last).
        if( !unknownOptions.equals(other.unknownOptions) ) {
            return false;
        }

        // Object equals.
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

        public static Builder copyOf(UsrtwebrtcModuleInfo source)
        {
            return new Builder(source);
        }

        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Get all unknown stores by removing all known values/stores from copy.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // With no constants in either enum, nothing is deleted and the entire copied store is
            // kept as unknown options.
            for( Values field : UsrtwebrtcModuleInfo.Values.values() ) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for( Stores field : UsrtwebrtcModuleInfo.Stores.values() ) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Default is the shared empty Store, which is what DEFAULT_INSTANCE ends up holding.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {

        }

        private Builder(UsrtwebrtcModuleInfo source)
        {
            Arguments.checkNotNull(source, "source");
            // Reuses the source's Store reference directly.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions()
        {
            return unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public UsrtwebrtcModuleInfo build()
        {
            return new UsrtwebrtcModuleInfo(this);
        }

        /** @return Store with all options of this object. */
        public Store store()
        {
            // Builds a value first, so the Store matches whatever the builder holds at this
            // moment.
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // A new value is built on every call, so its cached hash is not reused.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            // Build is only used for compare (hash, equals, toString).
            if( this == obj ) {
                return true;
            }
            if( !(obj instanceof Builder) ) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Equality of builders is equality of the values they build, not of the builder
            // objects.
            return this.build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }

    public static enum Values implements StoreField
    {

        ;

        private final StoreAddress address;

        private Values(String address)
        {
            // Called once per constant; a null address string is rejected before it becomes a
            // StoreAddress.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

    public static enum Stores implements StoreField
    {

        ;

        private final StoreAddress address;

        private Stores(String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
