/*
 * Holds a module's info as an immutable value whose only content is a Store of entries not tied to
 * named fields, with a nested Builder for creating, copying and restoring it. Builder.restore
 * copies the input store, deletes every address listed in the Values and Stores enums and keeps
 * the rest as unknownOptions; store() merges those entries into a fresh Store. Neither enum
 * declares a constant, so nothing is deleted and every input entry becomes an unknown option.
 * Equality, hashing and toString all derive from unknownOptions.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipdiModuleInfo {
    /**
     * Shared instance from a Builder with no setters called, so its unknownOptions is the empty
     * Store.
     */
    private static final SipdiModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
    public static SipdiModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    public static SipdiModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }
    /**
     * Addresses of single value entries that restore strips from the unknown options; with no
     * constants, values() returns an empty array.
     */
    public enum Values implements StoreField {
        ;
        private final StoreAddress address;
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
    /**
     * Addresses of nested stores that restore strips with delStore rather than delValue; it
     * declares no constants either.
     */
    public enum Stores implements StoreField {
        ;
        private final StoreAddress address;
        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final Store unknownOptions;

    private SipdiModuleInfo(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        Store.Builder storeBuilder;
        storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash where 0 means not yet computed, so an instance whose computed hash is 0 repeats
     * the calculation on every call.
     */
    private int hash;
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipdiModuleInfo)) {
            return false;
        }
        final SipdiModuleInfo other = (SipdiModuleInfo) obj;
        // If both sides have already cached their hashes and these differ, the values cannot be
        // equal, so the Store comparison is skipped; with either hash still 0 it falls through.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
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
        public static Builder copyOf(SipdiModuleInfo source) {
            return new Builder(source);
        }
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder;
            builder = newInstance();
            Store.Builder unknownOptionsBuilder;
            // Starts from a builder over the whole input so that only the listed addresses are
            // removed and everything else survives.
            unknownOptionsBuilder = store.newBuilder();
            // Both loops run zero times here, so a store holding entries a and b restores with
            // unknownOptions holding a and b.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Starts as the empty Store, so newInstance().build() never holds null.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {}

        private Builder(SipdiModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            // Takes the same Store reference as the source; setUnknownOptions later replaces it
            // instead of editing it.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }
        public Builder setUnknownOptions(Store unknownOptions) {
            // Rejecting null keeps unknownOptions non-null in every built instance, which hashCode
            // and equals depend on.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipdiModuleInfo build() {
            return new SipdiModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new instance on each call, so the builder's hash is never cached and
            // follows later setter calls.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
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
    }

}
