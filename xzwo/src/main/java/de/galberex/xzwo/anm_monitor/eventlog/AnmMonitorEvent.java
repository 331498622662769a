package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.ev.EvSeverityType;

/**
 * A singular monitor event.
 */
public class AnmMonitorEvent {

    /**
     * The event id.
     */
    private final Integer eventId;

    /**
     * The event severity.
     */
    private final EvSeverityType eventSeverity;

    /**
     * The event text.
     */
    private final String eventText;

    
    /**
     * Cached hash code; 0 means not yet computed. A result that is itself 0 is recomputed on every
     * call, which is harmless because the fields never change.
     */
    private int hash;

    /**
     * Restores the anm monitor event from the store.
     *
     * @param store the anm monitor event store
     */
    public static AnmMonitorEvent restore(Store store) throws PbRestorationException {
        // Fails with PbRestorationException when the store lacks an event id or a parseable
        // severity; a missing text falls back to the empty string.
        return AnmMonitorEvent.Builder.restore(store).build();
    }

    /**
     * @param builder the builder
     */
    private AnmMonitorEvent(Builder builder) {
        // The fields are copied from the builder, so later changes to the builder do not affect
        // this event.
        Arguments.checkNotNull(builder, "builder");

        this.eventId = builder.eventId;
        this.eventSeverity = builder.eventSeverity;
        this.eventText = builder.eventText;
    }

    /**
     * The event id.
     */
    public int getEventId() {
        // The boxed id is unboxed here; it is never null because the builder holds it as an int.
        return this.eventId;
    }

    /**
     * The event severity.
     */
    public EvSeverityType getEventSeverity() {
        return this.eventSeverity;
    }

    /**
     * The event text.
     */
    public String getEventText() {
        return this.eventText;
    }

