package de.galberex.xzwo.tel.match;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

/**
 * Match pattern segment.
 */
public final class TelMatchPatternSegment {
    /**
     * Return the default instance.
     *
     * <p>The default instance is an instance where every parameter has its
     * default value.
     *
     */
    public static TelMatchPatternSegment getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restore attributes from the specified store.
     *
     * <p>The store's content will be used as attributes of the specified
     * <i>builder</i>.
     *
     * <p>Any attributes not found in the store will be set to their default
     * instance.
     *
     */
    public static TelMatchPatternSegment restore(Store store) {
        return Builder.restore(store).build();
    }
    private static final TelMatchPatternSegment DEFAULT_INSTANCE = new TelMatchPatternSegment(Builder.newInstance());

    private final Optional<String> comment;
    /**
     * The type decides which optional field carries data: digits for DIGITS, string for STRING,
     * and neither for ANY or DISCARD.
     */
    private final TelMatchPatternSegmentType type;
    private final Optional<ImmutableSet<TelMatchPatternDigits>> digits;
    private final Optional<String> string;
    private final Count minCount;
    private final Optional<Count> maxCount;
    private final boolean greedy;

    private TelMatchPatternSegment(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.comment = builder.comment;
        this.type = builder.type;
        this.digits = builder.digits;
        this.string = builder.string;
        this.minCount = builder.minCount;
        this.maxCount = builder.maxCount;
        this.greedy = builder.greedy;
    }

    /**
     * Return the comment.
     *
     */
    public Optional<String> getComment() {
        return comment;
    }

    /**
     * Return the type.
     *
     */
    public TelMatchPatternSegmentType getType() {
        return type;
    }

    /**
     * Return the digits.
     *
     */
    public Optional<ImmutableSet<TelMatchPatternDigits>> getDigits() {
        return digits;
    }

    /**
     * Return the string.
     *
     */
    public Optional<String> getString() {
        return string;
    }

    /**
     * Return the minimal count.
     *
     */
    public Count getMinCount() {
        return minCount;
    }

    /**
     * Return the maximal count.
     *
     */
    public Optional<Count> getMaxCount() {
        return maxCount;
    }

    /**
     * Return greedy.
     *
     */
    public boolean isGreedy() {
        return greedy;
    }

    /**
     * Return this object in its store representation.
     *
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (comment.isPresent()) {
            storeBuilder.setValue(Values.COMMENT.getAddress(), comment.get());
        }
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        switch (type) {
            case ANY:
            case DISCARD:
                break;
            case DIGITS:
                storeBuilder.setValue(Values.DIGITS.getAddress(), IdEnumSets.toString(digits.get()));
                break;
            case STRING:
                storeBuilder.setValue(Values.STRING.getAddress(), string.get());
                break;
            default:
                throw new UnimplementedEnumError(type);
        }
        storeBuilder.setValueInt(Values.MIN_COUNT.getAddress(), minCount.intValue());
        if (maxCount.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_COUNT.getAddress(), maxCount.get().intValue());
        } else {
            // An unbounded maximum is written as -1, which restore reads back as empty.
            storeBuilder.setValueInt(Values.MAX_COUNT.getAddress(), -1);
        }
        storeBuilder.setValueBool(Values.GREEDY.getAddress(), greedy);
        return storeBuilder.build();
    }

    /**
     * Return a new builder containing this object's values.
     *
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    /**
     * Cached hash code, where 0 means not yet computed. Fields that the type ignores are left out,
     * which keeps hashCode consistent with equals.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.comment.hashCode();
            result = prime * result + this.type.hashCode();
            switch (type) {
                case ANY:
                case DISCARD:
                    break;
                case DIGITS:
                    result = prime * result + this.digits.hashCode();
                    break;
                case STRING:
                    result = prime * result + this.string.hashCode();
                    break;
                default:
                    throw new UnimplementedEnumError(type);
            }
            result = prime * result + this.minCount.hashCode();
            result = prime * result + this.maxCount.hashCode();
            result = prime * result + Booleans.hashCode(this.greedy);
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelMatchPatternSegment)) {
            return false;
        }
        TelMatchPatternSegment other = (TelMatchPatternSegment) obj;
        // When both hashes are cached and differ, the objects cannot be equal, so the field
        // comparisons are skipped.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.comment.equals(other.comment)) {
            return false;
        }
        if (!this.type.equals(other.type)) {
            return false;
        }
        // Digits and string are compared only for the type that uses them. Both segments share one
        // type at this point, since a type mismatch returned false above.
        switch (type) {
            case ANY:
            case DISCARD:
                break;
            case DIGITS:
                if (!this.digits.equals(other.digits)) {
                    return false;
                }
                break;
            case STRING:
                if (!this.string.equals(other.string)) {
                    return false;
                }
                break;
            default:
                throw new UnimplementedEnumError(type);
        }
        if (!this.minCount.equals(other.minCount)) {
            return false;
        }
        if (!this.maxCount.equals(other.maxCount)) {
            return false;
        }
        if (this.greedy != other.greedy) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * A builder for a {@code TelMatchPatternSegment}.
     *
     * <p>The builder by default is initialized to building the {@link
     * TelMatchPatternSegment#DEFAULT_INSTANCE}.
     *
     * <p>A builder can be constructed by simply creating a new instance, by
     * copying the values from a {@code TelMatchPatternSegment} passed to {@link
     * TelMatchPatternSegment.Builder#copyOf} or by restoring a store containing
     * all values of a {@code TelMatchPatternSegment} using {@link
     * TelMatchPatternSegment.Builder#restore}.
     *
     * <p>The builder can at any time be converted into a {@code
     * TelMatchPatternSegment} using {@link
     * TelMatchPatternSegment.Builder#build}.
     * The builder can still be altered after that, but has to be built again in
     * order to be actually used.
     *
     */
    public static final class Builder {

