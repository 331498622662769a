package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Configuration values for the sipua module.
 *
 */
public final class SipuaModuleConfig {

    /**
     * Built once when the class loads; instances hold no state beyond unknownOptions, so sharing
     * this one instance is harmless.
     */
    private static final SipuaModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Returns the singleton default instance of the immutable {@link SipuaModuleConfig}.
     *
     * @return The singleton default instance of the immutable {@link SipuaModuleConfig}.
     */
    public static SipuaModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns a new instance of the immutable {@link SipuaModuleConfig} that is restored from
     * a {@link Store}.
     *
     * @param store the store containing the values for the returned instance
     * @return A new instance of the immutable {@link SipuaModuleConfig} that is restored from
     *         a {@link Store}.
     */
    public static SipuaModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Holds every entry of the restored store that is not named in Values or Stores; since both
     * enums are empty, this is the whole store.
     */
    private final Store unknownOptions;

    /**
     * Lazily cached hash code; 0 means "not yet computed", so a true hash of 0 is recomputed on
     * every call.
     */
    private int hash;

    private SipuaModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns the additional but unknown options.
     *
     * @return The additional but unknown options.
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Stores the data of this instance in a {@link Store}.
     *
     * @return the {@link Store} with the stored data.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Merging into a fresh builder means the returned store is a new store, not the held
        // unknownOptions instance.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Creates a new builder that is completely initialised with the values of this object.
     *
     * @return A new builder that is completely initialised with the values of this object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The unsynchronised write is tolerable because every thread computes the same value from
        // the final field.
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipuaModuleConfig)) {
            return false;
        }
        final SipuaModuleConfig other = (SipuaModuleConfig) obj;
        // Shortcut: two already-cached, differing hashes prove inequality; a zero on either side
        // falls through to the full comparison.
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
        return store().toString();
    }

    /**
     * The builder for the immutable instances of {@link SipuaModuleConfig}.
     *
     */
    public static final class Builder {

        /**
         * Returns a new builder that is initialised with default values.
         *
         * @return A new builder that is initialised with default values.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a new builder that is initialised with the values of the given
         * {@link SipuaModuleConfig}.
         *
         * @param source the {@link SipuaModuleConfig} from which the new builder is initialised.
         * @return A new builder that is initialised with the values of the given
         *         {@link SipuaModuleConfig}.
         */
        public static Builder copyOf(final SipuaModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores a new instance of the builder from a {@link Store}.
         *
         * @param store the store containing the values for the returned instance
         * @return the new instance of the builder that is restored from a {@link Store}.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // Starts from a builder over the whole input store, then removes the known keys so
            // only unknown entries remain.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values is empty, so this loop removes nothing until constants are added.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Stores is empty as well; any constant added there is removed here as a nested store
            // rather than as a value.
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Store unknownOptions;

        private Builder() {
            // Defaults to the empty store so that build() never sees a null unknownOptions.
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final SipuaModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // The Store reference is shared with the source, not copied.
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Returns the additional but unknown options.
         *
         * @return The additional but unknown options.
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the additional but unknown options.
         *
         * @param unknownOptions the additional but unknown options to set.
         * @return This builder instance.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // Rejects null so the built instance always holds a non-null store for hashCode and
            // equals.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Returns a new immutable instance of {@code SipuaModuleConfig} that is initialised with
         * the values of this builder.
         *
         * @return A new immutable instance of {@code SipuaModuleConfig} that is initialised with
         *         the values of this builder.
         */
        public SipuaModuleConfig build() {
            return new SipuaModuleConfig(this);
        }

        /**
         * Stores the data of this instance in a {@link Store}.
         *
         * @return the {@link Store} with the stored data.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a throwaway instance on each call, so the hash tracks the builder's current
            // contents and changes whenever they change.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SipuaModuleConfig.Builder)) {
                return false;
            }
            final SipuaModuleConfig.Builder other = (SipuaModuleConfig.Builder) obj;
            // Builders are equal when the instances they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * The basic keys for the values that are used if the SipuaModuleConfig is restored
     * from a store.
     */
    public enum Values implements StoreField {

        /**
         * No known keys are declared yet; constants placed before this semicolon become the known
         * fields that restore strips out.
         */
        ;

        private final StoreAddress address;

        /**
         * A null address is rejected as soon as the enum initialises.
         */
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
     * The basic keys for the stores that are used if the SipuaModuleConfig is restored
     * from a store.
     */
    public enum Stores implements StoreField {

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
