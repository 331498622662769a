/*
 * Holds the an_demo module info, which has no known fields: a restored Store is kept whole as
 * unknown options and merged back out by store. restore copies the input into a store builder and
 * deletes the addresses listed in Values and Stores; both enums are empty, so every entry stays.
 * Instances are immutable, built through the nested Builder or edited through newBuilder, and
 * cache their hash lazily for hashCode and equals.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnDemoModuleInfo {

    /**
     * Its unknown options are Store.getEmptyInstance(), so storing the default instance gives an
     * empty store.
     */
    private static final AnDemoModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static AnDemoModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnDemoModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Entries that no known key claims; the builder's empty default and its null check keep this
     * field non-null.
     */
    private final Store unknownOptions;
    private int hash;

    private AnDemoModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Unknown options. Default is empty store.
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Writes the kept unknown options into a new store builder via merge with true; since nothing
     * is known, this returns the entries restore retained.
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
        // Zero doubles as the not-computed marker, so a hash that comes out as 0 is computed again
        // each time.
        int result = this.hash;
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
        if (!(obj instanceof AnDemoModuleInfo)) {
            return false;
        }
        final AnDemoModuleInfo other = (AnDemoModuleInfo) obj;
        // Only two cached, unequal hashes end the comparison early; otherwise the unknown options
        // are compared.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnDemoModuleInfo source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // Begins with every entry of the input so that deleting the known addresses leaves
            // exactly the unknown ones.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Values and Stores have no constants, so neither loop runs and nothing is removed; a
            // key added to either enum would be dropped here and then needs its own handling in
            // restore and store to be kept.
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        /**
         * Reuses the source's Store reference; setUnknownOptions replaces it without touching the
         * source.
         */
        private Builder(final AnDemoModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Unknown options. Default is empty store.
         */
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Unknown options. Default is empty store.
         * <p>
         * May not be {@code null}.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            // Rejects null so the built info always has a Store to merge, hash and compare.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public AnDemoModuleInfo build() {
            return new AnDemoModuleInfo(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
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
            // Builders are equal when the info objects they build have equal unknown options.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Known flat value keys for the info; empty, so the constructor below is never called.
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
            return this.address;
        }
    }

    /**
     * Known nested-store keys for the info, also empty; each listed address would be removed by
     * restore with delStore.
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
            return this.address;
        }
    }
}
