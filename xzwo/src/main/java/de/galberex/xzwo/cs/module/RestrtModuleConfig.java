/*
 * Holds the configuration of the "restrt" module as an immutable value that keeps only options it
 * does not recognise, in one Store. The nested Builder creates, copies or restores it: restore
 * takes the incoming Store, deletes any address named in the Values or Stores enums, and keeps
 * what remains. Since both enums are empty, a restored config keeps the whole Store, and store()
 * merges it back into a fresh Store. The hash is computed lazily and cached, and equals uses the
 * cached values as a quick reject before comparing the Stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class RestrtModuleConfig {
    /**
     * Created during class initialisation from a new Builder, so its unknown options are
     * Store.getEmptyInstance().
     */
    private static final RestrtModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static RestrtModuleConfig getDefaultInstance() { return DEFAULT_INSTANCE; }
    public static RestrtModuleConfig restore(Store store) { return Builder.restore(store).build(); }

    private RestrtModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Copies the Store reference from the builder; a builder reused afterwards does not affect
        // this instance.
        unknownOptions = builder.unknownOptions;
    }

    private final Store unknownOptions;

    public Store getUnknownOptions() { return unknownOptions; }

    /**
     * Builds a new Store holding just the merged unknown options, because there are no known
     * fields to add alongside them.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() { return Builder.copyOf(this); }

    /**
     * Holds the cached hash, where 0 marks it as not yet computed, so a Store whose result really
     * is 0 is rehashed on every call.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            // Only compute the hash code of an object once.
            final int prime = 31;
            result = 1;
            
            // Example: a Store hashing to 7 gives 31 * 1 + 7 = 38.
            result = prime * result + unknownOptions.hashCode();
            
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RestrtModuleConfig)) return false;
        final RestrtModuleConfig other = (RestrtModuleConfig) obj;
        // Use the hash code as a quick reject filter.
        if (hash != 0
         && other.hash != 0 && hash != other.hash) return false;
        
        if (!unknownOptions.equals(other.unknownOptions)) return false;
        
        return true;
    }

    @Override
    public String toString() { return store().toString(); }

    /**
     * Names the plain-value addresses that restore strips out; with no constants declared, none
     * are stripped.
     */
    public enum Values implements StoreField
    {
        ; // end of values

        private final StoreAddress address;

        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() { return address; }
    }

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
        public StoreAddress getAddress() { return address; }
    }
    
    public static final class Builder {
        public static Builder newInstance() { return new Builder(); }
        public static Builder copyOf(RestrtModuleConfig source) { return new Builder(source); }
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Values.values() returns an empty array, so no value is deleted and every entry stays
            // in unknown options.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Stores is empty as well, so no nested store is deleted either; the built result
            // holds everything from the input.
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }
        
        private Builder() { }

        /**
         * Shares the source's Store reference, so the new builder starts equal to the source
         * config.
         */
        private Builder(RestrtModuleConfig source) {
            Arguments.checkNotNull(source, "source");

            unknownOptions = source.unknownOptions;
        }

        private Store unknownOptions = Store.getEmptyInstance();

        /**
         * Returns the stored values that match none of the known fields.
         */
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

        public RestrtModuleConfig build() { return new RestrtModuleConfig(this); }
        public Store store() { return build().store(); }

        /**
         * Builds a fresh config on every call, so the cached hash of one built instance is never
         * reused and edits to the builder show up at once.
         */
        @Override
        public int hashCode() { return build().hashCode(); }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() { return build().toString(); }
    }

}
