/*
 * Holds an optional minimum and an optional maximum for a counter as an immutable value, created
 * through the nested Builder and saved to or read from a Store under "minValue" and "maxValue".
 * Only the bounds that are present are written, and restore sets only the keys it finds, so an
 * absent key comes back as an empty Optional. Each bound is set on its own and neither is checked
 * against the other. The hash is cached lazily and reused by equals as an early mismatch check.
 */
package de.galberex.xzwo.cs.counter;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Script counter limits
 */
public final class CsCounterLimits {

    /**
     * Both bounds are empty here, so store() on the default instance gives a store with no keys.
     */
    private static final CsCounterLimits DEFAULT_INSTANCE = new CsCounterLimits(
            Builder.newInstance());

    public static CsCounterLimits getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CsCounterLimits restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Empty when the bound was never set or was missing from a restored store; never null, because
     * the builder rejects null.
     */
    private final Optional<Integer> minValue;
    private final Optional<Integer> maxValue;
    private int hash;

    private CsCounterLimits(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.minValue = builder.minValue;
        this.maxValue = builder.maxValue;
    }

    /**
     * Counter minimum value.
     */
    public Optional<Integer> getMinValue() {
        return this.minValue;
    }

    /**
     * Counter maximum value.
     */
    public Optional<Integer> getMaxValue() {
        return this.maxValue;
    }

    /**
     * Skips empty bounds: limits with only a maximum of 10 yield a store holding just maxValue=10,
     * and restoring that store leaves the minimum empty.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.minValue.isPresent()) {
            storeBuilder.setValueInt(Values.MIN_VALUE.getAddress(), this.minValue.get());
        }
        if (this.maxValue.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_VALUE.getAddress(), this.maxValue.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The cache uses 0 as its unset marker, so a computed hash of 0 is worked out again on
        // later calls.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.minValue.hashCode();
            result = prime * result + this.maxValue.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CsCounterLimits)) {
            return false;
        }
        final CsCounterLimits other = (CsCounterLimits) obj;
        // Returns early only when both hashes are cached and differ; otherwise the Optionals
        // themselves are compared.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.minValue.equals(other.minValue)) {
            return false;
        }
        if (!this.maxValue.equals(other.maxValue)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.store().toString();
    }

    /**
     * Builder to create instances of {@link CsCounterLimits}
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final CsCounterLimits source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // For example, a store holding only minValue=5 gives a builder with the minimum
            // Optional.of(5) and the maximum still empty.
            final Optional<Integer> minValue = store.getValueInt(Values.MIN_VALUE.getAddress());
            if (minValue.isPresent()) {
                builder.setMinValue(minValue);
            }
            final Optional<Integer> maxValue = store.getValueInt(Values.MAX_VALUE.getAddress());
            if (maxValue.isPresent()) {
                builder.setMaxValue(maxValue);
            }
            return builder;
        }

        /**
         * Empty defaults shared by newInstance, the default instance and restore for missing keys.
         */
        private Optional<Integer> minValue = Optional.empty();
        private Optional<Integer> maxValue = Optional.empty();

        private Builder() {
        }

        /**
         * Copies the Optional references from the source; the setters replace them and never
         * change the source.
         */
        private Builder(final CsCounterLimits source) {
            Arguments.checkNotNull(source, "source");
            this.minValue = source.minValue;
            this.maxValue = source.maxValue;
        }

        /**
         * Counter minimum value.
         */
        public Optional<Integer> getMinValue() {
            return this.minValue;
        }

        /**
         * Counter minimum value.
         * <p>
         * May not be {@code null}.
         */
        public Builder setMinValue(final Optional<Integer> minValue) {
            // An empty Optional is accepted and clears the bound; only null is rejected.
            Arguments.checkNotNull(minValue, "minValue");
            this.minValue = minValue;
            return this;
        }

        /**
         * Counter minimum value.
         */
        public Builder setMinValue(final Integer minValue) {
            // Wraps the boxed value with Optional.of and passes it to the Optional overload; the
            // int overload boxes first and arrives here.
            return this.setMinValue(Optional.of(minValue));
        }

        /**
         * Counter minimum value.
         */
        public Builder setMinValue(final int minValue) {
            return this.setMinValue(Integer.valueOf(minValue));
        }

        /**
         * Counter maximum value.
         */
        public Optional<Integer> getMaxValue() {
            return this.maxValue;
        }

        /**
         * Counter maximum value.
         * <p>
         * May not be {@code null}.
         */
        public Builder setMaxValue(final Optional<Integer> maxValue) {
            Arguments.checkNotNull(maxValue, "maxValue");
            this.maxValue = maxValue;
            return this;
        }

        /**
         * Counter maximum value.
         */
        public Builder setMaxValue(final Integer maxValue) {
            return this.setMaxValue(Optional.of(maxValue));
        }

        /**
         * Counter maximum value.
         */
        public Builder setMaxValue(final int maxValue) {
            return this.setMaxValue(Integer.valueOf(maxValue));
        }

        public CsCounterLimits build() {
            return new CsCounterLimits(this);
        }

        /**
         * Builds a new instance on each call, as hashCode, equals and toString below also do, so
         * builder hashes are never cached.
         */
        public Store store()  {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            return this.build().hashCode();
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
            // Builders compare by the values they would build: two builders with minimum 1 and no
            // maximum are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Flat value keys for both bounds; each is written with setValueInt and read back with
     * getValueInt.
     */
    private enum Values implements StoreField {
        MIN_VALUE("minValue"),
        MAX_VALUE("maxValue");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
