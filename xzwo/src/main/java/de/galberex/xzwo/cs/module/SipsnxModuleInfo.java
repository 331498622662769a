/*
 * Immutable info value that wraps one Store of unknown options, with a mutable Builder to create
 * and copy it. Builder.restore deletes the addresses named by the Values and Stores enums from a
 * given Store and keeps what remains. store() emits those options again, so a restore and store
 * round trip preserves every entry that was not deleted. hashCode, equals and toString are all
 * derived from that single Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipsnxModuleInfo {

    /**
     * Always the same object, built from a builder whose options start as
     * Store.getEmptyInstance().
     */
    public static SipsnxModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Runs the Builder's stripping step and builds the result at once.
     */
    public static SipsnxModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipsnxModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Merges the held options into a Store from a fresh, empty builder; toString prints this
     * result.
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
        // Lazy hash cached in a plain field, with 0 standing for not yet computed. The value is 31
        // * 1 + unknownOptions.hashCode(); for a store hash of 7 that is 38. A store hash of -31
        // yields 0, which is never kept as cached, so it is recomputed on each call.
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
        if (!(obj instanceof SipsnxModuleInfo)) {
            return false;
        }
        final SipsnxModuleInfo other = (SipsnxModuleInfo) obj;
        // Uses the cached hashes as an early mismatch check only when both objects already hold
        // one; otherwise the Store equality check alone decides.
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

    private static final SipsnxModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    private final Store unknownOptions;
    private int hash;

    public final static class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipsnxModuleInfo source) {
            return new Builder(source);
        }

        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // With no constants in Values or Stores, both loops do nothing and every input entry
            // becomes an unknown option.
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
         * Takes over the source's Store reference; the setter replaces the field, so the source
         * stays as it was.
         */
        private Builder(final SipsnxModuleInfo source) {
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

        public SipsnxModuleInfo build() {
            return new SipsnxModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A fresh instance is built on every call, so no hash is cached between calls; equal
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
     * Value addresses that restore deletes from the input before keeping the rest; no constants
     * are declared, so none are deleted.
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
     * Nested store addresses that restore deletes through delStore; none are declared, so no
     * nested store is removed.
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
