/*
 * Wraps a single Store of options in an immutable value and turns it back into a Store.
 * Builder.restore copies the given store and deletes each address listed in the Values and Stores
 * enums. Both enums declare no constants, so nothing is removed and the whole input becomes the
 * unknown options. A builder is the only way to set state: build() passes its current store to the
 * private constructor, and newBuilder or copyOf start a builder from an existing instance.
 * Equality, hashing and the text form all come from the unknown options alone, and the hash is
 * cached after first use.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class G722ModuleInfo {

    /**
     * Built from a fresh builder, so its unknown options are the empty store; getDefaultInstance
     * returns this one shared object every time.
     */
    private static final G722ModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    public static G722ModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(); a null store is rejected inside Builder.restore
     * before any copying.
     */
    public static G722ModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /* Values */

    public enum Values implements StoreField {

        /**
         * Declares no constants, so Values.values() is empty and restore removes no value
         * addresses from its input.
         */
        ;

        private final StoreAddress address;

        /**
         * Converts the string to a StoreAddress once, so every getAddress call returns the same
         * object.
         */
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

    /* Stores */

    public enum Stores implements StoreField {

        /**
         * Holds no constants either, so restore removes no nested stores.
         */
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

    /**
     * Takes the builder's current Store reference; later setUnknownOptions calls on that builder
     * do not reach this instance.
     */
    private G722ModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    private final Store unknownOptions;

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Merges the unknown options into an empty builder, so callers get a newly built store rather
     * than the held field.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(this.unknownOptions, true);
        // no default store options to store
        // no default option fields to store
        return storeBuilder.build();
    }

    /* Builders */

    public G722ModuleInfo.Builder newBuilder() {
        // no default store options to copy
        // no default option fields to copy
        return Builder.copyOf(this);
    }

    public static final class Builder {

        public static G722ModuleInfo.Builder newInstance() {
            return new G722ModuleInfo.Builder();
        }

        public static G722ModuleInfo.Builder copyOf(final G722ModuleInfo source) {
            return new G722ModuleInfo.Builder(source);
        }

        /**
         * Copies the whole input into a store builder, deletes every address named by Values and
         * Stores, and keeps what survives as unknown options. With both enums empty, the full
         * input survives.
         */
        public static G722ModuleInfo.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final G722ModuleInfo.Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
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
         * A new builder starts from the empty store, which is why the default instance carries no
         * options.
         */
        private Builder() {
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Shares the source's Store reference; no entries are copied.
         */
        private Builder(final G722ModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }

        private Store unknownOptions;

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public G722ModuleInfo.Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public G722ModuleInfo build() {
            return new G722ModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a fresh instance on each call, so the cached hash of a built object is never
         * reused here.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            // Only another builder can match; a built G722ModuleInfo holding the same options is
            // still unequal to a builder.
            if (!(obj instanceof G722ModuleInfo.Builder)) {
                return false;
            }
            final G722ModuleInfo.Builder other = (G722ModuleInfo.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Zero means the hash has not been computed yet; hashCode fills it on first use.
     */
    private int hash;

    @Override
    public int hashCode() {
        int h = this.hash;
        // Example: if the options hash to 5, h becomes 31 * 1 + 5 = 36 and is cached. A result of
        // exactly 0 is never cached and is recomputed on each call.
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + this.unknownOptions.hashCode();
            this.hash = h;
        }
        return h;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof G722ModuleInfo)) {
            return false;
        }
        final G722ModuleInfo other = (G722ModuleInfo)obj;
        // If both hashes are already computed and differ, the options cannot be equal, so the
        // store comparison is skipped. An unset hash of 0 on either side bypasses this shortcut.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        // no option fields to compare
        // no default store options to compare
        return true;
    }

    /**
     * Builds a new store on each call and returns that store's string form.
     */
    @Override
    public String toString() {
        return store().toString();
    }

}
