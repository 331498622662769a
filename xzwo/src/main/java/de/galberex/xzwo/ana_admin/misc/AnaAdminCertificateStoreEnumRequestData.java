package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A data container object for certificate store enumeration requests.
 */
public final class AnaAdminCertificateStoreEnumRequestData {
    /**
     * Restores a new {@link AnaAdminCertificateStoreEnumRequestData} instance from a {@link Store}.<br>
     * <br>
     * @param store - The {@link Store} to restore from.
     * @return - A new {@link AnaAdminCertificateStoreEnumRequestData} instance.
     * @throws PbRestorationException
     */
    public static AnaAdminCertificateStoreEnumRequestData restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Store addresses for the values. The subject is optional and written only when present.
     */
    private static enum Values implements StoreField {
        USER("user"),
        LOCATION("location"),
        SUBJECT("subject");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final AnaAdminCertificateStoreUser user;
    private final AnaAdminCertificateStoreLocation location;
    /**
     * Never null; an empty Optional means no subject filter was given.
     */
    private final Optional<String> subject;

    /**
     * Cached hash code, where 0 means not yet computed, so a real hash of 0 is recomputed on every
     * call.
     */
    private int hash;

    private AnaAdminCertificateStoreEnumRequestData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        user = builder.user;
        location = builder.location;
        subject = builder.subject;
    }

    /**
     * Returns the user whose certificate store an instance of the container object is referring to.<br>
     * <br>
     * @return - The user as an {@link AnaAdminCertificateStoreUser} value.
     */
    public AnaAdminCertificateStoreUser getUser() {
        return user;
    }

    /**
     * Returns the location of the certificate store an instance of the container object is referring to.<br>
     * <br>
     * @return - The location as an {@link AnaAdminCertificateStoreLocation} value.
     */
    public AnaAdminCertificateStoreLocation getLocation() {
        return location;
    }

    /**
     * Returns the subject that - if present - has to show up within the subjects of the certificates referred to by
     * an instance of the container object.<br>
     * <br>
     * @return - The subject an instance of the container object is referring to as an Optional {@link String} object.
     */
    public Optional<String> getSubject() {
        return subject;
    }

    /**
     * Returns the contents of the container object as a {@link Store} object.<br>
     * <br>
     * @return - A {@link Store} representing the data within the container.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.USER.getAddress(), user);
        storeBuilder.setValue(Values.LOCATION.getAddress(), location);

        // An empty subject leaves no entry, and Builder.restore reads a missing entry back as
        // empty, so the round trip keeps absence.
        if (subject.isPresent()) {
            storeBuilder.setValue(Values.SUBJECT.getAddress(), subject.get());
        }

        return storeBuilder.build();
    }

    /**
     * Initializes and returns a new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object whose internal field values
     * are copied from the corresponding internal field values of the calling instance.<br>
     * <br>
     * @return - A new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Single read of the cache into a local so the check and the return agree; racing first
        // calls compute the same value.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result + user.hashCode();
            result = prime * result + location.hashCode();
            // Present and empty subjects take part in the hash, matching the subject comparison in
            // equals.
            result = prime * result + subject.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnaAdminCertificateStoreEnumRequestData)) {
            return false;
        }

        AnaAdminCertificateStoreEnumRequestData other = (AnaAdminCertificateStoreEnumRequestData) obj;

        // Early rejection only when both cached hashes exist and differ.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!user.equals(other.user)) {
            return false;
        }
        if (!location.equals(other.location)) {
            return false;
        }
        // Optional equality: no subject and an empty-string subject are different values.
        if (!subject.equals(other.subject)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * An object factory class for {@link AnaAdminCertificateStoreEnumRequestData} data container objects.<br>
     */
    public static final class Builder {
        /**
         * Returns a new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object.
         * @param user - The user whose certificate store an instance of the container object is referring to.
         * @param location - The location within the certificate store an instance of the container is referring to.
         * @return - A new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object.
         */
        public static Builder newInstance(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location) {
            return new Builder(user, location);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object whose internal field values
         * are copied from the corresponding internal field values of a source object.
         * @param source - The source object from which internal field values are copied.
         * @return - A new {@link AnaAdminCertificateStoreEnumRequestData.Builder} object.
         */
        public static Builder copyOf(AnaAdminCertificateStoreEnumRequestData source) {
            return new Builder(source);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreEnumRequestData.Builder} instance and initialises it with
         * the {@link Store} provided to the method.
         * @param store - The {@link Store} to restore from.
         * @return - A new {@link AnaAdminCertificateStoreEnumRequestData.Builder} instance.
         * @throws PbRestorationException
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            Optional<AnaAdminCertificateStoreUser> user = AnaAdminCertificateStoreUser
                    .fromString(store.getValue(Values.USER.getAddress()));

            if (!user.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.USER.getAddress());
            }

