/*
 * Immutable runtime information value for the ucd parser module, holding a single Store of unknown
 * options because neither field enum declares a constant. The nested Builder creates instances
 * empty, as a copy of an instance, or restored from a Store, and store() writes an instance back
 * into a Store. During restore the addresses of declared fields are deleted and all other entries
 * are kept, so today the full input becomes the unknown options. hashCode caches its result, and
 * equals uses cached hashes as a quick rejection before comparing stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Runtime information about ucd parser module.
 */
public final class UcdparseModuleInfo {

    public static UcdparseModuleInfo getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through Builder.restore, which rejects a null store before any building.
     */
    public static UcdparseModuleInfo restore(Store store) {

        return Builder.restore(store).build();
    }


    /**
     * Entries of the restored store that no declared field took; it cannot be null, because the
     * builder checks each new value and starts from the empty Store.
     */
    private final Store unknownOptions;

    /**
     * Lazily filled hash cache; zero marks "not computed", so an info whose real hash is zero
     * recomputes it each time.
     */
    private int hash;

    private UcdparseModuleInfo(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
    }


    public Store getUnknownOptions() {

        return unknownOptions;
    }


    /**
     * Merges the unknown options into a new Store; with no declared fields nothing else is
     * written.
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
            // With the seed of 1 and one field, a Store hash of 7 yields 31 + 7 = 38.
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

        if (!(obj instanceof UcdparseModuleInfo)) {

            return false;
        }

        UcdparseModuleInfo other = (UcdparseModuleInfo) obj;

        // Only two cached nonzero hashes that differ prove inequality here; otherwise the Store
        // comparison below decides.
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

        // Uses the Store's text, so equal infos print the same.
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }


        public static Builder copyOf(UcdparseModuleInfo source) {

            return new Builder(source);
        }


        /**
         * Copies the whole store into a builder and deletes every declared field address, leaving
         * only unclaimed entries as unknown options.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");


            Builder builder = newInstance();


            Store.Builder unknownOptionsBuilder = store.newBuilder();


            // Once per declared value field; with no constants nothing is deleted.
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
         * Initial value is the empty Store, so a fresh builder builds an info with no options.
         */
        private Store unknownOptions = Store.getEmptyInstance();


        private Builder() {

            // allow instantiation by factory only
        }


        private Builder(UcdparseModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Shares the source's Store reference; setting a new Store on this builder does not
            // affect the source.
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


        public UcdparseModuleInfo build() {

            return new UcdparseModuleInfo(this);
        }


        public Store store() {

            return build().store();
        }


        @Override
        public int hashCode() {

            // A new info is built per call, so this hash is never cached between calls.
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

            // Equality follows the infos the builders would currently build, not builder identity.
            return build().equals(other.build());
        }


        @Override
        public String toString() {

            return build().toString();
        }
    }


    /**
     * Constants would list top-level value addresses owned by this info, which restore removes
     * from the unknown options.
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
     * Built from an empty builder and handed out by every getDefaultInstance call.
     */
    private static final UcdparseModuleInfo DEFAULT_INSTANCE =
        Builder.newInstance().build();
}
