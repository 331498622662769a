/*
 * Holds client authentication settings as three independent optional parts: a sipauth stack object
 * name, a user reference and credentials. Instances are immutable and are made through the nested
 * Builder, which either starts with every part empty or copies an existing policy. store writes
 * each present part to a Store under the addresses in Values (plain values) and Stores (nested
 * stores), and restore reads them back; restoreUnknownOptions returns whatever a Store holds
 * beyond those addresses. Equality and the cached hash cover all three parts.
 */
package de.galberex.xzwo.sipdi;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.usr.UsrReference;

public final class SipdiClientAuthPolicy
{
    /**
     * Built once from an empty builder, so every part is empty; restoring an empty Store yields an
     * equal policy.
     */
    private static final SipdiClientAuthPolicy DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new SipdiClientAuthPolicy(Builder.newInstance());
    }

    public static SipdiClientAuthPolicy getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static SipdiClientAuthPolicy restore(Store store)
    {
        return Builder.restore(store).build();
    }

    /**
     * Starts from a builder copy of the input and deletes every known address, plain values with
     * delValue and nested stores with delStore. For a store holding sipauthStackName and an extra
     * value x, the result holds only x. A field added without an entry in Values or Stores would
     * show up here as unknown.
     */
    public static Store restoreUnknownOptions(Store store)
    {
        Arguments.checkNotNull(store, "store");
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        // Remove known values.
        for (StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        // Remove known stores.
        for (StoreField field : Stores.values()) {
            unknownOptionsBuilder.delStore(field.getAddress());
        }
        return unknownOptionsBuilder.build();
    }

    private final Optional<CsObjectRecordName> sipauthStackName;
    private final Optional<UsrReference> usrReference;
    private final Optional<SipauthCredentials> sipauthCredentials;

    /**
     * Copies the builder's references; the builder's setters later assign new Optionals rather
     * than changing these, so a built policy does not follow further builder changes.
     */
    private SipdiClientAuthPolicy(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        this.sipauthStackName = builder.sipauthStackName;
        this.usrReference = builder.usrReference;
        this.sipauthCredentials = builder.sipauthCredentials;
    }

    /**
     * \brief Name of a CS sipauth stack object
     */
    public Optional<CsObjectRecordName> getSipauthStackName()
    {
        return sipauthStackName;
    }

    public Optional<UsrReference> getUsrReference()
    {
        return usrReference;
    }

    /**
     * \brief credentials to use for authentication
     */
    public Optional<SipauthCredentials> getSipauthCredentials()
    {
        return sipauthCredentials;
    }

    /**
     * Writes only the parts that are present, so an all-empty policy gives an empty Store.
     * storeOptions reaches only the credentials, because the user reference's store takes no
     * options.
     */
    public Store store(StoreOptions storeOptions)
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (sipauthStackName.isPresent()) {
            storeBuilder.setValue(Values.SIPAUTH_STACK_NAME.getAddress(), sipauthStackName.get());
        }
        if (usrReference.isPresent()) {
            storeBuilder.setStore(Stores.USR_REFERENCE.getAddress(), usrReference.get().store());
        }
        if (sipauthCredentials.isPresent()) {
            storeBuilder.setStore(Stores.SIPAUTH_CREDENTIALS.getAddress(), sipauthCredentials.get().store(storeOptions));
        }
        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }

    /**
     * Lazily computed hash of the three parts; 0 means not yet computed.
     */
    private int hash;

    @Override
    public int hashCode()
    {
        int h = hash;
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + sipauthStackName.hashCode();
            h = prime * h + usrReference.hashCode();
            h = prime * h + sipauthCredentials.hashCode();
            hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipdiClientAuthPolicy)) {
            return false;
        }
        final SipdiClientAuthPolicy other = (SipdiClientAuthPolicy)obj;
        // Differing cached hashes prove inequality; otherwise all three parts are compared.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!sipauthStackName.equals(other.sipauthStackName)) {
            return false;
        }
        if (!usrReference.equals(other.usrReference)) {
            return false;
        }
        if (!sipauthCredentials.equals(other.sipauthCredentials)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Renders the same Store that store produces, using the toString store options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(SipdiClientAuthPolicy source)
        {
            return new Builder(source);
        }

        /**
         * Entries absent from the Store leave the matching part empty, and entries at other
         * addresses are ignored; restoreUnknownOptions returns those.
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            Optional<CsObjectRecordName> sipauthStackName_;
            // The stack name is read as a plain value and parsed; it is set only when parsing
            // yields a name, otherwise the builder keeps its empty default.
            sipauthStackName_ = CsObjectRecordName.fromString(store.getValue(Values.SIPAUTH_STACK_NAME.getAddress()));
            if (sipauthStackName_.isPresent()) {
                builder.setSipauthStackName(sipauthStackName_);
            }

            Optional<Store> usrReferenceStore;
            // The user reference and the credentials are nested stores, each handed to its own
            // restore method.
            usrReferenceStore = store.getStore(Stores.USR_REFERENCE.getAddress());
            if (usrReferenceStore.isPresent()) {
                builder.setUsrReference(UsrReference.restore(usrReferenceStore.get()));
            }

            Optional<Store> sipauthCredentialsStore;
            sipauthCredentialsStore = store.getStore(Stores.SIPAUTH_CREDENTIALS.getAddress());
            if (sipauthCredentialsStore.isPresent()) {
                builder.setSipauthCredentials(SipauthCredentials.restore(sipauthCredentialsStore.get()));
            }

            return builder;
        }

        private Optional<CsObjectRecordName> sipauthStackName;
        private Optional<UsrReference> usrReference;
        private Optional<SipauthCredentials> sipauthCredentials;

        /**
         * All parts start empty, the same state as the default instance.
         */
        private Builder()
        {
            this.sipauthStackName = Optional.empty();
            this.usrReference = Optional.empty();
            this.sipauthCredentials = Optional.empty();
        }

        private Builder(SipdiClientAuthPolicy source)
        {
            Arguments.checkNotNull(source, "source");
            this.sipauthStackName = source.sipauthStackName;
            this.usrReference = source.usrReference;
            this.sipauthCredentials = source.sipauthCredentials;
        }

        /**
         * \brief Name of a CS sipauth stack object
         */
        public Optional<CsObjectRecordName> getSipauthStackName()
        {
            return sipauthStackName;
        }

        /**
         * \brief Name of a CS sipauth stack object
         */
        public Builder setSipauthStackName(Optional<CsObjectRecordName> sipauthStackName)
        {
            // Passing Optional.empty() clears this part.
            Arguments.checkNotNull(sipauthStackName, "sipauthStackName");
            this.sipauthStackName = sipauthStackName;
            return this;
        }

        /**
         * \brief Name of a CS sipauth stack object
         */
        public Builder setSipauthStackName(CsObjectRecordName sipauthStackName)
        {
            return setSipauthStackName(Optional.of(sipauthStackName));
        }

        /**
         * \brief Name of a CS sipauth stack object
         */
        public Builder setSipauthStackName(String sipauthStackName)
        {
            return setSipauthStackName(CsObjectRecordName.newInstance(sipauthStackName));
        }

        public Optional<UsrReference> getUsrReference()
        {
            return usrReference;
        }

        public Builder setUsrReference(Optional<UsrReference> usrReference)
        {
            Arguments.checkNotNull(usrReference, "usrReference");
            this.usrReference = usrReference;
            return this;
        }

        public Builder setUsrReference(UsrReference usrReference)
        {
            return setUsrReference(Optional.of(usrReference));
        }

        /**
         * \brief credentials to use for authentication
         */
        public Optional<SipauthCredentials> getSipauthCredentials()
        {
            return sipauthCredentials;
        }

        /**
         * \brief credentials to use for authentication
         */
        public Builder setSipauthCredentials(Optional<SipauthCredentials> sipauthCredentials)
        {
            Arguments.checkNotNull(sipauthCredentials, "sipauthCredentials");
            this.sipauthCredentials = sipauthCredentials;
            return this;
        }

        /**
         * \brief credentials to use for authentication
         */
        public Builder setSipauthCredentials(SipauthCredentials sipauthCredentials)
        {
            return setSipauthCredentials(Optional.of(sipauthCredentials));
        }

        /**
         * Each call creates a new policy from the current state; the builder stays usable, and
         * later changes do not affect policies already built.
         */
        public SipdiClientAuthPolicy build()
        {
            return new SipdiClientAuthPolicy(this);
        }

        public Store store(StoreOptions storeOptions)
        {
            return build().store(storeOptions);
        }

        /**
         * Builds a policy on every call, so the hash tracks the current fields and changes after
         * any setter; a builder used as a hash key must not be changed afterwards.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder)obj;
            // Two builders are equal when the policies they would build are equal, that is, when
            // all three parts match.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }
    }

    /**
     * Addresses of the parts stored as plain values. Each string is the key that store writes and
     * restore reads, so renaming one stops existing stores from being read back for that part.
     */
    private static enum Values implements StoreField
    {
        SIPAUTH_STACK_NAME("sipauthStackName");

        private final StoreAddress address;

        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }

    /**
     * Addresses of the parts stored as nested stores, with the same key rule as Values.
     */
    private static enum Stores implements StoreField
    {
        USR_REFERENCE("usrReference"),
        SIPAUTH_CREDENTIALS("sipauthCredentials");

        private final StoreAddress address;

        private Stores(String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
