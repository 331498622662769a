package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

/**
 * A data container object for certificate store delete requests.
 */
public final class AnaAdminCertificateStoreDeleteRequestData {

    /**
     * Store addresses for the three mandatory values. The hash is kept as a base-16 string under
     * its address, not as raw bytes.
     */
    private static enum Values implements StoreField {
        USER("user"),
        LOCATION("location"),
        HASH("hash");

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

    /**
     * Restores a new {@link AnaAdminCertificateStoreDeleteRequestData} instance from a {@link Store}.<br>
     * <br>
     * @param store - The {@link Store} to restore from.
     * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData} instance.
     * @throws PbRestorationException
     */
    public static AnaAdminCertificateStoreDeleteRequestData restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * All three fields are non-null after build(), because the builder setters reject null.
     */
    private final AnaAdminCertificateStoreUser user;
    private final AnaAdminCertificateStoreLocation location;
    private final Buffer hash;

    /**
     * Cached hash code, where 0 means not yet computed. It is named apart from the certificate
     * hash field, which holds certificate data rather than a Java hash code.
     */
    private int cachedHashCode;

    private AnaAdminCertificateStoreDeleteRequestData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        user = builder.user;
        location = builder.location;
        hash = builder.hash;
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
     * Returns the hash of the certificate an instance of the container object is referring to.<br>
     * <br>
     * @return - The hash to the certificate an instance of the container object is referring to as an {@link Buffer} object.
     */
    public Buffer getHash() {
        return hash;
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

        // Bytes become a base-16 string here, and Builder.restore decodes it with the same
        // encoding. Both sides must keep the same encoding or stored hashes will no longer
        // round-trip.
        String hashBase16 = RfcBaseEncode.encodeToString(hash, RfcBaseEncoding.BASE16);

        storeBuilder.setValue(Values.HASH.getAddress(), hashBase16);

        return storeBuilder.build();
    }

    /**
     * Initializes and returns a new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object whose internal field values
     * are copied from the corresponding internal field values of the calling instance.<br>
     * <br>
     * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Single read into a local, so the zero check and the return use the same value; a real
        // hash of 0 is recomputed on every call.
        int result = cachedHashCode;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // 31-multiplier fold over exactly the fields compared in equals.
            result = prime * result + user.hashCode();
            result = prime * result + location.hashCode();
            result = prime * result + hash.hashCode();

            cachedHashCode = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnaAdminCertificateStoreDeleteRequestData)) {
            return false;
        }

        AnaAdminCertificateStoreDeleteRequestData other = (AnaAdminCertificateStoreDeleteRequestData) obj;

        // Rejects early only when both cached hashes are computed and differ; otherwise every
        // field is compared.
        if (cachedHashCode != 0 && other.cachedHashCode != 0 && cachedHashCode != other.cachedHashCode) {
            return false;
        }

        if (!user.equals(other.user)) {
            return false;
        }
        if (!location.equals(other.location)) {
            return false;
        }
        // Compared through Buffer.equals, so matching depends on how Buffer defines equality of
        // its contents.
        if (!hash.equals(other.hash)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Uses the same base-16 form as the stored output.
        return store().toString();
    }

    public static final class Builder {
        /**
         * Returns a new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object.
         * @param user - The user whose certificate store an instance of the container object is referring to.
         * @param location - The location within the certificate store an instance of the container is referring to.
         * @param hash - The hash of the certificate an instance of the container object is referring to.
         * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object.
         */
        public static Builder newInstance(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location,
                Buffer hash) {
            return new Builder(user, location, hash);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object whose internal field values
         * are copied from the corresponding internal field values of a source object.
         * @param source - The source object from which internal field values are copied.
         * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} object.
         */
        public static Builder copyOf(AnaAdminCertificateStoreDeleteRequestData source) {
            return new Builder(source);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} instance and initialises it with data from
         * the {@link Store} provided to the method.
         * @param store - The {@link Store} to restore from.
         * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData.Builder} instance.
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

            Optional<String> hashBase16 = store.getValue(Values.HASH.getAddress());

            if (!hashBase16.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.HASH.getAddress());
            }

            Buffer hash;

            // A hash string that is present but not valid base-16 is reported as a restoration
            // failure at the hash address, with the parse error as cause.
            try {
                hash = RfcBaseDecode.decodeString_(hashBase16.get(), RfcBaseEncoding.BASE16);
            } catch (ParsingException e) {
                throw PbRestorationException.newRestorationFailedInstance(Values.HASH.getAddress(), e);
            }

            Builder builder = newInstance(user.get(), location.get(), hash);

            return builder;
        }

        private AnaAdminCertificateStoreUser user;
        private AnaAdminCertificateStoreLocation location;
        private Buffer hash;

        /**
         * Goes through the setters so the factory arguments get the same null checks.
         */
        private Builder(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location, Buffer hash) {
            setUser(user);
            setLocation(location);
            setHash(hash);
        }

        /**
         * No field checks are needed here, because the source instance already holds non-null
         * values.
         */
        private Builder(AnaAdminCertificateStoreDeleteRequestData source) {
            Arguments.checkNotNull(source, "source");

            user = source.user;
            location = source.location;
            hash = source.hash;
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
         * Updates the internal value of the location field - which signals the location within the certificate store an instance
         * of the container is referring to - and returns the builder.<br>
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
         * Returns the current internal value of the hash field.<br>
         * <br>
         * @return - The hash value as an {@link Buffer} object.
         */
        public Buffer getHash() {
            return hash;
        }

        /**
         * Updates the internal value of the hash field - which signals the hash of the certificate an
         * instance of the container object is referring to - and returns the builder.<br>
         * <br>
         * @param hash - The new hash value as an {@link Buffer} object.
         * @return - The builder object.
         */
        public Builder setHash(Buffer hash) {
            Arguments.checkNotNull(hash, "hash");

            this.hash = hash;

            return this;
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreDeleteRequestData} instance whose internal field values are set via the
         * calling builder instance's internal field values.
         * @return - A new {@link AnaAdminCertificateStoreDeleteRequestData} object.
         */
        public AnaAdminCertificateStoreDeleteRequestData build() {
            return new AnaAdminCertificateStoreDeleteRequestData(this);
        }

        /**
         * Initializes and returns a new {@link Store} object whose internal data is set via this builder's internal field values.
         * @return - A new {@link Store} object.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance for each call, so the value tracks later setter calls and nothing
         * is cached.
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

            // Equality is delegated to the built instances, including their hash-code shortcut.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
