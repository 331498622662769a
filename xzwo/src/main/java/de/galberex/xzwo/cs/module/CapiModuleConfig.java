/*
 * Holds an immutable Capi module configuration whose only content is a Store of options not tied
 * to declared fields, with a Builder to create, copy and restore it. Restoring starts from the
 * given store, deletes the addresses named by the Values and Stores enums, and keeps what is left
 * as unknown options. store() merges those options into a new Store, which toString prints. The
 * hash code is computed lazily and cached, and equality compares the unknown options.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CapiModuleConfig {

    /**
     * Built from a fresh builder, so its unknown options are Store.getEmptyInstance(); every
     * caller of getDefaultInstance shares this instance.
     */
    private static final CapiModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

    public static CapiModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same as Builder.restore(store).build(); a null store is rejected by the check inside
     * Builder.restore.
     */
    public static CapiModuleConfig restore(final Store store) {
        return Builder.restore(store).build();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private final Store unknownOptions;

    /**
     * Cached hash code where 0 means not yet computed; if the computed value is 0 it is recomputed
     * on each call with the same result.
     */
    private int hash;

    private CapiModuleConfig(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        // Takes the builder's reference, so a later setUnknownOptions on the builder replaces the
        // builder's field and leaves this instance unchanged.
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    public Store store() {

        // Starts from an empty Store builder and merges the unknown options in, so each call
        // returns a newly built Store.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        // Example: if unknownOptions.hashCode() is 2, the result is 31 * 1 + 2 = 33, which is
        // stored in hash for later calls.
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

        if (! (obj instanceof CapiModuleConfig)) {
            return false;
        }

        final CapiModuleConfig other = (CapiModuleConfig) obj;

        // Early exit only when both hashes are already cached and differ; if either side is still
        // 0 the comparison below decides.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        if (! this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Declares no constants, so Builder.restore deletes no value addresses and every value in a
     * restored store stays an unknown option.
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
     * Declares no constants either, so no sub-store address is deleted during restore.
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

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final CapiModuleConfig source) {
            return new Builder(source);
        }

        /**
         * Starts from store.newBuilder(), deletes each address listed in Values and Stores, then
         * sets what remains as unknown options on a fresh builder.
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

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

            // A new builder starts with the empty store rather than null, so build() always
            // receives a non-null value.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final CapiModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Shares the source's Store reference instead of building a new one.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {

            // Rejecting null keeps the non-null invariant that hashCode, equals and store() on the
            // built instance depend on.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        public CapiModuleConfig build() {
            return new CapiModuleConfig(this);
        }

        public Store store() {
            // Builds a new instance on each call; hashCode, equals and toString below do the same.
            return build().store();
        }

        @Override
        public int hashCode() {
            // The built instance is new each time, so its cached hash is never reused across
            // calls.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }

            if (! (obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Two builders are equal when the configs they would build are equal, that is when
            // their unknown options are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
