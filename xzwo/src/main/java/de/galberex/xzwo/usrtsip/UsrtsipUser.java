package de.galberex.xzwo.usrtsip;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.UsrtsipModule;
import de.galberex.xzwo.sipauth.SipauthCredentials;
import de.galberex.xzwo.usrt.UsrtUserRecordApplicationName;

/**
 * User record for USRT SIP.
 * Contains all user data for the USRT SIP module (SIP credentials).
 */
public final class UsrtsipUser {

    /**
     * User record application name.
     */
    public static final UsrtUserRecordApplicationName APPLICATION_NAME = UsrtUserRecordApplicationName.newInstance(UsrtsipModule.NAME.toString());
    
    
    /**
     * The default instance.
     */
    private static final UsrtsipUser DEFAULT_INSTANCE = new UsrtsipUser(Builder.newInstance());
    
    /**
     * Gets the default instance.
     * @return 
     */
    public static UsrtsipUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Creates a new instance of {@code UsrtsipUser} from given {@code JsonObject}.
     * @param jsonObject
     * @return 
     */
    public static UsrtsipUser fromJson(JsonObject jsonObject) {
        return Builder.fromJson(jsonObject).build();
    }
    
    /**
     * Restores a new instance of {@code UsrtsipUser} from given {@code Store}.
     * @param store
     * @return 
     */
    public static UsrtsipUser restore(Store store) {
        return Builder.restore(store).build();
    }
    
    
    /**
     * User credentials.
     */
    private final Optional<SipauthCredentials> credentials;
    
    /**
     * {@code Builder} constructor.
     *
     * @param builder
     */
    private UsrtsipUser(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.credentials = builder.credentials;
    }
    
    /**
     * Gets SIP credentials.
     * @return 
     */
    public Optional<SipauthCredentials> getCredentials() {
        return credentials;
    }

    /**
     * Store representation of this user record.
     * @param storeOptions
     * @return 
     */
    public Store store(StoreOptions storeOptions) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Absent credentials produce an empty Store, and restore() maps that back to
        // Optional.empty(), so the round trip preserves absence.
        if (credentials.isPresent()) {
            storeBuilder.setStore(Stores.CREDENTIALS.getAddress(), credentials.get().store(storeOptions));
        }
        return storeBuilder.build();
    }
    
    /**
     * Creates a new {@code Builder}.
     * @return 
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    
    /**
     * Cached hash code, where 0 means not yet computed. Lazy caching without synchronization is
     * benign because the value is derived only from the final field.
     */
    private int hash;

    @Override
    public int hashCode() {
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            // The hash is 31 + credentials.hashCode(), so absent and present credentials hash
            // through Optional's own hashCode.
            result = prime * result + credentials.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrtsipUser)) {
            return false;
        }

        UsrtsipUser other = (UsrtsipUser) obj;
        // When both hashes are already cached and differ, the records cannot be equal. Equal or
        // uncached hashes still need the field comparison below.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!credentials.equals(other.credentials)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * {@code UsrtsipUser} builder
     */
    public static final class Builder {

        /**
         * Creates a new instance of {@code Builder}.
         *
         * @return 
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a {@code Builder} from an existing {@code UsrtsipUser}.
         *
         * @param source source for build-in values
         * @return 
         */
        public static Builder copyOf(UsrtsipUser source) {
            return new Builder(source);
        }
        
        /**
         * Creates a {@code Builder} building from {@code JsonObject} representation.
         * Missing values are set to their defaults.
         *
         * @param jsonObject JSON representation of the record
         * @return 
         */
        public static Builder fromJson(JsonObject jsonObject) {
            Arguments.checkNotNull(jsonObject, "jsonObject");
            
            Builder builder = newInstance();
            
            // The JSON key equals the store address "credentials". A missing key leaves
            // credentials empty rather than failing.
            Optional<JsonObject> credentials = jsonObject.getObject(Stores.CREDENTIALS.getAddress().toString());
            if (credentials.isPresent()) {
                // Unlike the other user records, credentials are parsed directly from JSON, not
                // through a Store conversion.
                builder.setCredentials(SipauthCredentials.fromJson(credentials.get()));
            }
            
            return builder;
        }
        
        /**
         * Creates a {@code Builder} restoring {@code UsrtsipUser} from given {@code Store}.
         * Missing values are set to their defaults.
         * 
         * @param store store representation of a {@code UsrtsipUser}
         * @return 
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            Builder builder = newInstance();
            
            Optional<Store> credentialsStore = store.getStore(Stores.CREDENTIALS.getAddress());
            if (credentialsStore.isPresent()) {
                builder.setCredentials(SipauthCredentials.restore(credentialsStore.get()));
            }
            
            return builder;
        }
        
        
        /**
         * User credentials.
         */
        private Optional<SipauthCredentials> credentials;
        
        /**
         * Default constructor.
         */
        private Builder() {
            
            // Credentials default to empty, never null, so the record's equals and hashCode can
            // dereference the field.
            credentials = Optional.empty();
        }
        
        /**
         * Constructor copying values from an existing {@code UsrtsipUser}.
         * 
         * @param source source for build-in values
         */
        private Builder(UsrtsipUser source) {
            Arguments.checkNotNull(source, "source");
            
            // The Optional and its credentials are shared with the source record, not copied.
            credentials = source.credentials;
        }

        /**
         * Gets SIP credentials.
         * @return 
         */
        public Optional<SipauthCredentials> getCredentials() {
            return credentials;
        }

        /**
         * Sets SIP credentials.
         * @param credentials
         * @return 
         */
        public Builder setCredentials(Optional<SipauthCredentials> credentials) {
            // Only the Optional itself must be non-null. Pass Optional.empty() to clear the
            // credentials.
            Arguments.checkNotNull(credentials, "credentials");
            this.credentials = credentials;
            return this;
        }
        
        /**
         * Sets SIP credentials.
         * @param credentials
         * @return 
         */
        public Builder setCredentials(SipauthCredentials credentials) {
            // Wraps the value with Optional.of, which rejects null. To clear the credentials, use
            // the Optional overload.
            return setCredentials(Optional.of(credentials));
        }
        
        /**
         * Builds a new {@code UsrtsipUser} with current build-in values.
         *
         * @return 
         */
        public UsrtsipUser build() {
            return new UsrtsipUser(this);
        }
        
        /**
         * Builds a {@code Store} representation of the current build-in values.
         * 
         * @param storeOptions
         * @return 
         */
        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        
        @Override
        public int hashCode() {
            // Builds a record on each call so builder hashing matches record hashing and stays in
            // step with builder equals.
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
            return build().equals(other.build());
        }
        
        @Override
        public String toString() {
            return build().toString();
        }

    }
    
    
    /**
     * {@code UsrtsipUser} store fields.
     */
    private enum Stores implements StoreField {
        /**
         * This string serves as both the Store address and the JSON key. Changing it orphans
         * existing stored data.
         */
        CREDENTIALS("credentials");
        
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

}
