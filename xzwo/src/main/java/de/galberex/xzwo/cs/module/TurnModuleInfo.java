/*
 * Holds a module's info as one immutable Store of options and turns it into a Store and back.
 * Builder.restore runs the incoming store through a Store builder, deletes the addresses listed by
 * the Values and Stores enums, and keeps the rest as unknown options that build() passes to the
 * private constructor. store() merges those options into a fresh store, and equals, hashCode and
 * toString all derive from that one field, whose hash is cached lazily in a non-final int.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * An immutable info type of a Turn module.
 */
public final class TurnModuleInfo {

    /**
     * Made from an empty builder, so its unknown options are Store.getEmptyInstance();
     * getDefaultInstance always returns this shared object.
     */
    private static final TurnModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

    /**
     * Addresses of known scalar values that restore deletes with delValue; it declares no
     * constants.
     */
    public enum Values implements StoreField {
        ;

        private final StoreAddress address;

        /**
         * Rejects a null address string, then parses it once into the StoreAddress kept by the
         * constant.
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

    /**
     * Addresses of known nested stores that restore deletes with delStore; like Values it declares
     * no constants.
     */
    public enum Stores implements StoreField {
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

    public static TurnModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A null store fails the checkNotNull in Builder.restore.
     */
    public static TurnModuleInfo restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * All restored options not claimed by an enum constant; the only state used by equals,
     * hashCode, store and toString.
     */
    private final Store unknownOptions;

    /**
     * Lazily cached hash, 0 meaning not computed yet; an info whose computed hash is 0 recomputes
     * it on each call.
     */
    private int hash;

    private TurnModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Returns a new Store on every call, made by merging the unknown options into an empty store
     * builder.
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
        int result = this.hash;

        // Example: an unknownOptions hash of 7 gives 31 * 1 + 7 = 38, which is cached; a hash of
        // -31 gives 0, which is never cached.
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

        if (!(obj instanceof TurnModuleInfo)) {
            return false;
        }

        final TurnModuleInfo other = (TurnModuleInfo) obj;

        // fast first test

        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            // Both hashes were cached and they differ, so the options cannot match; if either is
            // still 0 the shortcut is skipped.
            return false;
        }

        // deep check

        if (!this.unknownOptions.equals(other.unknownOptions)) {
            // Only unknownOptions decides equality, matching hashCode, which hashes only that
            // field.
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

        public static Builder copyOf(final TurnModuleInfo source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            // Fails on a null store, then removes each known address from a builder of the store
            // and keeps the remainder as unknown options.
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Both enums declare no constants, so these loops remove nothing and the whole store
            // is kept.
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
            // A new builder starts from the empty store, so build() without setters gives an info
            // equal to the default instance.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TurnModuleInfo source) {
            Arguments.checkNotNull(source, "source");

            // Keeps the source's Store reference; the info never changes it, so copyOf(i).build()
            // equals i.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Replaces the whole store instead of merging into it; null is rejected and this is
         * returned so calls can chain.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Each call creates a new info from the current store, so later setter calls leave infos
         * already built as they were.
         */
        public TurnModuleInfo build() {
            return new TurnModuleInfo(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Builds a throwaway info and uses its hash, keeping hashCode in step with equals;
            // nothing is cached on the builder.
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

            // Builders are equal exactly when the infos they build are equal, that is when their
            // unknown options are equal.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

}
