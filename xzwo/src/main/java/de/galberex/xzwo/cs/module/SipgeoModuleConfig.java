/*
 * Holds a module's configuration as an immutable value whose only content is a Store of entries
 * outside any named field, together with a Builder that creates, copies and restores it. Restoring
 * runs through Builder.restore: it copies the input store, removes each address listed in the
 * Values and Stores enums and keeps the remainder as unknownOptions, while store() merges those
 * entries back into a new Store. Both enums are declared without constants, so no entry is removed
 * and the whole input is kept. hashCode, equals and toString are all computed from unknownOptions.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipgeoModuleConfig {
    /**
     * Singleton from an untouched Builder, so its unknownOptions is Store.getEmptyInstance().
     */
    private static final SipgeoModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();
    public static SipgeoModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Convenience for Builder.restore(store).build(); a null store is rejected inside
     * Builder.restore.
     */
    public static SipgeoModuleConfig restore(Store store) {
        return Builder.restore(store).build();
    }
    /**
     * Addresses of value entries removed during restore; no constants are declared, so the removal
     * loop has nothing to visit.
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
     * Addresses of nested stores, removed with delStore; also without constants.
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

    private SipgeoModuleConfig(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        Store.Builder storeBuilder;
        // Starts from an empty builder so the output holds only what the merge adds, passing true
        // as merge's flag.
        storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Lazily computed hash; 0 doubles as "not computed", so an instance whose computed hash is 0
     * recalculates it each time.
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
        if (!(obj instanceof SipgeoModuleConfig)) {
            return false;
        }
        final SipgeoModuleConfig other = (SipgeoModuleConfig) obj;
        // Early exit when both hashes are already cached and differ; if either is still 0 the full
        // Store comparison decides.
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
        public static Builder copyOf(SipgeoModuleConfig source) {
            return new Builder(source);
        }
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder;
            builder = newInstance();
            Store.Builder unknownOptionsBuilder;
            // Copies the entire input so that entries not named by the enums pass through
            // untouched.
            unknownOptionsBuilder = store.newBuilder();
            // With empty enums neither loop executes; a store with entries x and y restores to
            // unknownOptions with exactly x and y.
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
         * Defaults to the empty Store, so a builder that is never set still builds a non-null
         * value.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {}

        private Builder(SipgeoModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            // Copies the reference to the source's Store, not its entries.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }
        public Builder setUnknownOptions(Store unknownOptions) {
            // The null check keeps every built instance's unknownOptions usable by hashCode and
            // equals.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipgeoModuleConfig build() {
            return new SipgeoModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A fresh instance is built per call, so nothing is cached on the builder and the
            // result follows later setter calls.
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
