/*
 * A value object whose only content is a Store of options, with a nested Builder that creates,
 * copies or restores it. The Values and Stores enums are the tables of addresses this type claims;
 * both declare no constants, so restore keeps every entry of the input store in unknownOptions,
 * and store() puts them back by merging them into a new Store. hashCode is computed lazily and
 * cached in hash. equals uses two cached hashes as a quick rejection before it compares the
 * stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelcapicModuleConfig {

    /**
     * Table of single-value addresses this type owns. It declares no constants, so Values.values()
     * is empty and restore deletes no values.
     */
    public enum Values implements StoreField {
        ;

        private final StoreAddress address;

        /**
         * Parses the text address once, when the constant is created; Arguments.checkNotNull
         * rejects a null address.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public final StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Table of nested-store addresses this type owns. It has no constants either, so restore
     * deletes no sub-stores.
     */
    public enum Stores implements StoreField {
        ;

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public final StoreAddress getAddress() {
            return address;
        }
    }

    public static final TelcapicModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore(store).build(); a null store is rejected there.
     */
    public static final TelcapicModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Built from an untouched Builder, so its unknownOptions is Store.getEmptyInstance().
     */
    private final static TelcapicModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Entries of a restored store that no enum address claims; with both enums empty, this is the
     * whole input store.
     */
    private final Store unknownOptions;
    /**
     * Cached hash; 0 means not computed yet, so an instance whose real hash is 0 recomputes it on
     * every call.
     */
    private int hash;

    private TelcapicModuleConfig(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    public final Store getUnknownOptions() {
        return this.unknownOptions;
    }

    public final Store store() {

        // Starts from a fresh builder and merges unknownOptions into it, so the returned Store is
        // built apart from the held one.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public final Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        int result = this.hash;

        // Example: if unknownOptions.hashCode() is 5, result is 31 * 1 + 5 = 36, and that value is
        // stored in hash for later calls.
        if (result == 0) {

            final int prime = 31;
            result = 1;
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelcapicModuleConfig)) {
            return false;
        }

        final TelcapicModuleConfig other = (TelcapicModuleConfig) obj;

        // Quick rejection: the stores cannot be equal only when both sides have already cached a
        // hash and the two hashes differ. A side still at 0 falls through to the full comparison.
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
        // Uses the text of store(), so each call builds a new Store.
        return store().toString();
    }

    public static final class Builder {

        public static final Builder newInstance() {
            return new Builder();
        }

        public static final Builder copyOf(final TelcapicModuleConfig source) {
            return new Builder(source);
        }

        public static final Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Copies the input into a store builder and removes every address the enums own,
            // leaving only unrecognised entries. With both enums empty, nothing is removed.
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
            // Starts empty, which is the state DEFAULT_INSTANCE holds.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TelcapicModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Takes the source's Store reference as is; setUnknownOptions replaces the reference
            // rather than editing the Store.
            this.unknownOptions = source.unknownOptions;
        }

        public final Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public final Builder setUnknownOptions(final Store unknownOptions) {

            // Rejecting null keeps the field non-null for build().
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public final TelcapicModuleConfig build() {
            return new TelcapicModuleConfig(this);
        }

        public final Store store() {
            return build().store();
        }

        @Override
        public final int hashCode() {
            // Builds a new instance on each call, so the hash follows the builder's current
            // content and is not cached. Changing a builder that sits in a hash-based collection
            // changes its hash.
            return build().hashCode();
        }

        @Override
        public final boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Builders are equal when their built values are, that is, when their unknownOptions
            // stores are equal.
            return build().equals(other.build());
        }

        @Override
        public final String toString() {
            return build().toString();
        }
    }
}