            Optional<AnaAdminCertificateStoreLocation> location = AnaAdminCertificateStoreLocation
                    .fromString(store.getValue(Values.LOCATION.getAddress()));

            if (!location.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.LOCATION.getAddress());
            }

            Builder builder = newInstance(user.get(), location.get());

            Optional<String> subject = store.getValue(Values.SUBJECT.getAddress());

            // The check is redundant for correctness, because the default is already empty, but it
            // keeps the default instance when no subject is stored.
            if (subject.isPresent()) {
                builder.setSubject(subject);
            }

            return builder;
        }

        private AnaAdminCertificateStoreUser user;
        private AnaAdminCertificateStoreLocation location;
        private Optional<String> subject = Optional.empty();

        /**
         * Setters enforce non-null user and location; the subject keeps its empty default.
         */
        private Builder(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location) {
            setUser(user);
            setLocation(location);
        }

        /**
         * Copies references from an already-validated instance, so no checks are needed.
         */
        private Builder(AnaAdminCertificateStoreEnumRequestData source) {
            Arguments.checkNotNull(source, "source");

            user = source.user;
            location = source.location;
            subject = source.subject;
        }

        /**
         * Returns the current internal value of the user field.<br>
         * <br>
         * @return - The user value an {@link AnaAdminCertificateStoreUser} value.
         */
        public AnaAdminCertificateStoreUser getUser() {
            return user;
        }

        /**
         * Updates the internal value of the user field - which signals the user an instance of the container object is referring
         * to - and returns the builder.<br>
         * <br>
         * @param user - The new user value as an {@link AnaAdminCertificateStoreUser} value.
         * @return - The builder object.
         */
        public Builder setUser(AnaAdminCertificateStoreUser user) {
            Arguments.checkNotNull(user, "user");

            this.user = user;

            return this;
        }

        /**
         * Returns the current internal value of the location field.<br>
         * <br>
         * @return - The location value an {@link AnaAdminCertificateStoreLocation} value.
         */
        public AnaAdminCertificateStoreLocation getLocation() {
            return location;
        }

        /**
         * Updates the internal value of the location field - which signals the location an instance of the container
         * object is referring to - and returns the builder.<br>
         * <br>
         * @param location - The new location value as an {@link AnaAdminCertificateStoreLocation} value.
         * @return - The builder object.
         */
        public Builder setLocation(AnaAdminCertificateStoreLocation location) {
            Arguments.checkNotNull(location, "location");

            this.location = location;

            return this;
        }

        /**
         * Returns the current internal value of the subject field.<br>
         * <br>
         * @return - The subject value as an {@link Optional} of {@link String} object.
         */
        public Optional<String> getSubject() {
            return subject;
        }

        /**
         * Updates the internal value of the subject field - which signals the subject such enumerated certificates must contain -
         * and returns the builder.<br>
         * <br>
         * @param subject - The new subject as an {@link Optional} of {@link String} object.
         * @return - The builder object.
         */
        public Builder setSubject(Optional<String> subject) {
            Arguments.checkNotNull(subject, "subject");

            this.subject = subject;

            return this;
        }

        /**
         * Updates the internal value of the subject field - which signals the subject such enumerated certificates must contain -
         * and returns the builder.<br>
         * <br>
         * @param subject - The new subject as an {@link String} object.
         * @return - The builder object.
         */
        public Builder setSubject(String subject) {
            // Wraps with Optional.of, so this overload sets a subject; use the Optional overload
            // with an empty value to clear it.
            return setSubject(Optional.of(subject));
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreEnumRequestData} instance whose internal field values are set via the
         * calling builder instance's internal field values.
         * @return - A new {@link AnaAdminCertificateStoreEnumRequestData} object.
         */
        public AnaAdminCertificateStoreEnumRequestData build() {
            return new AnaAdminCertificateStoreEnumRequestData(this);
        }

        /**
         * Initializes and returns a new {@link Store} object whose internal data is set via this builder's internal field values.
         * @return - A new {@link Store} object.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance per call, so the hash follows the current builder state and
         * changes after any setter call.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            Builder other = (Builder) obj;

            // Builders compare equal exactly when the instances they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
