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
public final class MaintModuleInfo {

    // result of getDefaultInstance():
    private static final MaintModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    // options
    private final Store unknownOptions;

    // cached non-zero hash code
    private int hash;

    /**
     * Returns a default instance of this info. All option in the
     * default instance have default values.
     */
    public static MaintModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the info from given store
     */
    public static MaintModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Returns an info with all options set from given builder.
     */
    private MaintModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Unknown info options. Options not known to this version are
     * kept here so that they are written again by store().
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Returns the store representation of this info.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Merging into a fresh builder gives callers a new Store and not the stored field. With no
        // known fields, the result holds exactly the unknown options.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Returns a builder initialized with all options set from this info.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns the hash code of this info.
     */
    public int hashCode() {
        int result = hash;
        // Zero means "not yet computed". Concurrent callers can only write the same value, since
        // unknownOptions is final.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Worked value: 31 * 1 + unknownOptions.hashCode(). If that sum is 0, it is recomputed
            // on each call but stays correct.
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
    * Returns true if this info equals given object.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
         }
        if (!(obj instanceof MaintModuleInfo)) {
            return false;
         }
        final MaintModuleInfo other = (MaintModuleInfo) obj;
        // Shortcut that is only taken when both cached hashes are filled in. Unequal hashes imply
        // unequal stores, so equal objects are never rejected here.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) return false;
        return true;
    }

    /**
     * Returns the string form of the store representation of this info.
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
         * Returns a builder initialized with all options set from given info.
         */
        public static Builder copyOf(final MaintModuleInfo source) {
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
            // loops do nothing, and the whole input store becomes unknownOptions.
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
         * given info.
         */
        private Builder(final MaintModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            // The Store reference is shared with the source info and not copied.
            unknownOptions = source.unknownOptions;
        }
        
        /**
         * Unknown info options. Options not known to this version are
         * kept here so that they are written again by store().
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }
        
        /**
         * Sets the unknown info options.
         * Default value: empty store
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            // Rejecting null keeps unknownOptions non-null in every built info.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }
        

        /**
         * Builds an info which is initialized with all options set from
         * this builder.
         */
        public MaintModuleInfo build() {
            return new MaintModuleInfo(this);
        }

        /**
         * Returns the store representation of the info built from
         * this builder.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Returns the hash code of the info built from this builder.
         */
        public int hashCode() {
            // Builds a fresh info each call, so no cached hash is reused. The result still equals
            // the built info's hash.
            return build().hashCode();
        }

        /**
         * Returns true if the info built from this builder equals the
         * info built from given builder.
         */
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Builders compare by the infos they would build. This keeps equals consistent with
            // hashCode.
            return build().equals(other.build());
        }

        /**
         * Returns the string form of the info built from this builder.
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
