package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The event message.
 */
public class AnmMonitorEventMessage {

    /**
     * The shared default holds id -1, type INFORMATION, empty text and no parameters, taken from
     * the Builder defaults.
     */
    private static final AnmMonitorEventMessage DEFAULT_INSTANCE = new AnmMonitorEventMessage(Builder.newInstance());

    /**
     * Cached hash code; 0 means not yet computed. Safe because all fields are final.
     */
    private int hash;

    /**
     * The identifier.
     */
    private final int id;

    /**
     * The type.
     */
    private final AnmMonitorEventlogEntryType type;

    /**
     * The text.
     */
    private final String text;

    /**
     * The additional parameter 1.
     */
    private final Optional<String> p1;

    /**
     * The additional parameter 2.
     */
    private final Optional<String> p2;

    /**
     * The additional parameter 3.
     */
    private final Optional<String> p3;

    /**
     * The additional parameter 4.
     */
    private final Optional<String> p4;

    /**
     * the default instance.
     */
    public static AnmMonitorEventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the event message from the store.
     *
     * @param store the event message store
     */
    public static AnmMonitorEventMessage restore(Store store) {
        // Unlike AnmMonitorEvent, restoring never fails on missing fields. Any field that is
        // absent keeps its Builder default, so an empty store gives an instance equal to the
        // default instance.
        return AnmMonitorEventMessage.Builder.restore(store).build();
    }

    /**
     * @param builder the builder
     */
    private AnmMonitorEventMessage(Builder builder) {
        // Optional values are shared with the builder rather than copied. That is fine because the
        // builder only ever swaps whole Optional references.
        Arguments.checkNotNull(builder, "builder");

        this.id = builder.id;
        this.type = builder.type;
        this.text = builder.text;
        this.p1 = builder.p1;
        this.p2 = builder.p2;
        this.p3 = builder.p3;
        this.p4 = builder.p4;
    }

    /**
     * Creates the store from the event message.
     *
     * @return the event message store.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValueInt(Values.ID.getAddress(), this.id);
        storeBuilder.setValue(Values.TYPE.getAddress(), this.type);
        storeBuilder.setValue(Values.TEXT.getAddress(), this.text);
        // Empty parameters are left out of the store, and restore maps a missing key back to
        // Optional.empty(), so the round trip is exact.
        if (this.p1.isPresent())
            storeBuilder.setValue(Values.P1.getAddress(), this.p1.get());
        if (this.p2.isPresent())
            storeBuilder.setValue(Values.P2.getAddress(), this.p2.get());
        if (this.p3.isPresent())
            storeBuilder.setValue(Values.P3.getAddress(), this.p3.get());
        if (this.p4.isPresent())
            storeBuilder.setValue(Values.P4.getAddress(), this.p4.get());

        return storeBuilder.build();
    }

    /**
     * Creates a new builder for this event message.
     *
     * @return a builder
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * The identifier.
     */
    public int getId() {
        return this.id;
    }

    /**
     * The type.
     */
    public AnmMonitorEventlogEntryType getType() {
        return this.type;
    }

    /**
     * The text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * The additional parameter 1.
     */
    public Optional<String> getP1() {
        return this.p1;
    }

    /**
     * The additional parameter 2.
     */
    public Optional<String> getP2() {
        return this.p2;
    }

    /**
     * The additional parameter 3.
     */
    public Optional<String> getP3() {
        return this.p3;
    }

