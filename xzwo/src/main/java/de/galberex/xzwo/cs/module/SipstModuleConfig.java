/*
 * Immutable config value holding one Store of options, with a mutable Builder that makes it.
 * Builder.restore strips the addresses listed by the Values and Stores enums from a given Store
 * and keeps the rest as unknown options. store() writes them out again, so restoring and then
 * storing gives back every entry that was not stripped. Equality, hashing and toString all depend
 * on that one Store alone.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipstModuleConfig {

    /**
     * One shared instance whose options are Store.getEmptyInstance(), returned unchanged on every
     * call.
     */
    public static SipstModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore(store).build(); the input passes through the address stripping
     * first.
     */
    public static SipstModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipstModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Merges the unknown options into a Store from a new, empty builder rather than returning the
     * field; toString prints this.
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
        // The hash is cached lazily in a plain field, with 0 as the not-yet-computed marker. It
        // equals 31 + unknownOptions.hashCode(): a store hash of 2 gives 33. A store hash of -31
        // gives 0, which cannot be told apart from empty, so it is recomputed every time.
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
        if (!(obj instanceof SipstModuleConfig)) {
            return false;
        }
        final SipstModuleConfig other = (SipstModuleConfig) obj;
        // Early rejection on cached hashes happens only when both are already computed; the Store
        // comparison decides all other cases.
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

    private static final SipstModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    private final Store unknownOptions;
    private int hash;

    public final static class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipstModuleConfig source) {
            return new Builder(source);
        }

        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Neither Values nor Stores has constants, so both loops run zero times and the full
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
         * Reuses the source's Store reference; setUnknownOptions reassigns the field, so the
         * source is unaffected.
         */
        private Builder(final SipstModuleConfig source) {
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

        public SipstModuleConfig build() {
            return new SipstModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A new instance is built each call, so the hash cache never carries over; equal
            // options give equal hashes.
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
     * Value addresses that restore deletes from the incoming store; there are no constants, so
     * nothing is deleted.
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
     * Nested store addresses removed by restore through delStore; none are declared, so no nested
     * store is dropped.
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
