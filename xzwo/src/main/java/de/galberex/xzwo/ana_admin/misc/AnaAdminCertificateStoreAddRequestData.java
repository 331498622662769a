package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;
import de.galberex.xzwo.cry.x509.CryX509Certificate;
import de.galberex.xzwo.cry.x509.CryX509CertificateList;

/**
 * A data container object for certificate store add requests.
 */
public final class AnaAdminCertificateStoreAddRequestData {
    /**
     * Restores a new {@link AnaAdminCertificateStoreAddRequestData} instance from a {@link Store}.<br>
     * <br>
     * @param store - The {@link Store} to restore from.
     * @return - A new {@link AnaAdminCertificateStoreAddRequestData} instance.
     * @throws PbRestorationException
     */
    public static AnaAdminCertificateStoreAddRequestData restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Store addresses of the plain values written by store(boolean) and read back by
     * Builder.restore. Renaming an address changes the stored format, so earlier stores would no
     * longer restore.
     */
    private static enum Values implements StoreField {
        USER("user"),
        LOCATION("location");

        private final StoreAddress address;

        private Values(String address) {
            // Enum constants are built during class initialisation, so a null here would fail
            // loading of the whole class.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of nested stores. Each one holds the store() output of the matching object and is
     * restored by that object's own restore method.
     */
    private static enum Stores implements StoreField {
        CERTIFICATE("certificate"),
        PRIVATE_KEY("privateKey"),
        CHAIN("chain");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * All five fields are non-null once built. The builder setters reject null, and absence is
     * expressed as an empty Optional rather than null.
     */
    private final AnaAdminCertificateStoreUser user;
    private final AnaAdminCertificateStoreLocation location;
    private final CryX509Certificate certificate;
    private final Optional<CryPkeyPrivate> privateKey;
    private final Optional<CryX509CertificateList> chain;
    /**
     * Lazily cached hash code. The value 0 means "not yet computed", so an instance whose real
     * hash is 0 recomputes it on every call.
     */
    private int hash;

    /**
     * Copies references only. The built instance shares the certificate, key and chain objects
     * with the builder it came from.
     */
    private AnaAdminCertificateStoreAddRequestData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        user = builder.user;
        location = builder.location;
        certificate = builder.certificate;
        privateKey = builder.privateKey;
        chain = builder.chain;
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
     * Returns the location within the certificate store an instance of the container is referring to.<br>
     * <br>
     * @return - The location as an {@link AnaAdminCertificateStoreLocation} value.
     */
    public AnaAdminCertificateStoreLocation getLocation() {
        return location;
    }

    /**
     * Returns the {@link CryX509Certificate} object an instance of the container object is referring to.<br>
     * <br>
     * @return - A certificate as an {@link CryX509Certificate} instance.
     */
    public CryX509Certificate getCertificate() {
        return certificate;
    }

    /**
     * Returns the {@link CryPkeyPrivate} object that - if present - corresponds to the {@link CryX509Certificate} object that
     * can be retrieved via {@link AnaAdminCertificateStoreAddRequestData#getCertificate()}.
     * @return - The private key as an optional {@link CryPkeyPrivate} instance.
     */
    public Optional<CryPkeyPrivate> getPrivateKey() {
        return privateKey;
    }

    /**
     * Returns the {@link CryX509CertificateList} object that - if present - corresponds to the {@link CryX509Certificate}
     * object stored in the instance of the container object.<br>
     * <br>
     * @return - The certificate chain as an {@link CryX509CertificateList} instace.
     */
    public Optional<CryX509CertificateList> getChain() {
        return chain;
    }

    /**
     * Returns the contents of the container object as a {@link Store} object.<br>
     * <br>
     * @param includePrivateData - Whether to include sensitive, private data or not.
     * @return - A {@link Store} representing the data within the container.
     */
    public Store store(boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.USER.getAddress(), user);
        storeBuilder.setValue(Values.LOCATION.getAddress(), location);
        // The certificate is mandatory and always written; Builder.restore fails if its address is
        // missing.
        storeBuilder.setStore(Stores.CERTIFICATE.getAddress(), certificate.store());

        // With includePrivateData false, the resulting store restores to an instance without a
        // private key. That instance is not equal to this one if a key was present.
        if (privateKey.isPresent() && includePrivateData) {
            storeBuilder.setStore(Stores.PRIVATE_KEY.getAddress(), privateKey.get().store());
        }
        if (chain.isPresent()) {
            storeBuilder.setStore(Stores.CHAIN.getAddress(), chain.get().store());
        }

        return storeBuilder.build();
    }

    /**
     * Initializes and returns a new {@link AnaAdminCertificateStoreAddRequestData.Builder} object whose internal field values
     * are copied from the corresponding internal field values of the calling instance.<br>
     * <br>
     * @return - A new {@link AnaAdminCertificateStoreAddRequestData.Builder} object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Reading the field once into a local keeps the check and the return consistent, even if
        // another thread writes the field in between. Concurrent first calls may each compute the
        // same value, which is harmless.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // Standard 31-multiplier fold over every field compared in equals, which keeps
            // hashCode consistent with equals.
            result = prime * result + user.hashCode();
            result = prime * result + location.hashCode();
            result = prime * result + certificate.hashCode();
            // Empty and present Optionals hash differently, so an instance with a key and one
            // without usually differ in hash.
            result = prime * result + privateKey.hashCode();
            result = prime * result + chain.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnaAdminCertificateStoreAddRequestData)) {
            return false;
        }

        AnaAdminCertificateStoreAddRequestData other = (AnaAdminCertificateStoreAddRequestData) obj;

        // Shortcut applies only when both cached hashes were already computed (non-zero).
        // Differing hashes prove inequality; equal hashes still fall through to the full field
        // comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!user.equals(other.user)) {
            return false;
        }
        if (!location.equals(other.location)) {
            return false;
        }
        if (!certificate.equals(other.certificate)) {
            return false;
        }
        // Optional equality, so two instances match only if both have no key or both have equal
        // keys.
        if (!privateKey.equals(other.privateKey)) {
            return false;
        }
        if (!chain.equals(other.chain)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Private data is always excluded, so logging an instance never prints the private key.
        return store(false).toString();
    }

    /**
     * Mutable factory for the immutable container. The user, location and certificate must be
     * supplied up front; key and chain default to empty.
     */
    public static final class Builder {
        /**
         * Returns a new {@link AnaAdminCertificateStoreAddRequestData.Builder} object.
         * @param user - The user whose certificate store an instance of the container object is referring to.
         * @param location - The location within the certificate store an instance of the container is referring to.
         * @param certificate - The {@link CryX509Certificate} object an instance of the container object is referring to.
         * @return - A new {@link AnaAdminCertificateStoreAddRequestData.Builder} object.
         */
        public static Builder newInstance(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location,
                CryX509Certificate certificate) {
            return new Builder(user, location, certificate);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreAddRequestData.Builder} object whose internal field values
         * are copied from the corresponding internal field values of a source object.
         * @param source - The source object from which internal field values are copied.
         * @return - A new {@link AnaAdminCertificateStoreAddRequestData.Builder} object.
         */
        public static Builder copyOf(AnaAdminCertificateStoreAddRequestData source) {
            return new Builder(source);
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreAddRequestData.Builder} instance and initialises it with data from
         * the {@link Store} provided to the method.
         * @param store - The {@link Store} to restore from.
         * @return - A new {@link AnaAdminCertificateStoreAddRequestData.Builder} instance.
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

            Optional<Store> certificateStore = store.getStore(Stores.CERTIFICATE.getAddress());

            if (!certificateStore.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Stores.CERTIFICATE.getAddress());
            }

            CryX509Certificate certificate;

            // A certificate that is present but fails to restore is rewrapped so the error names
            // the certificate address.
            try {
                certificate = CryX509Certificate.restore(certificateStore.get());
            } catch (PbRestorationException e) {
                throw PbRestorationException.newRestorationFailedInstance(Stores.CERTIFICATE.getAddress(), e);
            }

            Builder builder = newInstance(user.get(), location.get(), certificate);

            Optional<Store> privateKeyStore = store.getStore(Stores.PRIVATE_KEY.getAddress());

            // A private key that is present but cannot be restored is silently dropped. The
            // request still restores, just without a key.
            if (privateKeyStore.isPresent()) {
                try {
                    builder.setPrivateKey(CryPkeyPrivate.restore(privateKeyStore.get()));
                } catch (PbRestorationException ex) {
                    // Swallow the exception and simply don't set the private key
                }
            }

            Optional<Store> chainStore = store.getStore(Stores.CHAIN.getAddress());

            // Unlike the private key, a chain that fails to restore propagates its
            // PbRestorationException unchanged, without wrapping, and aborts the whole restore.
            if (chainStore.isPresent()) {
                builder.setChain(CryX509CertificateList.restore(chainStore.get()));
            }

            return builder;
        }

