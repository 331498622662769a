/*
 * Immutable runtime information value for the unix module, carrying only a Store of unknown
 * options because no field constants are declared. Instances are created by the nested Builder,
 * either empty, copied from an instance, or restored from a Store, and store() writes them back to
 * a Store. restore deletes the addresses of declared fields and keeps all other entries, so today
 * the whole input is retained as unknown options. The hash is cached on first use and lets equals
 * reject two differing instances without comparing their stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Runtime information about unix module.
 */
public final class UnixModuleInfo {

    public static UnixModuleInfo getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Relies on Builder.restore, which throws on a null store before building.
     */
    public static UnixModuleInfo restore(Store store) {

        return Builder.restore(store).build();
    }


    /**
     * Holds what no declared field claimed; set only through a null-checked builder that starts
     * from the empty Store.
     */
    private final Store unknownOptions;

    /**
     * Lazy hash cache where zero means "not yet computed"; a genuine zero hash is recomputed each
     * call.
     */
    private int hash;

    private UnixModuleInfo(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() {

        return unknownOptions;
    }


    /**
     * Merges the unknown options into a fresh Store, the only content written.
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
            // With seed 1 and a Store hash of 10, the result is 31 + 10 = 41.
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

        if (!(obj instanceof UnixModuleInfo)) {

            return false;
        }

        UnixModuleInfo other = (UnixModuleInfo) obj;

        // Skips the Store comparison only when both cached hashes are nonzero and unequal.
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

        // Prints the Store form, so equal infos give the same text.
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }


        public static Builder copyOf(UnixModuleInfo source) {

            return new Builder(source);
        }


        /**
         * Copies the full store, drops declared field addresses and keeps the remainder as unknown
         * options.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");


            Builder builder = newInstance();


            Store.Builder unknownOptionsBuilder = store.newBuilder();


            // One pass per declared value field; with none, nothing is removed.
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
         * Defaults to the empty Store, so a fresh builder builds an option-less info.
         */
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {

            // allow instantiation by factory only
        }


        private Builder(UnixModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Shares the source's Store reference; replacing it here does not alter the source.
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


        public UnixModuleInfo build() {

            return new UnixModuleInfo(this);
        }


        public Store store() {

            return build().store();
        }


        @Override
        public int hashCode() {

            // Builds a new info per call, so no hash is kept between calls.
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

            // Builder equality is decided by the infos the builders would build.
            return build().equals(other.build());
        }


        @Override
        public String toString() {

            return build().toString();
        }
    }


    /**
     * Constants would list top-level value addresses owned by this info, which restore strips.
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
     * Info built once from an empty builder and returned by getDefaultInstance.
     */
    private static final UnixModuleInfo DEFAULT_INSTANCE =
        Builder.newInstance().build();
}
