package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Class for storing and restoring module specific info data.
 *
 * @see Builder Builder for creating and editing instances
 */
public final class TrModuleInfo {
    /**
     * Built once at class load. Because no setter can change the fields of a built instance, every
     * caller can share this one object.
     */
    private static final TrModuleInfo DEFAULT_INSTANCE = Builder.newInstance()
        .build();

    /**
     * Returns default instance - a instance with all options default.
     */
    public static TrModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores an instance from store. Options, that aren't parsed successfully, are
     * saved into an internal unknown options store. So that these option values can't
     * get lost.
     *
     * @param store The store
     * @return New instance
     */
    public static TrModuleInfo restore(final Store store) {
        // Known options are taken out of the store first, and whatever is left is kept as unknown
        // options. So store() followed by restore() gives back an equal instance.
        return Builder.restore(store).build();
    }

    /** Enumeration of value options. */
    public enum Values implements StoreField {
        // Empty: the 'tr' module has no value options.
        ;

        /**
         * This enum declares no constants, so this field and constructor never run. They only
         * matter once an option constant is added.
         */
        private final StoreAddress address;

        private Values(final String address) {
            // A constant declared with a null address would fail here, during enum class
            // initialisation, rather than later during a restore.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /** Enumeration of sub option groups. */
    public enum Stores implements StoreField {
        // Empty: the 'tr' module has no subgroup options.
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
     * This is the whole state of the instance. store(), equals and hashCode all derive from it
     * alone.
     */
    private final Store unknownOptions;
    /**
     * This caches the hash code lazily. Zero means "not computed yet", so a store whose hash works
     * out to zero is simply recomputed on every call.
     */
    private int hash;

    private TrModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns unknown options store. This is a store with options, that could not be
     * parsed successfully. So you instance can persist and restore undetected options.
     *
     * @return Store with unknown options. Not null.
     * @see #store()
     */
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Creates a store for marshaling with <code>restore(Store)</code>. It includes the
     * unknown options, that had been collected during an error correcting restore.
     *
     * @return Store of all options.
     * @see #restore(Store)
     * @see #getUnknownOptions()
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // This merges into an empty builder, so the result contains exactly the unknown options.
        // With no known options, a restore of this output keeps every entry.
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        // The check and the write are not synchronised. Two threads may both compute the hash, but
        // they store the same value, so the race is harmless.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Worked example: if the unknown store hashes to 5, the result is 31 * 1 + 5 = 36.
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
        if (!(obj instanceof TrModuleInfo)) {
            return false;
        }
        final TrModuleInfo other = (TrModuleInfo) obj;
        // This is a shortcut that only applies when both hashes are already cached. Equal objects
        // always have equal hashes, so a mismatch proves they differ.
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
        return store().toString();
    }

    /**
     * Builder for creating marshallable TrModuleInfo instances. It can be created
     * by restore methods, by instantiation of new default entries or by copy
     * of existing instances.
     *
     * <pre><code>
     * newInstance().copyOf(otherInstance).restore(storeFromDisk).build()
     * </code></pre>
     *
     * <i><b>Note</b>: The <code>copyOf</code> and <code>restore</code> methods internally create new
     * builders too. So every <code>newInstance().copyOf...</code> step, used in an click chain,
     * is only for type inference.</i>
     *
     * <i><b>Note</b>: The restore methods collect unrecognized options. A following
     * <code>build</code> will create a result object with this options.
     * You can change the unknown options store by <code>getUnknownOptions</code> and
     * <code>setUnknownOptions</code>.</i>
     *
     * @see TrModuleInfo TrModuleInfo - For creating new instances based on stored ones.
     * @see TrModuleInfo#getDefaultInstance() TrModuleInfo.getDefaultInstance
     *      for all default values
     */
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final TrModuleInfo source) {
            return new Builder(source);
        }

        /**
         * Creates a builder from the given store. Known options are removed from the store,
         * the rest is kept as unknown options. You can simply hand in the result of a previous
         * call of <code>store()</code>.
         *
         * @param store Source store with values of the previous created instance.
         * @see TrModuleInfo#restore(Store)
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            // This starts from a builder over the input store. The caller's store is not modified
            // here; only the builder's copy has entries removed.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final Values field : Values.values()) {
                // Known value addresses are deleted so they are not duplicated into the unknown
                // options. With empty enums, this loop and the next do nothing.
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
            // A fresh builder starts with an empty store, never null. This keeps store() and
            // hashCode free of null checks.
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final TrModuleInfo source) {
            Arguments.checkNotNull(source, "source");

            // The store reference is shared with the source instance, not copied.
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * Returns unknown options store. This is a store with options, that could not be
         * parsed successfully by the <code>restore(Store)</code> methods.
         *
         * @return Store with unknown options. Not null.
         */
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Sets unknown options store. This is a store with options, that could not be
         * parsed successfully by the <code>restore(Store)</code>.
         *
         * @param unknownOptions Store with unknown options. Not null.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Builds an instance of <code>TrModuleInfo</code> with all options from builder or default.
         *
         * @return A new instance
         */
        public TrModuleInfo build() {
            return new TrModuleInfo(this);
        }

        /**
         * Creates a store with the described data.
         *
         * @return Complete store for marshaling or communication purposes. Not null.
         * @see Builder#restore(Store)
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // This builds a throwaway instance on every call, so the result follows the builder's
            // current state. A builder's hash changes when it is mutated.
            return build().hashCode();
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }
}
