package de.galberex.xzwo.lic.system;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.lic.LicConstraintSet;
import de.galberex.xzwo.lic.LicFacilityInfoTable;
import de.galberex.xzwo.lic.licence.LicLicenceRateMap;

/**
 * The {@code LicSystemLicencingInfo} class holds the facilities, constraints
 * and licence rates of a system.
 */
public final class LicSystemLicencingInfo {

    /**
     * An default instance.
     */
    private static final LicSystemLicencingInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Gets the default instance.
     * 
     * @return A default system info.
     */
    public static LicSystemLicencingInfo getDefaultInstance() {
        // The default instance is built with all three parts empty.
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a system info from a store.
     * 
     * @param store The store.
     * @return A new system info.
     * @exception NullPointerException Thrown if store is {@code null}.
     */
    public static LicSystemLicencingInfo restore(final Store store) {
        // Any part missing from the store stays empty in the result.
        return Builder.restore(store).build();
    }

    /**
     * The facility info table.
     */
    private final LicFacilityInfoTable facilities;

    /**
     * The system info constraints.
     */
    private final LicConstraintSet constraints;

    /**
     * The licence rate map.
     */
    private final LicLicenceRateMap rates;

    /**
     * The hash.
     */
    private int hash;

    /**
     * Creates a new instance for the specified builder.
     * 
     * @param builder The builder.
     */
    private LicSystemLicencingInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        // The builder fields are never null because its setters reject null and its constructors
        // start with non-null values.
        this.facilities = builder.facilities;
        this.constraints = builder.constraints;
        this.rates = builder.rates;
    }

    /**
     * Gets the facility info table.
     * 
     * @return The facility info table.
     */
    public LicFacilityInfoTable getFacilities() {
        return this.facilities;
    }

    /**
     * Gets the system info constraints.
     * 
     * @return The constraints.
     */
    public LicConstraintSet getConstraints() {
        return this.constraints;
    }
    
    /**
     * Gets the licence rate map.
     * 
     * @return The licence rate map.
     */
    public LicLicenceRateMap getRates() {
        return this.rates;
    }

    /**
     * Stores this object to a new store.
     * 
     * @return A new store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Each part is written under its own field address, and restore reads the same addresses.
        storeBuilder.setStore(Stores.FACILITIES.getAddress(), this.facilities.store());
        // Constraints are stored with false, and restore reads them back with the same false flag.
        storeBuilder.setStore(Stores.CONSTRAINTS.getAddress(), this.constraints.store(false));
        storeBuilder.setStore(Stores.RATES.getAddress(), this.rates.store());
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        // Check cache.
        int result = this.hash;
        // A hash of 0 means not yet computed, so a real hash of 0 is recomputed on every call; the
        // cache is not synchronized, but every thread computes the same value.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.facilities.hashCode();
            result = prime * result + this.constraints.hashCode();
            result = prime * result + this.rates.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        // Instance check.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicSystemLicencingInfo)) {
            return false;
        }
        final LicSystemLicencingInfo other = (LicSystemLicencingInfo) obj;

        // Check hash.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        // Check sources.
        if (!this.facilities.equals(other.facilities)) {
            return false;
        }

        if (!this.constraints.equals(other.constraints)) {
            return false;
        }

        if (!this.rates.equals(other.rates)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * A builder for a {@code LicSystemLicencingInfo}.
     */
    public static final class Builder {

        /**
         * Creates a new instance.
         * 
         * @return A new instance.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new instance.
         * 
         * @param source The source.
         * @return A new instance.
         */
        public static Builder copyOf(final LicSystemLicencingInfo source) {
            return new Builder(source);
        }

        /**
         * Restores a system info from a store.
         * 
         * @param store The store.
         * @return A new builder.
         * @exception NullPointerException Thrown if store is {@code null}.
         */
        public static Builder restore(final Store store) {
            // Only sections present in the store overwrite the empty defaults set by the
            // constructor.
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Restore facilities.
            Optional<Store> optionalStore = store.getStore(Stores.FACILITIES.getAddress());
            if (optionalStore.isPresent()) {
                builder.setFacilities(LicFacilityInfoTable.restore(optionalStore.get()));
            }

            // Restore constraints.
            optionalStore = store.getStore(Stores.CONSTRAINTS.getAddress());
            if (optionalStore.isPresent()) {
                builder.setConstraints(LicConstraintSet.restore(optionalStore.get(), false));
            }
            
            // Restore rates.
            optionalStore = store.getStore(Stores.RATES.getAddress());
            if (optionalStore.isPresent()) {
                builder.setRates(LicLicenceRateMap.restore(optionalStore.get()));
            }

            return builder;
        }

