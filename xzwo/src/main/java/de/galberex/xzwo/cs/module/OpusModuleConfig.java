/*
 * Holds the opus module's configuration as an immutable value with a mutable builder. The Values
 * and Stores enums name known fields by store address. Both are empty, so restoring puts every
 * entry of a Store into unknownOptions, and store() rebuilds a store from that alone. hashCode is
 * computed lazily and cached, and equals uses the cached hashes only to reject early. Builder
 * equality, hashing and printing each build a fresh config and hand off to it.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

@SuppressWarnings("PublicInnerClass")
public final class OpusModuleConfig {

    public static OpusModuleConfig getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Whatever a restored store held that no known field claims; with both enums empty, that is
     * the full store. Never null, since the builder starts empty and refuses null.
     */
    private final Store unknownOptions;
    /**
     * Cached hashCode; 0 means not yet computed. A plain field, so separate threads may each
     * compute it, all with the same result.
     */
    private int hash;

    // -----------------------------------------------------------------------------------------------------------------

    public enum Values implements StoreField {

        // @formatter:off

        // @formatter:on

        ;

        /**
         * Parsed from each constant's declared address string; with no constants declared, this
         * constructor never runs.
         */
        private final StoreAddress address;

        private Values(final String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {

            return this.address;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    public enum Stores implements StoreField {

        // @formatter:off

        // @formatter:on

        ;

        private final StoreAddress address;

        private Stores(final String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {

            return this.address;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    private OpusModuleConfig(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {

        return this.unknownOptions;
    }

    public Store store() {

        // No known fields exist to write, so the result comes from merging unknownOptions into an
        // empty store builder.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        int result = this.hash;

        // Computes only while the cache is 0. Example: if unknownOptions hashes to 4, result is 31
        // * 1 + 4 = 35 and is kept. If it hashes to -31, result is 0, which reads as not computed,
        // so each call repeats the work.
        if (0 == result) {
            final int prime = 31;
            result = 1;
            // @formatter:off

            result = prime * result + this.unknownOptions.hashCode();

            // @formatter:on
            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OpusModuleConfig)) {
            return false;
        }

        final OpusModuleConfig other = (OpusModuleConfig) obj;

        // Both sides have cached hashes and they differ, so the configs cannot be equal. If either
        // is still 0, this shortcut is skipped and the stores decide.
        if ((0 != this.hash) && (0 != other.hash) && (this.hash != other.hash)) {

            return false;
        }

        // @formatter:off

        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        // @formatter:on

        return true;
    }

    @Override
    public String toString() {

        // Prints the store form, matching what store() produces.
        return store().toString();
    }

    public static OpusModuleConfig restore(final Store store) {

        return Builder.restore(store).build();
    }

    @SuppressWarnings("PublicInnerClass")
    public static final class Builder {

        public static Builder newInstance() {

            return new Builder();
        }

        public static Builder copyOf(final OpusModuleConfig source) {

            return new Builder(source);
        }

        /**
         * Copies the store into a builder, removes each known value and store address, and keeps
         * what remains as unknownOptions. Example: with no known fields, both loops run zero
         * times, so a store with four entries yields unknownOptions holding all four.
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // We remove all known values
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // We remove all known stores
            for (final Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Store unknownOptions;

        private Builder() {

            // Starts from the shared empty store, so a new builder never holds null and builds a
            // config equal to the default instance.
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Shares the source's Store reference rather than copying it.
         */
        private Builder(final OpusModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // @formatter:off

            this.unknownOptions = source.unknownOptions;

            // @formatter:on
        }

        public Store getUnknownOptions() {

            return this.unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {

            // Refusing null keeps hashCode and equals from calling methods on a null
            // unknownOptions.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public OpusModuleConfig build() {

            return new OpusModuleConfig(this);
        }

        public Store store() {

            return build().store();
        }

        /**
         * Builds a new config per call, so nothing is cached and the value follows later
         * setUnknownOptions calls.
         */
        @Override
        public int hashCode() {

            return build().hashCode();
        }

        /**
         * Builders are equal when their built configs are equal, which here reduces to equal
         * unknownOptions.
         */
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
    }

    /**
     * Built once when the class initializes, from an empty builder; getDefaultInstance returns
     * this shared instance.
     */
    private static final OpusModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();
}
