/*
 * Holds the options of one module configuration as an immutable value, made through the nested
 * Builder and converted to and from a Store. restore hands a Store to Builder.restore. That method
 * deletes every address named by the Values and Stores enums and keeps the rest as unknownOptions.
 * store() rebuilds a Store from them. Both enums declare no constants, so restore currently keeps
 * every entry of the input. Equality and hashing depend only on unknownOptions, and the hash is
 * cached lazily in the instance.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class IppCodecsModuleConfig {

    /**
     * Built once during class initialization from an empty builder, so its unknownOptions is
     * Store.getEmptyInstance().
     */
    private static final IppCodecsModuleConfig DEFAULT_INSTANCE
            = IppCodecsModuleConfig.Builder.newInstance().build();

    public static IppCodecsModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A null store fails in Arguments.checkNotNull inside Builder.restore before any builder work
     * is done.
     */
    public static IppCodecsModuleConfig restore(final Store store) {
        return IppCodecsModuleConfig.Builder.restore(store).build();
    }

    /**
     * Addresses of known single values; Builder.restore removes each one from the input with
     * delValue. No constants are declared, so that loop removes nothing.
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
     * Addresses of known nested stores, removed with delStore during restore; like Values it lists
     * no constants.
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
     * Whatever the restored Store held that Values and Stores did not claim. It is never null,
     * because the Builder starts from the empty Store and rejects null.
     */
    private final Store unknownOptions;
    
    /**
     * Cached hashCode result; zero means it has not been computed yet.
     */
    private int hash;

    private IppCodecsModuleConfig(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        unknownOptions = builder.unknownOptions;
        
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Assembles a new Store from a fresh builder with unknownOptions merged in; toString prints
     * this result.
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
        // Lazy caching: if the Store hashes to 5, the result is 31 * 1 + 5 = 36 and is kept in
        // hash. If the formula gives 0, nothing is cached and every call recomputes it. Threads
        // that race here all compute and write the same value.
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

        if (!(obj instanceof IppCodecsModuleConfig)) {
            return false;
        }

        final IppCodecsModuleConfig other = (IppCodecsModuleConfig) obj;

        // Shortcut: when both hashes have been computed and they differ, the objects cannot be
        // equal. A zero hash means unknown, so the full comparison still runs.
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
         * The new builder starts with the same unknownOptions reference as source;
         * setUnknownOptions later replaces that reference and does not edit the Store.
         */
        public static Builder copyOf(final IppCodecsModuleConfig source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            // Deletions go to the builder returned by store.newBuilder(), and the result of
            // building it becomes the unknown options.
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

            // Starting from the empty Store keeps unknownOptions non-null for build(), store() and
            // hashCode().
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final IppCodecsModuleConfig source) {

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

        public IppCodecsModuleConfig build() {
            return new IppCodecsModuleConfig(this);
        }

        /**
         * store, hashCode, equals and toString each build a fresh config first, so every call pays
         * for one build.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Each call hashes a newly built config, so no cached hash survives between calls.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof IppCodecsModuleConfig.Builder)) {
                return false;
            }

            final IppCodecsModuleConfig.Builder other
                    = (IppCodecsModuleConfig.Builder) obj;

            // Two builders are equal exactly when the configs they would build have equal
            // unknownOptions.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
