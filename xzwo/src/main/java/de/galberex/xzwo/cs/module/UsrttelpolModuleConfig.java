package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable {@code UsrttelpolModuleConfig}, which only keeps unknown options.
 */
public final class UsrttelpolModuleConfig {

    /**
     * Returns the default instance of {@code UsrttelpolModuleConfig}.
     *
     * @return The default instance of {@code UsrttelpolModuleConfig}
     */
    public static UsrttelpolModuleConfig getDefaultInstance() {
        // The default instance is built once, during class initialisation, and the same object is
        // returned on every call.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a {@code UsrttelpolModuleConfig} from a store.
     *
     * @param store The store which generates the object
     *
     * @return The restored {@code UsrttelpolModuleConfig}
     */
    public static UsrttelpolModuleConfig restore(final Store store) {
        // Every entry that no enum constant claims becomes an unknown option, so restoring loses
        // nothing.
        return Builder.restore(store).build();
    }

    // Enumeration of values in the UsrttelpolModuleConfig.
    public static enum Values implements StoreField {
        /**
         * The enum declares no constants, so restore removes nothing and the whole input store is
         * kept as unknown options.
         */
        ;

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // The address is parsed once per constant when the enum class initialises; a null
            // address fails there.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    // Enumeration of stores in the UsrttelpolModuleConfig.
    public static enum Stores implements StoreField {
        /**
         * This enum has no constants either, so no nested store is treated as known.
         */
        ;

        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    // The default instance.
    private static final UsrttelpolModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * This field is never null, because the builder rejects null and starts from the empty store.
     */
    private final Store unknownOptions;
    /**
     * Zero means no hash has been cached yet; the field is filled in by hashCode on first use.
     */
    private int hash;

    // Private constructor.
    private UsrttelpolModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Only the builder's current store reference is taken; later changes to the builder do not
        // affect this instance.
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns any unknown (i.e., uninterpretable) options which were encountered while restoring
     * from a store.
     *
     * @return The store of unknown options
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Returns a store representation of the {@code UsrttelpolModuleConfig}.
     *
     * @return A store representation of the {@code UsrttelpolModuleConfig}
     */
     public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Only the unknown options are written, so storing and then restoring an instance gives
        // back an equal one.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    /**
     * Creates a new builder to build a {@code UsrttelpolModuleConfig} and initialize it with the
     * value of this {@code UsrttelpolModuleConfig}.
     *
     * @return A new builder to build a {@code UsrttelpolModuleConfig}
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached; a computed value of zero is simply recomputed on
        // every call.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;

            // The hash depends only on unknownOptions, which keeps it consistent with equals.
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

        if (!(obj instanceof UsrttelpolModuleConfig)) {
            return false;
        }

        final UsrttelpolModuleConfig other = (UsrttelpolModuleConfig) obj;

        // This shortcut applies only when both hashes are cached, because zero may just mean not
        // yet computed.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        // Equality is decided solely by the unknown options store.
        if (!(unknownOptions.equals(other.unknownOptions))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The text form is the store form, so equal instances print the same.
        return store().toString();
    }

    /**
     * A {@code UsrttelpolModuleConfig} builder which produces {@link UsrttelpolModuleConfig}
     * instances.
     */
    public static final class Builder {

        /**
         * Creates an empty {@code UsrttelpolModuleConfig} builder.
         *
         * @return An empty {@code UsrttelpolModuleConfig} builder
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a builder prepared with a copy of the given {@code UsrttelpolModuleConfig}.
         *
         * @return A builder prepared with a copy of the given {@code UsrttelpolModuleConfig}
         */
        public static Builder copyOf(final UsrttelpolModuleConfig source) {
            return new Builder(source);
        }

        /**
         * A builder for a {@code UsrttelpolModuleConfig} which produces instances of the {@code
         * UsrttelpolModuleConfig} class from a store.
         *
         * @param store The store which generates the object
         *
         * @return A builder for a {@code UsrttelpolModuleConfig} which produces instances of the
         *         {@code UsrttelpolModuleConfig} class from a store
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // The builder works on a copy of the store, so deleting known entries does not change
            // the caller's store.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            //
            // Remove known Values from the store, leaving only unknown options.
            //
            // The store address is defined within the enum.
            //
            //
            for (final Values field : Values.values()) {
                // With no Values constants this loop never runs.
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            //
            // Remove known Stores from the store, leaving only unknown options.
            //
            // The store address is defined within the enum.
            //
            //
            for (final Stores field : Stores.values()) {
                // With no Stores constants this loop never runs.
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            //
            // Set the attribute unknownOptions to the store stored in the builder.
            //
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Starting from the empty store means a fresh builder builds an instance equal to the
         * default instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
            // Initialize to default values
        }

        private Builder(final UsrttelpolModuleConfig source) {
            Arguments.checkNotNull(source, "source");

            // The source is immutable, so sharing its store reference is enough to copy it.
            unknownOptions = source.unknownOptions;
        }

        /**
         * Returns the {@code unknownOptions} {@code Store}.
         *
         * @return The {@code unknownOptions} {@code Store}
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the {@code unknownOptions} {@code Store} to the specified value.
         *
         * @param unknownOptions The value for the {@code unknownOptions} property
         *
         * @return A reference to this builder
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // Null is rejected so that the built instance never holds a null store.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        /**
         * Returns built {@link UsrttelpolModuleConfig} from this builder.
         *
         * @return Built {@link UsrttelpolModuleConfig} from this builder
         */
        public UsrttelpolModuleConfig build() {
            return new UsrttelpolModuleConfig(this);
        }

        /**
         * Returns a store representation of the built {@link UsrttelpolModuleConfig} from this
         * builder.
         *
         * @return A store representation of the built {@link UsrttelpolModuleConfig} from this
         *         builder
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A throwaway instance is built on each call, so this hash tracks the builder's
            // current state.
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

            // Builders are equal when the instances they would build are equal, and never equal to
            // a built instance itself.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
