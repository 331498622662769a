/*
 * Immutable configuration value for the unix module whose entire content is a Store of unknown
 * options, since neither field enum declares a constant. The nested Builder produces instances
 * that start empty, copy an instance or come from a Store, and store() converts an instance back
 * to a Store. Restoring removes each declared field address and keeps the remainder, so today
 * every input entry becomes an unknown option. hashCode is lazily cached, and equals can reject
 * early when two cached hashes differ.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration data of unix module.
 */
public final class UnixModuleConfig {

    public static UnixModuleConfig getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Passes through Builder.restore, whose argument check rejects a null store.
     */
    public static UnixModuleConfig restore(Store store) {

        return Builder.restore(store).build();
    }


    /**
     * Entries no declared field claimed; never null, because the builder checks it on set and
     * defaults to the empty Store.
     */
    private final Store unknownOptions;

    /**
     * Hash cache, with zero meaning "not computed"; a real hash of zero is recomputed on every
     * call.
     */
    private int hash;

    private UnixModuleConfig(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() {

        return unknownOptions;
    }


    /**
     * Copies the unknown options into a new Store; no declared fields add anything more.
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
            // One field after the seed of 1: a Store hash of 3 gives 31 + 3 = 34.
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

        if (!(obj instanceof UnixModuleConfig)) {

            return false;
        }

        UnixModuleConfig other = (UnixModuleConfig) obj;

        // An early false only when both hashes are cached, nonzero and different; any other case
        // compares the stores.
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

        // Text is the Store's, so equal configs print identically.
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }


        public static Builder copyOf(UnixModuleConfig source) {

            return new Builder(source);
        }


        /**
         * Starts from a builder of the full store and deletes the declared field addresses,
         * keeping the rest as unknown options.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");


            Builder builder = newInstance();


            Store.Builder unknownOptionsBuilder = store.newBuilder();


            // Iterates declared value fields; none exist, so the body does not run.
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
         * The empty Store by default, making newInstance().build() equal in content to the default
         * instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {

            // allow instantiation by factory only
        }


        private Builder(UnixModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Reuses the source's Store reference; setUnknownOptions later swaps it in this
            // builder only.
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


        public UnixModuleConfig build() {

            return new UnixModuleConfig(this);
        }


        public Store store() {

            return build().store();
        }


        @Override
        public int hashCode() {

            // A fresh config is built each time, so caching in that config does not carry over.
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

            // Two builders are equal when the configs they would build now are equal.
            return build().equals(other.build());
        }


        @Override
        public String toString() {

            return build().toString();
        }
    }


    /**
     * Constants would give top-level value addresses owned by this config, to be stripped by
     * restore.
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
     * Empty config built once from a new builder and shared by getDefaultInstance.
     */
    private static final UnixModuleConfig DEFAULT_INSTANCE =
        Builder.newInstance().build();
}
