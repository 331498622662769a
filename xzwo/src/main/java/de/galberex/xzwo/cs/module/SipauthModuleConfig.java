/*
 * Holds the sipauth module's configuration as an immutable value whose only content is a Store of
 * options that no declared field claims. Builder.restore copies an incoming Store, deletes the
 * addresses named by the Values and Stores enums, and keeps the remainder; store() merges that
 * remainder into a newly built Store. Instances are made only by the nested Builder, whose equals,
 * hashCode and toString each build a temporary config and delegate to it. The hash is cached after
 * the first call, and equals uses cached hashes to reject mismatches early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipauthModuleConfig {
    /**
     * Created once at class initialization from a Builder holding the empty store; every
     * getDefaultInstance call returns this same object.
     */
    private static final SipauthModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SipauthModuleConfig getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SipauthModuleConfig restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Value addresses this config would claim; restore removes each with delValue. No constants
     * are declared, so the loop has nothing to remove.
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
     * Nested store addresses removed with delStore during restore; this enum is empty too.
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

        public static Builder copyOf(SipauthModuleConfig source)
        {
            return new Builder(source);
        }

        /**
         * Copies the whole store into a builder, removes the claimed addresses, and keeps the
         * remainder, so entries this class does not model survive as unknown options.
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
         * Begins as Store.getEmptyInstance(), the same starting state as newInstance and the
         * default instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder()
        {
        }

        /**
         * Shares the source's Store reference; setUnknownOptions later replaces the field without
         * touching that Store.
         */
        private Builder(SipauthModuleConfig source)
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

        public SipauthModuleConfig build()
        {
            return new SipauthModuleConfig(this);
        }

        public Store store()
        {
            return build().store();
        }

        /**
         * Builds a config on every call, so the hash reflects the builder's current state and
         * changes after setUnknownOptions.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        /**
         * Builders are equal when the configs they would build are equal, at the cost of two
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
	 * Hash cache where 0 means not computed; a formula result of exactly 0 is recomputed on every
	 * call.
	 */
	private int hash;

    private SipauthModuleConfig(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions()
    {
        return unknownOptions;
    }

    /**
     * Returns a new Store on every call, built only from the unknown options.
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
        // With a single field the value is 31 + unknownOptions.hashCode(); a store hash of 7 gives
        // 31 * 1 + 7 = 38, which is stored in hash.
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
        if (!(obj instanceof SipauthModuleConfig)) {
            return false;
        }
        SipauthModuleConfig other = (SipauthModuleConfig) obj;
        // Differing cached hashes end the check early only when both sides have computed one;
        // equal hashes still require the store comparison.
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
        // Builds a Store through store() first, so each call costs a build.
        return store().toString();
    }


}
