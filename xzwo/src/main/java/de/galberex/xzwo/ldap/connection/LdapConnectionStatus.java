/*
 * Holds an immutable snapshot of an LDAP connection's runtime status: its state, when it was
 * established and last searched, an optional LDAP result code and text, the number of cached items
 * and the number of searches. Snapshots are made with the nested Builder. store() and
 * Builder.restore translate between a snapshot and a Store using the keys in the private Values
 * enum, so both directions must cover the same fields. The hash code is worked out on first use
 * and kept, and the Builder's equals, hashCode and toString build a snapshot and delegate to it.
 */
package de.galberex.xzwo.ldap.connection;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Count64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Time;
import de.galberex.base.deprecated.StoreField;

public final class LdapConnectionStatus {

    /**
     * Built from a fresh Builder, so it has state NULL, every Optional empty and both counts zero;
     * all callers share this one instance.
     */
    private static final LdapConnectionStatus DEFAULT_INSTANCE = new LdapConnectionStatus(LdapConnectionStatus.Builder
            .newInstance());

    public static LdapConnectionStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LdapConnectionStatus restore(Store store) {
        return LdapConnectionStatus.Builder.restore(store).build();
    }

    /**
     * Every field is non-null because the Builder's defaults fill them and its setters reject
     * null, so the methods below dereference them without checks.
     */
    private final LdapConnectionState state;
    private final Optional<Time> established;
    private final Optional<Time> lastSearch;
    private final Optional<Count64> ldapResult;
    private final Optional<String> ldapResultString;
    private final Count cachedItems;
    private final Count64 searchCount;
    /**
     * Cached hash code, where zero means not computed yet; it is neither final nor volatile, so
     * concurrent callers may each compute it, and since the other fields are final they get the
     * same value.
     */
    private int hash;

    private LdapConnectionStatus(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.state = builder.state;
        this.established = builder.established;
        this.lastSearch = builder.lastSearch;
        this.ldapResult = builder.ldapResult;
        this.ldapResultString = builder.ldapResultString;
        this.cachedItems = builder.cachedItems;
        this.searchCount = builder.searchCount;
    }

    public LdapConnectionState getState() {
        return this.state;
    }

    public Optional<Time> getEstablished() {
        return this.established;
    }

    public Optional<Time> getLastSearch() {
        return this.lastSearch;
    }

    public Optional<Count64> getLdapResult() {
        return this.ldapResult;
    }

    public Optional<String> getLdapResultString() {
        return this.ldapResultString;
    }

    public Count getCachedItems() {
        return this.cachedItems;
    }

    public Count64 getSearchCount() {
        return this.searchCount;
    }

