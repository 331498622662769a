/*
 * Holds the silkmedia module's info as an immutable value made of one Store of options no declared
 * field claims. Builder.restore starts from the incoming Store, deletes whatever addresses the
 * Values and Stores enums name, and keeps the remainder; store() rebuilds a Store by merging that
 * remainder into an empty builder. All instances come from the nested Builder, whose equals,
 * hashCode and toString build a throwaway instance and ask it. The hash is computed on first
 * request and cached so that equals can stop early when two cached hashes differ.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SilkmediaModuleInfo {
    /**
     * One shared instance built at class initialization from an empty-store Builder;
     * getDefaultInstance always returns it.
     */
    private static final SilkmediaModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SilkmediaModuleInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SilkmediaModuleInfo restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Addresses of plain values that restore would remove with delValue; none are declared, so the
     * loop does nothing.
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
     * Addresses of nested stores that restore would remove with delStore; this enum is empty too.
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

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(SilkmediaModuleInfo source)
        {
            return new Builder(source);
        }

        /**
         * Copies the entire store into a builder and drops the enum addresses; because both enums
         * are empty, every incoming entry ends up among the unknown options.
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
         * Empty store by default, matching what newInstance and the default instance begin with.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {
        }

        /**
         * Reuses the source's Store reference; setUnknownOptions replaces the field instead of
         * altering that Store.
         */
        private Builder(SilkmediaModuleInfo source)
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

        public SilkmediaModuleInfo build()
        {
            return new SilkmediaModuleInfo(this);
        }

        public Store store()
        {
            return build().store();
        }

        /**
         * Builds a new info each call, so the result tracks the builder's current unknown options
         * and changes when they are replaced.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        /**
         * Builders compare through the infos they would build, paying for two builds on every
         * call.
         */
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
    
    private final Store unknownOptions;
	/**
	 * Hash cache with 0 meaning not yet computed; a computed value of 0 is never kept, so it is
	 * recalculated every time.
	 */
	private int hash;

    private SilkmediaModuleInfo(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Produces a newly built Store on each call, with the unknown options as its only content
     * source.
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
        // Single-field formula 31 + unknownOptions.hashCode(); if the store's hash is 10, the
        // result is 31 * 1 + 10 = 41, which is cached.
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
        if (!(obj instanceof SilkmediaModuleInfo)) {
            return false;
        }
        SilkmediaModuleInfo other = (SilkmediaModuleInfo) obj;
        // The shortcut applies only when both objects have cached hashes: a mismatch returns false
        // at once, a match still needs the store comparison.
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
        // Each call builds a Store through store() before turning it into text.
        return store().toString();
    }


}
