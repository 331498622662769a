/*
 * Immutable value that holds a single Store of options, paired with a mutable Builder that creates
 * it. Builder.restore removes every address listed by the Values and Stores enums from an incoming
 * Store and keeps the remainder as unknown options. store() writes those options back out, so
 * restore followed by store returns whatever was not removed. Equality, hashing and text form all
 * come from that one Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipsnxModuleConfig {

    /**
     * Shared instance built from an empty builder, so its unknown options are
     * Store.getEmptyInstance(); the same object is returned on every call.
     */
    public static SipsnxModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore(store).build(), so the input goes through the same address
     * stripping.
     */
    public static SipsnxModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipsnxModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Copies the unknown options into a Store made from a new, empty builder, not the held field
     * itself; toString relies on this output.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached in a plain field, where 0 means not yet computed.
        // The result is 31 + unknownOptions.hashCode(), so a store hash of 5 gives 36. A store
        // hash of -31 gives 0, which looks uncomputed and is worked out again on every call.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnxModuleConfig)) {
            return false;
        }
        final SipsnxModuleConfig other = (SipsnxModuleConfig) obj;
        // Cached hashes are compared only when both sides have computed theirs, as a quick
        // rejection; every other case is decided by the Store comparison below.
        if (this.hash != 0 && other.hash != 0) {
            if (this.hash != other.hash) {
                return false;
            }
        }
        if (!(unknownOptions.equals(other.unknownOptions))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    private static final SipsnxModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    private final Store unknownOptions;
    private int hash;

    public final static class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipsnxModuleConfig source) {
            return new Builder(source);
        }

        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values and Stores declare no constants, so both loops run zero times and the whole
            // input store is kept as unknown options.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Shares the source's Store reference; setUnknownOptions later reassigns the field and so
         * never alters the source.
         */
        private Builder(final SipsnxModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipsnxModuleConfig build() {
            return new SipsnxModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new instance on each call, so the value's hash cache is never reused here;
            // builders with equal options hash alike.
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

        private Store unknownOptions;
    }

    /**
     * Addresses of plain values that restore removes from the incoming store before keeping the
     * rest; with no constants, nothing is removed.
     */
    public enum Values implements StoreField {
        ;
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
        private final StoreAddress address;
    }

    /**
     * Addresses of nested stores that restore removes with delStore; it is empty too, so no nested
     * store is stripped.
     */
    public enum Stores implements StoreField {
        ;
        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
        private final StoreAddress address;
    }
}
