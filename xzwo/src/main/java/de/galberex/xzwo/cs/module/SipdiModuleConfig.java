/*
 * Immutable config value wrapping one Store of options, built only through its nested Builder.
 * restore subtracts the addresses named by the Values and Stores enums from an input Store and
 * keeps the rest as unknown options. store() rebuilds a Store from them, and toString prints it.
 * Builders start empty, from an instance, or from a Store. equals and hashCode depend only on the
 * unknown options, and the hash is cached after its first computation.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipdiModuleConfig {

    /**
     * The empty builder begins with Store.getEmptyInstance(), so the default config holds no
     * options.
     */
    private static final SipdiModuleConfig DEFAULT_INSTANCE = Builder
            .newInstance().build();

    public static SipdiModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Reverse of store(): the filtered input becomes unknownOptions. A null store fails the check
     * in Builder.restore.
     */
    public static SipdiModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * 0 marks the hash as not computed yet. The final unknownOptions guarantees that recomputation
     * gives the same number.
     */
    private int hash;

    private SipdiModuleConfig(final Builder builder) {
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
        // A formula result of 0 is indistinguishable from the unset marker, so it is recalculated
        // each call. Example: an options hash of 2 gives 31 * 1 + 2 = 33, which is cached.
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
        if (!(obj instanceof SipdiModuleConfig)) {
            return false;
        }
        final SipdiModuleConfig other = (SipdiModuleConfig) obj;
        // When both sides already hold a nonzero hash and they differ, the stores cannot be equal,
        // so the Store comparison is skipped.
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
     * Value addresses deleted by restore. None are declared, so the input Store passes through
     * whole.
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

        public static Builder copyOf(final SipdiModuleConfig source) {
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
         * The builder keeps the same Store reference as the source instance.
         */
        private Builder(final SipdiModuleConfig source) {
            checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Null is refused here, so every built instance has a non-null unknownOptions for store(),
         * equals and hashCode.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipdiModuleConfig build() {
            return new SipdiModuleConfig(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Computed from a freshly built instance, so the value tracks setUnknownOptions. Avoid
            // changing a builder that is used as a hash key.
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
            // Two builders are equal when the configs they would build are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

}
