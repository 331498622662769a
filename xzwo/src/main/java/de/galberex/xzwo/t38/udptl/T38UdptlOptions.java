/*
 * Holds immutable UDPTL options, currently only the maximum misorder distance, wrapped in a
 * Defaultable so an unset value can be told apart from an explicit one. A Builder collects values
 * and build() copies them into a new instance; newBuilder() goes the other way. store() writes the
 * options into a Store under the addresses in Values, and restore() reads them back through
 * Builder.restore. The hash code is cached per instance and used as a quick rejection in equals.
 */
package de.galberex.xzwo.t38.udptl;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public final class T38UdptlOptions {

    /**
     * Value substituted for an unset maxMisorder when storing with defaults included.
     */
    private static final T38UdptlSequenceNumber MAX_MISORDER_DEFAULT = T38UdptlSequenceNumber.valueOf(16384);

    /**
     * Built from a fresh Builder, so maxMisorder is in its default, unset state.
     */
    private static final T38UdptlOptions DEFAULT_INSTANCE = new T38UdptlOptions(Builder.newInstance());

    public static T38UdptlOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static T38UdptlSequenceNumber getMaxMisorderDefault() {
        return MAX_MISORDER_DEFAULT;
    }

    public static T38UdptlOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Starts from a builder of the given store and deletes every address listed in Values. What
     * remains are entries this class does not handle: a store holding maxMisorder and some other
     * key keeps only the other key.
     */
    public static Store restoreUnknownOptions(final Store store) {
        checkNotNull(store, "store");
        final Store.Builder unknownOptionsBuilder = store.newBuilder();
        for (final StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
        }
        return unknownOptionsBuilder.build();
    }

    private final Defaultable<T38UdptlSequenceNumber> maxMisorder;

    // Lazily computed hash code, 0 while not yet computed
    private int hash;

    /**
     * Store addresses of the known fields. A new option needs an entry here so that
     * restoreUnknownOptions strips it.
     */
    private enum Values implements StoreField {
        MAX_MISORDER("maxMisorder");

        private final StoreAddress address;

        private Values(final String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    private T38UdptlOptions(final Builder builder) {
        checkNotNull(builder, "builder");
        this.maxMisorder = builder.maxMisorder;
    }

    public Defaultable<T38UdptlSequenceNumber> getMaxMisorder() {
        return this.maxMisorder;
    }

    public Store store(final StoreOptions storeOptions) {
        checkNotNull(storeOptions, "storeOptions");
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // An unset value is skipped unless defaults are requested, in which case orDefault writes
        // 16384. An explicit value is always written.
        if (!this.maxMisorder.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueInt(Values.MAX_MISORDER.getAddress(), this.maxMisorder.orDefault(getMaxMisorderDefault()).intValue());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int h = this.hash;
        // A computed hash of 0 cannot be told apart from "not yet computed", so that case is
        // recomputed on each call.
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + this.maxMisorder.hashCode();
            this.hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(final Object obj) { // NOPMD CyclomaticComplexity | BooleanExpressionComplexity
        if (this == obj) {
            return true;
        } else if (!(obj instanceof T38UdptlOptions)) { // NOPMD InstanceofChecks
            return false;
        }
        final T38UdptlOptions other = (T38UdptlOptions) obj;
        // The cached hashes reject unequal objects early, but only when both are already computed.
        // A zero hash falls through to the field comparison.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.maxMisorder.equals(other.maxMisorder)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders the options through store() with the TO_STRING_INSTANCE options.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final T38UdptlOptions source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            checkNotNull(store, "store");
            final Builder builder = newInstance();
            // getValueInt yields an optional int, and fromInt turns a missing value or one outside
            // 0 to 65535 into empty. A stored 70000 therefore leaves the default in place instead
            // of throwing.
            final Optional<T38UdptlSequenceNumber> maxMisorder = T38UdptlSequenceNumber.fromInt(store.getValueInt(Values.MAX_MISORDER.getAddress()));
            if (maxMisorder.isPresent()) {
                builder.setMaxMisorder(maxMisorder.get());
            }
            return builder;
        }

        private Defaultable<T38UdptlSequenceNumber> maxMisorder;

        private Builder() {
            // A new builder starts with maxMisorder unset.
            this.maxMisorder = Defaultable.getDefault();
        }

        private Builder(final T38UdptlOptions source) {
            checkNotNull(source, "source");
            this.maxMisorder = source.maxMisorder;
        }

        public Defaultable<T38UdptlSequenceNumber> getMaxMisorder() {
            return this.maxMisorder;
        }

        public Builder setMaxMisorder(final Defaultable<T38UdptlSequenceNumber> maxMisorder) {
            checkNotNull(maxMisorder, "maxMisorder");
            this.maxMisorder = maxMisorder;
            return this;
        }

        public Builder setMaxMisorder(final T38UdptlSequenceNumber maxMisorder) {
            return setMaxMisorder(Defaultable.of(maxMisorder));
        }

        /**
         * Goes through valueOf, which throws IllegalArgumentException for values outside 0 to
         * 65535, such as -1.
         */
        public Builder setMaxMisorder(final int maxMisorder) {
            return setMaxMisorder(T38UdptlSequenceNumber.valueOf(maxMisorder));
        }

        public T38UdptlOptions build() {
            return new T38UdptlOptions(this);
        }

        public Store store(final StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        /**
         * hashCode, equals and toString build a fresh instance on each call, so they follow later
         * setter calls.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) { // NOPMD CyclomaticComplexity
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {           // NOPMD InstanceofChecks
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
