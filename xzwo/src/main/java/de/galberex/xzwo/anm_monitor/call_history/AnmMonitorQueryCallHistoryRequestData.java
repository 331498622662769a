/*
 * Abstract base for call-history query requests that can be written to and rebuilt from a Store.
 * Static restore passes the store to Builder.restore, which picks the concrete builder, and then
 * builds the result. Subclasses extend storeImpl, hashCodeImpl and equalsImpl, and each calls the
 * base version first. The base versions add no fields: they check their arguments for null, return
 * the hash seed unchanged and report equal.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

public abstract class AnmMonitorQueryCallHistoryRequestData {

    /**
     * Declares PbRestorationException because the continuation branch of Builder.restore may throw
     * it; the start branch does not.
     */
    public static AnmMonitorQueryCallHistoryRequestData restore(final Store store)
            throws PbRestorationException {
        return Builder.restore(store).build();
    }

    @SuppressWarnings("UnusedParameters")
    protected AnmMonitorQueryCallHistoryRequestData(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
    }

    public abstract Store store();

    public abstract Builder newBuilder();

    public abstract int hashCode();

    public abstract boolean equals(Object obj);

    public abstract String toString();

    @SuppressWarnings("WeakerAccess")
    protected void storeImpl(final Store.Builder storeBuilder) {
        Arguments.checkNotNull(storeBuilder, "storeBuilder");
    }

    /**
     * Returns the running hash unchanged, so a subclass folds its first field into whatever seed
     * it passes in; a seed of 1 stays 1.
     */
    protected int hashCodeImpl(final int prime, int result) {
        return result;
    }

    @SuppressWarnings("UnusedParameters")
    protected boolean equalsImpl(final AnmMonitorQueryCallHistoryRequestData other) {
        Arguments.checkNotNull(other, "other");

        // There are no base fields, so the subclass fields alone decide equality.
        return true;
    }

    public static abstract class Builder {

        // A stored identifier marks a continuation request; anything else is a start request.
        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            if (store.hasValue(AnmMonitorQueryCallHistoryRequestContinue.Values.IDENTIFIER.getAddress())) {
                return AnmMonitorQueryCallHistoryRequestContinue.Builder.restore(store);
            } else {
                return AnmMonitorQueryCallHistoryRequestStart.Builder.restore(store);
            }
        }

        @SuppressWarnings("UnusedParameters")
        protected static void restoreImpl(final Builder builder, final Store store) {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(store, "store");
        }

        protected Builder() {
        }

        @SuppressWarnings("UnusedParameters")
        protected Builder(final AnmMonitorQueryCallHistoryRequestData source) {
            Arguments.checkNotNull(source, "source");
        }

        public abstract AnmMonitorQueryCallHistoryRequestData build();

        /**
         * Each of these delegating methods builds a fresh instance first. Builder equality, hash
         * and text therefore follow the value that would be built, not the builder's identity.
         */
        public final Store store() {
            return build().store();
        }

        public final int hashCode() {
            return build().hashCode();
        }

        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            // Builders of different concrete subtypes pass this check, and the equals of their
            // built values then decides.
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        public final String toString() {
            return build().toString();
        }

    }

}
