package de.galberex.xzwo.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * {@code TelRewriteDomainOptions} is an immutable configuration support object.
 */
public class TelRewriteDomainOptions {
    /**
     * Built from a fresh builder, so the default holds the default rewrite table and an empty
     * unknown-options store.
     */
    private static final TelRewriteDomainOptions DEFAULT_INSTANCE = new TelRewriteDomainOptions(Builder.newInstance());

    /**
     * Returns a default instance
     *
     * @return a default instance
     */
    public static TelRewriteDomainOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores the options from a store
     *
     * @param store the store
     * @return the restored options
     */
    public static TelRewriteDomainOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    private final TelRewriteTable rewriteTable;
    /**
     * Keys this class does not know are kept here and written back by store(), so saving keeps
     * options this version does not read.
     */
    private final Store unknownOptions;
    /**
     * Cached hash; 0 means not yet computed.
     */
    private int hash;

    private TelRewriteDomainOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.rewriteTable = builder.rewriteTable;
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Returns rewrite rules
     *
     * @return rewrite rules
     */
    public TelRewriteTable getRewriteTable() {
        return rewriteTable;
    }

    /**
     * Returns store for unknown/unsupported options
     *
     * @return store for unknown/unsupported options
     */
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Returns the store representation of this set of options
     *
     * @return the store representation of this set of options
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Known options are written first, then the unknown ones are merged over them.
        storeBuilder.setStore(Stores.REWRITE_TABLE.getAddress(), rewriteTable.store());
        // Restore strips every known key from unknownOptions, so this merge does not overwrite
        // rewriteTable for restored options.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Returns a new builder initialized with the configuration of this object
     *
     * @return a new builder initialized with the configuration of this object
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns the hash code of this configuration object
     *
     * @return the hash code of this configuration object
     */
    @Override
    public int hashCode() {
        int result = hash;
        // If the computed hash happens to be 0 it is recomputed on every call, with the same
        // result; a race between threads can only store the same value.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + rewriteTable.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /**
     * Returns true if another configuration object equals this one, false
     * otherwise
     *
     * @param obj another configuration object
     * @return true if another object equals this one, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelRewriteDomainOptions)) {
            return false;
        }
        TelRewriteDomainOptions other = (TelRewriteDomainOptions) obj;
        // Both cached hashes present and different means the objects differ, which skips the
        // deeper field comparisons.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.rewriteTable.equals(other.rewriteTable)) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a textual representation of this object
     *
     * @return a textual representation of this object
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * {@code Builder} is a mutable set of options that will be used to
     * initialize a new {@code TelRewriteDomainOptions} instance
     */
    public static final class Builder {

        /**
         * Returns a new builder initialized with default values
         *
         * @return a new builder initialized with default values
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a new builder initialized with the settings of the specified
         * config
         *
         * @param source the config
         * @return a new builder initialized with the settings of the specified
         * config
         */
        public static Builder copyOf(TelRewriteDomainOptions source) {
            return new Builder(source);
        }

        /**
         * Restores a configuration from a store
         *
         * @param store the store
         * @return the restored configuration
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Start from a copy of the whole store and remove every known key, leaving only the
            // unknown ones.
            Store.Builder unkownOptions = store.newBuilder();
            // Iterating every Stores constant means a new known field is left out of
            // unknownOptions without further changes.
            for (Stores option : Stores.values()) {
                unkownOptions.delStore(option.getAddress());
            }
            Optional<Store> rewriteTable = store.getStore(Stores.REWRITE_TABLE.getAddress());
            // A missing rewriteTable entry leaves the default table from newInstance.
            if (rewriteTable.isPresent()) {
                builder.setRewriteTable(TelRewriteTable.restore(rewriteTable.get()));
            }

            builder.setUnknownOptions(unkownOptions.build());
            return builder;
        }

        private TelRewriteTable rewriteTable;
        private Store unknownOptions;

        private Builder() {
            rewriteTable = TelRewriteTable.getDefaultInstance();
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(TelRewriteDomainOptions source) {
            Arguments.checkNotNull(source, "source");
            // Fields are shared rather than deep-copied, as the options object is immutable.
            this.rewriteTable = source.rewriteTable;
            this.unknownOptions = source.unknownOptions;
        }

        /**
         * *NOT INTENDED FOR CLIENT USE* returns the re-write table
         *
         * @return the re-write table
         */
        public TelRewriteTable getRewriteTable() {
            return rewriteTable;
        }

        /**
         * *NOT INTENDED FOR CLIENT USE* sets the re-write table
         *
         * @param rewriteTable the re-write table
         * @return this builder
         */
        public Builder setRewriteTable(TelRewriteTable rewriteTable) {
            Arguments.checkNotNull(rewriteTable, "rewriteTable");
            this.rewriteTable = rewriteTable;
            return this;
        }

        /**
         * *NOT INTENDED FOR CLIENT USE* returns a new instance of the
         * configured object
         *
         * @return a new instance of the configured object
         */
        public TelRewriteDomainOptions build() {
            return new TelRewriteDomainOptions(this);
        }

        /**
         * Returns the unknown options
         *
         * @return the unknown options
         */
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Sets the unknown options supplied from a store
         *
         * @param unknownOptions the options supplied from a store
         * @return this builder
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Returns the store representation of this set of options
         *
         * @return the store representation of this set of options
         */
        public Store store() {
            // store, hashCode, equals and toString build a fresh options object each call, so they
            // reflect the builder's current state but cost a build per call.
            return build().store();
        }

        /**
         * Returns the hash code of this configuration object
         *
         * @return the hash code of this configuration object
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Returns true if another configuration object equals this one, false
         * otherwise
         *
         * @param obj another configuration object
         * @return true if another object equals this one, false otherwise
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            // Two builders are equal when the options they would build are equal, not when they
            // are the same instance.
            return build().equals(other.build());
        }

        /**
         * Returns a textual representation of this object
         *
         * @return a textual representation of this object
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }

    private static enum Stores implements StoreField {
        /**
         * The address string is the key under which the rewrite table is saved; renaming it makes
         * old stores load the default table and keep the old entry as an unknown option.
         */
        REWRITE_TABLE("rewriteTable");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