        /**
         * Return a new builder.
         *
         * <p>The returned builder will represent the default instance.
         *
         * @see TelMatchPatternSegment#getDefaultInstance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Return a builder representing <i>source</i>.
         *
         */
        public static Builder copyOf(TelMatchPatternSegment source) {
            return new Builder(source);
        }

        /**
         * Restore attributes from the specified store.
         *
         * <p>The store's content will be used as attributes of the specified
         * <i>builder</i>.
         *
         * <p>Any attributes not found in the store will be set to their default
         * instance.
         *
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = Builder.newInstance();
            Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
            if (comment.isPresent()) {
                builder.setComment(comment);
            }
            // A missing or unrecognised type falls back to ANY.
            TelMatchPatternSegmentType type = TelMatchPatternSegmentType.fromString(store.getValue(Values.TYPE.getAddress())).orElse(TelMatchPatternSegmentType.ANY);
            switch (type) {
                case ANY:
                    builder.setAny();
                    break;
                case DIGITS:
                    Optional<String> digitsStr = store.getValue(Values.DIGITS.getAddress());
                    // A missing digits value restores as a present empty set, not an empty
                    // Optional, so store() can still call get() on it.
                    if (digitsStr.isPresent()) {
                        builder.setDigits(IdEnumSets.parseEnums(digitsStr.get(), TelMatchPatternDigits.values(), TelMatchPatternDigits.class));
                    } else {
                        builder.setDigits(ImmutableSet.of());
                    }
                    break;
                case DISCARD:
                    builder.setDiscard();
                    break;
                case STRING:
                    Optional<String> string = store.getValue(Values.STRING.getAddress());
                    // A missing string becomes "", again so the value is present when the segment
                    // is stored.
                    builder.setString(string.orElse(""));
                    break;
                default:
                    throw new UnimplementedEnumError(type);
            }
            // A missing minimum, or one that Count.fromInt rejects, keeps the default of 1.
            Optional<Count> minCount = Count.fromInt(store.getValueInt(Values.MIN_COUNT.getAddress()));
            if (minCount.isPresent()) {
                builder.setMinCount(minCount.get());
            }
            Optional<Integer> maxCountInt = store.getValueInt(Values.MAX_COUNT.getAddress());
            if (maxCountInt.isPresent()) {
                // -1 is the stored marker for no upper bound. Other values that Count.fromInt
                // rejects leave the default, which is unbounded.
                if (maxCountInt.get() == -1) {
                    builder.setMaxCount(Optional.empty());
                } else {
                    Optional<Count> maxCount = Count.fromInt(maxCountInt.get());
                    if (maxCount.isPresent()) {
                        builder.setMaxCount(maxCount);
                    }
                }
            }
            Optional<Boolean> greedy = store.getValueBool(Values.GREEDY.getAddress());
            if (greedy.isPresent()) {
                builder.setGreedy(greedy.get());
            }
            return builder;
        }

        private Optional<String> comment;
        private TelMatchPatternSegmentType type;
        private Optional<ImmutableSet<TelMatchPatternDigits>> digits;
        private Optional<String> string;
        private Count minCount;
        private Optional<Count> maxCount;
        private boolean greedy;

        /**
         * Create a builder for a new instance of {@code
         * TelMatchPatternSegment}.
         */
        private Builder() {
            this.comment = Optional.empty();
            this.type = TelMatchPatternSegmentType.ANY;
            this.digits = Optional.empty();
            this.string = Optional.empty();
            this.minCount = Count.valueOf(1);
            this.maxCount = Optional.empty();
            this.greedy = true;
        }

