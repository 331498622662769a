/*
 * Holds the incoming address mapping settings as an immutable value wrapping one
 * SipuaMapAddressIncomingEntryList, and converts it to and from a Store under the "entries"
 * address. Changes go through the Builder: addEntries and removeEntries copy the value into a
 * builder, replace its list with the list's addAll or removeAll result, and build a new value.
 * Hash codes are cached lazily, and equality is decided by the entry list.
 */
package de.galberex.xzwo.sipua.map;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipuaMapAddressIncoming {

    /**
     * Built from an empty builder, so it wraps the empty entry list; getDefaultInstance and
     * newInstance with no sources both return this one object.
     */
    private static final SipuaMapAddressIncoming DEFAULT_INSTANCE = new SipuaMapAddressIncoming(
            Builder.newInstance());

    public static SipuaMapAddressIncoming getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SipuaMapAddressIncoming newInstance(SipuaMapAddressIncomingSource... sources) {
        checkNotNull(sources, "sources");
        // With zero sources the shared default is returned instead of a new value; because equals
        // compares entry lists only, it still equals any other value whose list equals the empty
        // list.
        if (sources.length == 0) {
            return getDefaultInstance();
        }
        return Builder.newInstance(sources).build();
    }

    /**
     * A store lacking the entries sub-store gives a value with the empty list, not an error.
     */
    public static SipuaMapAddressIncoming restore(Store store) {
        return Builder.restore(store).build();
    }

    private enum Stores implements StoreField {
        ENTRIES("entries");

        private final StoreAddress address;

        private Stores(String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    private final SipuaMapAddressIncomingEntryList entries;
    /**
     * 0 means the hash is not yet computed; see hashCode.
     */
    private int hash;

    private SipuaMapAddressIncoming(Builder builder) {
        checkNotNull(builder, "builder");
        this.entries = builder.entries;
    }

    public SipuaMapAddressIncomingEntryList getEntries() {
        return this.entries;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.ENTRIES.getAddress(), this.entries.store());
        return storeBuilder.build();
    }

    public SipuaMapAddressIncoming addEntries(SipuaMapAddressIncomingSource... sources) {
        return newBuilder().addEntries(sources).build();
    }

    public SipuaMapAddressIncoming removeEntries(SipuaMapAddressIncomingSource... sources) {
        return newBuilder().removeEntries(sources).build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Computed once and cached as 31 * 1 + entries.hashCode(), so an entry list hashing to 5
        // gives 36. A result of exactly 0 cannot be told apart from not cached, so it is
        // recomputed on each call.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.entries.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipuaMapAddressIncoming)) {
            return false;
        }
        SipuaMapAddressIncoming other = (SipuaMapAddressIncoming)obj;
        // When both hashes are already cached and differ, the values cannot be equal and the entry
        // comparison is skipped; if either side is 0, the full comparison runs.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.entries.equals(other.entries)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text form is the Store form, so it shows exactly what store() writes.
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(SipuaMapAddressIncomingSource... sources) {
            checkNotNull(sources, "sources");

            Builder builder = newInstance();
            builder.setEntries(SipuaMapAddressIncomingEntryList.newInstance(sources));
            return builder;
        }

        public static Builder copyOf(SipuaMapAddressIncoming entries) {
            return new Builder(entries);
        }

        public static Builder restore(Store store) {
            checkNotNull(store, "store");

            Builder builder = newInstance();
            Optional<Store> entriesStore = store.getStore(Stores.ENTRIES.getAddress());
            // Missing entries leave the builder's empty default list in place.
            if (entriesStore.isPresent()) {
                builder.setEntries(SipuaMapAddressIncomingEntryList.restore(entriesStore.get()));
            }
            return builder;
        }

        /**
         * Starts as the empty list, so a new builder builds a value equal to the default instance.
         */
        private SipuaMapAddressIncomingEntryList entries = SipuaMapAddressIncomingEntryList.getEmptyInstance();

        private Builder() {
        }

        private Builder(SipuaMapAddressIncoming source) {
            checkNotNull(source, "source");
            // Shares the source's list reference; later edits reassign this field with addAll or
            // removeAll results.
            this.entries = source.entries;
        }

        public SipuaMapAddressIncomingEntryList getEntries() {
            return this.entries;
        }

        public Builder setEntries(SipuaMapAddressIncomingEntryList entries) {
            checkNotNull(entries, "entries");
            this.entries = entries;
            return this;
        }

        public Builder addEntries(SipuaMapAddressIncomingSource... sources) {
            // The list's addAll result replaces the current list; the sources are passed on to
            // addAll without a null check here.
            this.entries = this.entries.addAll(sources);
            return this;
        }

        public Builder removeEntries(SipuaMapAddressIncomingSource... sources) {
            this.entries = this.entries.removeAll(sources);
            return this;
        }

        public SipuaMapAddressIncoming build() {
            return new SipuaMapAddressIncoming(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new value on each call, so builder hashing, equality and toString follow
            // the built value; two builders holding equal lists are equal at the moment of the
            // call.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
