package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Teldtmf configuration object.
 *
 * <p>Configuration object of the Teldtmf module.
 */
public final class TeldtmfModuleConfig {

    /**
     * Built eagerly during class initialization, so every caller of getDefaultInstance shares this
     * single instance with an empty unknown-options store.
     */
    private static final TeldtmfModuleConfig DEFAULT_INSTANCE =
            TeldtmfModuleConfig.Builder.newInstance().build();

    /**
     * Static accessor for the default instance.
     *
     * @return default instance
     */
    public static TeldtmfModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    /**
     * Static accessor for the object from its store presentation.
     *
     * @param store store object containing the field key/values
     * @return instance
     */
    public static TeldtmfModuleConfig restore(final Store store) {
        // Delegates to the builder so that restoring and building keep the same rules; a null
        // store fails in Builder.restore before anything is built.
        return TeldtmfModuleConfig.Builder.restore(store).build();
    }


    /*
     * Stored field values.
     */

    /** Unknown options. */
    private final Store unknownOptions;


    /*
     * Private constructor.
     */

    /**
     * Private constructor.
     *
     * <p>Creates the object from the builder object.
     *
     * @param builder builder object
     */
    private TeldtmfModuleConfig(final Builder builder) {
        // A null builder fails here, so unknownOptions is never read from a missing builder.
        Arguments.checkNotNull(builder, "builder");

        // Takes the builder's store reference as it is; later calls to setUnknownOptions on the
        // builder replace the builder's field and leave this instance unchanged.
        this.unknownOptions = builder.unknownOptions;
    }


    /*
     * Stored field accessors.
     */

    /**
     * Accessor for unknown options.
     *
     * <p>Returns all field key/value pairs not explicitly mapped to object fields.
     *
     * <p>Use special methods/constants to access these store properties indirectly.
     *
     * @return unknown options
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }


    //CHECKSTYLE:OFF
    /*
     * Conversion methods
     */
    //CHECKSTYLE:ON

    /**
     * Converts this object into its store presentation.
     *
     * @return store object containing all currently stored field key/values
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Every key/value of this object lives in unknownOptions, because the Values and Stores
        // enums declare no fields; this merge is therefore the whole store presentation.
        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }


    /**
     * Creates a builder object for this instance.
     *
     * <p>The builder will clone all values of this instance and therefor be fully
     * equivalent.
     *
     * @return new builder object
     */
    public Builder newBuilder() {
        // The builder starts with the same unknownOptions reference, so building it without
        // changes gives an instance equal to this one.
        return Builder.copyOf(this);
    }


    //CHECKSTYLE:OFF
    /*
     * Object method overrides
     */
    //CHECKSTYLE:ON

    /** Computed hash value. **/
    private int hash = 0;


    /**
     * Computes the hashcode for this instance.
     *
     * <p>All stored fields will be included except for cached data that is
     * computed on the fly.
     *
     * @return object hash code
     */
    @Override
    public int hashCode() {
        // The cached hash is 0 both before the first call and whenever the computed value happens
        // to be 0; in that case it is computed again on every call, which gives the same result.
        int result = this.hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // With one field the result is 31 + unknownOptions.hashCode(); if that hash is 5, for
            // example, the cached value is 36.
            result = prime * result + this.unknownOptions.hashCode();

            // The unsynchronized write is harmless, since any thread that computes the value gets
            // the same result from the same final field.
            this.hash = result;
        }