    /**
     * The additional parameter 4.
     */
    public Optional<String> getP4() {
        return this.p4;
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // This is the long-hash idiom applied to an int; for an int, a shift of 32 is taken
            // mod 32, so id >>> 32 equals id. For example, id 5 gives 5 ^ 5 = 0, so every id
            // contributes 0 here. It is still consistent with equals, because equal ids give equal
            // values.
            result = prime * result + (int) (this.id ^ (this.id >>> 32));
            result = prime * result + this.type.hashCode();
            result = prime * result + this.text.hashCode();
            result = prime * result + this.p1.hashCode();
            result = prime * result + this.p2.hashCode();
            result = prime * result + this.p3.hashCode();
            result = prime * result + this.p4.hashCode();
            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof AnmMonitorEventMessage))
            return false;

        AnmMonitorEventMessage other = (AnmMonitorEventMessage) obj;
        // A zero hash means "not yet computed", so the cached hashes can only rule out equality
        // when both are non-zero.
        if (this.hash != 0 && other.hash != 0)
            if (this.hash != other.hash)
                return false;

        if (this.id != other.id)
            return false;

        if (!this.type.equals(other.type))
            return false;

        if (!this.text.equals(other.text))
            return false;

        if (!this.p1.equals(other.p1))
            return false;

        if (!this.p2.equals(other.p2))
            return false;

        if (!this.p3.equals(other.p3))
            return false;

        if (!this.p4.equals(other.p4))
            return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        /**
         * Creates a new builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new builder with copied values from an event message.
         *
         * @param source the source event message
         */
        public static Builder copyOf(AnmMonitorEventMessage source) {
            return new Builder(source);
        }

        /**
         * Restores a new builder from an event message store.
         *
         * @param store the event message store
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            Optional<Integer> idValue = store.getValueInt(Values.ID.getAddress());
            if (idValue.isPresent())
                builder.setId(idValue.get());
            // A type string that is missing or can't be parsed leaves INFORMATION in place instead
            // of raising an error.
            Optional<AnmMonitorEventlogEntryType> typeValue = AnmMonitorEventlogEntryType.fromString(store.getValue(Values.TYPE.getAddress()));
            if (typeValue.isPresent())
                builder.setType(typeValue.get());
            Optional<String> textValue = store.getValue(Values.TEXT.getAddress());
            if (textValue.isPresent())
                builder.setText(textValue.get());
            Optional<String> p1Value = store.getValue(Values.P1.getAddress());
            if (p1Value.isPresent())
                builder.setP1(p1Value.get());
            Optional<String> p2Value = store.getValue(Values.P2.getAddress());
            if (p2Value.isPresent())
                builder.setP2(p2Value.get());
            Optional<String> p3Value = store.getValue(Values.P3.getAddress());
            if (p3Value.isPresent())
                builder.setP3(p3Value.get());
            Optional<String> p4Value = store.getValue(Values.P4.getAddress());
            if (p4Value.isPresent())
                builder.setP4(p4Value.get());

            return builder;
        }

        /**
         * The identifier.
         */
        private int id = -1;

        /**
         * The type.
         */
        private AnmMonitorEventlogEntryType type = AnmMonitorEventlogEntryType.INFORMATION;

        /**
         * The text.
         */
        private String text = "";

        /**
         * The additional parameter 1.
         */
        private Optional<String> p1 = Optional.empty();

        /**
         * The additional parameter 2.
         */
        private Optional<String> p2 = Optional.empty();

        /**
         * The additional parameter 3.
         */
        private Optional<String> p3 = Optional.empty();

        /**
         * The additional parameter 4.
         */
        private Optional<String> p4 = Optional.empty();

        private Builder() {
            // Empty constructor.
        }

        /**
         * @param source the source event message
         */
        private Builder(AnmMonitorEventMessage source) {
            Arguments.checkNotNull(source, "source");

            this.id = source.id;
            this.type = source.type;
            this.text = source.text;
            this.p1 = source.p1;
            this.p2 = source.p2;
            this.p3 = source.p3;
            this.p4 = source.p4;
        }

        /**
         * The identifier.
         */
        public int getId() {
            return this.id;
        }

        /**
         * The identifier.
         *
         * @param id the identifier
         * @return the builder
         */
        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        /**
         * The type.
         */
        public AnmMonitorEventlogEntryType getType() {
            return this.type;
        }

        /**
         * The type.
         *
         * @param type the type
         * @return the builder
         */
        public Builder setType(AnmMonitorEventlogEntryType type) {
            Arguments.checkNotNull(type, "type");

            this.type = type;
            return this;
        }

        /**
         * The text.
         */
        public String getText() {
            return this.text;
        }

        /**
         * The text.
         *
         * @param text the text
         * @return the builder
         */
        public Builder setText(String text) {
            Arguments.checkNotNull(text, "text");

            this.text = text;
            return this;
        }

        /**
         * The additional parameter 1.
         */
        public Optional<String> getP1() {
            return this.p1;
        }

        /**
         * The additional parameter 1.
         *
         * @param p1 the additional parameter 1
         * @return the builder
         */
        public Builder setP1(Optional<String> p1) {
            Arguments.checkNotNull(p1, "p1");

            this.p1 = p1;
            return this;
        }

        /**
         * The additional parameter 1.
         *
         * @param p1 the additional parameter 1
         * @return the builder
         */
        public Builder setP1(String p1) {
            // The String overloads wrap with Optional.of, so a null argument is rejected there.
            // Use the Optional overload with an empty value to clear a parameter.
            return setP1(Optional.of(p1));
        }

        /**
         * The additional parameter 2.
         */
        public Optional<String> getP2() {
            return this.p2;
        }

        /**
         * The additional parameter 2.
         *
         * @param p2 the additional parameter 2
         * @return the builder
         */
        public Builder setP2(Optional<String> p2) {
            Arguments.checkNotNull(p2, "p2");

            this.p2 = p2;
            return this;
        }

        /**
         * The additional parameter 2.
         *
         * @param p2 the additional parameter 2
         * @return the builder
         */
        public Builder setP2(String p2) {
            return setP2(Optional.of(p2));
        }

        /**
         * The additional parameter 3.
         */
        public Optional<String> getP3() {
            return this.p3;
        }

        /**
         * The additional parameter 3.
         *
         * @param p3 the additional parameter 3
         * @return the builder
         */
        public Builder setP3(Optional<String> p3) {
            Arguments.checkNotNull(p3, "p3");

            this.p3 = p3;
            return this;
        }

        /**
         * The additional parameter 3.
         *
         * @param p3 the additional parameter 3
         * @return the builder
         */
        public Builder setP3(String p3) {
            return setP3(Optional.of(p3));
        }

        /**
         * The additional parameter 4.
         */
        public Optional<String> getP4() {
            return this.p4;
        }

        /**
         * The additional parameter 4.
         *
         * @param p4 the additional parameter 4
         * @return the builder
         */
        public Builder setP4(Optional<String> p4) {
            Arguments.checkNotNull(p4, "p4");

            this.p4 = p4;
            return this;
        }

        /**
         * The additional parameter 4.
         *
         * @param p4 the additional parameter 4
         * @return the builder
         */
        public Builder setP4(String p4) {
            return setP4(Optional.of(p4));
        }

        /**
         * Builds a new event message.
         *
         * @return a event message
         */
        public AnmMonitorEventMessage build() {
            return new AnmMonitorEventMessage(this);
        }

        /**
         * Creates the store from this builder.
         *
         * @return the event message store
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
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
         * The identifier.
         */
        ID("id"),

        /**
         * The type.
         */
        TYPE("type"),

        /**
         * The text.
         */
        TEXT("text"),

        /**
         * The additional parameter 1.
         */
        P1("p1"),

        /**
         * The additional parameter 2.
         */
        P2("p2"),

        /**
         * The additional parameter 3.
         */
        P3("p3"),

        /**
         * The additional parameter 4.
         */
        P4("p4");


        private final StoreAddress address;

        /**
         * Creates a new store value.
         *
         * @param address the address of the store value
         */
        private Values(String address) {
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
