package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Represents a pending statistics response.
 */
public final class AnmMonitorQueryStatisticsResponsePending extends AnmMonitorQueryStatisticsResponseData {

    /**
     * The unique identifier.
     */
    private final String identifier;

    /**
     * The waiting.
     */
    private final boolean waiting;

    /**
     * The hash code.
     */
    private int hash;

    /**
     * Enumerates the values inside a store.
     */
    public enum Values implements StoreField {
        /**
         * Store key for the identifier; restore fails when it is absent, so renaming it breaks
         * reading of previously written stores.
         */
        IDENTIFIER("identifier"),

        /**
         * Store key for the waiting flag; it is mandatory on restore just like the identifier.
         */
        WAITING("waiting");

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
     * Restores the pending statistics response.
     *
     * @param store
     *     The store.
     * @return  The pending statistics response.
     *
     * @throws PbRestorationException
     *     Whenever a store doesn't contain any mandatory information that is necessary to restore the actual entity.
     */
    public static AnmMonitorQueryStatisticsResponsePending restore(Store store)
        throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Both fields come from a builder whose constructor and setter reject a null identifier, so
     * identifier is never null here and hashCode and equals may dereference it.
     */
    private AnmMonitorQueryStatisticsResponsePending(Builder builder) {
        super(builder);
        this.identifier = builder.identifier;
        this.waiting = builder.waiting;
    }

    /**
     * Gets the unique identifier.
     *
     * @return  The unique identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Checks if the waiting is set.
     *
     * @return  <code>true</code> whenever the waiting is set, <code>false</code> otherwise.
     */
    public boolean isWaiting() {
        return waiting;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeImpl(storeBuilder);
        return storeBuilder.build();
    }

    @Override
    public Builder newBuilder() {
        // Returns a builder preloaded with this instance's values, including the inherited ones,
        // so a caller can change one field and build a new instance.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The hash is cached lazily. Zero means "not computed yet", so an instance whose real hash
        // is zero recomputes it on every call. That is harmless because every field is final.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // The inherited fields are hashed first and then this class's fields. The order has to
            // match hashCodeImpl so equal instances give equal hashes.
            result = hashCodeImpl(prime, result);
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnmMonitorQueryStatisticsResponsePending)) {
            return false;
        }

        final AnmMonitorQueryStatisticsResponsePending other = (AnmMonitorQueryStatisticsResponsePending)obj;
        // This is a shortcut that only applies when both cached hashes exist. Two different cached
        // hashes prove inequality without comparing any fields.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!equalsImpl(other)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected void storeImpl(Store.Builder storeBuilder) {
        // The superclass writes its values first, and then this class adds its own two keys to the
        // same builder.
        super.storeImpl(storeBuilder);

        storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
        storeBuilder.setValueBool(Values.WAITING.getAddress(), waiting);
    }

    /**
     * Gets the hash code.
     *
     * @param prime
     *     The prime number.
     * @param result
     *     The current result.
     * @return  The hash code.
     */
    @Override
    protected int hashCodeImpl(int prime, int result) {
        // The superclass result is chained in, so the 31-multiplier fold carries on across the
        // class levels. For example, starting from 1 the first step here gives 31 * super +
        // identifier hash.
        result = super.hashCodeImpl(prime, result);
        result = prime * result + identifier.hashCode();
        result = prime * result + Booleans.hashCode(waiting);
        return result;
    }

    /**
     * Checks if both instances are identical.
     *
     * @param other
     *     The other instance.
     * @return  <code>true</code> whenever both are equal, <code>false</code> otherwise.
     */
    protected boolean equalsImpl(AnmMonitorQueryStatisticsResponsePending other) {
        // Superclass fields are compared before the identifier and waiting fields.
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!identifier.equals(other.identifier)) {
            return false;
        }

        if (waiting != other.waiting) {
            return false;
        }

        return true;
    }

    /**
     * Creates new pending statistics responses.
     */
    public static final class Builder extends AnmMonitorQueryStatisticsResponseData.Builder {

        /**
         * The unique identifier.
         */
        private String identifier;

        /**
         * The waiting.
         */
        private boolean waiting;

        /**
         * Creates a new instance.
         *
         * @param identifier
         *     The unique identifier.
         * @param waiting
         *     The waiting.
         * @return  The instance.
         */
        public static Builder newInstance(String identifier, boolean waiting) {
            return new Builder(identifier, waiting);
        }

        /**
         * Creates a copy of an original instance.
         *
         * @param source
         *     The original instance.
         * @return  The copy.
         */
        public static Builder copyOf(AnmMonitorQueryStatisticsResponsePending source) {
            return new Builder(source);
        }

        /**
         * Restores data inside a store.
         *
         * @param store
         *     The store.
         * @return  The data.
         *
         * @throws PbRestorationException
         *     Whenever a store doesn't contain any mandatory information that is necessary to restore the actual entity.
         */
        public static Builder restore(Store store)
            throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // Both mandatory values are read before anything else, so a missing key throws before
            // the builder exists. The inherited values are then filled in by restoreImpl.
            final Builder builder = newInstance(restoreIdentifierImpl(store), restoreWaitingImpl(store));
            restoreImpl(builder, store);
            return builder;
        }

        /**
         * Restores unique identifier.
         *
         * @param store
         *     The store.
         * @return  The identifier.
         */
        private static String restoreIdentifierImpl(Store store)
            throws PbRestorationException {
            final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
            if (!identifier.isPresent()) {
                // A missing identifier is a hard error, unlike the optional values in
                // AnmMonitorStatistics.
                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }

            return identifier.get();
        }

        /**
         * Restores waiting.
         *
         * @param store
         *     The store.
         * @return  <code>true</code> whenever waiting is set, <code>false</code> otherwise.
         */
        private static boolean restoreWaitingImpl(Store store)
            throws PbRestorationException {
            final Optional<Boolean> waiting = store.getValueBool(Values.WAITING.getAddress());
            if (!waiting.isPresent()) {
                // A missing waiting flag also throws; it never falls back to false.
                throw PbRestorationException.newMissingAddressInstance(Values.WAITING.getAddress());
            }

            return waiting.get();
        }

        /**
         * Restores data inside a store into a builder.
         *
         * @param builder
         *     The builder.
         * @param store
         *     The store.
         *
         * @throws PbRestorationException
         *     Whenever a store doesn't contain any mandatory information that is necessary to restore the actual entity.
         */
        protected static void restoreImpl(Builder builder, Store store)
            throws PbRestorationException {
            AnmMonitorQueryStatisticsResponseData.Builder.restoreImpl(builder, store);
        }

        /**
         * The setter is used so the null check on the identifier also applies to construction.
         */
        private Builder(String identifier, boolean waiting) {
            setIdentifier(identifier);
            setWaiting(waiting);
        }

        private Builder(AnmMonitorQueryStatisticsResponsePending source) {
            // The copy constructor bypasses the setters. That is fine because the source's
            // identifier was already checked as non-null when it was built.
            super(source);

            identifier = source.identifier;
            waiting = source.waiting;
        }

        /**
         * Gets the unique identifier.
         *
         * @return  The unique identifier.
         */
        public String getIdentifier() {
            return identifier;
        }

        /**
         * Sets the unique identifier.
         *
         * @param identifier
         *     The unique identifier.
         * @return  The builder.
         */
        public Builder setIdentifier(String identifier) {
            Arguments.checkNotNull(identifier, "identifier");
            this.identifier = identifier;
            return this;
        }

        /**
         * Gets the waiting.
         *
         * @return  The waiting.
         */
        public boolean isWaiting() {
            return waiting;
        }

        /**
         * Sets the waiting.
         *
         * @param waiting
         *     The waiting.
         * @return  The builder.
         */
        public Builder setWaiting(boolean waiting) {
            this.waiting = waiting;
            return this;
        }

        @Override
        public AnmMonitorQueryStatisticsResponsePending build() {
            return new AnmMonitorQueryStatisticsResponsePending(this);
        }
    }
}
