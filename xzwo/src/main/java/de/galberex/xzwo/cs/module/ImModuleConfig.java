package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Module 'im' config part
 */
@SuppressWarnings("all")
public final class ImModuleConfig {
    /**
     * Gets the default instance of ImModuleConfig
     */
    public static ImModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores message from given store
     *
     * @param store store to restore from, must not be {@code null}
     * @return restored message, never {@code null}
     */
    public static ImModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Built once when the class loads, so every caller of getDefaultInstance shares this one
     * instance, which holds only the empty store.
     */
    private static final ImModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    private final Store unknownOptions;

    /**
     * Cached hash code; zero means not yet computed. Recomputing it gives the same value, because
     * unknownOptions is final.
     */
    private int hash;

    /**
     * ImModuleConfig Builder
     */
    public static final class Builder {
        /**
         * Creates a new ImModuleConfig Builder instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new ImModuleConfig Builder instance and initializes its values with those from source
         */
        public static Builder copyOf(final ImModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores a builder from given store
         *
         * @param store store to restore from, must not be {@code null}
         * @return builder initialized from the store, never {@code null}
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values and Stores declare no constants, so both loops remove nothing and the whole
            // input store is kept as unknown options.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // The store is rebuilt from a fresh builder, so the returned builder never holds the
            // caller's store itself.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Starts as the empty store so build() never sees null, even when no setter has been
         * called.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        private Builder(final ImModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            unknownOptions = source.unknownOptions;
        }

        /**
         * Gets the options not known to this message
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the options not known to this message
         *
         * @return a reference to this Builder for method chaining, never {@code null}
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Builds an ImModuleConfig with values from this Builder
         *
         * @return an ImModuleConfig instance, never {@code null}
         */
        public ImModuleConfig build() {
            return new ImModuleConfig(this);
        }

        /**
         * Stores an ImModuleConfig using values from this Builder
         *
         * @return a reference to created Store, never {@code null}
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new message on each call, so hashing a builder costs a full build every
            // time and its result is not cached.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;
            // Two builders are equal exactly when the messages they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }


    private ImModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Gets the options not known to this message
     *
     * @return a reference to Store, never {@code null}
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Stores this ImModuleConfig to a newly created Store
     *
     * @return a reference to created Store, never {@code null}
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Copies the unknown options into a fresh store, so callers can change the result without
        // touching this message.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Creates a new builder instance which is initialized with the values of this ImModuleConfig
     *
     * @return a reference to Builder, never {@code null}
     * @see Builder#copyOf(ImModuleConfig)
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // If the computed hash happens to be zero, it is recomputed on every call. The result
        // stays correct, only the caching is lost.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ImModuleConfig)) {
            return false;
        }

        final ImModuleConfig other = (ImModuleConfig) obj;
        // Cheap early exit: it applies only when both hashes are already cached, because zero
        // means not computed.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }

        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Store fields of ImModuleConfig
     */
    public enum Values implements StoreField {
        /**
         * Empty constant list: this part defines no named values, so everything in its store
         * counts as unknown options.
         */
        ;

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Store stores of ImModuleConfig
     */
    public enum Stores implements StoreField {
        /**
         * Empty constant list: this part defines no named sub-stores.
         */
        ;

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
