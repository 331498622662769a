/*
 * Holds one monitored condition: a required object record name, a comment that defaults to empty,
 * and optional events for the true and false outcomes, together with conversion to and from a
 * Store. Instances are only made through the nested Builder, which restore fills from a Store and
 * newBuilder seeds from an existing instance. build copies the builder's four values into final
 * fields. store writes the name and comment as values and each present event as a nested
 * sub-store, and restore reads the same addresses back, so the two round-trip. hashCode is
 * computed lazily into the hash field, which equals also uses to reject unequal objects early.
 */
package de.galberex.xzwo.anm_monitor.condition_event;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.eventlog.AnmMonitorEvent;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public class AmnMonitorConditionEvent {

    @Nonnull
    public static AmnMonitorConditionEvent restore(final Store store) throws PbRestorationException {
        // Restoration goes through the Builder so the same checks apply; a Store whose object name
        // cannot be read fails with PbRestorationException instead of yielding an instance.
        return Builder.restore(store).build();
    }

// POJO

    @Nonnull
    private final CsObjectRecordName objectName;

    @Nonnull
    private final String objectComment;

    @Nonnull
    private final Optional<AnmMonitorEvent> eventTrue;

    @Nonnull
    private final Optional<AnmMonitorEvent> eventFalse;

    /**
     * Cached result of hashCode; 0 means not yet computed, so an instance whose real hash is 0
     * recomputes it on every call.
     */
    private int hash;

    /**
     * Takes the builder's current references; later setter calls on the builder reassign the
     * builder's own fields and leave this instance unchanged.
     */
    private AmnMonitorConditionEvent(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        objectName = builder.objectName;
        objectComment = builder.objectComment;
        eventTrue = builder.eventTrue;
        eventFalse = builder.eventFalse;
    }

    @Nonnull
    public CsObjectRecordName getObjectName() {
        return objectName;
    }

    @Nonnull
    public String getObjectComment() {
        return objectComment;
    }

    @Nonnull
    public Optional<AnmMonitorEvent> getEventTrue() {
        return eventTrue;
    }

    @Nonnull
    public Optional<AnmMonitorEvent> getEventFalse() {
        return eventFalse;
    }

    @Nonnull
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.OBJECT_NAME.getAddress(), objectName);
        storeBuilder.setValue(Values.OBJECT_COMMENT.getAddress(), objectComment);

        // An absent event is left out of the Store entirely rather than written as empty, and
        // restore treats a missing sub-store as no event, so absence survives a round trip.
        if (eventTrue.isPresent()) {
            storeBuilder.setStore(Stores.EVENT_TRUE.getAddress(), eventTrue.get().store());
        }

        if (eventFalse.isPresent()) {
            storeBuilder.setStore(Stores.EVENT_FALSE.getAddress(), eventFalse.get().store());
        }

        return storeBuilder.build();
    }

// Builder

    @Nonnull
    public Builder newBuilder() {
        // The copy starts with this instance's values, so
        // newBuilder().setObjectComment("x").build() yields a new instance and leaves this one
        // untouched.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        // Computed on the first call and stored in hash; later calls return the stored value.
        if (result == 0) {
            final int prime = 31;

            result = 1;

            // Combines the fields in order with multiplier 31: with field hashes a, b, c and d the
            // result is 31^4 + 31^3*a + 31^2*b + 31*c + d, wrapping on int overflow.
            result = prime * result + objectName.hashCode();
            result = prime * result + objectComment.hashCode();
            result = prime * result + eventTrue.hashCode();
            result = prime * result + eventFalse.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AmnMonitorConditionEvent)) {
            return false;
        }

        final AmnMonitorConditionEvent other = (AmnMonitorConditionEvent) obj;

        // Equal objects must have equal hashes, so when both hashes are already cached and differ
        // the objects cannot be equal; a 0 on either side means not cached and skips this
        // shortcut.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        // All four fields take part, so two conditions on the same object that differ only in
        // their comment are unequal.
        if (!objectName.equals(other.objectName)) {
            return false;
        }

        if (!objectComment.equals(other.objectComment)) {
            return false;
        }

        if (!eventTrue.equals(other.eventTrue)) {
            return false;
        }

        if (!eventFalse.equals(other.eventFalse)) {
            return false;
        }

        return true;
    }

    @Nonnull
    @Override
    public String toString() {
        // The text form is the Store rendering, so it shows exactly what store() writes and omits
        // absent events.
        return store().toString();
    }

    /**
     * Mutable counterpart used to construct and edit instances; objectName is required when it is
     * created, while the comment starts empty and both events start absent.
     */
    @NotThreadSafe
    public static final class Builder {

        @Nonnull
        public static Builder newInstance(final CsObjectRecordName objectName) {
            return new Builder(objectName);
        }

        @Nonnull
        public static Builder copyOf(final AmnMonitorConditionEvent source) {
            return new Builder(source);
        }

        @Nonnull
        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            // The object name is the only mandatory entry: if fromString yields no name,
            // restoration fails here before any other field is read.
            final Optional<CsObjectRecordName> objectName = CsObjectRecordName.fromString(
                                                                            store.getValue(Values.OBJECT_NAME.getAddress()));

            if (!objectName.isPresent()) {
                throw PbRestorationException.newInstance("objectName is missing.");
            }

            final Builder builder = Builder.newInstance(objectName.get());

            // A missing comment keeps the builder default of the empty string.
            final Optional<String> objectComment = store.getValue(Values.OBJECT_COMMENT.getAddress());

            if (objectComment.isPresent()) {
                builder.setObjectComment(objectComment.get());
            }

            // Events are optional: a sub-store is restored through AnmMonitorEvent.restore only
            // when present; otherwise the builder keeps its default of no event.
            final Optional<Store> eventTrueStore = store.getStore(Stores.EVENT_TRUE.getAddress());

            if (eventTrueStore.isPresent()) {
                builder.setEventTrue(AnmMonitorEvent.restore(eventTrueStore.get()));
            }

            final Optional<Store> eventFalseStore = store.getStore(Stores.EVENT_FALSE.getAddress());

            if (eventFalseStore.isPresent()) {
                builder.setEventFalse(AnmMonitorEvent.restore(eventFalseStore.get()));
            }

            return builder;
        }

