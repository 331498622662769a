package de.galberex.xzwo.usr;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Options for user directories.
 * <p>
 * Instances of this class are immutable.
 *
 * @see Builder
 */
public final class UsrOptions {

    //--Static Fields-----------------------------------------------------------

    private static final UsrOptions DEFAULT_INSTANCE = new UsrOptions(Builder.newInstance());

    //--Enumerations------------------------------------------------------------

    @SuppressWarnings("unused")
    private enum Stores implements StoreField {
        /**
         * This empty constant list leaves no nested stores, so the delStore loop in restore does
         * nothing until constants are added.
         */
        ;

        //--Fields--------------------------------------------------------------

        private final StoreAddress address;

        //--Construction/Destruction--------------------------------------------

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        //--Properties----------------------------------------------------------

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private enum Values implements StoreField {
        /**
         * This is the only value this class interprets; every other key in a restored store ends
         * up in unknownOptions.
         */
        BACKEND_DIRECTORY_NAME("backendDirectoryName");

        //--Fields--------------------------------------------------------------

        private final StoreAddress address;

        //--Construction/Destruction--------------------------------------------

        Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        //--Properties----------------------------------------------------------

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    //--Static methods----------------------------------------------------------

    /**
     * Returns an instance representing default user directory options.
     *
     * @return an instance representing default user directory options.
     */
    public static UsrOptions getDefaultInstance() {
        // One instance is shared; this is fine because UsrOptions is immutable.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores user directory options from the specified store.
     *
     * @param store the store containing the user directory options.
     * @return the restored user directory options.
     * @throws NullPointerException if {@code store} is {@code null}.
     */
    public static UsrOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    //--Fields------------------------------------------------------------------

    private final Optional<CsObjectRecordName> backendDirectoryName; //[1]
    private final Store unknownOptions;
    private int hash;

    //--Construction/Destruction------------------------------------------------

    private UsrOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        // Fields are shared with the builder, not copied; this holds up because Optional and Store
        // values are only replaced in the builder, never mutated.
        backendDirectoryName = builder.backendDirectoryName;
        unknownOptions = builder.unknownOptions;
    }

    //--Properties--------------------------------------------------------------

    /**
     * Returns the name of the backend directory.
     * <p>
     * [1] This property must be set to a non-{@code null} value.
     *
     * @return the name of the backend directory.
     */
    public Optional<CsObjectRecordName> getBackendDirectoryName() {
        return backendDirectoryName;
    }

    /**
     * Returns unknown user directory options.
     *
     * @return unknown user directory options.
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    //--Queries-----------------------------------------------------------------

    /**
     * Returns a store containing these user directory options.
     *
     * <h4>Related methods</h4>
     * <ul>
     * <li>#restore(Store)
     * </ul>
     *
     * @return a store containing these user directory options.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // An absent name is left out of the store entirely, so restore sees it as missing and
        // keeps the builder's empty default.
        if (backendDirectoryName.isPresent())
            storeBuilder.setValue(Values.BACKEND_DIRECTORY_NAME.getAddress(), backendDirectoryName.get());

        // Unknown options are merged after the known value; with true as the second argument, the
        // merge may let an unknown entry at the same address take effect.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    //--Commands----------------------------------------------------------------

    /**
     * Creates a new user directory options builder from these user directory options.
     *
     * @return a new user directory builder from these options.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    //--Overrides---------------------------------------------------------------

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached in a non-final field; a racing recomputation
        // gives the same value, so no lock is needed.
        int result = hash;
        // A real hash of 0 is indistinguishable from "not computed" and is just recomputed each
        // time.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + backendDirectoryName.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof UsrOptions))
            return false;
        final UsrOptions other = (UsrOptions) obj;

        // Cached hashes are compared only when both are set, since 0 means not yet computed;
        // different hashes prove inequality.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;

        if (!backendDirectoryName.equals(other.backendDirectoryName)) return false;

        if (!unknownOptions.equals(other.unknownOptions)) return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    //--Inner classes-----------------------------------------------------------

    /**
     * Builder for building user directory options.
     */
    public static final class Builder {

        //--Static methods------------------------------------------------------

        /**
         * Creates a new user directory options builder with default values.
         *
         * @return a new user directory options builder with default values.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new user directory options builder from the specified user directory options.
         *
         * @param source the source user directory options.
         * @return a new user directory options builder from the specified user directory options.
         * @throws NullPointerException if {@code source} is {@code null}.
         */
        public static Builder copyOf(final UsrOptions source) {
            return new Builder(source);
        }

        /**
         * Restores a user directory configuration builder from the specified store.
         *
         * @param store the store containing the user directory configuration.
         * @return the restored user directory configuration builder.
         * @throws NullPointerException if {@code store} is {@code null}.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // Starting from a copy of the whole store and removing the known keys keeps
            // unrecognized entries for a lossless round trip through store().
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (Values value : Values.values())
                unknownOptionsBuilder.delValue(value.getAddress());

            for (Stores member : Stores.values())
                unknownOptionsBuilder.delStore(member.getAddress());

            // The name is read from the original store, not the reduced copy, because the copy no
            // longer holds it.
            final Optional<CsObjectRecordName> backendDirectoryName = CsObjectRecordName.fromString(store.getValue(Values.BACKEND_DIRECTORY_NAME.getAddress()));
            // An unparsable or missing name leaves backendDirectoryName empty rather than failing.
            if (backendDirectoryName.isPresent())
                builder.setBackendDirectoryName(backendDirectoryName);

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        //--Fields--------------------------------------------------------------

        private Optional<CsObjectRecordName> backendDirectoryName = Optional.empty();

        /**
         * This default is empty, so newInstance().build() stores nothing.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        //--Construction--------------------------------------------------------

        private Builder() {
        }

        private Builder(final UsrOptions source) {
            Arguments.checkNotNull(source, "source");

            backendDirectoryName = source.backendDirectoryName;
            unknownOptions = source.unknownOptions;
        }

        //--Properties----------------------------------------------------------

        /**
         * Returns the name of the backend directory
         *
         * @return the name of the backend directory
         */
        public Optional<CsObjectRecordName> getBackendDirectoryName() {
            return backendDirectoryName;
        }

        /**
         * Sets the name of the backend directory
         * <p>
         * [1] This property must be set to a non-{@code null} value.
         *
         * @param backendDirectoryName the name of the backend directory
         * @return this builder object.
         * @throws NullPointerException if {@code backendDirectoryName} is {@code null}.
         */
        public Builder setBackendDirectoryName(final Optional<CsObjectRecordName> backendDirectoryName) {
            Arguments.checkNotNull(backendDirectoryName, "backendDirectoryName");

            this.backendDirectoryName = backendDirectoryName;
            return this;
        }

        /**
         * Sets the name of the backend directory
         *
         * @param backendDirectoryName the name of the backend directory
         * @return this builder object.
         */
        public Builder setBackendDirectoryName(final CsObjectRecordName backendDirectoryName) {
            // Optional.of is used, so a null name is expected to fail there rather than become an
            // empty Optional.
            return setBackendDirectoryName(Optional.of(backendDirectoryName));
        }

        /**
         * Sets the name of the backend directory
         *
         * @param backendDirectoryName the name of the backend directory
         * @return this builder object.
         */
        public Builder setBackendDirectoryName(final String backendDirectoryName) {
            return setBackendDirectoryName(CsObjectRecordName.newInstance(backendDirectoryName));
        }

        /**
         * Returns the unknown user directory options.
         *
         * @return the unknown user directory options.
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the unknown user directory options.
         *
         * @param unknownOptions the unknown user directory options.
         * @return this builder.
         * @throws NullPointerException if {@code unknownOptions} is {@code null}.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        //--Commands------------------------------------------------------------

        /**
         * Builds the user directory options for this builder.
         *
         * @return the user directory options for this builder.
         */
        public UsrOptions build() {
            return new UsrOptions(this);
        }

        /**
         * Builds a store containing the user directory options for this builder.
         *
         * @return a store containing the user directory options for this builder.
         */
        public Store store() {
            return build().store();
        }

        //--Overrides-----------------------------------------------------------

        @Override
        public int hashCode() {
            // Builders hash and compare by the options they would build, so two builders with
            // equal settings are equal even though they are mutable.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            // As a mutable object with value-based equality, a builder changed after being put in
            // a hashed collection can no longer be found there.
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
