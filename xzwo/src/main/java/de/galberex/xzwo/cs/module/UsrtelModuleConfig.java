package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * <div class="immutable">
 * <p/>
 * Config data for the {@link UsrtelModule}.
 * <p/>
 * </div>
 */
public final class UsrtelModuleConfig {

    /**
     * The default instance of this config, built by a fresh builder.
     *
     * @see #getDefaultInstance()
     */
    private static final UsrtelModuleConfig DEFAULT_INSTANCE =
        Builder.newInstance().build();

    /**
     * Returns the default instance of this config.
     *
     * @return the default instance containing default values.
     * @see #DEFAULT_INSTANCE
     */
    public static UsrtelModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a new instance from the given store.
     *
     * @param store the source store to restore from, not {@code null}
     * @return a new config instance representing the source {@code store}
     * @see #getDefaultInstance()
     * @see UsrtelModule#restore
     */
    public static UsrtelModuleConfig restore(final Store store) {
        return Builder.restore(store)
                      .build();
    }

    /**
     * All data of this config; with no known fields, every entry of a restored store lands here.
     */
    private final Store unknownOptions;

    /**
     * Lazily cached hash; zero means not yet computed, so a real hash of zero is recomputed on
     * each call.
     */
    private int hash;

    /**
     * Creates a new config instance by the specified {@code builder}, using
     * its current values.
     *
     * @param builder the source builder to copy from, not {@code null}
     */
    private UsrtelModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        // The builder's store is shared by reference, not copied.
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Returns the store representation of this config, built from its
     * unknown options.
     *
     * @return the new store representation of this config
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Merging into a fresh builder gives a new store on every call, so callers may not rely on
        // object identity.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Creates a new {@code UsrtelModuleConfig.Builder} instance with this
     * instance's unknown options.
     *
     * @return the new builder instance
     * @see #getUnknownOptions()
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Hash code for this instance based on its current options.
     * <p/>
     * The hash code is calculated on the first call and cached afterwards.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Reads the field once into a local so a concurrent write cannot change the value between
        // check and return.
        int hash = this.hash;
        if (hash == 0) {
            final int prime = 31;
            hash = 1;

            // With one field this is 31 + the options' hash, for example 31 + 5 = 36 when the
            // options hash to 5.
            hash = prime * hash + unknownOptions.hashCode();

            this.hash = hash;
        }
        return hash;
    }

    /**
     * Checks if this {@code UsrtelModuleConfig} is considered as equal to the
     * given other config {@code obj}.
     * <p/>
     * The equality is defined by all options of both instances being equal.
     * Already calculated hash codes are compared first.
     *
     * @param obj the object to compare with, may be {@code null}
     * @return true for both instances being equal, otherwise false
     * @see #hashCode()
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof UsrtelModuleConfig))
            return false;

        UsrtelModuleConfig other = (UsrtelModuleConfig) obj;

        // Only hashes that are both already computed are compared; unequal cached hashes prove
        // inequality without comparing stores.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash))
            return false;

        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the {@code String} representation of this config instance,
     * which is the {@code String} representation of its store.
     *
     * @return a non-null {@code String} representation
     * @see #store()
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * A builder for a {@link UsrtelModuleConfig} instance.
     *
     * @see UsrtelModuleConfig
     */
    public static final class Builder {

        /**
         * Creates a new builder instance of {@code UsrtelModuleConfig.Builder}.
         * <p/>
         * The builder will be initialized using default values.
         *
         * @return the new {@code UsrtelModuleConfig.Builder}.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new builder instance of {@code UsrtelModuleConfig.Builder}.
         * <p/>
         * The builder will be initialized using the given {@code source} config.
         *
         * @param source the source to get values from, not {@code null}
         * @return the new {@code UsrtelModuleConfig.Builder}.
         */
        public static Builder copyOf(final UsrtelModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder instance of {@code UsrtelModuleConfig.Builder}.
         * <p/>
         * All entries of the store that are not known fields become the
         * unknown options.
         *
         * @param store the store backup to restore from, not {@code null}
         * @return the new {@code UsrtelModuleConfig.Builder}.
         */
        public static Builder restore(final Store store) {
            // Rejects a null store before any entries are read.
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            Store.Builder unknownOptionsBuilder =
                store.newBuilder();

            // Removes each known value address from the copy; with no constants here the loop does
            // nothing.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(
                    field.getAddress());
            }

            // Likewise removes known sub-store addresses; with no constants this loop does nothing
            // either.
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(
                    field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Store unknownOptions;

        /**
         * Create a new {@code UsrtelModuleConfig.Builder} instance with
         * empty unknown options.
         *
         * @see #Builder(UsrtelModuleConfig)
         */
        private Builder() {
            // A fresh builder starts empty, so the default instance has no options.
            this.unknownOptions =
                Store.getEmptyInstance();
        }

        /**
         * Creates a new builder instance of
         * {@code UsrtelModuleConfig.Builder}.
         * <p/>
         * The builder will be initialized using the values of {@code source}.
         *
         * @param source the source to get values from, not {@code null}
         * @see #Builder()
         */
        private Builder(final UsrtelModuleConfig source) {
            Arguments.checkNotNull(source, "source");

            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the {@code unknownOptions}.
         *
         * @param unknownOptions the {@code unknownOptions} to set, not {@code null}
         * @return this {@code Builder}
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Creates a new {@link UsrtelModuleConfig}, using the
         * configurations within this builder.
         *
         * @return the new config, not {@code null}
         */
        public UsrtelModuleConfig build() {
            return new UsrtelModuleConfig(this);
        }

        /**
         * Returns the store representation of the current state of this builder. This is
         * equals to {@code build().store()}.
         *
         * @return the new store representation of this config, not {@code null}
         */
        public Store store() {
            return build().store();
        }

        /**
         * Returns the current hash code of this builder. This is equals to
         * {@code build().hashCode()}.
         *
         * @return the current hash code of this builder
         */
        @Override
        public int hashCode() {
            // Builds a throwaway instance each call, so the builder hash follows its current
            // state.
            return build().hashCode();
        }

        /**
         * Checks if this {@code UsrtelModuleConfig.Builder} is considered
         * equals to another builder object {@code obj}.
         * <p/>
         * This equals to {@code build().equals(obj->build())}. A builder
         * {@code obj} of a different class than
         * {@code UsrtelModuleConfig.Builder} will not be considered
         * as equals.
         *
         * @param obj the other builder object to compare, may be {@code null}
         * @return true for this builder being equals to the given other builder,
         * otherwise false for a different builder class, different values or {@code null}
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof Builder))
                return false;

            Builder other = (Builder) obj;

            // Builders of a different class never compare equal, even when their built results
            // would.
            return build().equals(other.build());
        }

        /**
         * Returns a {@code String} representation of the current state of this builder. This is
         * equals to {@code build().toString()}.
         *
         * @return a non-null {@code String} representation of the builder's state
         * @see UsrtelModuleConfig#toString()
         */
        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Enumeration of all config-values used with this config instance.
     * <p/>
     * To be used with a store, e.g. the config's store, using the address
     * as the key to get or set the specific values (of this type).
     * All these enums implement {@link StoreField} to simplify its use.
     */
    public enum Values implements StoreField {;

        /**
         * The address of this config-value inside the store.
         */
        private final StoreAddress address;

        /**
         * Creates a new enum instance.
         *
         * @param address the address string to create from, see {@link StoreAddress#newInstance},
         *                not {@code null}
         * @see StoreAddress#newInstance
         */
        Values(String address) {
            Arguments.checkNotNull(address, "address");

            this.address =
                StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Enumeration of all config-stores used with this config instance.
     * <p/>
     * To be used with a store, e.g. the config's store, using the address
     * as the key to get or set the specific stores (of this type).
     * All these enums implement {@link StoreField} to simplify its use.
     */
    public enum Stores implements StoreField {;

        /**
         * The address of this config-store inside the store.
         */
        private final StoreAddress address;

        /**
         * Creates a new enum instance.
         *
         * @param address the address string to create from, see {@link StoreAddress#newInstance},
         *                not {@code null}
         * @see StoreAddress#newInstance
         */
        Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address =
                StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
