/*
 * Holds one Store of options as a value, with a nested Builder to create, copy or restore it. The
 * Values and Stores enums list the addresses this type owns; neither has constants, so restore
 * leaves the whole input store in unknownOptions, and store() merges it into a new Store. hashCode
 * is cached in hash after its first computation. equals compares cached hashes for a quick no
 * before it compares the stores.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelcapisModuleInfo {

    /**
     * Single-value addresses this type owns. No constants, so restore deletes no values.
     */
    public enum Values implements StoreField {
        ;

        private final StoreAddress address;

        /**
         * Parses the text address once per constant; a null address fails Arguments.checkNotNull.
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
     * Nested-store addresses this type owns. No constants, so restore deletes no sub-stores.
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

    public static final TelcapisModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore(store).build(); a null store is rejected there.
     */
    public static final TelcapisModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Comes from a Builder with nothing set, so it holds Store.getEmptyInstance().
     */
    private final static TelcapisModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Unclaimed entries of a restored store; with both enums empty, every entry of it.
     */
    private final Store unknownOptions;
    /**
     * Lazy hash cache; 0 means not computed, so a hash that really is 0 is recomputed on every
     * call.
     */
    private int hash;

    private TelcapisModuleInfo(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    public final Store getUnknownOptions() {
        return this.unknownOptions;
    }

    public final Store store() {

        // Builds a separate Store by merging unknownOptions into a fresh builder.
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

        // Example: a store hash of 0 gives 31 * 1 + 0 = 31, which is cached in hash.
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
        if (!(obj instanceof TelcapisModuleInfo)) {
            return false;
        }

        final TelcapisModuleInfo other = (TelcapisModuleInfo) obj;

        // Differing cached hashes prove inequality, but only when both are non-zero, that is,
        // already computed; otherwise the stores are compared.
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
        // Uses the text of store(), so a new Store is built on each call.
        return store().toString();
    }

    public static final class Builder {

        public static final Builder newInstance() {
            return new Builder();
        }

        public static final Builder copyOf(final TelcapisModuleInfo source) {
            return new Builder(source);
        }

        public static final Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Starts from a copy of the input and deletes every enum-owned address. Both enums are
            // empty, so all entries survive.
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
            // Empty by default, as in DEFAULT_INSTANCE.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TelcapisModuleInfo source) {

            Arguments.checkNotNull(source, "source");

            // Keeps the source's Store reference; setUnknownOptions swaps the reference rather
            // than editing that Store.
            this.unknownOptions = source.unknownOptions;
        }

        public final Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public final Builder setUnknownOptions(final Store unknownOptions) {

            // Null is refused, so build() always gets a non-null store from this setter.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public final TelcapisModuleInfo build() {
            return new TelcapisModuleInfo(this);
        }

        public final Store store() {
            return build().store();
        }

        @Override
        public final int hashCode() {
            // A fresh instance is built on each call, so the hash is not cached and follows any
            // later change to the builder.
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

            // Builders compare equal when their built values do, which means when their stores are
            // equal.
            return build().equals(other.build());
        }

        @Override
        public final String toString() {
            return build().toString();
        }
    }
}
