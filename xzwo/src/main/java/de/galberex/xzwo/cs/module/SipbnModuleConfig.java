/*
 * Immutable config value holding a single Store of options, made only by its nested Builder.
 * restore removes the addresses listed in the Values and Stores enums from a given Store and keeps
 * whatever is left as unknown options. store() writes those options back into a Store, and
 * toString shows it. Builders can be seeded empty, from an instance, or from a Store. equals and
 * hashCode use only the unknown options, and the hash is cached on first use.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipbnModuleConfig {

    /**
     * The empty builder seeds Store.getEmptyInstance(), so the default config carries no options.
     */
    private static final SipbnModuleConfig DEFAULT_INSTANCE = Builder
            .newInstance().build();

    public static SipbnModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Pairs with store(): the filtered input becomes unknownOptions. A null store is rejected by
     * checkNotNull in Builder.restore.
     */
    public static SipbnModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * Holds 0 until hashCode first runs. Since unknownOptions never changes, a second computation
     * returns the same number.
     */
    private int hash;

    private SipbnModuleConfig(final Builder builder) {
        checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // If the formula itself yields 0, nothing is cached and the work repeats on each call.
        // Example: an options hash of -31 gives 31 * 1 + (-31) = 0.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = (prime * result) + this.unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipbnModuleConfig)) {
            return false;
        }
        final SipbnModuleConfig other = (SipbnModuleConfig) obj;
        // Skips the Store comparison when both cached hashes exist and differ. Both come from the
        // same formula over unknownOptions, so unequal hashes imply unequal stores.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Value addresses that restore deletes before the remainder is kept. With no constants
     * declared, the deletion loop runs zero times and the whole input is kept.
     */
    public static enum Values implements StoreField {

        ;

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

    public static enum Stores implements StoreField {

        ;

        private final StoreAddress address;

        private Stores(final String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipbnModuleConfig source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Store unknownOptions;

        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Reuses the source's Store object, so the builder starts out equal to the source.
         */
        private Builder(final SipbnModuleConfig source) {
            checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Rejects null, which keeps the non-null rule that store(), equals and hashCode depend on.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipbnModuleConfig build() {
            return new SipbnModuleConfig(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Recomputed from a fresh instance each time, so the value moves with
            // setUnknownOptions. Do not mutate a builder while it sits in a hash-based collection.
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
            // Builders compare equal exactly when the configs they would build have equal unknown
            // options.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

}