    /**
     * Creates the store from the anm monitor event.
     *
     * @return the anm monitor event store.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // The severity and text are written without a null check. The builder rejects null for
        // both, so every field is always present in the store.
        storeBuilder.setValueInt(Values.EVENT_ID.getAddress(), this.eventId);
        storeBuilder.setValue(Values.EVENT_SEVERITY.getAddress(), this.eventSeverity);
        storeBuilder.setValue(Values.EVENT_TEXT.getAddress(), this.eventText);

        return storeBuilder.build();
    }

    /**
     * Creates a new builder for this anm monitor event.
     *
     * @return a builder
     */
    public Builder newBuilder() {
        // The returned builder starts with this event's values; changing it leaves this event
        // unchanged.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Lazy computation is possible because all three fields are final. A race between threads
        // at most computes the same value twice.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // The order id, severity, text must match the comparisons in equals, so that equal
            // events give equal hashes.
            result = prime * result + this.eventId.hashCode();
            result = prime * result + this.eventSeverity.hashCode();
            result = prime * result + this.eventText.hashCode();
            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof AnmMonitorEvent))
            return false;

        AnmMonitorEvent other = (AnmMonitorEvent) obj;
        // The cached hashes are compared only when both sides have already computed them. A zero
        // hash means "unknown", not "different".
        if (this.hash != 0 && other.hash != 0)
            if (this.hash != other.hash)
                return false;

        if (!this.eventId.equals(other.eventId))
            return false;

        if (!this.eventSeverity.equals(other.eventSeverity))
            return false;

        if (!this.eventText.equals(other.eventText))
            return false;

        return true;
    }

    @Override
    public String toString() {
        // The text form is the store's text form, so both list the same fields.
        return store().toString();
    }

    public static final class Builder {

        /**
         * Creates a new builder.
         *
         * @param eventId the event id
         * @param eventSeverity the event severity
         */
        public static Builder newInstance(int eventId, EvSeverityType eventSeverity) {
            return new Builder(eventId, eventSeverity);
        }

        /**
         * Creates a new builder with copied values from an anm monitor event.
         *
         * @param source the source event
         */
        public static Builder copyOf(AnmMonitorEvent source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder from an anm monitor event store.
         *
         * @param store the anm monitor event store
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The id and the severity are mandatory. Restoring a store without them throws instead
            // of inventing defaults.
            Optional<Integer> eventIdValue = store.getValueInt(Values.EVENT_ID.getAddress());
            if (!eventIdValue.isPresent())
                throw PbRestorationException.newInstance("eventId is missing.");
            // An unparseable severity string is treated the same as a missing one.
            Optional<EvSeverityType> eventSeverityValue = EvSeverityType.fromString(store.getValue(Values.EVENT_SEVERITY.getAddress()));
            if (!eventSeverityValue.isPresent())
                throw PbRestorationException.newInstance("eventSeverity is missing.");
            Builder builder = newInstance(eventIdValue.get(), eventSeverityValue.get());

            // The text is optional; when it is absent, the builder's empty default stays.
            Optional<String> eventTextValue = store.getValue(Values.EVENT_TEXT.getAddress());
            if (eventTextValue.isPresent())
                builder.setEventText(eventTextValue.get());

            return builder;
        }

        /**
         * The event id.
         */
        private int eventId;

        /**
         * The event severity.
         */
        private EvSeverityType eventSeverity;

        /**
         * The event text.
         */
        private String eventText = "";

        /**
         * @param eventId the event id
         * @param eventSeverity the event severity
         */
        private Builder(int eventId, EvSeverityType eventSeverity) {
            // The severity has no default, so it must be supplied here. The id is a primitive and
            // can't be null.
            Arguments.checkNotNull(eventSeverity, "eventSeverity");

            this.eventId = eventId;
            this.eventSeverity = eventSeverity;
        }

        /**
         * @param source the source event
         */
        private Builder(AnmMonitorEvent source) {
            Arguments.checkNotNull(source, "source");

            this.eventId = source.eventId;
            this.eventSeverity = source.eventSeverity;
            this.eventText = source.eventText;
        }

        /**
         * The event id.
         */
        public int getEventId() {
            return this.eventId;
        }

        /**
         * The event id.
         *
         * @param eventId the event id
         * @return the builder
         */
        public Builder setEventId(int eventId) {
            // eventId is an int that is boxed for this check, so the check can never fail.
            Arguments.checkNotNull(eventId, "eventId");

            this.eventId = eventId;
            return this;
        }

        /**
         * The event severity.
         */
        public EvSeverityType getEventSeverity() {
            return this.eventSeverity;
        }

        /**
         * The event severity.
         *
         * @param eventSeverity the event severity
         * @return the builder
         */
        public Builder setEventSeverity(EvSeverityType eventSeverity) {
            Arguments.checkNotNull(eventSeverity, "eventSeverity");

            this.eventSeverity = eventSeverity;
            return this;
        }

        /**
         * The event text.
         */
        public String getEventText() {
            return this.eventText;
        }

        /**
         * The event text.
         *
         * @param eventText the event text
         * @return the builder
         */
        public Builder setEventText(String eventText) {
            Arguments.checkNotNull(eventText, "eventText");

            this.eventText = eventText;
            return this;
        }

        /**
         * Builds a new anm monitor event.
         *
         * @return a anm monitor event
         */
        public AnmMonitorEvent build() {
            // Each call makes a new immutable event. Repeated builds from the same builder give
            // equal but distinct objects.
            return new AnmMonitorEvent(this);
        }

        /**
         * Creates the store from this builder.
         *
         * @return the anm monitor event store
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // The builder's hash and equality follow the current field values. A builder used as a
            // hash key must not be changed afterwards.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof Builder))
                return false;

            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * The values of the store.
     */
    private enum Values implements StoreField {

        /**
         * The event id.
         */
        EVENT_ID("eventId"),

        /**
         * The event severity.
         */
        EVENT_SEVERITY("eventSeverity"),

        /**
         * The event text.
         */
        EVENT_TEXT("eventText");


        private final StoreAddress address;

        /**
         * Creates a new store value.
         *
         * @param address the address of the store value
         */
        private Values(String address) {
            // These address strings are the persisted field names. Renaming one stops existing
            // stores from restoring that field.
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        /**
         * The address of the store value.
         */
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

}
