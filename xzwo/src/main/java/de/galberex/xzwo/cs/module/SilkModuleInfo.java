/*
 * Wraps a module's info as an immutable holder of one Store of options that no declared field
 * claims, and converts it to and from a Store. restore runs the incoming Store through the
 * Builder, deletes every address named by the Values and Stores enums, and keeps what remains as
 * unknown options; store() goes the other way by merging those options into a fresh Store.
 * Instances come only from the nested Builder, whose equality, hash and text each build a new
 * instance and delegate to it. The hash is computed lazily and cached, which lets equals reject
 * early once both sides have been hashed.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SilkModuleInfo
{
	/**
	 * Created once during class initialization from a Builder whose unknown options start as
	 * Store.getEmptyInstance(), so getDefaultInstance hands out this same object every time.
	 */
	private static final SilkModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SilkModuleInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SilkModuleInfo restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of plain values this type would read itself; Builder.restore removes each from the
     * unknown options with delValue. No constants are declared, so that loop runs zero times.
     */
    public enum Values implements StoreField
    {
 		;

        private final StoreAddress address;

        private Values(String address)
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

    /**
     * Addresses of nested stores this type would claim; Builder.restore removes each with delStore
     * rather than delValue. Like Values, it declares no constants.
     */
    public enum Stores implements StoreField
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
    
    /**
     * Entries of the restored Store left after the enum addresses were removed; with no enum
     * constants that is every entry.
     */
    private final Store unknownOptions;
	/**
	 * Lazily filled hash cache where 0 means not computed yet; a result that happens to equal 0 is
	 * recomputed on each call.
	 */
	private int hash;

    private SilkModuleInfo(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Builds a new Store on every call instead of handing out unknownOptions, and the unknown
     * options are its only input.
     */
    public Store store()
    {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // With one field the formula reduces to 31 + unknownOptions.hashCode(); for example a
        // store hash of 5 gives 31 * 1 + 5 = 36, which is cached for later calls.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SilkModuleInfo)) {
            return false;
        }
        SilkModuleInfo other = (SilkModuleInfo) obj;
        // Cached hashes are compared only when both objects already hold one; differing values
        // prove inequality without comparing stores, while equal values still fall through to the
        // full comparison.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Goes through store(), so each call builds a new Store just to render it.
        return store().toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(SilkModuleInfo source)
        {
            return new Builder(source);
        }

        /**
         * Starts from a builder over the whole incoming store and strips the addresses the enums
         * claim; the remainder becomes the unknown options, so entries this type does not model
         * are carried along instead of being dropped.
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }    
        
        /**
         * Starts as the empty store, which is the state newInstance and the default instance begin
         * with.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {
        }

        /**
         * Takes the source's Store reference; setUnknownOptions later replaces the field rather
         * than changing that Store.
         */
        private Builder(SilkModuleInfo source)
        {
            Arguments.checkNotNull(source, "source");

            unknownOptions = source.unknownOptions;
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

        public SilkModuleInfo build()
        {
            return new SilkModuleInfo(this);
        }

        public Store store()
        {
            return build().store();
        }

        /**
         * Each call builds a fresh instance, so a builder's hash follows its current state and
         * changes after setUnknownOptions; equals and toString below pay the same cost.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }
}
