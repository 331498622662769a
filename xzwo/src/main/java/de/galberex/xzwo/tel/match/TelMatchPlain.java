/*
 * Holds an immutable pair of optional strings, a prefix and a suffix, built through the nested
 * Builder and saved to or read from a Store under the addresses in Values. store writes only the
 * parts that are present, and Builder.restore sets only the parts it finds, so a round trip keeps
 * absent parts empty. The hash code is computed lazily and cached, and equals uses the cached
 * hashes to reject unequal objects early.
 */
package de.galberex.xzwo.tel.match;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelMatchPlain {
    /**
     * Built from a fresh builder, so both prefix and suffix are empty.
     */
    private static final TelMatchPlain DEFAULT_INSTANCE = new TelMatchPlain(Builder.newInstance());

    public static TelMatchPlain getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The address strings are the keys that store writes and restore reads. Changing one leaves
     * that field unreadable in stores written earlier.
     */
    private static enum Values implements StoreField {
        PREFIX("prefix"),
        SUFFIX("suffix");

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

    public static TelMatchPlain restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Optional<String> prefix;
    private final Optional<String> suffix;
    /**
     * Zero means not yet computed. The field is not final because hashCode fills it in on first
     * use.
     */
    private int hash;

    private TelMatchPlain(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.prefix = builder.prefix;
        this.suffix = builder.suffix;
    }

    public Optional<String> getPrefix() {
        return prefix;
    }

    public Optional<String> getSuffix() {
        return suffix;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Absent parts are left out instead of written as empty, so the store holds zero, one or
        // two values.
        if (prefix.isPresent()) {
            storeBuilder.setValue(Values.PREFIX.getAddress(), prefix.get());
        }
        if (suffix.isPresent()) {
            storeBuilder.setValue(Values.SUFFIX.getAddress(), suffix.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // If the computed result is itself zero, it is recomputed on every call, giving the same
        // value each time.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // With part hashes p and s the result is 31*(31+p)+s, that is 961+31p+s.
            result = prime * result + prefix.hashCode();
            result = prime * result + suffix.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelMatchPlain)) {
            return false;
        }

        final TelMatchPlain other = (TelMatchPlain) obj;
        // Two differing cached hashes prove inequality. When either hash is still zero, the field
        // comparison below decides.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!prefix.equals(other.prefix)) {
            return false;
        } else if (!suffix.equals(other.suffix)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final TelMatchPlain source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // Each part is set only when the store holds it. Otherwise the builder keeps its empty
            // default.
            Optional<String> prefix = store.getValue(Values.PREFIX.getAddress());
            if (prefix.isPresent()) {
                builder.setPrefix(prefix);
            }

            Optional<String> suffix = store.getValue(Values.SUFFIX.getAddress());
            if (suffix.isPresent()) {
                builder.setSuffix(suffix);
            }

            return builder;
        }

        /**
         * Both parts start empty, so a fresh builder and the default instance agree.
         */
        private Optional<String> prefix = Optional.empty();
        private Optional<String> suffix = Optional.empty();

        private Builder() {
            super();
        }

        private Builder(final TelMatchPlain source) {
            Arguments.checkNotNull(source, "source");
            this.prefix = source.prefix;
            this.suffix = source.suffix;
        }

        public Optional<String> getPrefix() {
            return prefix;
        }

        public Builder setPrefix(final Optional<String> prefix) {
            // The Optional itself must be non-null. An empty Optional clears the part.
            Arguments.checkNotNull(prefix, "prefix");
            this.prefix = prefix;
            return this;
        }

        public Builder setPrefix(final String prefix) {
            return setPrefix(Optional.of(prefix));
        }

        public Optional<String> getSuffix() {
            return suffix;
        }

        public Builder setSuffix(final Optional<String> suffix) {
            Arguments.checkNotNull(suffix, "suffix");
            this.suffix = suffix;
            return this;
        }

        public Builder setSuffix(final String suffix) {
            return setSuffix(Optional.of(suffix));
        }

        public TelMatchPlain build() {
            return new TelMatchPlain(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new instance on each call, so a builder's hash follows its current fields
            // and changes after any setter. Keep a builder out of hashed collections while it is
            // being changed.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TelMatchPlain.Builder)) {
                return false;
            }

            final TelMatchPlain.Builder other = (TelMatchPlain.Builder) obj;
            // Builders compare by the instances they would build, so two builders with equal
            // fields are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