        /**
         * Create a builder for a new instance of {@code
         * TelMatchPatternSegment}, copying the initial value of the specified
         * {@code TelMatchPatternSegment}.
         *
         * @param source the initial value to copy
         * @see TelMatchPatternSegment.Builder#copyOf
         */
        private Builder(TelMatchPatternSegment source) {
            Arguments.checkNotNull(source, "source");
            this.comment = source.comment;
            this.type = source.type;
            this.digits = source.digits;
            this.string = source.string;
            this.minCount = source.minCount;
            this.maxCount = source.maxCount;
            this.greedy = source.greedy;
        }

        /**
         * Return the comment.
         *
         */
        public Optional<String> getComment() {
            return comment;
        }

        /**
         * Set the comment.
         *
         * @param comment The comment
         */
        public Builder setComment(Optional<String> comment) {
            Arguments.checkNotNull(comment, "comment");
            this.comment = comment;
            return this;
        }

        /**
         * Set the comment.
         *
         * @param comment The comment
         */
        public Builder setComment(String comment) {
            return setComment(Optional.of(comment));
        }

        /**
         * Return the type.
         *
         */
        public TelMatchPatternSegmentType getType() {
            return type;
        }

        /**
         * Reset the type.
         *
         * The type specifies additional properties of this segment. During reset
         * the additional properties will be reset to empty.
         *
         * @param type The type
         */
        public Builder setType(TelMatchPatternSegmentType type) {
            Arguments.checkNotNull(type, "type");
            switch (type) {
                case ANY:
                    return setAny();
                case DIGITS:
                    return setDigits(ImmutableSet.of());
                case DISCARD:
                    return setDiscard();
                case STRING:
                    return setString("");
                default:
                    throw new UnimplementedEnumError(type);
            }
        }

        /**
         * Return the digits.
         *
         */
        public Optional<ImmutableSet<TelMatchPatternDigits>> getDigits() {
            return digits;
        }

        /**
         * Return the string.
         *
         */
        public Optional<String> getString() {
            return string;
        }

        /**
         * Set the type to any.
         */
        public Builder setAny() {
            this.type = TelMatchPatternSegmentType.ANY;
            this.digits = Optional.empty();
            this.string = Optional.empty();
            return this;
        }

        /**
         * Set the type to discard.
         */
        public Builder setDiscard() {
            this.type = TelMatchPatternSegmentType.DISCARD;
            this.digits = Optional.empty();
            this.string = Optional.empty();
            return this;
        }

        /**
         * Set the type to digits and set digits.
         *
         * @param digits The digits which will match this segment
         */
        public Builder setDigits(Optional<ImmutableSet<TelMatchPatternDigits>> digits) {
            Arguments.checkNotNull(digits, "digits");
            this.type = TelMatchPatternSegmentType.DIGITS;
            this.digits = digits;
            this.string = Optional.empty();
            return this;
        }

