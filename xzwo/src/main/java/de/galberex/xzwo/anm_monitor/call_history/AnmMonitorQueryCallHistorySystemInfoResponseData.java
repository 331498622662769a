/*
 * Serves as the common base for the two response variants, Pending and Completed, and holds no
 * data itself. Its storeImpl, hashCodeImpl and equalsImpl start the chains that subclasses extend
 * through super, and they only null-check or pass values through. Builder.restore chooses the
 * variant by whether the Pending identifier address is in the Store. The Builder's hashCode,
 * equals, store and toString each build a fresh object and delegate to it.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public abstract class AnmMonitorQueryCallHistorySystemInfoResponseData {

    /**
     * Returns a Pending when the store has the Pending identifier, otherwise a Completed; only the
     * Pending path can throw PbRestorationException here.
     */
    public static AnmMonitorQueryCallHistorySystemInfoResponseData restore(final Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    protected AnmMonitorQueryCallHistorySystemInfoResponseData(final Builder builder) {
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

    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoResponseData other) {
        Arguments.checkNotNull(other, "other");

        return true;
    }

    public static abstract class Builder {

        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // Depends on Pending exposing its Values enum. The presence of that one address is the
            // whole test for which subtype to restore.
            if (store.hasValue(AnmMonitorQueryCallHistorySystemInfoResponsePending.Values.IDENTIFIER.getAddress())) {
                return AnmMonitorQueryCallHistorySystemInfoResponsePending.Builder.restore(store);
            }

            // Any store without the Pending identifier, including one with no addresses at all, is
            // treated as a Completed.
            return AnmMonitorQueryCallHistorySystemInfoResponseCompleted.Builder.restore(store);
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(store, "store");
        }

        protected Builder() {
            // nothing to do
        }

        protected Builder(final AnmMonitorQueryCallHistorySystemInfoResponseData source) {
            Arguments.checkNotNull(source, "source");
        }

        public abstract AnmMonitorQueryCallHistorySystemInfoResponseData build();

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
