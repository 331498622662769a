package de.galberex.xzwo.usr;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * References of users.
 * <p>
 * Instances of this class are immutable.
 *
 * @see Builder
 */
public final class UsrReference {

    //--Static Fields-----------------------------------------------------------

    private static final UsrReference DEFAULT_INSTANCE = new UsrReference(Builder.newInstance());

    //--Enumerations------------------------------------------------------------

    public enum Values implements StoreField {
        /**
         * These addresses are the persisted keys; renaming them breaks reading stores written
         * earlier.
         */
        DIRECTORY_NAME("directoryName"),
        IDENTIFIER("identifier");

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
     * Returns an instance representing default user reference.
     *
     * @return an instance representing default user reference.
     */
    public static UsrReference getDefaultInstance() {
        // One instance with both parts empty is shared; this is fine because UsrReference is
        // immutable.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a user reference from the specified store.
     *
     * @param store the store containing the user reference.
     * @return the restored user reference.
     * @throws NullPointerException if {@code store} is {@code null}.
     */
    public static UsrReference restore(final Store store) {
        return Builder.restore(store).build();
    }

    //--Fields------------------------------------------------------------------

    private final Optional<CsObjectRecordName> directoryName;
    private final Optional<String> identifier;
    private int hash;

    //--Construction/Destruction------------------------------------------------

    private UsrReference(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        // The builder's Optionals are shared; they are immutable values and are only replaced,
        // never changed.
        directoryName = builder.directoryName;
        identifier = builder.identifier;
    }

    //--Properties--------------------------------------------------------------

    /**
     * Returns the optional user directory name.
     *
     * @return the optional user directory name.
     */
    public Optional<CsObjectRecordName> getDirectoryName() {
        return directoryName;
    }

    /**
     * Returns the user reference.
     *
     * @return the user reference.
     */
    public Optional<String> getIdentifier() {
        return identifier;
    }

    //--Queries-----------------------------------------------------------------

    /**
     * Returns a store containing this user reference.
     *
     * <h4>Related methods</h4>
     * <ul>
     * <li>#restore(Store)
     * </ul>
     *
     * @return a store containing this user reference.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Absent parts are not written, so a default reference stores as an empty store and
        // restores back to the default.
        if (directoryName.isPresent())
            storeBuilder.setValue(Values.DIRECTORY_NAME.getAddress(), directoryName.get());

        if (identifier.isPresent())
            storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier.get());

        // Unlike UsrOptions, unrecognized entries are not kept, so keys other than these two are
        // lost in a restore/store round trip.
        return storeBuilder.build();
    }

    //--Commands----------------------------------------------------------------

    /**
     * Creates a new user reference builder from this user reference.
     *
     * @return a new user reference builder from this user reference.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    //--Overrides---------------------------------------------------------------

    @Override
    public int hashCode() {
        // The hash is cached lazily, with 0 meaning not yet computed; a race only repeats the same
        // computation.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + directoryName.hashCode();
            result = prime * result + identifier.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof UsrReference))
            return false;
        final UsrReference other = (UsrReference) obj;

        // Unequal cached hashes, when both are set, prove inequality without comparing fields.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;

        if (!directoryName.equals(other.directoryName)) return false;

        if (!identifier.equals(other.identifier)) return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    //--Inner classes-----------------------------------------------------------

    /**
     * Builder for building user references.
     */
    public static final class Builder {

        //--Static methods------------------------------------------------------

        /**
         * Creates a new user reference builder with default values.
         *
         * @return a new user reference builder with default values.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new user reference builder from the specified user reference.
         *
         * @param source the source user reference.
         * @return a new user reference builder from the specified user reference.
         * @throws NullPointerException if {@code source} is {@code null}.
         */
        public static Builder copyOf(final UsrReference source) {
            return new Builder(source);
        }

        /**
         * Restores a user reference builder from the specified store.
         *
         * @param store the store containing the user reference.
         * @return the restored user reference builder.
         * @throws NullPointerException if {@code store} is {@code null}.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // A directory name that is missing or cannot be parsed leaves directoryName empty
            // instead of throwing.
            final Optional<CsObjectRecordName> directoryName = CsObjectRecordName.fromString(store.getValue(Values.DIRECTORY_NAME.getAddress()));
            if (directoryName.isPresent())
                builder.setDirectoryName(directoryName);

            // The identifier is taken verbatim; any string, including an empty one, is accepted.
            final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
            if (identifier.isPresent())
                builder.setIdentifier(identifier);

            return builder;
        }

        //--Fields--------------------------------------------------------------

        private Optional<CsObjectRecordName> directoryName = Optional.empty();

        private Optional<String> identifier = Optional.empty();

        //--Construction--------------------------------------------------------

        private Builder() {
        }

        private Builder(final UsrReference source) {
            Arguments.checkNotNull(source, "source");

            directoryName = source.directoryName;
            identifier = source.identifier;
        }

        //--Properties----------------------------------------------------------

        /**
         * Returns the optional user directory name.
         *
         * @return the optional user directory name.
         */
        public Optional<CsObjectRecordName> getDirectoryName() {
            return directoryName;
        }

        /**
         * Sets the optional user directory name.
         *
         * @param directoryName the optional user directory name.
         * @return this builder.
         * @throws NullPointerException if {@code directoryName} is {@code null}.
         */
        public Builder setDirectoryName(final Optional<CsObjectRecordName> directoryName) {
            Arguments.checkNotNull(directoryName, "directoryName");

            this.directoryName = directoryName;
            return this;
        }

        /**
         * Sets the optional user directory name.
         *
         * @param directoryName the optional user directory name.
         * @return this builder.
         */
        public Builder setDirectoryName(final CsObjectRecordName directoryName) {
            // Optional.of is used, so passing null fails there instead of clearing the name; use
            // the Optional overload with an empty value to clear it.
            return setDirectoryName(Optional.of(directoryName));
        }

        /**
         * Sets the optional user directory name.
         *
         * @param directoryName the optional user directory name.
         * @return this builder.
         */
        public Builder setDirectoryName(final String directoryName) {
            return setDirectoryName(CsObjectRecordName.newInstance(directoryName));
        }

        /**
         * Returns the user reference.
         *
         * @return the user reference.
         */
        public Optional<String> getIdentifier() {
            return identifier;
        }

        /**
         * Sets the user reference.
         *
         * @param identifier the user reference.
         * @return this builder.
         * @throws NullPointerException if {@code identifier} is {@code null}.
         */
        public Builder setIdentifier(final Optional<String> identifier) {
            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;
            return this;
        }

        /**
         * Sets the user reference.
         *
         * @param identifier the user reference.
         * @return this builder.
         */
        public Builder setIdentifier(final String identifier) {
            return setIdentifier(Optional.of(identifier));
        }

        //--Commands------------------------------------------------------------

        /**
         * Builds the user reference for this builder.
         *
         * @return the user reference for this builder.
         */
        public UsrReference build() {
            return new UsrReference(this);
        }

        /**
         * Builds a store containing the user reference for this builder.
         *
         * @return a store containing the user reference for this builder.
         */
        public Store store() {
            return build().store();
        }

        //--Overrides-----------------------------------------------------------

        @Override
        public int hashCode() {
            // Equality and hashing go through build(), so they reflect the current settings and
            // change as the builder is modified.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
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