// Builder

        @Nonnull
        private CsObjectRecordName objectName;

        /**
         * Default used when no comment is set or restored; it never becomes null, because
         * setObjectComment rejects null.
         */
        @Nonnull
        private String objectComment = "";

        @Nonnull
        private Optional<AnmMonitorEvent> eventTrue = Optional.empty();

        @Nonnull
        private Optional<AnmMonitorEvent> eventFalse = Optional.empty();

        /**
         * Used by newInstance and restore; the name is the one value a builder cannot start
         * without.
         */
        private Builder(final CsObjectRecordName objectName) {
            Arguments.checkNotNull(objectName, "objectName");

            this.objectName = objectName;
        }

        /**
         * Shares the source's field references; setters here only reassign the builder's fields,
         * so the source, whose fields are final, is unaffected.
         */
        private Builder(final AmnMonitorConditionEvent source) {
            Arguments.checkNotNull(source, "source");

            this.objectName = source.objectName;
            this.objectComment = source.objectComment;
            this.eventTrue = source.eventTrue;
            this.eventFalse = source.eventFalse;
        }

        @Nonnull
        public CsObjectRecordName getObjectName() {
            return objectName;
        }

        @Nonnull
        public Builder setObjectName(final CsObjectRecordName objectName) {
            Arguments.checkNotNull(objectName, "objectName");

            this.objectName = objectName;

            return this;
        }

        public String getObjectComment() {
            return objectComment;
        }

        public Builder setObjectComment(final String objectComment) {
            Arguments.checkNotNull(objectComment, "objectComment");

            this.objectComment = objectComment;

            return this;
        }

        @Nonnull
        public Optional<AnmMonitorEvent> getEventTrue() {
            return eventTrue;
        }

        @Nonnull
        public Builder setEventTrue(final Optional<AnmMonitorEvent> eventTrue) {
            Arguments.checkNotNull(eventTrue, "eventTrue");

            this.eventTrue = eventTrue;

            return this;
        }

        /**
         * Convenience overload that wraps one event in a present Optional; to clear the event,
         * pass Optional.empty() to the other overload.
         */
        @Nonnull
        public Builder setEventTrue(final AnmMonitorEvent eventTrue) {
            return setEventTrue(Optional.of(eventTrue));
        }

        @Nonnull
        public Optional<AnmMonitorEvent> getEventFalse() {
            return eventFalse;
        }

        @Nonnull
        public Builder setEventFalse(final Optional<AnmMonitorEvent> eventFalse) {
            Arguments.checkNotNull(eventFalse, "eventFalse");

            this.eventFalse = eventFalse;

            return this;
        }

        @Nonnull
        public Builder setEventFalse(final AnmMonitorEvent eventFalse) {
            return setEventFalse(Optional.of(eventFalse));
        }

        @Nonnull
        public AmnMonitorConditionEvent build() {
            // Each call creates a new instance from the current values, so a builder can be built,
            // changed and built again.
            return new AmnMonitorConditionEvent(this);
        }

        @Nonnull
        public Store store() {
            return build().store();
        }

        /**
         * Delegates to a freshly built instance so builders hash by content; the result changes
         * whenever a setter changes a field, and each call allocates a new instance.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal exactly when they would build equal instances.
            return build().equals(other.build());
        }

        @Nonnull
        @Override
        public String toString() {
            return build().toString();
        }
    }

// AddressFields

    private enum Values implements StoreField {

        /**
         * These key strings define the Store layout that store writes and restore reads, so both
         * sides must keep using the same keys.
         */
        OBJECT_NAME("objectName"),
        OBJECT_COMMENT("objectComment");

        @Nonnull
        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Nonnull
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of the nested sub-stores that hold each optional event's own Store.
     */
    private enum Stores implements StoreField {

        EVENT_TRUE("eventTrue"),
        EVENT_FALSE("eventFalse");

        @Nonnull
        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Nonnull
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
