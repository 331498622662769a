/*
 * Immutable value that holds one Store of options and is created only through the nested Builder.
 * restore strips every address named by the Values and Stores enums from an input Store and keeps
 * the rest as unknown options. store() turns an instance back into a Store, and toString prints
 * that Store. newBuilder and Builder.copyOf start from an existing instance. Equality and hashing
 * depend only on the unknown options, and the hash is cached lazily in a mutable field.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipauthModuleInfo {

    /**
     * The no-argument Builder starts from Store.getEmptyInstance(), so the shared default has
     * empty unknown options.
     */
    private static final SipauthModuleInfo DEFAULT_INSTANCE = Builder
            .newInstance().build();

    public static SipauthModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SipauthModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * Zero means the hash has not been computed yet. Because unknownOptions is final, any
     * recomputation gives the same value.
     */
    private int hash;

    private SipauthModuleInfo(final Builder builder) {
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
        // A computed value of 0 is stored as 0, so it is recomputed on every call. Example: an
        // options hash of 5 gives 31 * 1 + 5 = 36. int arithmetic wraps on overflow.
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
        if (!(obj instanceof SipauthModuleInfo)) {
            return false;
        }
        final SipauthModuleInfo other = (SipauthModuleInfo) obj;
        // Cached hashes are compared only when both sides have computed theirs. Each hash comes
        // only from unknownOptions, so different hashes mean unequal option stores, and the full
        // Store comparison can be skipped.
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
     * Addresses of plain values that restore removes before keeping the remainder. No constants
     * are declared, so nothing is removed and every input entry ends up as an unknown option.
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

        /**
         * The new builder shares the source's Store reference instead of duplicating it.
         */
        public static Builder copyOf(final SipauthModuleInfo source) {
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

        private Builder(final SipauthModuleInfo source) {
            checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipauthModuleInfo build() {
            return new SipauthModuleInfo(this);
        }

        /**
         * Builds a throwaway instance on each call, as do hashCode, equals and toString below.
         * None of them benefit from the instance's cached hash.
         */
        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // The result follows the current unknownOptions and changes after setUnknownOptions. A
            // builder used as a hash key must not be changed while it is stored.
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
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

}