        return result;
    }


    /**
     * Compares this instance with the passed object.
     *
     * <p>All stored fields will be included except for cached data that is
     * computed on the fly.
     *
     * @param obj object to compare this instance with.
     * @return <code>true</code> if <code>obj</code> is of the same class and has the same values
     *         as this instance
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TeldtmfModuleConfig)) {
            return false;
        }

        final TeldtmfModuleConfig other = (TeldtmfModuleConfig) obj;

        // This is only a shortcut: two cached, nonzero hashes that differ prove inequality. If
        // either hash is still uncomputed, the field comparison below decides.
        if ((this.hash != 0 && other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        // Class membership and unknownOptions together define equality, in line with hashCode.
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }


    /**
     * Returns all field key/value pairs in their string representation.
     *
     * @return string representation of all field key/values
     */
    @Override
    public String toString() {
        // Builds a fresh store on each call, so the text shows exactly what store() would persist.
        return this.store().toString();
    }


    /**
     * Builder class for the Teldtmf configuration object.
     *
     * <p>The builder can be used to create immutable instances of
     * {@link TeldtmfModuleConfig}.
     */
    public static final class Builder {

        /**
         * Static accessor for a new builder object.
         *
         * @return builder object with default values
         */
        public static Builder newInstance() {
            return new Builder();
        }


        /**
         * Static accessor for a new builder object.
         *
         * <p>Creates a builder object with values cloned from <code>source</code>.
         *
         * @param source source object
         * @return builder object with values cloned from <code>source</code>
         */
        public static Builder copyOf(final TeldtmfModuleConfig source) {
            return new Builder(source);
        }


        /**
         * Static accessor for a new builder object.
         *
         * <p>Creates a builder object with field values from the source store.
         *
         * @param store source store
         * @return builder object with values from the source store
         */
        public static Builder restore(final Store store) {
            // A null store is rejected before any builder is created.
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();
            // Works on a copy of the store, so deleting known addresses never modifies the
            // caller's store.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Removes addresses that belong to declared value fields, so that only unmapped
            // entries stay in unknownOptions. Both enums are empty, so every entry of the source
            // store is kept.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Removes sub-stores at declared store addresses for the same reason; new Stores
            // constants would be taken out of unknownOptions here.
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // The result is never null, so the check in setUnknownOptions always passes on this
            // path.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }


        /*
         * Stored field values.
         */

        /** Unknown options. */
        private Store unknownOptions;


        /*
         * Private constructors.
         */

        /**
         * Private constructor.
         *
         * <p>Creates a builder object with default values.
         */
        private Builder() {
            //set defaults for all relevant fields
            this.unknownOptions = Store.getEmptyInstance();
        }


        /**
         * Private constructor.
         *
         * <p>Creates a builder object with values cloned from <code>source</code>.
         *
         * @param source source object
         */
        private Builder(final TeldtmfModuleConfig source) {
            // A null source fails here, before its field is read.
            Arguments.checkNotNull(source, "source");

            this.unknownOptions = source.unknownOptions;
        }


        /*
         * Stored field accessors.
         */

        /**
         * Accessor for unknown options.
         *
         * @return unknown options
         */
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }


        /**
         * Accessor for unknown options.
         *
         * @param unknownOptions the new unknown options
         * @return current builder instance
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // Rejecting null keeps hashCode, equals and store() in the built object free of a null
            // unknownOptions.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }


        //CHECKSTYLE:OFF
        /*
         * Conversion methods
         */
        //CHECKSTYLE:ON

        /**
         * Converts this builder into the object representation.
         *
         * @return object
         */
        public TeldtmfModuleConfig build() {
            return new TeldtmfModuleConfig(this);
        }


        /**
         * Converts this builder into the store representation.
         *
         * @return store object containing all field key/values
         */
        public Store store() {
            // Goes through build() so the builder and the object always share a single store
            // layout.
            return this.build().store();
        }


        //CHECKSTYLE:OFF
        /*
         * Object method overrides
         */
        //CHECKSTYLE:ON

        /**
         * Computes the hashcode for this instance.
         *
         * <p>All stored fields will be included except for cached data that is
         * computed on the fly.
         *
         * @return object hash code
         */
        @Override
        public int hashCode() {
            // Builds a new object on each call, so the value follows the builder's current state.
            // A builder used as a hash key stops matching once it is changed.
            return this.build().hashCode();
        }


        /**
         * Compares this instance with the passed object.
         *
         * <p>All stored fields will be included except for cached data that is
         * computed on the fly.
         *
         * @param obj object to compare this instance with.
         * @return <code>true</code> if <code>obj</code> is of the same class and has the same values
         *         as this instance
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Compares the built objects, so two builders are equal exactly when their current
            // contents would produce equal objects.
            return this.build().equals(other.build());
        }


        /**
         * Returns all field key/value pairs in their string representation.
         *
         * @return string representation of all field key/values
         */
        @Override
        public String toString() {
            // Reflects the builder's current state by building an object on each call.
            return this.build().toString();
        }

    }


    /**
     * Value fields used by this object type.
     *
     * <p>Use the methods of this Enum class instead of calling methods on string
     * properties to make sure these method calls apply to a valid address.
     *
     * <p>No constants defined for this object type.
     *
     * <p>Use the corresponding accessor methods to get/set these properties
     * indirectly.
     */
    public enum Values implements StoreField {

        //nothing here
        ;


        /** Location of this field. */
        private final StoreAddress address;


        /**
         * Constructor.
         *
         * @param address property address
         */
        Values(final String address) {
            // Any constant added later must give a non-null address, or class initialization of
            // this enum fails.
            Arguments.checkNotNull(address, "address");

            // The address is converted once per constant, so restore() can pass it directly to
            // delValue.
            this.address = StoreAddress.newInstance(address);
        }


        /**
         * Gets the property address.
         *
         * @return address
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }


    /**
     * Store fields used by this object type.
     *
     * <p>Use the methods of this Enum class instead of calling methods on string
     * properties to make sure these method calls apply to a valid address.
     *
     * <p>No constants defined for this object type.
     *
     * <p>Use the corresponding accessor methods to get/set these properties
     * indirectly.
     */
    public enum Stores implements StoreField {

        //nothing here
        ;


        /** Location of this field. */
        private final StoreAddress address;


        /**
         * Constructor.
         *
         * @param address store address
         */
        Stores(final String address) {
            // Any constant added later must give a non-null address, or class initialization of
            // this enum fails.
            Arguments.checkNotNull(address, "address");

            // The address is converted once per constant, so restore() can pass it directly to
            // delStore.
            this.address = StoreAddress.newInstance(address);
        }


        /**
         * Gets the store address.
         *
         * @return address
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }
}
