/*
 * Describes one telsipreg record made of three parts: an address list, a single match named
 * aorMatch, and a match list. All three are always present. Builder defaults fill any part that is
 * not set or not found on restore: an empty address list, the TelMatch match-always instance, and
 * an empty match list. Each part is saved as a nested Store under a key from the Stores enum. Only
 * the address list receives the UsrdbMarker on restore. Instances are immutable and are changed by
 * copying them into a Builder with newBuilder.
 */
package de.galberex.xzwo.usrdb.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchList;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.tel.UsrdbTelAddressList;

public class UsrdbTelsipregRecord {
    /**
     * Holds the builder defaults: no addresses, the match-always aorMatch and no further matches.
     */
    private static final UsrdbTelsipregRecord DEFAULT_INSTANCE = new UsrdbTelsipregRecord(Builder.newInstance());

    /**
     * Returns a default instance.
     */
    public static UsrdbTelsipregRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores a block.
     */
    public static UsrdbTelsipregRecord restore(final Store store, final UsrdbMarker usrdbMarker) {
        // Parts missing from the store keep their builder defaults instead of causing an error.
        return Builder.restore(store, usrdbMarker).build();
    }

    // Blocks

    private final UsrdbTelAddressList addresses;
    private final TelMatch aorMatch;
    private final TelMatchList matches;

    // Blocks accessors

    public UsrdbTelAddressList getAddresses() {
        return addresses;
    }

    public TelMatch getAorMatch() {
        return aorMatch;
    }

    public TelMatchList getMatches() {
        return matches;
    }

    // Generic blocks

    private UsrdbTelsipregRecord(final Builder builder) {
        // None of the three parts can be null, because the builder starts with non-null defaults
        // and each setter rejects null.
        Arguments.checkNotNull(builder, "builder");

        this.addresses = builder.addresses;
        this.aorMatch = builder.aorMatch;
        this.matches = builder.matches;
    }

    public Store store() {
        final Store.Builder builder = Store.Builder.newInstance();

        // All three parts are written unconditionally, so every stored record has all three keys,
        // even when they hold defaults.
        builder.setStore(Stores.ADDRESSES.getAddress(), addresses.store());
        builder.setStore(Stores.AOR_MATCH.getAddress(), aorMatch.store());
        builder.setStore(Stores.MATCHES.getAddress(), matches.store());

        return builder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    // Object

    private int hash;

    @Override
    public int hashCode() {
        // A cached 0 means "not computed yet". With part hashes a, m and l the result is 31 * (31
        // * (31 + a) + m) + l.
        int result = hash;
        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + addresses.hashCode();
            result = prime * result + aorMatch.hashCode();
            result = prime * result + matches.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbTelsipregRecord)) {
            return false;
        }
        final UsrdbTelsipregRecord other = (UsrdbTelsipregRecord)obj;

        // Different cached hashes prove inequality. The shortcut is skipped until both sides have
        // computed their hash.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!addresses.equals(other.addresses)) {
            return false;
        }
        if (!aorMatch.equals(other.aorMatch)) {
            return false;
        }
        if (!matches.equals(other.matches)) {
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
         * These names are the nested Store keys. Changing one stops existing stored data from
         * being read back.
         */
        ADDRESSES("addresses"),
        AOR_MATCH("aorMatch"),
        MATCHES("matches");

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
        public static Builder copyOf(final UsrdbTelsipregRecord source) {
            return new Builder(source);
        }

        /**
         * Restores a builder.
         */
        public static Builder restore(final Store store, final UsrdbMarker usrdbMarker) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // A missing addresses entry keeps the empty address list.
            final Optional<Store> addressesStore = store.getStore(Stores.ADDRESSES.getAddress());
            if (addressesStore.isPresent()) {
                // Only the address list is restored with the marker. The two match parts are
                // restored without it.
                builder.setAddresses(UsrdbTelAddressList.restore(addressesStore.get(), usrdbMarker));
            }

            final Optional<Store> aorMatchStore = store.getStore(Stores.AOR_MATCH.getAddress());
            if (aorMatchStore.isPresent()) {
                // When no aorMatch entry exists, the match-always default stays in place.
                builder.setAorMatch(TelMatch.restore(aorMatchStore.get()));
            }

            final Optional<Store> matchesStore = store.getStore(Stores.MATCHES.getAddress());
            if (matchesStore.isPresent()) {
                builder.setMatches(TelMatchList.restore(matchesStore.get()));
            }

            return builder;
        }

        // Blocks

        private UsrdbTelAddressList addresses = UsrdbTelAddressList.getEmptyInstance();
        /**
         * The default is the instance returned by TelMatch.getMatchAlwaysInstance, not an empty
         * value, so a record built without setting aorMatch still carries that match.
         */
        private TelMatch aorMatch = TelMatch.getMatchAlwaysInstance();
        private TelMatchList matches = TelMatchList.getEmptyInstance();

        // Blocks accessors

        public UsrdbTelAddressList getAddresses() {
            return addresses;
        }

        public Builder setAddresses(final UsrdbTelAddressList value) {
            Arguments.checkNotNull(value, "addresses");
            this.addresses = value;
            return this;
        }

        public TelMatch getAorMatch() {
            return aorMatch;
        }

        public Builder setAorMatch(final TelMatch value) {
            // Null is rejected. There is no way to leave aorMatch unset; use the match-always
            // instance as the neutral value.
            Arguments.checkNotNull(value, "aorMatch");
            this.aorMatch = value;
            return this;
        }

        public TelMatchList getMatches() {
            return matches;
        }

        public Builder setMatches(final TelMatchList value) {
            Arguments.checkNotNull(value, "matches");
            this.matches = value;
            return this;
        }

        // Builder

        private Builder() {
        }

        /**
         * Shares the source's part references, so the new builder starts equal to the source
         * record.
         */
        private Builder(final UsrdbTelsipregRecord source) {
            Arguments.checkNotNull(source, "source");

            this.addresses = source.addresses;
            this.aorMatch = source.aorMatch;
            this.matches = source.matches;
        }

        public UsrdbTelsipregRecord build() {
            return new UsrdbTelsipregRecord(this);
        }

        public Store store() {
            return build().store();
        }

        // Object

        @Override
        public int hashCode() {
            // Builds a fresh record each time, so builders with equal parts hash alike and nothing
            // is cached.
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
            // Two builders are equal when the records they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