        private AnaAdminCertificateStoreUser user;
        private AnaAdminCertificateStoreLocation location;
        private CryX509Certificate certificate;
        /**
         * Empty defaults let a builder created from newInstance build an instance without a key or
         * chain.
         */
        private Optional<CryPkeyPrivate> privateKey = Optional.empty();
        private Optional<CryX509CertificateList> chain = Optional.empty();

        private Builder(AnaAdminCertificateStoreUser user, AnaAdminCertificateStoreLocation location,
                CryX509Certificate certificate) {
            // Routed through the setters so the null checks also apply to the factory arguments.
            setUser(user);
            setLocation(location);
            setCertificate(certificate);
        }

        /**
         * Takes the field values as they are, with no null checks needed, since the source
         * instance already satisfies the non-null rule.
         */
        private Builder(AnaAdminCertificateStoreAddRequestData source) {
            Arguments.checkNotNull(source, "source");

            user = source.user;
            location = source.location;
            certificate = source.certificate;
            privateKey = source.privateKey;
            chain = source.chain;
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
         * Updates the internal value of the user field - which signals the user whose certificate store an instance of the
         * container object is referring to - and returns the builder.<br>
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
         * Returns the current internal value of the certificate field.<br>
         * <br>
         * @return - The certificate value an {@link CryX509Certificate} value.
         */
        public CryX509Certificate getCertificate() {
            return certificate;
        }

        /**
         * Updates the internal value of the certificate field - which signals the {@link CryX509Certificate} object an instance
         * of the container object is referring to - and returns the builder.<br>
         * <br>
         * @param certificate - The new certificate value as an {@link CryX509Certificate} value.
         * @return - The builder object.
         */
        public Builder setCertificate(CryX509Certificate certificate) {
            Arguments.checkNotNull(certificate, "certificate");

            this.certificate = certificate;

            return this;
        }

        /**
         * Returns the current internal value of the private key field.<br>
         * <br>
         * @return - The private key value an {@link CryPkeyPrivate} value.
         */
        public Optional<CryPkeyPrivate> getPrivateKey() {
            return privateKey;
        }

        /**
         * Updates the internal value of the private key field - which signals the {@link CryPkeyPrivate} object that
         * corresponds to the certificate set via {@link AnaAdminCertificateStoreAddRequestData.Builder#setCertificate(CryX509Certificate)}
         * - and returns the builder.<br>
         * <br>
         * @param privateKey - The new private key value as an Optional {@link CryPkeyPrivate} value.
         * @return - The builder object.
         */
        public Builder setPrivateKey(Optional<CryPkeyPrivate> privateKey) {
            Arguments.checkNotNull(privateKey, "privateKey");

            this.privateKey = privateKey;

            return this;
        }

        /**
         * Updates the internal value of the private key field - which signals the {@link CryPkeyPrivate} object that
         * corresponds to the certificate set via {@link AnaAdminCertificateStoreAddRequestData.Builder#setCertificate(CryX509Certificate)}
         * - and returns the builder.<br>
         * <br>
         * @param privateKey  - The new private key value as an {@link CryPkeyPrivate} value.
         * @return - The builder object.
         */
        public Builder setPrivateKey(CryPkeyPrivate privateKey) {
            // Optional.of is applied to the argument, so this overload is for a key that exists;
            // use the Optional overload with an empty value to clear the key.
            return setPrivateKey(Optional.of(privateKey));
        }

        /**
         * Returns the current internal value of the chain field.<br>
         * <br>
         * @return - The chain value an {@link CryX509CertificateList} value.
         */
        public Optional<CryX509CertificateList> getChain() {
            return chain;
        }

        /**
         * Updates the internal value of the chain field - which signals the {@link CryX509CertificateList } object
         * that corresponds to the certificate set via {@link AnaAdminCertificateStoreAddRequestData.Builder#setCertificate(CryX509Certificate)}
         * - and returns the builder.<br>
         * <br>
         * @param chain - The new chain value as an Optional {@link CryX509CertificateList} value.
         * @return - The builder object.
         */
        public Builder setChain(Optional<CryX509CertificateList> chain) {
            Arguments.checkNotNull(chain, "chain");

            this.chain = chain;

            return this;
        }

        /**
         * Updates the internal value of the chain field - which signals the {@link CryX509CertificateList } object
         * that corresponds to the certificate set via {@link AnaAdminCertificateStoreAddRequestData.Builder#setCertificate(CryX509Certificate)}
         * - and returns the builder.<br>
         * <br>
         * @param chain  - The new chain value as an {@link CryX509CertificateList} value.
         * @return - The builder object.
         */
        public Builder setChain(CryX509CertificateList chain) {
            // Optional.of is applied to the argument, so use the Optional overload with an empty
            // value to clear the chain.
            return setChain(Optional.of(chain));
        }

        /**
         * Returns a new {@link AnaAdminCertificateStoreAddRequestData} instance whose internal field values are set via the
         * calling builder instance's internal field values.
         * @return - A new {@link AnaAdminCertificateStoreAddRequestData} object.
         */
        public AnaAdminCertificateStoreAddRequestData build() {
            return new AnaAdminCertificateStoreAddRequestData(this);
        }

        /**
         * Initializes and returns a new {@link Store} object whose internal data is set via this builder's internal field values.
         * @param includePrivateData - Whether to include sensitive, private data or not.
         * @return - A new {@link Store} object.
         */
        public Store store(boolean includePrivateData) {
            return build().store(includePrivateData);
        }

        /**
         * Builds a fresh instance on every call, so nothing is cached and the result follows the
         * builder's current state. The result changes whenever a setter is called, so a builder
         * used as a hash key must not be modified.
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

            // Two builders are equal exactly when the instances they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
