/*
 * Holds the info part of one module as an immutable value, built through the nested Builder and
 * stored as a Store. Builder.restore strips the addresses named by the Values and Stores enums and
 * keeps the remaining entries as unknownOptions. store() writes them into a new Store. Since
 * neither enum declares constants, restore keeps every entry. equals and hashCode depend only on
 * unknownOptions, and the hash is cached after its first computation.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class IriModuleInfo {

    /**
     * Built during class initialization from an empty builder, so its unknown options are the
     * empty Store.
     */
    private static final IriModuleInfo DEFAULT_INSTANCE
            = IriModuleInfo.Builder.newInstance().build();

    public static IriModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A null store fails in Arguments.checkNotNull inside Builder.restore.
     */
    public static IriModuleInfo restore(final Store store) {
        return IriModuleInfo.Builder.restore(store).build();
    }

    /**
     * Known single-value addresses that restore removes with delValue; none are declared, so none
     * are removed.
     */
    public enum Values implements StoreField {
        ;

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Known nested-store addresses that restore removes with delStore; no constants are declared
     * here either.
     */
    public enum Stores implements StoreField {
        ;

        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Everything a restored Store held outside the known addresses. It is never null, because the
     * Builder begins with the empty Store and rejects null.
     */
    private final Store unknownOptions;
    
    /**
     * Cached hash; zero marks it as not yet computed.
     */
    private int hash;

    private IriModuleInfo(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
        
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Creates a new Store through a fresh builder, merging in unknownOptions; toString prints this
     * Store.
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
        // Example: if the Store hashes to 10, the result is 31 * 1 + 10 = 41 and is cached. A
        // value of 0 is recomputed on every call. Concurrent first calls all write the same value.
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

        if (!(obj instanceof IriModuleInfo)) {
            return false;
        }

        final IriModuleInfo other = (IriModuleInfo) obj;

        // Two computed hashes that differ rule out equality at once. If either is zero, the check
        // is skipped and unknownOptions decides.
        if (hash != 0 && other.hash != 0
                && hash != other.hash) {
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

        /**
         * Starts from source's unknownOptions reference; setUnknownOptions swaps the reference and
         * does not change the Store.
         */
        public static Builder copyOf(final IriModuleInfo source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // The deletions act on store.newBuilder(), and its built result is installed as the
            // unknown options.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Store unknownOptions;

        private Builder() {

            // The empty Store keeps unknownOptions non-null until setUnknownOptions replaces it.
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final IriModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {

            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public IriModuleInfo build() {
            return new IriModuleInfo(this);
        }

        /**
         * store, hashCode, equals and toString delegate to an info object built anew each time.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A fresh info object is hashed on each call, so the hash is never reused across
            // calls.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof IriModuleInfo.Builder)) {
                return false;
            }

            final IriModuleInfo.Builder other
                    = (IriModuleInfo.Builder) obj;

            // Builders are equal when the info objects they build have equal unknownOptions.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
