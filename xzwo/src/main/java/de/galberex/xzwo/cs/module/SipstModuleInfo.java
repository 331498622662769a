/*
 * Immutable info value that wraps a single Store of unknown options, with a mutable Builder for
 * creating and copying it. Builder.restore deletes the addresses from the Values and Stores enums
 * in an incoming Store and keeps what is left. store() emits those options again, so a restore and
 * store round trip keeps every entry that was not deleted. hashCode, equals and toString are all
 * built on that one Store.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipstModuleInfo {

    /**
     * The same object on every call, built from a builder that starts with
     * Store.getEmptyInstance().
     */
    public static SipstModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Applies the Builder's deletion step and builds the result in one call.
     */
    public static SipstModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipstModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Merges the held options into a Store from a fresh, empty builder; toString relies on this
     * output.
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
        // The hash is cached lazily in a plain field, where 0 means not computed yet. The value is
        // 31 * 1 + unknownOptions.hashCode(), so a store hash of 10 gives 41. A store hash of -31
        // gives 0, which is never treated as cached and is recomputed on every call.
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
        if (!(obj instanceof SipstModuleInfo)) {
            return false;
        }
        final SipstModuleInfo other = (SipstModuleInfo) obj;
        // Compares cached hashes only when both objects already hold one, as a fast mismatch test;
        // otherwise the Store equality check alone decides.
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

    private static final SipstModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    private final Store unknownOptions;
    private int hash;

    public final static class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipstModuleInfo source) {
            return new Builder(source);
        }

        @SuppressWarnings("deprecation")
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values and Stores both lack constants, so neither loop runs and every input entry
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
         * Copies the source's Store reference; the setter replaces the field, so the source is
         * never changed.
         */
        private Builder(final SipstModuleInfo source) {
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

        public SipstModuleInfo build() {
            return new SipstModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A fresh instance is built each time, so no hash is cached between calls; builders
            // with equal options hash the same.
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
     * Value addresses that restore deletes from the input; none are declared, so nothing is
     * removed.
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
     * Nested store addresses that restore deletes through delStore; the enum is empty, so no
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
