/*
 * A call-history request type that adds a string identifier and a cancel flag to the fields of
 * AnmMonitorQueryCallHistoryRequestData. Storing, hashing and equality are layered: each of
 * storeImpl, hashCodeImpl and equalsImpl first calls the superclass, then adds this class's two
 * fields. Builder.restore first reads the two required values, then lets the superclass's
 * restoreImpl fill the inherited fields. The hash is cached on first use, as in the other value
 * types here.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistoryRequestContinue
extends
    AnmMonitorQueryCallHistoryRequestData {
    public static AnmMonitorQueryCallHistoryRequestContinue restore(Store store)
    throws PbRestorationException {

        return Builder.restore(store).build();
    }

    /**
     * Required and never null; both the builder's setter and restore enforce this.
     */
    private final String identifier;

    /**
     * Required in a stored form; restore throws when it is absent, and does not default to false.
     */
    private final boolean cancel;

    /**
     * Cached hash code; zero means not yet computed.
     */
    private int hash;

    private AnmMonitorQueryCallHistoryRequestContinue(Builder builder) {

        // The superclass constructor takes the inherited fields from the same builder.
        super(builder);

        this.identifier = builder.identifier;
        this.cancel = builder.cancel;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public boolean isCancel() {
        return this.cancel;
    }

    /**
     * Makes a new builder and fills it through the storeImpl chain, so the superclass's values and
     * these two are written together.
     */
    @Override
    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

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

        // Computed once and then reused; a real hash of zero is recomputed each time.
        if (result == 0) {

            final int prime = 31;

            result = 1;

            // Folds in the inherited fields first, then identifier and cancel.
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

        if ( ! (obj instanceof AnmMonitorQueryCallHistoryRequestContinue)) {

            return false;
        }

        AnmMonitorQueryCallHistoryRequestContinue other = (AnmMonitorQueryCallHistoryRequestContinue) obj;

        // Quick reject only when both hashes are cached; otherwise equalsImpl decides.
        if ((hash != 0) && (other.hash != 0)) {

            if (hash != other.hash) {

                return false;
            }
        }

        if ( ! equalsImpl(other)) {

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

        // The superclass writes its values first; identifier and cancel go into the same builder.
        super.storeImpl(storeBuilder);

        storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
        storeBuilder.setValueBool(Values.CANCEL.getAddress(), cancel);
    }

    @Override
    protected int hashCodeImpl(int prime, int result) {

        // Starts from the superclass's fold, so any change in an inherited field changes this
        // hash.
        result = super.hashCodeImpl(prime, result);

        result = prime * result + identifier.hashCode();

        result = prime * result + Booleans.hashCode(cancel);

        return result;
    }

    protected boolean equalsImpl(AnmMonitorQueryCallHistoryRequestContinue other) {

        // Inherited fields are compared first; this class's two fields are checked only if they
        // match.
        if ( ! super.equalsImpl(other)) {

            return false;
        }

        if ( ! identifier.equals(other.identifier)) {

            return false;
        }

        if (cancel != other.cancel) {

            return false;
        }

        return true;
    }

    public static final class Builder
    extends
        AnmMonitorQueryCallHistoryRequestData.Builder {
        public static Builder newInstance(String identifier, boolean cancel) {

            return new Builder(identifier, cancel);
        }

        public static Builder copyOf(AnmMonitorQueryCallHistoryRequestContinue source) {

            return new Builder(source);
        }

        /**
         * The identifier and cancel values are read before anything else because newInstance needs
         * both; a missing one throws at once. After that, restoreImpl adds the inherited fields to
         * the builder.
         */
        public static Builder restore(Store store)
        throws PbRestorationException {

            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance(restoreIdentifierImpl(store), restoreCancelImpl(store));

            restoreImpl(builder, store);

            return builder;
        }

        private static String restoreIdentifierImpl(Store store)
        throws PbRestorationException {

            Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());

            if ( ! identifier.isPresent()) {

                throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress());
            }

            return identifier.get();
        }

        private static boolean restoreCancelImpl(Store store)
        throws PbRestorationException {

            Optional<Boolean> cancel = store.getValueBool(Values.CANCEL.getAddress());

            if ( ! cancel.isPresent()) {

                throw PbRestorationException.newMissingAddressInstance(Values.CANCEL.getAddress());
            }

            return cancel.get();
        }

        /**
         * Hook that lets the superclass restore its own fields into this builder.
         */
        protected static void restoreImpl(Builder builder, Store store)
        throws PbRestorationException {

            AnmMonitorQueryCallHistoryRequestData.Builder.restoreImpl(builder, store);
        }

        private String identifier;

        private boolean cancel;

        /**
         * Both values go through the setters, so a null identifier is rejected when the builder is
         * made.
         */
        private Builder(String identifier, boolean cancel) {

            setIdentifier(identifier);
            setCancel(cancel);
        }

        private Builder(AnmMonitorQueryCallHistoryRequestContinue source) {

            // The superclass builder copies the inherited fields from the source.
            super(source);

            this.identifier = source.identifier;
            this.cancel = source.cancel;
        }

        public String getIdentifier() {
            return identifier;
        }

        public Builder setIdentifier(String identifier) {

            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;

            return this;
        }

        public boolean isCancel() {
            return cancel;
        }

        public Builder setCancel(boolean cancel) {

            this.cancel = cancel;

            return this;
        }

        @Override
        public AnmMonitorQueryCallHistoryRequestContinue build() {

            return new AnmMonitorQueryCallHistoryRequestContinue(this);
        }
    }

    /**
     * Store keys of this class's two values, written at the same level as the superclass's values.
     */
    public enum Values implements StoreField {
        IDENTIFIER("identifier"),

        CANCEL("cancel");

        private final StoreAddress address;

        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {

            return this.address;
        }
    }
}
