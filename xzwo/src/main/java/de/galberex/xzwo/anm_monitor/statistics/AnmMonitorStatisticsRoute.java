/*
 * Keeps nine session counters for a route as an immutable value and converts them to and from a
 * Store. A Builder starts every counter at zero, its setters replace single counters, and build()
 * snapshots them into a new instance. store() writes each counter as an int at the address given
 * by the Values enum. Builder.restore reads the same addresses back, leaving a counter at zero
 * when Count.fromInt gives no value. getTotalSessions adds three of the counters with overflow
 * checks, while equals and hashCode compare and hash all nine, with the hash cached after its
 * first computation.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Integers.assertAddOk;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorStatisticsRoute {
    /**
     * A fresh builder holds nine zero counters, so this shared instance has every count at zero.
     */
    private static final AnmMonitorStatisticsRoute DEFAULT_INSTANCE = new AnmMonitorStatisticsRoute(Builder
            .newInstance());

    private final Count successfulSessions;
    private final Count failedSessions;
    private final Count notConnectedSessions;
    private final Count failedSessionsNoLicense;
    private final Count failedSessionsNoAnswer;
    private final Count failedSessionsBusy;
    private final Count failedSessionsMedia;
    private final Count cancelledSessions;
    private final Count failedSessionsUnspecified;

    /**
     * Lazily cached hash code; 0 means "not computed yet", so a route whose real hash is 0
     * recomputes it on each call.
     */
    private int hash;

    public static AnmMonitorStatisticsRoute getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnmMonitorStatisticsRoute restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Reads the builder's counters once; later setter calls on the builder only reassign its own
     * fields and do not reach this instance.
     */
    private AnmMonitorStatisticsRoute(Builder builder) {
        checkNotNull(builder, "builder");

        this.successfulSessions = builder.successfulSessions;
        this.failedSessions = builder.failedSessions;
        this.notConnectedSessions = builder.notConnectedSessions;
        this.failedSessionsNoLicense = builder.failedSessionsNoLicense;
        this.failedSessionsNoAnswer = builder.failedSessionsNoAnswer;
        this.failedSessionsBusy = builder.failedSessionsBusy;
        this.failedSessionsMedia = builder.failedSessionsMedia;
        this.cancelledSessions = builder.cancelledSessions;
        this.failedSessionsUnspecified = builder.failedSessionsUnspecified;
    }

    /**
     * The total is successful + not connected + failed, for example 5 + 2 + 3 = 10; the cancelled
     * and detailed failure counters are not added. Each addition is first checked with
     * assertAddOk, so an int overflow is reported instead of wrapping to a negative total.
     */
    public Count getTotalSessions() {
        assertAddOk(successfulSessions.intValue(), "successfulSessions.intValue()", notConnectedSessions.intValue(),
                "notConnectedSessions.intValue()");
        // This second check uses the partial sum, which the first check has already shown fits in
        // an int.
        assertAddOk(successfulSessions.intValue() + notConnectedSessions.intValue(),
                "successfulSessions.intValue()+ notConnectedSessions.intValue()", failedSessions.intValue(),
                "failedSessions.intValue()");
        return Count.valueOf(successfulSessions.intValue() + notConnectedSessions.intValue() + failedSessions.intValue
                ());
    }

    public Count getSuccessfulSessions() {
        return successfulSessions;
    }

    public Count getFailedSessions() {
        return failedSessions;
    }

    public Count getNotConnectedSessions() {
        return notConnectedSessions;
    }

    public Count getFailedSessionsNoLicense() {
        return failedSessionsNoLicense;
    }

    public Count getFailedSessionsNoAnswer() {
        return failedSessionsNoAnswer;
    }

    public Count getFailedSessionsBusy() {
        return failedSessionsBusy;
    }

    public Count getFailedSessionsMedia() {
        return failedSessionsMedia;
    }

    public Count getCancelledSessions() {
        return cancelledSessions;
    }

    public Count getFailedSessionsUnspecified() {
        return failedSessionsUnspecified;
    }

    /**
     * Writes all nine counters, zeros included, each under its own address from Values;
     * Builder.restore reads from exactly these addresses.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueInt(Values.SUCCESSFUL_SESSIONS.getAddress(), successfulSessions.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS.getAddress(), failedSessions.intValue());
        storeBuilder.setValueInt(Values.NOT_CONNECTED_SESSIONS.getAddress(), notConnectedSessions.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS_NO_LICENSE.getAddress(), failedSessionsNoLicense.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS_NO_ANSWER.getAddress(), failedSessionsNoAnswer.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS_BUSY.getAddress(), failedSessionsBusy.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS_MEDIA.getAddress(), failedSessionsMedia.intValue());
        storeBuilder.setValueInt(Values.CANCELLED_SESSIONS.getAddress(), cancelledSessions.intValue());
        storeBuilder.setValueInt(Values.FAILED_SESSIONS_UNSPECIFIED.getAddress(), failedSessionsUnspecified.intValue());

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            // Standard 31-multiplier hash over the nine counters in declaration order, matching
            // the fields compared in equals.
            final int prime = 31;
            result = 1;
            result = prime * result + successfulSessions.hashCode();
            result = prime * result + failedSessions.hashCode();
            result = prime * result + notConnectedSessions.hashCode();
            result = prime * result + failedSessionsNoLicense.hashCode();
            result = prime * result + failedSessionsNoAnswer.hashCode();
            result = prime * result + failedSessionsBusy.hashCode();
            result = prime * result + failedSessionsMedia.hashCode();
            result = prime * result + cancelledSessions.hashCode();
            result = prime * result + failedSessionsUnspecified.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnmMonitorStatisticsRoute)) return false;

        AnmMonitorStatisticsRoute other = (AnmMonitorStatisticsRoute) obj;

        // When both hashes are cached and differ, the routes cannot be equal, so the nine counter
        // comparisons are skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;
        if (!successfulSessions.equals(other.successfulSessions)) return false;
        if (!failedSessions.equals(other.failedSessions)) return false;
        if (!notConnectedSessions.equals(other.notConnectedSessions)) return false;
        if (!failedSessionsNoLicense.equals(other.failedSessionsNoLicense)) return false;
        if (!failedSessionsNoAnswer.equals(other.failedSessionsNoAnswer)) return false;
        if (!failedSessionsBusy.equals(other.failedSessionsBusy)) return false;
        if (!failedSessionsMedia.equals(other.failedSessionsMedia)) return false;
        if (!cancelledSessions.equals(other.cancelledSessions)) return false;
        if (!failedSessionsUnspecified.equals(other.failedSessionsUnspecified)) return false;

        return true;
    }

    @Override
    public String toString() {
        // Renders the counters through the same Store form used for persistence.
        return store().toString();
    }

    /**
     * Mutable builder for a route; each setter replaces one counter and returns the builder for
     * chaining.
     */
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(AnmMonitorStatisticsRoute source) {
            return new Builder(source);
        }

        /**
         * Each counter is read as an int from its Values address and passed to Count.fromInt; when
         * that yields no value the builder keeps its zero default, so a partial store still
         * restores the counters it does hold.
         */
        public static Builder restore(Store store) {
            checkNotNull(store, "store");

            Builder builder = newInstance();

            Optional<Count> successfulSessions = Count.fromInt(store.getValueInt(Values.SUCCESSFUL_SESSIONS
                    .getAddress()));

            if (successfulSessions.isPresent()) {
                builder.setSuccessfulSessions(successfulSessions.get());
            }

            // Same pattern as above: a value rejected by Count.fromInt leaves failedSessions at
            // zero.
            Optional<Count> failedSessions = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS.getAddress()));

            if (failedSessions.isPresent()) {
                builder.setFailedSessions(failedSessions.get());
            }

            Optional<Count> notConnectedSessions = Count.fromInt(store.getValueInt(Values.NOT_CONNECTED_SESSIONS
                    .getAddress()));

            if (notConnectedSessions.isPresent()) {
                builder.setNotConnectedSessions(notConnectedSessions.get());
            }

            // Each detailed failure counter is restored on its own, so one unusable value does not
            // stop the others from being read.
            Optional<Count> failedSessionsNoLicense = Count.fromInt(store.getValueInt(Values
                    .FAILED_SESSIONS_NO_LICENSE.getAddress()));

            if (failedSessionsNoLicense.isPresent()) {
                builder.setFailedSessionsNoLicense(failedSessionsNoLicense.get());
            }

            Optional<Count> failedSessionsNoAnswer = Count.fromInt(store.getValueInt(Values
                    .FAILED_SESSIONS_NO_ANSWER.getAddress()));

            if (failedSessionsNoAnswer.isPresent()) {
                builder.setFailedSessionsNoAnswer(failedSessionsNoAnswer.get());
            }

            Optional<Count> failedSessionsBusy = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_BUSY
                    .getAddress()));

            if (failedSessionsBusy.isPresent()) {
                builder.setFailedSessionsBusy(failedSessionsBusy.get());
            }

            Optional<Count> failedSessionsMedia = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_MEDIA
                    .getAddress()));

            if (failedSessionsMedia.isPresent()) {
                builder.setFailedSessionsMedia(failedSessionsMedia.get());
            }

            // Cancelled sessions are restored like the failure counters and default to zero when
            // no Count is produced.
            Optional<Count> cancelledSessions = Count.fromInt(store.getValueInt(Values.CANCELLED_SESSIONS
                    .getAddress()));

            if (cancelledSessions.isPresent()) {
                builder.setCancelledSessions(cancelledSessions.get());
            }

            Optional<Count> failedSessionsUnspecified = Count.fromInt(store.getValueInt(Values
                    .FAILED_SESSIONS_UNSPECIFIED.getAddress()));

            if (failedSessionsUnspecified.isPresent()) {
                builder.setFailedSessionsUnspecified(failedSessionsUnspecified.get());
            }

            return builder;
        }

        /**
         * Zero defaults make a fresh builder build a route equal to the default instance.
         */
        private Count successfulSessions = Count.valueOf(0);
        private Count failedSessions = Count.valueOf(0);
        private Count notConnectedSessions = Count.valueOf(0);
        private Count failedSessionsNoLicense = Count.valueOf(0);
        private Count failedSessionsNoAnswer = Count.valueOf(0);
        private Count failedSessionsBusy = Count.valueOf(0);
        private Count failedSessionsMedia = Count.valueOf(0);
        private Count cancelledSessions = Count.valueOf(0);
        private Count failedSessionsUnspecified = Count.valueOf(0);

        private Builder() {
        }

        /**
         * Starts from another route's current counters, so only the fields set afterwards differ
         * from the source.
         */
        private Builder(AnmMonitorStatisticsRoute source) {
            checkNotNull(source, "source");

            this.successfulSessions = source.successfulSessions;
            this.failedSessions = source.failedSessions;
            this.notConnectedSessions = source.notConnectedSessions;
            this.failedSessionsNoLicense = source.failedSessionsNoLicense;
            this.failedSessionsNoAnswer = source.failedSessionsNoAnswer;
            this.failedSessionsBusy = source.failedSessionsBusy;
            this.failedSessionsMedia = source.failedSessionsMedia;
            this.cancelledSessions = source.cancelledSessions;
            this.failedSessionsUnspecified = source.failedSessionsUnspecified;
        }

        public Count getSuccessfulSessions() {
            return successfulSessions;
        }

        public Builder setSuccessfulSessions(Count successfulSessions) {
            // Null is rejected, so a built route never holds a null counter, which hashCode and
            // equals rely on.
            checkNotNull(successfulSessions, "successfulSessions");
            this.successfulSessions = successfulSessions;
            return this;
        }

        public Count getFailedSessions() {
            return failedSessions;
        }

        public Builder setFailedSessions(Count failedSessions) {
            checkNotNull(failedSessions, "failedSessions");
            this.failedSessions = failedSessions;
            return this;
        }

        public Count getNotConnectedSessions() {
            return notConnectedSessions;
        }

        public Builder setNotConnectedSessions(Count notConnectedSessions) {
            checkNotNull(notConnectedSessions, "notConnectedSessions");
            this.notConnectedSessions = notConnectedSessions;
            return this;
        }

        public Count getFailedSessionsNoLicense() {
            return failedSessionsNoLicense;
        }

        public Builder setFailedSessionsNoLicense(Count failedSessionsNoLicense) {
            checkNotNull(failedSessionsNoLicense, "failedSessionsNoLicense");
            this.failedSessionsNoLicense = failedSessionsNoLicense;
            return this;
        }

        public Count getFailedSessionsNoAnswer() {
            return failedSessionsNoAnswer;
        }

        public Builder setFailedSessionsNoAnswer(Count failedSessionsNoAnswer) {
            checkNotNull(failedSessionsNoAnswer, "failedSessionsNoAnswer");
            this.failedSessionsNoAnswer = failedSessionsNoAnswer;
            return this;
        }

        public Count getFailedSessionsBusy() {
            return failedSessionsBusy;
        }

        public Builder setFailedSessionsBusy(Count failedSessionsBusy) {
            checkNotNull(failedSessionsBusy, "failedSessionsBusy");
            this.failedSessionsBusy = failedSessionsBusy;
            return this;
        }

        public Count getFailedSessionsMedia() {
            return failedSessionsMedia;
        }

        public Builder setFailedSessionsMedia(Count failedSessionsMedia) {
            checkNotNull(failedSessionsMedia, "failedSessionsMedia");
            this.failedSessionsMedia = failedSessionsMedia;
            return this;
        }

        public Count getCancelledSessions() {
            return cancelledSessions;
        }

        public Builder setCancelledSessions(Count cancelledSessions) {
            checkNotNull(cancelledSessions, "cancelledSessions");
            this.cancelledSessions = cancelledSessions;
            return this;
        }

        public Count getFailedSessionsUnspecified() {
            return failedSessionsUnspecified;
        }

        public Builder setFailedSessionsUnspecified(Count failedSessionsUnspecified) {
            checkNotNull(failedSessionsUnspecified, "failedSessionsUnspecified");
            this.failedSessionsUnspecified = failedSessionsUnspecified;
            return this;
        }

        /**
         * Creates a new route on each call; nothing is cached, so later setter calls affect only
         * routes built after them.
         */
        public AnmMonitorStatisticsRoute build() {
            return new AnmMonitorStatisticsRoute(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Hashes a freshly built route, which makes two builders with the same counters hash
            // alike, consistent with equals below.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;

            Builder other = (Builder) obj;

            // Builders are equal when the routes they would build are equal, regardless of how the
            // counters were set.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Maps each counter to its store address string. store() and Builder.restore both use these
     * addresses, so renaming one means data stored under the old name is no longer found and that
     * counter restores as zero.
     */
    private enum Values implements StoreField {
        SUCCESSFUL_SESSIONS("successfulSessions"),
        FAILED_SESSIONS("failedSessions"),
        NOT_CONNECTED_SESSIONS("notConnectedSessions"),
        FAILED_SESSIONS_NO_LICENSE("failedSessionsNoLicense"),
        FAILED_SESSIONS_NO_ANSWER("failedSessionsNoAnswer"),
        FAILED_SESSIONS_BUSY("failedSessionsBusy"),
        FAILED_SESSIONS_MEDIA("failedSessionsMedia"),
        CANCELLED_SESSIONS("cancelledSessions"),
        FAILED_SESSIONS_UNSPECIFIED("failedSessionsUnspecified");

        private final StoreAddress address;

        Values(String address) {
            checkNotNull(address, "address");

            // The address is created once, when the enum constant is initialized, and is shared by
            // every store and restore call.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private enum Stores implements StoreField {;

        private final StoreAddress address;

        Stores(String address) {
            checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