        /**
         * The facility info table.
         */
        private LicFacilityInfoTable facilities;

        /**
         * The constraints.
         */
        private LicConstraintSet constraints;

        /**
         * The licence rate map.
         */
        private LicLicenceRateMap rates;

        /**
         * Creates a new instance.
         */
        private Builder() {

            // Starting from empty instances keeps every field non-null, even when no setter is
            // called.
            this.facilities = LicFacilityInfoTable.getEmptyInstance();
            this.constraints = LicConstraintSet.getEmptyInstance();
            this.rates = LicLicenceRateMap.getEmptyInstance();
        }

        /**
         * Creates a new instance for the specified source.
         * 
         * @param source The source.
         */
        private Builder(final LicSystemLicencingInfo source) {
            Arguments.checkNotNull(source, "source");

            // The parts are shared, not copied, and this relies on them being immutable.
            this.facilities = source.facilities;
            this.constraints = source.constraints;
            this.rates = source.rates;
        }

        /**
         * Gets the facility info table.
         * 
         * @return The facility info table.
         */
        public LicFacilityInfoTable getFacilities() {
            return this.facilities;
        }

        /**
         * Sets the facility info table.
         * 
         * @param facilities The facility info table.
         * @return This builder.
         * @exception NullPointerException Thrown if facilities is {@code null}.
         */
        public Builder setFacilities(final LicFacilityInfoTable facilities) {
            Arguments.checkNotNull(facilities, "facilities");

            this.facilities = facilities;
            return this;
        }

        /**
         * Gets the constraints.
         * 
         * @return The constraints.
         */
        public LicConstraintSet getConstraints() {
            return this.constraints;
        }

        /**
         * Sets the constraints.
         * 
         * @param constraints The constraints.
         * @return This builder.
         * @exception NullPointerException Thrown if constraints is {@code null}.
         */
        public Builder setConstraints(final LicConstraintSet constraints) {
            Arguments.checkNotNull(constraints, "constraints");

            this.constraints = constraints;
            return this;
        }
        
        /**
         * Gets the licence rate map.
         * 
         * @return The licence rate map.
         */
        public LicLicenceRateMap getRates() {
            return this.rates;
        }
        
        /**
         * Sets the licence rate map.
         * 
         * @param rates The licence rate map.
         * @return This builder.
         * @exception NullPointerException Thrown if {@code rates} is {@code null}.
         */
        public Builder setRates(final LicLicenceRateMap rates) {
            Arguments.checkNotNull(rates, "rates");
            this.rates = rates;
            return this;
        }

        /**
         * Builds this object.
         * 
         * @return A new system info.
         */
        public LicSystemLicencingInfo build() {
            return new LicSystemLicencingInfo(this);
        }

        /**
         * Stores this object into a new store.
         * 
         * @return A new store.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Hashing and equality build a new info each time, so they follow the builder's
            // current contents; a builder used as a key goes wrong after it is changed.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {

            // Instance check.
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;

            return build().equals(other.build());
        } 

        @Override
        public String toString() {
            return build().toString();
        } 
    }

    /**
     * The available stores.
     */
    public enum Stores implements StoreField {

        /**
         * The store field for the facilities.
         */
        FACILITIES("facilities"),

        /**
         * The store field for the constraints.
         */
        CONSTRAINTS("constraints"),
        
        /**
         * The store field for the licence rates.
         */
        RATES("rates");

        /**
         * The store address.
         */
        private final StoreAddress address;

        /**
         * Creates a new instance.
         * 
         * @param address The address to be used.
         * @exception NullPointerException Thrown if {@code address} is {@code null}.
         */
        private Stores(final String address) {

            Arguments.checkNotNull(address, "address");

            // Each constant maps to a fixed address string, which must stay stable for stores
            // written earlier to be read back.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
