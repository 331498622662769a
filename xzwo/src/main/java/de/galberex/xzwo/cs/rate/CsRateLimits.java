/*
 * Holds six optional counts as one immutable value that can be written to and read back from a
 * Store: a minimum and a maximum for each of three time scales. Instances come only from
 * Builder.build, so a change means newBuilder, the setters, then build again. store writes each
 * present count as an int under its Values address and skips the empty ones. Builder.restore reads
 * the same six addresses back and leaves the missing ones empty, so the two form a round trip.
 * equals, hashCode and toString all work over the six fields, toString by way of the Store form.
 */
package de.galberex.xzwo.cs.rate;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsRateLimits {

    /**
     * All six fields are empty here, because Builder.newInstance starts every field as
     * Optional.empty(). Calling store() on this instance yields a Store with no values written.
     */
    private final static CsRateLimits DEFAULT_INSTANCE = new CsRateLimits(Builder.newInstance());

    public static CsRateLimits getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore followed by build; a null store fails in Arguments.checkNotNull
     * inside Builder.restore.
     */
    public static CsRateLimits restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * None of the six fields is ever null, because the Builder starts them as Optional.empty() and
     * its Optional setters reject null. An unset limit is therefore an empty Optional, not null.
     */
    private final Optional<Count> minSecond;

    private final Optional<Count> maxSecond;

    private final Optional<Count> minMinute;

    private final Optional<Count> maxMinute;

    private final Optional<Count> minHour;

    private final Optional<Count> maxHour;

    /**
     * Cached result of hashCode, where 0 means not yet computed. A hash that really works out to 0
     * is recomputed on every call, which gives the same answer each time because the fields never
     * change.
     */
    private int hash;

    /**
     * Copies the builder's six references, so later setter calls on the same Builder do not reach
     * this instance.
     */
    private CsRateLimits(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.minSecond = builder.minSecond;
        this.maxSecond = builder.maxSecond;
        this.minMinute = builder.minMinute;
        this.maxMinute = builder.maxMinute;
        this.minHour = builder.minHour;
        this.maxHour = builder.maxHour;
    }

    public Optional<Count> getMinSecond() {
        return this.minSecond;
    }

    public Optional<Count> getMaxSecond() {
        return this.maxSecond;
    }

    public Optional<Count> getMinMinute() {
        return this.minMinute;
    }

    public Optional<Count> getMaxMinute() {
        return this.maxMinute;
    }

    public Optional<Count> getMinHour() {
        return this.minHour;
    }

    public Optional<Count> getMaxHour() {
        return this.maxHour;
    }

    /**
     * Each field is checked on its own, so only present limits get a key. An instance with only
     * maxMinute set yields a Store holding just the maxMinute value.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.minSecond.isPresent()) {
            storeBuilder.setValueInt(Values.MIN_SECOND.getAddress(), this.minSecond.get().intValue());
        }
        if (this.maxSecond.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_SECOND.getAddress(), this.maxSecond.get().intValue());
        }
        if (this.minMinute.isPresent()) {
            storeBuilder.setValueInt(Values.MIN_MINUTE.getAddress(), this.minMinute.get().intValue());
        }
        if (this.maxMinute.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_MINUTE.getAddress(), this.maxMinute.get().intValue());
        }
        if (this.minHour.isPresent()) {
            storeBuilder.setValueInt(Values.MIN_HOUR.getAddress(), this.minHour.get().intValue());
        }
        if (this.maxHour.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_HOUR.getAddress(), this.maxHour.get().intValue());
        }
        return storeBuilder.build();
    }

    /**
     * The returned Builder starts from this instance's six values, so one setter call and build
     * give a copy that differs in that field alone.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        if (this.hash == 0) {
            // Combines the fields in order using 31 as the multiplier, starting from 1. After six
            // steps the result is 31^6 (887503681) plus each field's hash times its own power of
            // 31, wrapping on int overflow. Swapping the values of two fields therefore usually
            // changes the hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + this.minSecond.hashCode();
            result = prime * result + this.maxSecond.hashCode();
            result = prime * result + this.minMinute.hashCode();
            result = prime * result + this.maxMinute.hashCode();
            result = prime * result + this.minHour.hashCode();
            result = prime * result + this.maxHour.hashCode();
            this.hash = result;
        }
        return this.hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CsRateLimits)) {
            return false;
        }
        final CsRateLimits other = (CsRateLimits) obj;
        // This shortcut applies only when both hashes are already cached and non-zero, since
        // differing hashes then prove the objects unequal. Equal or uncached hashes fall through
        // to the field-by-field comparison.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }
        if (!this.minSecond.equals(other.minSecond)) {
            return false;
        }
        if (!this.maxSecond.equals(other.maxSecond)) {
            return false;
        }
        if (!this.minMinute.equals(other.minMinute)) {
            return false;
        }
        if (!this.maxMinute.equals(other.maxMinute)) {
            return false;
        }
        if (!this.minHour.equals(other.minHour)) {
            return false;
        }
        if (!this.maxHour.equals(other.maxHour)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the present limits, in the Store's own text form.
        return store().toString();
    }

    /**
     * Ties each field to the key that store writes it under and Builder.restore reads it from.
     * Changing one of these strings changes both sides at once, so Stores written with the old key
     * no longer restore that field.
     */
    private enum Values implements StoreField {
        MIN_SECOND("minSecond"),
        MAX_SECOND("maxSecond"),
        MIN_MINUTE("minMinute"),
        MAX_MINUTE("maxMinute"),
        MIN_HOUR("minHour"),
        MAX_HOUR("maxHour"),
        ;
        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Mutable counterpart of CsRateLimits. Each field has a getter and three setters: the Optional
     * one does the work, and the Count and int ones wrap their argument and delegate to it.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final CsRateLimits source) {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and converts the stored int at each of the six addresses
         * through Count.fromInt. A field is set only when that conversion yields a present Count;
         * otherwise it keeps the Optional.empty() set by newInstance.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Optional<Count> minSecond = Count.fromInt(store.getValueInt(Values.MIN_SECOND.getAddress()));
            if (minSecond.isPresent()) {
                builder.setMinSecond(minSecond);
            }
            final Optional<Count> maxSecond = Count.fromInt(store.getValueInt(Values.MAX_SECOND.getAddress()));
            if (maxSecond.isPresent()) {
                builder.setMaxSecond(maxSecond);
            }
            final Optional<Count> minMinute = Count.fromInt(store.getValueInt(Values.MIN_MINUTE.getAddress()));
            if (minMinute.isPresent()) {
                builder.setMinMinute(minMinute);
            }
            final Optional<Count> maxMinute = Count.fromInt(store.getValueInt(Values.MAX_MINUTE.getAddress()));
            if (maxMinute.isPresent()) {
                builder.setMaxMinute(maxMinute);
            }
            final Optional<Count> minHour = Count.fromInt(store.getValueInt(Values.MIN_HOUR.getAddress()));
            if (minHour.isPresent()) {
                builder.setMinHour(minHour);
            }
            final Optional<Count> maxHour = Count.fromInt(store.getValueInt(Values.MAX_HOUR.getAddress()));
            if (maxHour.isPresent()) {
                builder.setMaxHour(maxHour);
            }
            return builder;
        }

        private Optional<Count> minSecond;

        private Optional<Count> maxSecond;

        private Optional<Count> minMinute;

        private Optional<Count> maxMinute;

        private Optional<Count> minHour;

        private Optional<Count> maxHour;

        private Builder() {
            this.minSecond = Optional.empty();
            this.maxSecond = Optional.empty();
            this.minMinute = Optional.empty();
            this.maxMinute = Optional.empty();
            this.minHour = Optional.empty();
            this.maxHour = Optional.empty();
        }

        /**
         * Shares the source's Optional references; the code here only ever reassigns these fields
         * and never changes their contents.
         */
        private Builder(final CsRateLimits source) {
            Arguments.checkNotNull(source, "source");
            this.minSecond = source.minSecond;
            this.maxSecond = source.maxSecond;
            this.minMinute = source.minMinute;
            this.maxMinute = source.maxMinute;
            this.minHour = source.minHour;
            this.maxHour = source.maxHour;
        }

        public Optional<Count> getMinSecond() {
            return this.minSecond;
        }

        /**
         * Passing Optional.empty() clears the limit, while null is rejected by
         * Arguments.checkNotNull. Returns this so calls can be chained.
         */
        public Builder setMinSecond(final Optional<Count> minSecond) {
            Arguments.checkNotNull(minSecond, "minSecond");
            this.minSecond = minSecond;
            return this;
        }

        public Builder setMinSecond(final Count minSecond) {
            return setMinSecond(Optional.of(minSecond));
        }

        public Builder setMinSecond(final int minSecond) {
            return setMinSecond(Count.valueOf(minSecond));
        }

        public Optional<Count> getMaxSecond() {
            return this.maxSecond;
        }

        public Builder setMaxSecond(final Optional<Count> maxSecond) {
            Arguments.checkNotNull(maxSecond, "maxSecond");
            this.maxSecond = maxSecond;
            return this;
        }

        public Builder setMaxSecond(final Count maxSecond) {
            return setMaxSecond(Optional.of(maxSecond));
        }

        public Builder setMaxSecond(final int maxSecond) {
            return setMaxSecond(Count.valueOf(maxSecond));
        }

        public Optional<Count> getMinMinute() {
            return this.minMinute;
        }

        public Builder setMinMinute(final Optional<Count> minMinute) {
            Arguments.checkNotNull(minMinute, "minMinute");
            this.minMinute = minMinute;
            return this;
        }

        public Builder setMinMinute(final Count minMinute) {
            return setMinMinute(Optional.of(minMinute));
        }

        public Builder setMinMinute(final int minMinute) {
            return setMinMinute(Count.valueOf(minMinute));
        }

        public Optional<Count> getMaxMinute() {
            return this.maxMinute;
        }

        public Builder setMaxMinute(final Optional<Count> maxMinute) {
            Arguments.checkNotNull(maxMinute, "maxMinute");
            this.maxMinute = maxMinute;
            return this;
        }

        public Builder setMaxMinute(final Count maxMinute) {
            return setMaxMinute(Optional.of(maxMinute));
        }

        public Builder setMaxMinute(final int maxMinute) {
            return setMaxMinute(Count.valueOf(maxMinute));
        }

        public Optional<Count> getMinHour() {
            return this.minHour;
        }

        public Builder setMinHour(final Optional<Count> minHour) {
            Arguments.checkNotNull(minHour, "minHour");
            this.minHour = minHour;
            return this;
        }

        public Builder setMinHour(final Count minHour) {
            return setMinHour(Optional.of(minHour));
        }

        public Builder setMinHour(final int minHour) {
            return setMinHour(Count.valueOf(minHour));
        }

        public Optional<Count> getMaxHour() {
            return this.maxHour;
        }

        public Builder setMaxHour(final Optional<Count> maxHour) {
            Arguments.checkNotNull(maxHour, "maxHour");
            this.maxHour = maxHour;
            return this;
        }

        public Builder setMaxHour(final Count maxHour) {
            return setMaxHour(Optional.of(maxHour));
        }

        public Builder setMaxHour(final int maxHour) {
            return setMaxHour(Count.valueOf(maxHour));
        }

        /**
         * Each call makes a new CsRateLimits from the current values, and the builder can still be
         * changed and built again afterwards.
         */
        public CsRateLimits build() {
            return new CsRateLimits(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // hashCode, equals and toString each build a fresh instance and use its result, so two
            // builders holding the same six values are equal. A builder's hash changes whenever a
            // setter is called, which matters if the builder sits in a hash-based collection.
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
