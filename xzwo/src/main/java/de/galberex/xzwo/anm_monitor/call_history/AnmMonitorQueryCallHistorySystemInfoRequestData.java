/*
 * Serves as the common base for the two request variants, Continue and Start, and holds no data
 * itself. Its storeImpl, hashCodeImpl and equalsImpl are the first links of chains that subclasses
 * extend by calling super, and they only null-check or pass values through. Builder.restore
 * decides which variant a Store holds by whether the Continue identifier address is present. The
 * Builder's hashCode, equals, store and toString each build a fresh object and delegate to it.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public abstract class AnmMonitorQueryCallHistorySystemInfoRequestData {

    /**
     * Returns a Continue when the store has an identifier, otherwise a Start.
     */
    public static AnmMonitorQueryCallHistorySystemInfoRequestData restore(final Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    protected AnmMonitorQueryCallHistorySystemInfoRequestData(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
    }

    public abstract Store store();

    public abstract Builder newBuilder();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract String toString();

    protected void storeImpl(final Store.Builder storeBuilder) {
        Arguments.checkNotNull(storeBuilder, "storeBuilder");
    }

    /**
     * Returns result unchanged, so this level adds nothing to a subclass hash that starts from 1.
     */
    protected int hashCodeImpl(final int prime, final int result) {
        return result;
    }

    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoRequestData other) {
        Arguments.checkNotNull(other, "other");

        return true;
    }

    public static abstract class Builder {

        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // Only the identifier decides. A store that has a cancel value but no identifier goes
            // to Start, whose restore reads only maxExecutionTime.
            if (store.hasValue(AnmMonitorQueryCallHistorySystemInfoRequestContinue.Values.IDENTIFIER.getAddress())) {
                return AnmMonitorQueryCallHistorySystemInfoRequestContinue.Builder.restore(store);
            }

            // Start restore declares no checked exception, so a store with neither address gives a
            // Start with an empty maxExecutionTime.
            return AnmMonitorQueryCallHistorySystemInfoRequestStart.Builder.restore(store);
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(store, "store");
        }

        protected Builder() {
            // nothing to do
        }

        protected Builder(final AnmMonitorQueryCallHistorySystemInfoRequestData source) {
            Arguments.checkNotNull(source, "source");
        }

        public abstract AnmMonitorQueryCallHistorySystemInfoRequestData build();

        /**
         * Builds a new object on each call and serialises that.
         */
        public final Store store() {
            return build().store();
        }

        @Override
        public final int hashCode() {
            // The result follows the builder's current state, so it changes after any setter call.
            return build().hashCode();
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder)obj;

            // Builders of different subtypes compare through the built objects, whose equals
            // checks the type, so they are unequal.
            return build().equals(other.build());
        }

        @Override
        public final String toString() {
            return build().toString();
        }
    }
}
