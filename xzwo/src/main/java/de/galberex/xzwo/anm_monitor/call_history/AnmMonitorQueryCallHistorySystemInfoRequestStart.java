/*
 * Holds an immutable request whose only value is an optional maxExecutionTime count. store writes
 * that count as an int only when it is present. Builder.restore reads the int, converts it with
 * Count.fromInt and sets it only when the result is present, so a missing address gives back an
 * empty value. The shared default instance has the value empty. hashCode is computed on first use
 * and cached, and equals uses the cached hashes as a shortcut before comparing the value.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistorySystemInfoRequestStart extends AnmMonitorQueryCallHistorySystemInfoRequestData {

    /**
     * Private here, unlike Continue's enum, because the base class's dispatch does not look for
     * this address.
     */
    private static enum Values implements StoreField {
        MAX_EXECUTION_TIME("maxExecutionTime");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Built from a fresh builder, so maxExecutionTime is empty. It equals any Start built without
     * setting that value.
     */
    private static final AnmMonitorQueryCallHistorySystemInfoRequestStart DEFAULT_INSTANCE = new AnmMonitorQueryCallHistorySystemInfoRequestStart(Builder.newInstance());

    public static AnmMonitorQueryCallHistorySystemInfoRequestStart getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Declares no checked exception, because the only value is optional and a missing address is
     * not an error.
     */
    public static AnmMonitorQueryCallHistorySystemInfoRequestStart restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Never null: the builder starts with Optional.empty() and its setter rejects null.
     */
    private final Optional<Count> maxExecutionTime;

    private int hash;

    private AnmMonitorQueryCallHistorySystemInfoRequestStart(final Builder builder) {
        super(builder);

        maxExecutionTime = builder.maxExecutionTime;
    }

    public Optional<Count> getMaxExecutionTime() {
        return maxExecutionTime;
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

        // Trace: result starts at 1, the superclass leaves it unchanged, then 31*1 +
        // maxExecutionTime.hashCode(). A computed 0 is recomputed on every call.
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
        if (!(obj instanceof AnmMonitorQueryCallHistorySystemInfoRequestStart)) {
            return false;
        }
        final AnmMonitorQueryCallHistorySystemInfoRequestStart other = (AnmMonitorQueryCallHistorySystemInfoRequestStart)obj;
        // Differing hashes settle inequality only when both have been computed (nonzero).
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
        super.storeImpl(storeBuilder);

        // Nothing is written for an empty value, so an empty value survives a store-then-restore
        // round trip as empty.
        if (maxExecutionTime.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_EXECUTION_TIME.getAddress(), maxExecutionTime.get().intValue());
        }
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);

        result = prime * result + maxExecutionTime.hashCode();

        return result;
    }

    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoRequestStart other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!maxExecutionTime.equals(other.maxExecutionTime)) {
            return false;
        }

        return true;
    }

    public static final class Builder extends AnmMonitorQueryCallHistorySystemInfoRequestData.Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistorySystemInfoRequestStart source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            restoreImpl(builder, store);

            return builder;
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            AnmMonitorQueryCallHistorySystemInfoRequestData.Builder.restoreImpl(builder, store);

            // The stored int goes through Count.fromInt. Only a present result is set; otherwise
            // the builder keeps its current value, which is empty for a new builder.
            final Optional<Count> maxExecutionTime = Count.fromInt(store.getValueInt(Values.MAX_EXECUTION_TIME.getAddress()));
            if (maxExecutionTime.isPresent()) {
                builder.setMaxExecutionTime(maxExecutionTime);
            }
        }

        /**
         * Empty by default, so newInstance() builds the equivalent of the default instance.
         */
        private Optional<Count> maxExecutionTime = Optional.empty();

        private Builder() {
            // nothing to do
        }

        private Builder(final AnmMonitorQueryCallHistorySystemInfoRequestStart source) {
            super(source);

            // Shares the source's Optional directly; the builder replaces it only through the
            // setters.
            maxExecutionTime = source.maxExecutionTime;
        }

        public Optional<Count> getMaxExecutionTime() {
            return maxExecutionTime;
        }

        public Builder setMaxExecutionTime(final Optional<Count> maxExecutionTime) {
            Arguments.checkNotNull(maxExecutionTime, "maxExecutionTime");

            this.maxExecutionTime = maxExecutionTime;

            return this;
        }

        /**
         * Wraps the count and goes through the null-checking Optional setter.
         */
        public Builder setMaxExecutionTime(final Count maxExecutionTime) {
            return setMaxExecutionTime(Optional.of(maxExecutionTime));
        }

        /**
         * Converts the int with Count.valueOf, then goes through the Count overload.
         */
        public Builder setMaxExecutionTime(final int maxExecutionTime) {
            return setMaxExecutionTime(Count.valueOf(maxExecutionTime));
        }

        @Override
        public AnmMonitorQueryCallHistorySystemInfoRequestStart build() {
            // A new instance is made per call; later setter calls do not affect it.
            return new AnmMonitorQueryCallHistorySystemInfoRequestStart(this);
        }
    }
}
