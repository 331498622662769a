package de.galberex.xzwo.usrttelpol;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.UsrttelpolModule;
import de.galberex.xzwo.telpol.TelpolPolicy;
import de.galberex.xzwo.usrt.UsrtUserRecordApplicationName;

/**
 * User record for Usrttelpol module.
 * Contains all user data for the Telpol module.
 */
public final class UsrttelpolUser {

    /**
     * User record application name.
     */
    public static final UsrtUserRecordApplicationName APPLICATION_NAME = UsrtUserRecordApplicationName.newInstance(UsrttelpolModule.NAME.toString());
    
    
    /**
     * The default instance.
     */
    private static final UsrttelpolUser DEFAULT_INSTANCE = new UsrttelpolUser(Builder.newInstance());
    
    /**
     * Gets the default instance.
     * @return 
     */
    public static UsrttelpolUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Creates a new instance of {@code UsrttelpolUser} from given {@code JsonObject}.
     * @param jsonObject
     * @return 
     */
    public static UsrttelpolUser fromJson(JsonObject jsonObject) {
        return Builder.fromJson(jsonObject).build();
    }
    
    /**
     * Restores a new instance of {@code UsrttelpolUser} from given {@code Store}.
     * @param store
     * @return 
     */
    public static UsrttelpolUser restore(Store store) {
        return Builder.restore(store).build();
    }
    
    
    /**
     * Policy.
     */
    private final Optional<TelpolPolicy> policy;
    
    /**
     * {@code Builder} constructor.
     *
     * @param builder
     */
    private UsrttelpolUser(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.policy = builder.policy;
    }

    /**
     * Gets policy.
     * @return 
     */
    public Optional<TelpolPolicy> getPolicy() {
        return policy;
    }
    
    /**
     * Store representation of this user record.
     * @return 
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // The policy entry is written only when present. The default record stores as an empty
        // Store, which restores to an empty policy.
        if (policy.isPresent()) {
            storeBuilder.setStore(Stores.POLICY.getAddress(), policy.get().store());
        }
        return storeBuilder.build();
    }
    
    /**
     * Gets JSON representation of the values.
     * @return 
     */
    public JsonObject toJson() {
        // toJson mirrors store() with the same key "policy", so fromJson can read its output.
        JsonObject.Builder builder = JsonObject.Builder.newInstance();
        if (this.policy.isPresent()) {
            builder.putObject(Stores.POLICY.getAddress().toString(), policy.get().toJson());
        }
        return builder.build();
    }
    
    /**
     * Creates a new {@code Builder}.
     * @return 
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    
    /**
     * Cached hash code, where 0 means not yet computed. A real hash of 0 is simply recomputed each
     * time.
     */
    private int hash;

    @Override
    public int hashCode() {
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            // For example, with Optional.empty() the hash is 31 + Optional's empty hash.
            result = prime * result + policy.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrttelpolUser)) {
            return false;
        }

        UsrttelpolUser other = (UsrttelpolUser) obj;
        // Both hashes must already be cached for this early exit. Otherwise equality is decided by
        // the policy comparison alone.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!policy.equals(other.policy)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * {@code UsrttelpolUser} builder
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
         * Creates a {@code Builder} from an existing {@code UsrttelpolUser}.
         *
         * @param source source for build-in values
         * @return 
         */
        public static Builder copyOf(UsrttelpolUser source) {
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
            
            Optional<JsonObject> policies = jsonObject.getObject(Stores.POLICY.getAddress().toString());
            if (policies.isPresent()) {
                // The JSON object is converted to a Store and parsed through TelpolPolicy.restore,
                // so JSON and Store input share one parser.
                builder.setPolicy(TelpolPolicy.restore(policies.get().toStoreDeprecated()));
            }
            
            return builder;
        }
        
        /**
         * Creates a {@code Builder} restoring {@code UsrttelpolUser} from given {@code Store}.
         * Missing values are set to their defaults.
         * 
         * @param store store representation of a {@code UsrttelpolUser}
         * @return 
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            Builder builder = newInstance();
            
            Optional<Store> policyStore = store.getStore(Stores.POLICY.getAddress());
            // If the "policy" entry is missing, the builder keeps the empty policy.
            if (policyStore.isPresent()) {
                builder.setPolicy(TelpolPolicy.restore(policyStore.get()));
            }
            
            return builder;
        }
        
        
        /**
         * Policy.
         */
        private Optional<TelpolPolicy> policy;
        
        /**
         * Default constructor.
         */
        private Builder() {
            
            // The policy defaults to empty, never null, which the record's hashCode and equals
            // rely on.
            policy = Optional.empty();
        }
        
        /**
         * Constructor copying values from an existing {@code UsrttelpolUser}.
         * 
         * @param source source for build-in values
         */
        private Builder(UsrttelpolUser source) {
            Arguments.checkNotNull(source, "source");
            
            // The policy instance is shared with the source record, not copied.
            policy = source.policy;
        }

        /**
         * Gets policy.
         * @return 
         */
        public Optional<TelpolPolicy> getPolicy() {
            return policy;
        }

        /**
         * Sets policy.
         * @param policy
         * @return 
         */
        public Builder setPolicy(Optional<TelpolPolicy> policy) {
            // Only the Optional wrapper must be non-null. Optional.empty() clears the policy.
            Arguments.checkNotNull(policy, "policy");
            this.policy = policy;
            return this;
        }
        
        /**
         * Sets policy.
         * @param policy
         * @return 
         */
        public Builder setPolicy(TelpolPolicy policy) {
            // Optional.of rejects null, so clearing the policy requires the Optional overload.
            return setPolicy(Optional.of(policy));
        }
        
        /**
         * Builds a new {@code UsrttelpolUser} with current build-in values.
         *
         * @return 
         */
        public UsrttelpolUser build() {
            return new UsrttelpolUser(this);
        }
        
        /**
         * Builds a {@code Store} representation of the current build-in values.
         * 
         * @return 
         */
        public Store store() {
            return build().store();
        }

        
        @Override
        public int hashCode() {
            // Delegates to a freshly built record so builder hashing matches builder equals and
            // reflects current values.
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
     * {@code UsrttelpolUser} store fields.
     */
    private enum Stores implements StoreField {
        /**
         * This string is both the Store address and the JSON key used by toJson and fromJson.
         * Renaming it breaks existing data.
         */
        POLICY("policy");
        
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
