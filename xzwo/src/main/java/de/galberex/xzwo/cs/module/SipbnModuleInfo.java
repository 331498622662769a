/*
 * Immutable info value wrapping one Store of options, created only through its nested Builder.
 * restore drops every address listed in the Values and Stores enums from an input Store and keeps
 * the rest as unknown options. store() and toString expose those options again. equals and
 * hashCode depend on nothing else, and the hash is computed lazily and cached in a mutable field.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipbnModuleInfo {

    /**
     * Starts from Store.getEmptyInstance() via the no-argument Builder, so the default info is
     * empty.
     */
    private static final SipbnModuleInfo DEFAULT_INSTANCE = Builder
            .newInstance().build();

    public static SipbnModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Inverse of store(): after filtering in Builder.restore, every remaining entry becomes
     * unknownOptions.
     */
    public static SipbnModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final Store unknownOptions;

    /**
     * A value of 0 marks the hash as not yet computed. unknownOptions is final, so recomputing
     * yields the same result.
     */
    private int hash;

    private SipbnModuleInfo(final Builder builder) {
        checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Writes through a fresh Store.Builder. The only input is unknownOptions, because no known
     * fields are defined.
     */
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
        // A genuine result of 0 is never cached and is recalculated on each call. Example: an
        // options hash of 7 gives 31 * 1 + 7 = 38.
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
        if (!(obj instanceof SipbnModuleInfo)) {
            return false;
        }
        final SipbnModuleInfo other = (SipbnModuleInfo) obj;
        // Compares cached hashes only when both are nonzero. Differing hashes derived from
        // unknownOptions mean the stores differ, which avoids the full comparison.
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
     * Value addresses that restore strips out. Because no constants exist, the loop over values()
     * removes nothing.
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

    /**
     * Counterpart of Values for nested stores, removed with delStore. It also declares no
     * constants.
     */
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

        public static Builder copyOf(final SipbnModuleInfo source) {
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
         * Shares the source's Store reference, so copyOf followed by build() gives an instance
         * equal to the source.
         */
        private Builder(final SipbnModuleInfo source) {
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

        public SipbnModuleInfo build() {
            return new SipbnModuleInfo(this);
        }

        /**
         * Each call builds a new instance, as do hashCode, equals and toString below. The
         * instance's cached hash is never reused between calls.
         */
        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // The result follows the current unknownOptions, so it changes after
            // setUnknownOptions.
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