        /**
         * Set the type to digits and set digits.
         *
         * @param digits The digits which will match this segment
         */
        public Builder setDigits(ImmutableSet<TelMatchPatternDigits> digits) {
            return setDigits(Optional.of(digits));
        }

        /**
         * Set the type to digits and set digits.
         *
         * @param digits The digits which will match this segment
         */
        public Builder setDigits(Iterable<TelMatchPatternDigits> digits) {
            Arguments.checkNotNull(digits, "digits");
            // The digits are normalised to an immutable enum set, which removes duplicates and
            // fixes the order.
            return setDigits(Sets.immutableEnumSet(digits));
        }

        /**
         * Set the type to digits and set digits.
         *
         * @param digit0 The digit which will match this segment
         * @param otherDigits The digits which will match this segment
         */
        public Builder setDigits(TelMatchPatternDigits digit0, TelMatchPatternDigits... otherDigits) {
            Arguments.checkNotNull(digit0, "digit0");
            Arguments.checkNotNull(otherDigits, "otherDigits");
            return setDigits(Sets.immutableEnumSet(digit0, otherDigits));
        }

        /**
         * Set the type to string and set string.
         *
         * @param string The string which will match this segment
         */
        public Builder setString(Optional<String> string) {
            Arguments.checkNotNull(string, "string");
            this.type = TelMatchPatternSegmentType.STRING;
            this.digits = Optional.empty();
            this.string = string;
            return this;
        }

        /**
         * Set the type to string and set string.
         *
         * @param string The string which will match this segment
         */
        public Builder setString(String string) {
            return setString(Optional.of(string));
        }

        /**
         * Return the minimal count.
         *
         */
        public Count getMinCount() {
            return minCount;
        }

        /**
         * Set the minimal count.
         *
         * @param minCount The minimal count
         */
        public Builder setMinCount(Count minCount) {
            Arguments.checkNotNull(minCount, "minCount");
            this.minCount = minCount;
            return this;
        }

        /**
         * Set the minimal count.
         *
         * @param minCount The minimal count
         */
        public Builder setMinCount(int minCount) {
            return setMinCount(Count.valueOf(minCount));
        }

        /**
         * Return the maximal count.
         *
         */
        public Optional<Count> getMaxCount() {
            return maxCount;
        }

        /**
         * Set the maximal count.
         *
         * @param maxCount The maximal count
         */
        public Builder setMaxCount(Optional<Count> maxCount) {
            Arguments.checkNotNull(maxCount, "maxCount");
            this.maxCount = maxCount;
            return this;
        }

        /**
         * Set the maximal count.
         *
         * @param maxCount The maximal count
         */
        public Builder setMaxCount(Count maxCount) {
            return setMaxCount(Optional.of(maxCount));
        }

        /**
         * Set the maximal count.
         *
         * @param maxCount The maximal count
         */
        public Builder setMaxCount(int maxCount) {
            return setMaxCount(Count.valueOf(maxCount));
        }

        /**
         * Return greedy.
         *
         */
        public boolean isGreedy() {
            return greedy;
        }

        /**
         * Set greedy.
         *
         * @param greedy A greedy match pattern segment (default) will match as
         * many digits as possible.
         */
        public Builder setGreedy(boolean greedy) {
            this.greedy = greedy;
            return this;
        }

        /**
         * Build an instance of {@code TelMatchPatternSegment} from the builder's current state.
         */
        public TelMatchPatternSegment build() {
            return new TelMatchPatternSegment(this);
        }

        /**
         * Return this object in its store representation.
         *
         */
        public Store store() {
            return build().store();
        }

        /**
         * Hash and equality go through build(), so two builders are equal exactly when the
         * segments they would build are equal.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * These are the keys in the store representation. Renaming one changes the stored format and
     * breaks restoring existing stores.
     */
    private static enum Values implements StoreField {
        COMMENT("comment"),
        TYPE("type"),
        DIGITS("digits"),
        STRING("string"),
        MIN_COUNT("minCount"),
        MAX_COUNT("maxCount"),
        GREEDY("greedy");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
