/*
 * Holds the silkmedia module's configuration as an immutable value whose only state is a Store of
 * options no declared field claims. Builder.restore copies an incoming Store, deletes the
 * addresses listed in the Values and Stores enums, and keeps the rest; store() merges those kept
 * options into a newly built Store. Objects are created only through the nested Builder, and the
 * Builder's equality, hash and string form all build a new config and delegate to it. The hash is
 * cached after first use, and equals uses the cached values to reject early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SilkmediaModuleConfig {
    /**
     * Built during class initialization from a Builder holding the empty store, and returned
     * unchanged by every getDefaultInstance call.
     */
    private static final SilkmediaModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SilkmediaModuleConfig getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SilkmediaModuleConfig restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Value addresses this config would read itself; restore deletes each with delValue. No
     * constants are declared, so nothing is deleted.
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
     * Nested store addresses this config would claim; restore deletes each with delStore. It is
     * empty as well.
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

        public static Builder copyOf(SilkmediaModuleConfig source)
        {
            return new Builder(source);
        }

        /**
         * Copies the whole store into a builder, removes the claimed addresses, and keeps the
         * rest, so a store with entries this class does not model is restored with those entries
         * as unknown options.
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
         * Defaults to Store.getEmptyInstance(), the state both newInstance and the default
         * instance start from.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {
        }

        /**
         * Shares the source's Store reference; a later setUnknownOptions swaps the field rather
         * than changing the shared Store.
         */
        private Builder(SilkmediaModuleConfig source)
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

        public SilkmediaModuleConfig build()
        {
            return new SilkmediaModuleConfig(this);
        }

        public Store store()
        {
            return build().store();
        }

        /**
         * Builds a new config per call, so the hash follows the builder's current state and
         * changes after setUnknownOptions.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        /**
         * Two builders are equal when the configs they would build are equal, which costs two
         * builds per comparison.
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
	 * Cache for hashCode where 0 means not computed; if the formula itself yields 0 it is
	 * recomputed on every call.
	 */
	private int hash;

    private SilkmediaModuleConfig(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Returns a fresh Store each call, built only from the unknown options.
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
        // With a single field the result is 31 + unknownOptions.hashCode(); a store hash of -2
        // gives 31 * 1 - 2 = 29, which is then cached.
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
        if (!(obj instanceof SilkmediaModuleConfig)) {
            return false;
        }
        SilkmediaModuleConfig other = (SilkmediaModuleConfig) obj;
        // Only when both sides have cached a hash can differing values end the check early;
        // matching hashes still go on to compare the stores.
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
        // Renders through store(), so each call builds a Store first.
        return store().toString();
    }


}
