package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable holder whose only option is the unknown-options store. Values and Stores declare no
 * fields, so every entry of a restored store lands in unknownOptions and is written back unchanged
 * by store().
 */
public final class MaintModuleConfig {

    // result of getDefaultInstance():
    private static final MaintModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    // options
    private final Store unknownOptions;

    // cached non-zero hash code
    private int hash;

    /**
     * Returns a default instance of this config. All option in the
     * default instance have default values.
     */
    public static MaintModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the config from given store
     */
    public static MaintModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Returns a config with all options set from given builder.
     */
    private MaintModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Unknown config options. Options not known to this version are
     * kept here so that they are written again by store().
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Returns the store representation of this config.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Merging into a fresh builder gives callers a new Store and not the stored field. With no
        // known fields, the result holds exactly the unknown options.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Returns a builder initialized with all options set from this config.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns the hash code of this config.
     */
    public int hashCode() {
        int result = hash;
        // Zero means "not yet computed". Reads and writes of the cache race only to the same
        // value, since unknownOptions is final.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Worked value: 31 * 1 + unknownOptions.hashCode(). If that sum happens to be 0, the
            // hash is recomputed on every call but stays correct.
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
    * Returns true if this config equals given object.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
         }
        if (!(obj instanceof MaintModuleConfig)) {
            return false;
         }
        final MaintModuleConfig other = (MaintModuleConfig) obj;
        // Shortcut that is only taken when both cached hashes are filled in. Unequal hashes imply
        // unequal stores, so this never rejects an equal pair.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) return false;
        return true;
    }

    /**
     * Returns the string form of the store representation of this config.
     */
    public String toString() {
        return store().toString();
    }

    public static final class Builder {
        /**
         * Returns a new and empty builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a builder initialized with all options set from given config.
         */
        public static Builder copyOf(final MaintModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder from given store.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Known value and store addresses are removed so they are not kept twice. With both
            // enums empty these loops do nothing, and the whole input store becomes
            // unknownOptions.
            for(Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for(Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        // options
        private Store unknownOptions;

        /**
         * Returns a new and empty builder.
         */
        private Builder() {
            // The default is an empty store, never null. store() and hashCode() rely on this field
            // being non-null.
            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Constructs a builder which is initialized with all options of
         * given config.
         */
        private Builder(final MaintModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // The Store reference is shared with the source config and not copied. Config and
            // builder both hold it only as a final or replaceable reference.
            unknownOptions = source.unknownOptions;
        }
        
        /**
         * Unknown config options. Options not known to this version are
         * kept here so that they are written again by store().
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }
        
        /**
         * Sets the unknown config options.
         * Default value: empty store
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            // Rejecting null keeps the invariant that unknownOptions is never null in any built
            // config.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }
        

        /**
         * Builds a config which is initialized with all options set from
         * this builder.
         */
        public MaintModuleConfig build() {
            return new MaintModuleConfig(this);
        }

        /**
         * Returns the store representation of the config built from
         * this builder.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Returns the hash code of the config built from this builder.
         */
        public int hashCode() {
            // Builds a fresh config each call, so the cached hash is not reused. The result
            // matches the built config's hash because both use the same formula.
            return build().hashCode();
        }

        /**
         * Returns true if the config built from this builder equals the
         * config built from given builder.
         */
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Builders compare by the configs they would build. This keeps equals consistent with
            // hashCode above.
            return build().equals(other.build());
        }

        /**
         * Returns the string form of the config built from this builder.
         */
        public String toString() {
            return build().toString();
        }
    }

    public enum Values implements StoreField {
        ;

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }

    public enum Stores implements StoreField {
        ;

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }
}