    /**
     * Writes state, cachedItems and searchCount every time, but each Optional field only when
     * present, so an absent value leaves no key at all; the default instance, for example,
     * produces only the state, cachedItems 0 and searchCount 0 entries.
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.STATE.getAddress(), this.state);

        if (this.established.isPresent()) {
            storeBuilder.setValue(Values.ESTABLISHED.getAddress(), this.established.get());
        }
        if (this.lastSearch.isPresent()) {
            storeBuilder.setValue(Values.LAST_SEARCH.getAddress(), this.lastSearch.get());
        }
        if (this.ldapResult.isPresent()) {
            // The result code goes in as a plain long, matching the getValueLong read in
            // Builder.restore.
            storeBuilder.setValueLong(Values.LDAP_RESULT.getAddress(), this.ldapResult.get().longValue());
        }

        if (this.ldapResultString.isPresent()) {
            storeBuilder.setValue(Values.LDAP_RESULT_STRING.getAddress(), this.ldapResultString.get());
        }

        storeBuilder.setValueInt(Values.CACHED_ITEMS.getAddress(), this.cachedItems.intValue());
        storeBuilder.setValueLong(Values.SEARCH_COUNT.getAddress(), this.searchCount.longValue());

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        // Combines the seven fields in a fixed order with the multiplier 31, starting from 1, and
        // keeps the result in hash; a result of exactly 0 is not remembered and is recomputed on
        // the next call.
        int result = this.hash;
        if (result == 0) {

            final int prime = 31;
            result = 1;
            result = (prime * result) + this.state.hashCode();
            result = (prime * result) + this.established.hashCode();
            result = (prime * result) + this.lastSearch.hashCode();
            result = (prime * result) + this.ldapResult.hashCode();
            result = (prime * result) + this.ldapResultString.hashCode();
            result = (prime * result) + this.cachedItems.hashCode();
            result = (prime * result) + this.searchCount.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LdapConnectionStatus)) {
            return false;
        }

        final LdapConnectionStatus other = (LdapConnectionStatus) obj;
        // Shortcut only: when both hashes are already cached and differ, the objects cannot be
        // equal; if either is still 0, the field comparison below decides.
        if ((this.hash != 0) && (other.hash != 0)) {
            if (this.hash != other.hash) {
                return false;
            }
        }

        // Compares exactly the seven fields that hashCode combines, which keeps equals and
        // hashCode consistent.
        if (!this.state.equals(other.state)) {
            return false;
        }

        if (!this.established.equals(other.established)) {
            return false;
        }

        if (!this.lastSearch.equals(other.lastSearch)) {
            return false;
        }

        if (!this.ldapResult.equals(other.ldapResult)) {
            return false;
        }

        if (!this.ldapResultString.equals(other.ldapResultString)) {
            return false;
        }

        if (!this.cachedItems.equals(other.cachedItems)) {
            return false;
        }

        if (!this.searchCount.equals(other.searchCount)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Reuses the Store form, so the text shows the same keys store() writes and omits absent
        // Optionals.
        return this.store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(LdapConnectionStatus source) {
            return new Builder(source);
        }

        /**
         * Reads every key from the store and sets each field only when its parsed Optional is
         * present; otherwise the field keeps the default from newInstance, so a store with missing
         * keys still yields a complete builder.
         */
        public static Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            Optional<LdapConnectionState> state = LdapConnectionState
                    .fromString(store.getValue(Values.STATE.getAddress()));
            if (state.isPresent()) {
                builder.setState(state.get());
            }

            Optional<Time> established = Time.fromString(store.getValue(Values.ESTABLISHED.getAddress()), true);
            if (established.isPresent()) {
                builder.setEstablished(established);
            }

            Optional<Time> lastSearch = Time.fromString(store.getValue(Values.LAST_SEARCH.getAddress()), true);
            if (lastSearch.isPresent()) {
                builder.setLastSearch(lastSearch);
            }

            Optional<Count64> ldapResult = Count64.fromLong(store.getValueLong(Values.LDAP_RESULT.getAddress()));
            if (ldapResult.isPresent()) {
                builder.setLdapResult(ldapResult);
            }

            Optional<String> ldapResultString = store.getValue(Values.LDAP_RESULT_STRING.getAddress());
            if (ldapResultString.isPresent()) {
                builder.setLdapResultString(ldapResultString);
            }

            Optional<Count> cachedItems = Count.fromInt(store.getValueInt(Values.CACHED_ITEMS.getAddress()));
            if (cachedItems.isPresent()) {
                // cachedItems and searchCount are set with the unwrapped value because their
                // Builder fields are a plain Count and Count64, not Optionals.
                builder.setCachedItems(cachedItems.get());
            }

            Optional<Count64> searchCount = Count64.fromLong(store.getValueLong(Values.SEARCH_COUNT.getAddress()));
            if (searchCount.isPresent()) {
                builder.setSearchCount(searchCount.get());
            }

