/*
 * Immutable configuration value for the ucd parser module whose whole content is a Store of
 * unknown options, because neither field enum declares a constant. Instances come from the nested
 * Builder, which can start empty, copy an instance or restore from a Store, and store() turns an
 * instance back into a Store. restore removes the address of every declared field and keeps the
 * rest, so today the entire input store becomes the unknown options. The hash is computed lazily
 * and cached, and equals uses two cached hashes to reject a mismatch early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration data of ucd parser module.
 */
public final class UcdparseModuleConfig {

    public static UcdparseModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore, so a null store fails its argument check before anything is
     * built.
     */
    public static UcdparseModuleConfig restore(Store store) {

        return Builder.restore(store).build();
    }


    /**
     * Holds every entry of the restored store that no declared field claimed; it is never null,
     * because the builder checks it on set and starts from the empty Store.
     */
    private final Store unknownOptions;

    /**
     * Cached hash code, where zero means not yet computed; a config whose computed hash is zero
     * recomputes it on each call.
     */
    private int hash;

    private UcdparseModuleConfig(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() {

        return unknownOptions;
    }


    /**
     * Builds a new Store and merges the unknown options into it; with no declared fields these
     * options are the only content written.
     */
    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }


    public Builder newBuilder() {

        return Builder.copyOf(this);
    }


    @Override
    public int hashCode() {

        int result = hash;

        if (result == 0) {

            final int prime = 31;

            result = 1;
            // Seeds with 1 and folds in one field, so a Store hash of 5 gives 31 * 1 + 5 = 36.
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }

        return result;
    }


    @Override
    public boolean equals(Object obj) {

        if (this == obj) {

            return true;
        }

        if (!(obj instanceof UcdparseModuleConfig)) {

            return false;
        }

        UcdparseModuleConfig other = (UcdparseModuleConfig) obj;

        // A difference proves inequality only when both sides have already cached a nonzero hash;
        // if either is zero the code falls through to the full Store comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {

            return false;
        }

        if (!unknownOptions.equals(other.unknownOptions)) {

            return false;
        }

        return true;
    }


    @Override
    public String toString() {

        // Prints the Store form, so configs that are equal print alike.
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }


        public static Builder copyOf(UcdparseModuleConfig source) {

            return new Builder(source);
        }


        /**
         * Starts from a builder copy of the whole store and deletes the addresses claimed by
         * declared fields, so only unclaimed entries are kept as unknown options.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");


            Builder builder = newInstance();


            Store.Builder unknownOptionsBuilder = store.newBuilder();


            // Runs once per declared value field; with no constants the loop body never runs.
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
         * Starts as the empty Store, so newInstance().build() gives a config holding no options,
         * like the default instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {

            // allow instantiation by factory only
        }


        private Builder(UcdparseModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Takes the source's Store reference; a later setUnknownOptions replaces it in this
            // builder and leaves the source untouched.
            unknownOptions = source.unknownOptions;
        }


        public Store getUnknownOptions() {

            return unknownOptions;
        }


        public Builder setUnknownOptions(Store unknownOptions) {

            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }


        public UcdparseModuleConfig build() {

            return new UcdparseModuleConfig(this);
        }


        public Store store() {

            return build().store();
        }


        @Override
        public int hashCode() {

            // Builds a fresh config on each call, so the instance hash cache is never reused
            // across calls.
            return build().hashCode();
        }


        @Override
        public boolean equals(Object obj) {

            if (this == obj) {

                return true;
            }

            if (!(obj instanceof Builder)) {

                return false;
            }

            Builder other = (Builder) obj;

            // Builders compare by the configs they would build now, not by identity.
            return build().equals(other.build());
        }


        @Override
        public String toString() {

            return build().toString();
        }
    }


    /**
     * Each constant would name a top-level value address owned by this config, and restore would
     * strip it from the unknown options.
     */
    public enum Values implements StoreField {

        /* none */;


        private final StoreAddress address;


        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() {

            return this.address;
        }
    }


    public enum Stores implements StoreField {

        /* none */;


        private final StoreAddress address;


        Stores(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }


        @Override
        public StoreAddress getAddress() {

            return this.address;
        }
    }


    /**
     * Built from a fresh empty builder and shared by every getDefaultInstance call.
     */
    private static final UcdparseModuleConfig DEFAULT_INSTANCE =
        Builder.newInstance().build();
}
