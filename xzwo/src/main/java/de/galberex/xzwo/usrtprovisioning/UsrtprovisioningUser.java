package de.galberex.xzwo.usrtprovisioning;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.module.UsrtprovisioningModule;
import de.galberex.xzwo.provisioning.job.ProvisioningUserAssociatedDeviceTable;
import de.galberex.xzwo.usrt.UsrtUserRecordApplicationName;

/**
 * User record for Usrtprovisioning module.
 * Contains all user data for the Provisioning module.
 */
public final class UsrtprovisioningUser {

    /**
     * User record application name.
     */
    public static final UsrtUserRecordApplicationName APPLICATION_NAME = UsrtUserRecordApplicationName.newInstance(UsrtprovisioningModule.NAME.toString());
    
    
    /**
     * The default instance.
     */
    private static final UsrtprovisioningUser DEFAULT_INSTANCE = new UsrtprovisioningUser(Builder.newInstance());
    
    /**
     * Gets the default instance.
     * @return
     */
    public static UsrtprovisioningUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Creates a new instance of {@code UsrtprovisioningUser} from given {@code JsonObject}.
     * @param jsonObject
     * @return
     */
    public static UsrtprovisioningUser fromJson(JsonObject jsonObject) {
        return Builder.fromJson(jsonObject).build();
    }
    
    /**
     * Restores a new instance of {@code UsrtprovisioningUser} from given {@code Store}.
     * @param store
     * @return
     */
    public static UsrtprovisioningUser restore(Store store) {
        return Builder.restore(store).build();
    }
    
    
    /**
     * User data.
     */
    private final ProvisioningUserAssociatedDeviceTable userData;
    
    /**
     * {@code Builder} constructor.
     * @param builder
     */
    private UsrtprovisioningUser(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.userData = builder.userData;
    }
    
    /**
     * Gets user data.
     * @return
     */
    public ProvisioningUserAssociatedDeviceTable getUserData() {
        return userData;
    }
    
    /**
     * Store representation of this user record.
     * @param storeOptions
     * @return
     */
    public Store store(StoreOptions storeOptions) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // The associated-device table is always written, even when it is the empty instance, so
        // the stored form always contains the "associatedDevices" entry.
        storeBuilder.setStore(Stores.ASSOCIATED_DEVICES.getAddress(), userData.store(storeOptions));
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
     * Cached hash code, where 0 means not yet computed. Unsynchronized lazy caching is acceptable
     * because every thread computes the same value from the final field.
     */
    private int hash;

    @Override
    public int hashCode() {
        // If the real hash happens to be 0, it is recomputed on every call. The result is still
        // correct.
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            // With a single field the result is 31 + userData.hashCode(). For example, a table
            // hash of 5 gives 36.
            result = prime * result + userData.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrtprovisioningUser)) {
            return false;
        }

        UsrtprovisioningUser other = (UsrtprovisioningUser) obj;
        // This is a shortcut used only when both hashes are already cached. Different cached
        // hashes prove inequality, while equal hashes still fall through to the field comparison.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!userData.equals(other.userData)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * {@code UsrtprovisioningUser} builder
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
         * Creates a {@code Builder} from an existing {@code UsrtprovisioningUser}.
         *
         * @param source source for build-in values
         * @return
         */
        public static Builder copyOf(UsrtprovisioningUser source) {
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
            
            // The JSON key is the same string as the store address, so JSON and Store forms use
            // one field name. An absent key leaves the empty table from the default constructor.
            Optional<JsonObject> userData = jsonObject.getObject(Stores.ASSOCIATED_DEVICES.getAddress().toString());
            if (userData.isPresent()) {
                // The JSON object is converted to a Store and parsed through the table's Store
                // restore path, so JSON and Store input share one parser.
                builder.setUserData(ProvisioningUserAssociatedDeviceTable.restore(userData.get().toStoreDeprecated()));
            }
            
            return builder;
        }
        
        /**
         * Creates a {@code Builder} restoring {@code UsrtprovisioningUser} from given {@code Store}.
         * Missing values are set to their defaults.
         * 
         * @param store store representation of a {@code UsrtprovisioningUser}
         * @return
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            Builder builder = newInstance();
            
            Optional<Store> userDataStore = store.getStore(Stores.ASSOCIATED_DEVICES.getAddress());
            // If the entry is missing, the builder keeps the empty table and does not fail.
            if (userDataStore.isPresent()) {
                builder.setUserData(ProvisioningUserAssociatedDeviceTable.restore(userDataStore.get()));
            }
            
            return builder;
        }
        
        
        /**
         * User data.
         */
        private ProvisioningUserAssociatedDeviceTable userData;
        
        /**
         * Default constructor.
         */
        private Builder() {
            // The builder starts from the empty table, so userData is never null and build()
            // always succeeds.
            userData = ProvisioningUserAssociatedDeviceTable.getEmptyInstance();
        }
        
        /**
         * Constructor copying values from an existing {@code UsrtprovisioningUser}.
         * 
         * @param source source for build-in values
         */
        private Builder(UsrtprovisioningUser source) {
            Arguments.checkNotNull(source, "source");
            
            // The table is shared with the source record, not copied.
            userData = source.userData;
        }

        /**
         * Gets user data.
         * @return
         */
        public ProvisioningUserAssociatedDeviceTable getUserData() {
            return userData;
        }

        /**
         * Sets user data.
         * Cannot be null.
         * @param userData
         * @return
         */
        public Builder setUserData(ProvisioningUserAssociatedDeviceTable userData) {
            // Null is rejected here, which keeps the record invariant that userData is non-null.
            // hashCode and equals dereference it without checks.
            Arguments.checkNotNull(userData, "userData");
            this.userData = userData;
            return this;
        }
        
        /**
         * Builds a new {@code UsrtprovisioningUser} with current build-in values.
         *
         * @return
         */
        public UsrtprovisioningUser build() {
            return new UsrtprovisioningUser(this);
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
            // Builder equality and hashing delegate to a freshly built record. Both therefore
            // reflect current values and stay consistent with each other, at the cost of one
            // allocation per call.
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
     * {@code UsrtprovisioningUser} store fields.
     */
    private enum Stores implements StoreField {
        /**
         * This string is both the Store address and the JSON key, so renaming it breaks reading
         * previously stored or serialized records.
         */
        ASSOCIATED_DEVICES("associatedDevices");
        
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