            return builder;
        }

        private LdapConnectionState state;
        private Optional<Time> established;
        private Optional<Time> lastSearch;
        private Optional<Count64> ldapResult;
        private Optional<String> ldapResultString;
        private Count cachedItems;
        private Count64 searchCount;

        /**
         * Defaults for a status with no information: state NULL, no times or result, and zero
         * counts.
         */
        private Builder() {
            this.state = LdapConnectionState.NULL;
            this.established = Optional.empty();
            this.lastSearch = Optional.empty();
            this.ldapResult = Optional.empty();
            this.ldapResultString = Optional.empty();
            this.cachedItems = Count.valueOf(0);
            this.searchCount = Count64.valueOf(0L);
        }

        /**
         * Copies the field references from source; later setter calls only replace the builder's
         * own references and leave source unchanged.
         */
        private Builder(LdapConnectionStatus source) {

            Arguments.checkNotNull(source, "source");

            this.state = source.state;
            this.established = source.established;
            this.lastSearch = source.lastSearch;
            this.ldapResult = source.ldapResult;
            this.ldapResultString = source.ldapResultString;
            this.cachedItems = source.cachedItems;
            this.searchCount = source.searchCount;
        }

        public LdapConnectionState getState() {
            return this.state;
        }

        public Builder setState(LdapConnectionState state) {

            Arguments.checkNotNull(state, "state");

            this.state = state;
            return this;
        }

        public Optional<Time> getEstablished() {
            return this.established;
        }

        /**
         * The Optional overload is how a time is cleared back to empty; the Time overload below
         * wraps its argument with Optional.of and then comes here for the null check.
         */
        public Builder setEstablished(Optional<Time> established) {

            Arguments.checkNotNull(established, "established");

            this.established = established;
            return this;
        }

        public Builder setEstablished(Time established) {
            return this.setEstablished(Optional.of(established));
        }

        public Optional<Time> getLastSearch() {
            return this.lastSearch;
        }

        public Builder setLastSearch(Optional<Time> lastSearch) {

            Arguments.checkNotNull(lastSearch, "lastSearch");

            this.lastSearch = lastSearch;
            return this;
        }

        public Builder setLastSearch(Time lastSearch) {
            return this.setLastSearch(Optional.of(lastSearch));
        }

        public Optional<Count64> getLdapResult() {
            return this.ldapResult;
        }

        /**
         * Three overloads reach this field: the long one converts through Count64.valueOf, the
         * Count64 one wraps with Optional.of, and this one stores the value after the null check.
         */
        public Builder setLdapResult(Optional<Count64> ldapResult) {

            Arguments.checkNotNull(ldapResult, "ldapResult");

            this.ldapResult = ldapResult;
            return this;
        }

        public Builder setLdapResult(Count64 ldapResult) {
            return this.setLdapResult(Optional.of(ldapResult));
        }

        public Builder setLdapResult(long ldapResult) {
            return this.setLdapResult(Count64.valueOf(ldapResult));
        }

        public Optional<String> getLdapResultString() {
            return this.ldapResultString;
        }

        public Builder setLdapResultString(Optional<String> ldapResultString) {

            Arguments.checkNotNull(ldapResultString, "ldapResultString");

            this.ldapResultString = ldapResultString;
            return this;
        }

        public Builder setLdapResultString(String ldapResultString) {
            return this.setLdapResultString(Optional.of(ldapResultString));
        }

        public Count getCachedItems() {
            return this.cachedItems;
        }

        public Builder setCachedItems(Count cachedItems) {

            Arguments.checkNotNull(cachedItems, "cachedItems");

            this.cachedItems = cachedItems;
            return this;
        }

        public Builder setCachedItems(int cachedItems) {
            return this.setCachedItems(Count.valueOf(cachedItems));
        }

        public Count64 getSearchCount() {
            return this.searchCount;
        }

        public Builder setSearchCount(Count64 searchCount) {

            Arguments.checkNotNull(searchCount, "searchCount");

            this.searchCount = searchCount;
            return this;
        }

        public Builder setSearchCount(long searchCount) {
            return this.setSearchCount(Count64.valueOf(searchCount));
        }

        public LdapConnectionStatus build() {
            return new LdapConnectionStatus(this);
        }

        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            // Builds a fresh snapshot on each call, so the value follows the builder's current
            // fields and changes after any setter that alters a field.
            return this.build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;
            // Two builders are equal when they would build equal snapshots, whether or not they
            // are the same object.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Maps each field to its key in the serialised Store; store() and Builder.restore both use
     * these addresses, so if one is renamed, stores written with the old key restore that field as
     * its default.
     */
    private enum Values implements StoreField {

        STATE("state"),

        ESTABLISHED("established"),

        LAST_SEARCH("lastSearch"),

        LDAP_RESULT("ldapResult"),

        LDAP_RESULT_STRING("ldapResultString"),

        CACHED_ITEMS("cachedItems"),

        SEARCH_COUNT("searchCount");

        private final StoreAddress address;

        private Values(String address) {

            Arguments.checkNotNull(address, "address");

            // Each address string is null-checked and converted once when the enum is initialised,
            // and getAddress returns that same StoreAddress on every call.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
