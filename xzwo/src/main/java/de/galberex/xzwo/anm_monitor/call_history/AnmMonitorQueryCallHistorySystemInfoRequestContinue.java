/*
 * Holds an immutable request with a required identifier string and a cancel flag, and turns it
 * into a key-value Store and back. A Builder collects and checks the values, and build() hands the
 * builder to the private constructor, which copies them. store() runs the storeImpl chain
 * (superclass step first, then both values), and toString() prints that Store. Builder.restore
 * reads both addresses, fails with PbRestorationException if either is missing, then runs the
 * superclass restore step. hashCode is computed on first use and cached, and equals uses those
 * cached hashes as a shortcut.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistorySystemInfoRequestContinue extends AnmMonitorQueryCallHistorySystemInfoRequestData {

    /**
     * Maps each value to its store address. It is public because the base class's Builder.restore
     * checks for IDENTIFIER to decide that a store holds this subtype.
     */
    public static enum Values implements StoreField {
        IDENTIFIER("identifier"),
        CANCEL("cancel");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // Each address is built once, when the enum constants are initialised, and then
            // shared.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Throws PbRestorationException when the identifier or cancel address is absent, so the result
     * always carries both values.
     */
    public static AnmMonitorQueryCallHistorySystemInfoRequestContinue restore(final Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private final String identifier;
    private final boolean cancel;

    /**
     * Cache for hashCode; 0 means not yet computed. Concurrent first calls may each compute it,
     * but all get the same value because the fields it depends on are final.
     */
    private int hash;

    private AnmMonitorQueryCallHistorySystemInfoRequestContinue(final Builder builder) {
        super(builder);

        // setIdentifier already rejected null, so identifier is non-null here; hashCodeImpl and
        // equalsImpl call methods on it without a null check.
        identifier = builder.identifier;
        cancel = builder.cancel;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isCancel() {
        return cancel;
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

        // A computed hash of exactly 0 is not told apart from "not computed", so such an object
        // recomputes on every call. Trace: result starts at 1, the superclass step returns it
        // unchanged, then 31*1 + identifier.hashCode(), then 31*that + Booleans.hashCode(cancel).
        if (result == 0) {
            final int prime = 31;

            result = 1;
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
        if (!(obj instanceof AnmMonitorQueryCallHistorySystemInfoRequestContinue)) {
            return false;
        }
        final AnmMonitorQueryCallHistorySystemInfoRequestContinue other = (AnmMonitorQueryCallHistorySystemInfoRequestContinue)obj;
        // Only two computed, different hashes prove the objects are unequal; if either is still 0,
        // the field comparison decides.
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
    protected void storeImpl(final Store.Builder storeBuilder) {
        // The superclass step runs first and rejects a null storeBuilder before any value is
        // written.
        super.storeImpl(storeBuilder);

        storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);

        // The flag is written even when it is false, because restore treats a missing cancel
        // address as an error.
        storeBuilder.setValueBool(Values.CANCEL.getAddress(), cancel);
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);

        result = prime * result + identifier.hashCode();
        result = prime * result + Booleans.hashCode(cancel);

        return result;
    }

    /**
     * Takes this subtype as its parameter, so it overloads the base method rather than overriding
     * it; super.equalsImpl performs the null check on other.
     */
    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoRequestContinue other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!identifier.equals(other.identifier)) {
            return false;
        }
        if (cancel != other.cancel) {
            return false;
        }

        return true;
    }

    public static final class Builder extends AnmMonitorQueryCallHistorySystemInfoRequestData.Builder {

        public static Builder newInstance(final String identifier, final boolean cancel) {
            return new Builder(identifier, cancel);
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistorySystemInfoRequestContinue source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The two required values are read before the builder is created, the identifier
            // first, so a store lacking both reports the identifier address.
            final Builder builder = newInstance(restoreIdentifierImpl(store), restoreCancelImpl(store));
            restoreImpl(builder, store);

            return builder;
        }

        private static String restoreIdentifierImpl(final Store store) throws PbRestorationException {
            final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());
            if (!identifier.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }

            return identifier.get();
        }

        private static boolean restoreCancelImpl(final Store store) throws PbRestorationException {
            final Optional<Boolean> cancel = store.getValueBool(Values.CANCEL.getAddress());
            if (!cancel.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.CANCEL.getAddress());
            }

            return cancel.get();
        }

        /**
         * The base step only null-checks its arguments; this subtype has no further values to
         * restore here.
         */
        protected static void restoreImpl(final Builder builder, final Store store) throws PbRestorationException {
            AnmMonitorQueryCallHistorySystemInfoRequestData.Builder.restoreImpl(builder, store);
        }

        private String identifier;
        private boolean cancel;

        /**
         * Sets the values through the setters so that a null identifier is rejected by
         * Arguments.checkNotNull at construction.
         */
        private Builder(final String identifier, final boolean cancel) {
            setIdentifier(identifier);
            setCancel(cancel);
        }

        private Builder(final AnmMonitorQueryCallHistorySystemInfoRequestContinue source) {
            super(source);

            // Copies the fields directly, since a built source already passed the setter checks.
            identifier = source.identifier;
            cancel = source.cancel;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Builder setIdentifier(final String identifier) {
            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;

            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public Builder setCancel(final boolean cancel) {
            this.cancel = cancel;

            return this;
        }

        @Override
        public AnmMonitorQueryCallHistorySystemInfoRequestContinue build() {
            // Each call creates a new instance, so the builder can be changed afterwards without
            // affecting objects already built.
            return new AnmMonitorQueryCallHistorySystemInfoRequestContinue(this);
        }
    }
}
