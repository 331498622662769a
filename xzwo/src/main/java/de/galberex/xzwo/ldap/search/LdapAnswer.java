/*
 * Holds one immutable search answer, made of a long timestamp and a table of entries, and converts
 * it to and from a Store. Fields are set on the Builder, and build() copies them into a new
 * LdapAnswer. newBuilder() and Builder.copyOf go the other way, so a changed copy can be made.
 * store() always writes the timestamp but writes the entries only when the table is not empty.
 * restore() treats both as optional, so a missing timestamp restores as 0 and missing entries
 * restore as the empty table.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Longs;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LdapAnswer {
    /**
     * Names the single-value address the timestamp is written to and read from; store() and
     * Builder.restore both go through it, so changing the string changes the stored layout.
     */
    private static enum Values implements StoreField {
        TIMESTAMP("timestamp");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Names the nested-store address that holds the entry table.
     */
    private static enum Stores implements StoreField {
        ENTRIES("entries");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Built from a fresh Builder, so it has timestamp 0 and the shared empty entry table; this one
     * object is handed to every caller.
     */
    private static final LdapAnswer DEFAULT_INSTANCE = new LdapAnswer(Builder.newInstance());

    public static LdapAnswer getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Never fails on missing fields: each absent field keeps its Builder default.
     */
    public static LdapAnswer restore(Store store) {
        return Builder.restore(store).build();
    }

    private final long timestamp;
    private final LdapAnswerEntryTable entries;

    /**
     * Neither field needs a check here: entries starts as the empty table in the Builder, and
     * setEntries rejects null.
     */
    private LdapAnswer(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        timestamp = builder.timestamp;
        entries = builder.entries;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LdapAnswerEntryTable getEntries() {
        return entries;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValueLong(Values.TIMESTAMP.getAddress(), timestamp);

        // An empty table is left out, and restore() then keeps the Builder's empty default, so a
        // store and restore round trip still gives an equal answer.
        if(entries.isEmpty() == false){
            storeBuilder.setStore(Stores.ENTRIES.getAddress(), entries.store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash code, where 0 means not yet computed; an answer whose real hash is 0 recomputes
     * it on every call, and any thread that sees 0 computes the same value from the final fields.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // The result is 31 * (31 + timestamp hash) + entries hash; Longs.hashCode folds the
            // 64-bit timestamp into an int, and equals compares the same two fields.
            result = prime * result + Longs.hashCode(timestamp);
            result = prime * result + entries.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof LdapAnswer == false) {
            return false;
        }

        final LdapAnswer other = (LdapAnswer) obj;

        // When both hashes are already cached and differ, the answers cannot be equal, so the
        // field comparisons are skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (timestamp != other.timestamp) {
            return false;
        }

        if (entries.equals(other.entries) == false) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(LdapAnswer source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            {
                // A missing timestamp leaves the Builder's default of 0.
                final Optional<Long> timestamp = store.getValueLong(Values.TIMESTAMP.getAddress());

                if (timestamp.isPresent()) {
                    builder.setTimestamp(timestamp.get().longValue());
                }
            }

            {
                final Optional<Store> entriesStore = store.getStore(Stores.ENTRIES.getAddress());

                if (entriesStore.isPresent()) {
                    builder.setEntries(LdapAnswerEntryTable.restore(entriesStore.get()));
                }
            }

            return builder;
        }

        private long timestamp;
        private LdapAnswerEntryTable entries = LdapAnswerEntryTable.getEmptyInstance();

        private Builder() {
        }

        /**
         * Takes the same entry table object as the source rather than copying it; the table only
         * changes on the builder when setEntries replaces it.
         */
        private Builder(LdapAnswer source) {
            Arguments.checkNotNull(source, "source");

            timestamp = source.timestamp;
            entries = source.entries;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;

            return this;
        }

        public LdapAnswerEntryTable getEntries() {
            return entries;
        }

        public Builder setEntries(LdapAnswerEntryTable entries) {
            Arguments.checkNotNull(entries, "entries");

            this.entries = entries;

            return this;
        }

        public LdapAnswer build() {
            return new LdapAnswer(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builder hash and equality go through a freshly built LdapAnswer, so two builders with
         * the same timestamp and entries are equal; each call builds a new object.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj instanceof Builder == false) {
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
