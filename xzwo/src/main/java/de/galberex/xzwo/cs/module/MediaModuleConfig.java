package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable holder whose only option is the unknown-options store. With Values and Stores empty,
 * restore() keeps the whole input store and store() writes it back unchanged.
 */
public final class MediaModuleConfig {

    // result of getDefaultInstance():
    private static final MediaModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    // options
    private final Store unknownOptions;

    // cached non-zero hash code
    private int hash;

    /**
     * Returns a default instance of this config. All option in the
     * default instance have default values.
     */
    public static MediaModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the config from given store
     */
    public static MediaModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Returns a config with all options set from given builder.
     */
    private MediaModuleConfig(final Builder builder) {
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
        // Merging into a fresh builder returns a new Store and not the stored field. With no known
        // fields, the result holds exactly the unknown options.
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
        // Zero means "not yet computed". Any race between callers only writes the same value,
        // since unknownOptions is final.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Worked value: 31 * 1 + unknownOptions.hashCode(). If that sum is 0, it is recomputed
            // on every call but stays correct.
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
        if (!(obj instanceof MediaModuleConfig)) {
            return false;
         }
        final MediaModuleConfig other = (MediaModuleConfig) obj;
        // Shortcut that is only taken when both cached hashes are set. Unequal hashes imply
        // unequal stores, so equal configs are never rejected.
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
        public static Builder copyOf(final MediaModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder from given store.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Known addresses are removed so they are not kept twice. With both enums empty these
            // loops do nothing, and all entries end up in unknownOptions.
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
            // The default is an empty store, never null. store() and hashCode() depend on this.
            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Constructs a builder which is initialized with all options of
         * given config.
         */
        private Builder(final MediaModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // The Store reference is shared with the source config and not copied.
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
            // Rejecting null keeps unknownOptions non-null in every built config.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }
        

        /**
         * Builds a config which is initialized with all options set from
         * this builder.
         */
        public MediaModuleConfig build() {
            return new MediaModuleConfig(this);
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
            // Builds a fresh config each call, so no cached hash is reused. The result still
            // matches the built config's hash.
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
            // Builders compare by the configs they would build. This stays consistent with
            // hashCode.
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
