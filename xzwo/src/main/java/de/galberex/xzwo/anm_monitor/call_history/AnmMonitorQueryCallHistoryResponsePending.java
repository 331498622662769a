/*
 * Pending variant of the call-history response: an immutable value with a non-null identifier
 * string and a waiting flag. Unlike the two other concrete variants here, it has no default
 * instance, because its builder must be created with both values. store writes the identifier and
 * the flag under their own addresses, and restore requires both, throwing PbRestorationException
 * that names the missing address. The public IDENTIFIER address is also what the response base
 * checks, so storing it is what makes restore choose this type. hashCode and equals use both
 * fields, and the hash is cached after first use.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistoryResponsePending extends AnmMonitorQueryCallHistoryResponseData {

    public static AnmMonitorQueryCallHistoryResponsePending restore(final Store store)
            throws PbRestorationException {
        return Builder.restore(store).build();
    }

    /**
     * Never null: every builder either sets it through setIdentifier or copies it from an already
     * built response.
     */
    private final String identifier;

    private final boolean waiting;

    /**
     * Cached hash; 0 means not computed yet, so a value whose hash is 0 is recomputed on each
     * call.
     */
    private int hash;

    private AnmMonitorQueryCallHistoryResponsePending(final Builder builder) {
        super(builder);
        this.identifier = builder.identifier;
        this.waiting = builder.waiting;
    }

    public String getIdentifier() {
        return identifier;
    }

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
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            // With an identifier hash h and a flag hash b from Booleans.hashCode, the result is
            // (31 * 1 + h) * 31 + b. For example, h = 4 and b = 7 give 35 * 31 + 7 = 1092.
            result = hashCodeImpl(prime, result);

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnmMonitorQueryCallHistoryResponsePending)) {
            return false;
        }

        final AnmMonitorQueryCallHistoryResponsePending other =
                (AnmMonitorQueryCallHistoryResponsePending)obj;

        // The hash codes are not compared if one of them is undefined (0). This should be good
        // enough as a fast path check.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        return equalsImpl(other);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected void storeImpl(final Store.Builder storeBuilder) {
        super.storeImpl(storeBuilder);
        // This address is the marker the response base's restore looks for, so every stored
        // pending response is restored as this type.
        storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
        storeBuilder.setValueBool(Values.WAITING.getAddress(), waiting);
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);
        result = prime * result + identifier.hashCode();
        result = prime * result + Booleans.hashCode(waiting);
        return result;
    }

    /**
     * Overloads the base equalsImpl and is reached from equals because the argument has already
     * been cast. The identifier is compared before the flag.
     */
    protected boolean equalsImpl(final AnmMonitorQueryCallHistoryResponsePending other) {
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

    public static final class Builder extends AnmMonitorQueryCallHistoryResponseData.Builder {

        public static Builder newInstance(final String identifier, final boolean waiting) {
            return new Builder(identifier, waiting);
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistoryResponsePending source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // Both required values are read before the builder exists, so a missing one throws
            // before anything is built. restoreImpl then adds only the base null checks.
            final Builder builder = newInstance(restoreIdentifierImpl(store), restoreWaitingImpl(store));
            restoreImpl(builder, store);
            return builder;
        }

        private static String restoreIdentifierImpl(final Store store)
                throws PbRestorationException {
            final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
            if (!identifier.isPresent()) {
                // The exception names the address that was absent, in this case the identifier.
                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }
            return identifier.get();
        }

        private static boolean restoreWaitingImpl(final Store store) throws PbRestorationException {
            final Optional<Boolean> waiting = store.getValueBool(Values.WAITING.getAddress());
            // A missing flag is an error rather than a default of false.
            if (!waiting.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.WAITING.getAddress());
            }
            return waiting.get();
        }

        protected static void restoreImpl(final Builder builder, final Store store)
                throws PbRestorationException {
            AnmMonitorQueryCallHistoryResponseData.Builder.restoreImpl(builder, store);
        }

        private String identifier;

        private boolean waiting;

        /**
         * Goes through setIdentifier so that a null identifier is rejected when the builder is
         * created.
         */
        private Builder(final String identifier, final boolean waiting) {
            setIdentifier(identifier);
            setWaiting(waiting);
        }

        private Builder(final AnmMonitorQueryCallHistoryResponsePending source) {
            super(source);
            // The copied identifier is already non-null, because the source was built from a
            // builder that checked it.
            identifier = source.identifier;
            waiting = source.waiting;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Builder setIdentifier(final String identifier) {
            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;
            return this;
        }

        public boolean isWaiting() {
            return waiting;
        }

        public Builder setWaiting(final boolean waiting) {
            this.waiting = waiting;
            return this;
        }

        @Override
        public AnmMonitorQueryCallHistoryResponsePending build() {
            return new AnmMonitorQueryCallHistoryResponsePending(this);
        }

    }

    /**
     * Public so that the response base can test for the identifier address when it chooses a
     * subtype.
     */
    public enum Values implements StoreField {
        IDENTIFIER("identifier"),
        WAITING("waiting");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
