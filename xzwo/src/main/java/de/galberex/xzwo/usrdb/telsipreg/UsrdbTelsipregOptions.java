/*
 * Groups the telsipreg settings: a record list that is always present, empty by default, and an
 * optional failover block. Each part is saved as a nested Store under a key from the Stores enum.
 * On restore, the same UsrdbMarker is passed down to each part's own restore method. Instances are
 * immutable; newBuilder copies the current parts into a Builder for editing, and equals and
 * hashCode compare both parts using a lazily cached hash.
 */
package de.galberex.xzwo.usrdb.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.usrdb.UsrdbMarker;

public class UsrdbTelsipregOptions {
    /**
     * Holds an empty record list and no failover; every getDefaultInstance caller shares this one
     * object.
     */
    private static final UsrdbTelsipregOptions DEFAULT_INSTANCE = new UsrdbTelsipregOptions(Builder.newInstance());

    /**
     * Returns a default instance.
     */
    public static UsrdbTelsipregOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a block.
     */
    public static UsrdbTelsipregOptions restore(final Store store, final UsrdbMarker usrdbMarker) {
        // Parts missing from the store keep their builder defaults: an empty record list and no
        // failover.
        return Builder.restore(store, usrdbMarker).build();
    }

    // Blocks

    private final UsrdbTelsipregRecordList records;
    private final Optional<UsrdbTelsipregFailover> failover;

    // Blocks accessors

    public UsrdbTelsipregRecordList getRecords() {
        return records;
    }

    public Optional<UsrdbTelsipregFailover> getFailover() {
        return failover;
    }

    // Generic blocks

    private UsrdbTelsipregOptions(final Builder builder) {
        // The record list is never null, because the builder starts with the empty list and its
        // setter rejects null.
        Arguments.checkNotNull(builder, "builder");

        this.records = builder.records;
        this.failover = builder.failover;
    }

    public Store store() {
        final Store.Builder builder = Store.Builder.newInstance();

        // The record list is written unconditionally, even when empty, so every stored form has a
        // records entry.
        builder.setStore(Stores.RECORDS.getAddress(), records.store());

        // Failover is written only when present, and restore leaves it empty when the entry is
        // missing.
        if (failover.isPresent()) {
            builder.setStore(Stores.FAILOVER.getAddress(), failover.get().store());
        }

        return builder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    // Object

    private int hash;

    @Override
    public int hashCode() {
        // A cached 0 means "not computed yet". With part hashes r and f the result is 31 * (31 +
        // r) + f.
        int result = hash;
        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + records.hashCode();
            result = prime * result + failover.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbTelsipregOptions)) {
            return false;
        }
        final UsrdbTelsipregOptions other = (UsrdbTelsipregOptions)obj;

        // Different cached hashes prove inequality. The test is skipped while either side still
        // holds 0.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!records.equals(other.records)) {
            return false;
        }
        if (!failover.equals(other.failover)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * The store names.
     */
    private static enum Stores implements StoreField {
        /**
         * These names are the nested Store keys. Renaming one means existing stored data is no
         * longer found on restore.
         */
        RECORDS("records"),
        FAILOVER("failover");

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        private final StoreAddress address;

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    // Builder

    /**
     * A builder.
     */
    public static final class Builder {
        // Factories

        /**
         * Creates a builder.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a builder.
         */
        public static Builder copyOf(final UsrdbTelsipregOptions source) {
            return new Builder(source);
        }

        /**
         * Restores a builder.
         */
        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // Without a records entry the builder keeps its empty list instead of failing.
            final Optional<Store> recordsStore = store.getStore(Stores.RECORDS.getAddress());
            if (recordsStore.isPresent()) {
                builder.setRecords(UsrdbTelsipregRecordList.restore(recordsStore.get(), usrdbMarker));
            }

            final Optional<Store> failoverStore = store.getStore(Stores.FAILOVER.getAddress());
            if (failoverStore.isPresent()) {
                // The failover sub-store is restored with the same marker, which its status codes
                // parser needs to tell tokens from code sets.
                builder.setFailover(UsrdbTelsipregFailover.restore(failoverStore.get(), usrdbMarker));
            }

            return builder;
        }

        // Blocks

        private UsrdbTelsipregRecordList records = UsrdbTelsipregRecordList.getEmptyInstance();
        /**
         * The record list defaults to the empty instance rather than an Optional, so built objects
         * always carry a list.
         */
        private Optional<UsrdbTelsipregFailover> failover = Optional.empty();

        // Blocks accessors

        public UsrdbTelsipregRecordList getRecords() {
            return records;
        }

        public Builder setRecords(final UsrdbTelsipregRecordList value) {
            // Null is rejected. Pass the empty record list to clear it.
            Arguments.checkNotNull(value, "records");
            this.records = value;
            return this;
        }

        public Optional<UsrdbTelsipregFailover> getFailover() {
            return failover;
        }

        /**
         * Null is rejected. Pass Optional.empty() to remove the failover block.
         */
        public Builder setFailover(final Optional<UsrdbTelsipregFailover> value) {
            Arguments.checkNotNull(value, "failover");
            this.failover = value;
            return this;
        }

        public Builder setFailover(final UsrdbTelsipregFailover value) {
            return setFailover(Optional.of(value));
        }

        // Builder

        private Builder() {
        }

        /**
         * Copies the source's part references, so the new builder starts equal to the source.
         */
        private Builder(final UsrdbTelsipregOptions source) {
            Arguments.checkNotNull(source, "source");

            this.records = source.records;
            this.failover = source.failover;
        }

        public UsrdbTelsipregOptions build() {
            return new UsrdbTelsipregOptions(this);
        }

        public Store store() {
            return build().store();
        }

        // Object

        @Override
        public int hashCode() {
            // Builds a new instance on each call, so the hash reflects the builder's current parts
            // and is not cached.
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

            final Builder other = (Builder)obj;
            // Builders compare by the content of what they would build.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
