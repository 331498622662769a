/*
 * Holds the immutable option set of a tel stack: an optional identifier, an optional backend stack
 * name, three session counter limits, a session rate limit and any stored entries it does not
 * recognise. A Builder collects the values, and build() passes the builder to the private
 * constructor, which takes over each field; newBuilder() goes the other way. store() flattens the
 * options into a Store under the addresses of the Values and Stores enums. restore() reads such a
 * Store back through Builder.restore and keeps leftover entries as unknown options, so they are
 * written out again. Equality and the cached hash cover all seven fields.
 */
package de.galberex.xzwo.tel;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.counter.CsCounterLimits;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.rate.CsRateLimits;
import de.galberex.xzwo.pb.PbIdentifier;

public final class TelOptions {
    /**
     * Shared instance built from an untouched Builder, with both optionals empty, the four limits
     * at their own defaults and an empty unknown store. TelStack falls back to it when a record
     * has no config store.
     */
    private static final TelOptions DEFAULT_INSTANCE = new TelOptions(Builder.newInstance());

    private final Optional<PbIdentifier> identifier;
    private final Optional<CsObjectRecordName> backendStackName;
    private final CsCounterLimits sessionsCounterLimits;
    private final CsCounterLimits sessionsIncomingCounterLimits;
    private final CsCounterLimits sessionsOutgoingCounterLimits;
    private final CsRateLimits sessionsRateLimits;

    /**
     * Entries of a restored Store that sit at none of the known addresses; store() writes them out
     * again.
     */
    private final Store unknownOptions;
    /**
     * Cached hashCode, where zero means not yet computed. It is neither final nor volatile, but
     * every thread that computes it derives the same value from the same fields.
     */
    private int hash;

    public static TelOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(); a null store is rejected there.
     */
    public static TelOptions restore(final Store store) {
        return Builder.restore(store)
                      .build();
    }

    /**
     * Takes over the builder's current references. Later setter calls on that builder do not reach
     * this object, because each setter only reassigns a field of the builder.
     */
    private TelOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.identifier = builder.identifier;
        this.backendStackName = builder.backendStackName;
        this.sessionsCounterLimits = builder.sessionsCounterLimits;
        this.sessionsIncomingCounterLimits = builder.sessionsIncomingCounterLimits;
        this.sessionsOutgoingCounterLimits = builder.sessionsOutgoingCounterLimits;
        this.sessionsRateLimits = builder.sessionsRateLimits;

        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<PbIdentifier> getIdentifier() {
        return this.identifier;
    }

    public Optional<CsObjectRecordName> getBackendStackName() {
        return this.backendStackName;
    }

    public CsCounterLimits getSessionsCounterLimits() {
        return this.sessionsCounterLimits;
    }

    public CsCounterLimits getSessionsIncomingCounterLimits() {
        return this.sessionsIncomingCounterLimits;
    }

    public CsCounterLimits getSessionsOutgoingCounterLimits() {
        return this.sessionsOutgoingCounterLimits;
    }

    public CsRateLimits getSessionsRateLimits() {
        return this.sessionsRateLimits;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Writes the identifier and backend stack name only when present, so an empty optional leaves
     * its address out. The four limit stores are always written, defaults included. The unknown
     * options are merged last.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (this.identifier.isPresent()) {
            storeBuilder.setValue(Values.IDENTIFIER.getAddress(), this.identifier.get());
        }

        if (this.backendStackName.isPresent()) {
            storeBuilder.setValue(Values.BACKEND_STACK_NAME.getAddress(), this.backendStackName.get());
        }

        storeBuilder.setStore(Stores.SESSIONS_COUNTER_LIMITS.getAddress(), this.sessionsCounterLimits.store());
        storeBuilder.setStore(Stores.SESSIONS_INCOMING_COUNTER_LIMITS.getAddress(), this.sessionsIncomingCounterLimits.store());
        storeBuilder.setStore(Stores.SESSIONS_OUTGOING_COUNTER_LIMITS.getAddress(), this.sessionsOutgoingCounterLimits.store());
        storeBuilder.setStore(Stores.SESSIONS_RATE_LIMITS.getAddress(), this.sessionsRateLimits.store());

        storeBuilder.merge(this.unknownOptions, true);

        return storeBuilder.build();
    }

    /**
     * Returns a Builder preloaded with this object's fields, for changing some options and
     * building a new instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Computes the usual 31-based combination of all seven fields once and caches it. If the
        // combination itself comes out as 0, it is never cached and is recomputed on each call,
        // which changes the cost but not the result.
        int result = this.hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = (prime * result) + this.identifier.hashCode();
            result = (prime * result) + this.backendStackName.hashCode();
            result = (prime * result) + this.sessionsCounterLimits.hashCode();
            result = (prime * result) + this.sessionsIncomingCounterLimits.hashCode();
            result = (prime * result) + this.sessionsOutgoingCounterLimits.hashCode();
            result = (prime * result) + this.sessionsRateLimits.hashCode();
            result = (prime * result) + this.unknownOptions.hashCode();

            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj instanceof TelOptions) == false) {
            return false;
        }

        final TelOptions other = (TelOptions) obj;

        // Fast rejection. When both sides have already cached a hash and the two differ, the
        // objects cannot be equal: for example, cached 17 against 42 returns false without
        // comparing fields. A 0 on either side skips this shortcut.
        if ((this.hash != 0)
            && (other.hash != 0)
            && (this.hash != other.hash)) {
            return false;
        }

        if (this.identifier.equals(other.identifier) == false) {
            return false;
        }

        if (this.backendStackName.equals(other.backendStackName) == false) {
            return false;
        }

        if (this.sessionsCounterLimits.equals(other.sessionsCounterLimits) == false) {
            return false;
        }

        if (this.sessionsIncomingCounterLimits.equals(other.sessionsIncomingCounterLimits) == false) {
            return false;
        }

        if (this.sessionsOutgoingCounterLimits.equals(other.sessionsOutgoingCounterLimits) == false) {
            return false;
        }

        if (this.sessionsRateLimits.equals(other.sessionsRateLimits) == false) {
            return false;
        }

        if (this.unknownOptions.equals(other.unknownOptions) == false) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows the stored form, so the text matches what store() writes, unknown options
        // included.
        return store().toString();
    }

    /**
     * Addresses of the scalar options, written with setValue and read with getValue.
     */
    public enum Values implements StoreField {
        IDENTIFIER("identifier"),
        BACKEND_STACK_NAME("backendStackName");

        private final StoreAddress address;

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
     * Addresses of the nested options, each holding the Store of one limits object.
     */
    public enum Stores implements StoreField {
        //@formatter:off
        SESSIONS_COUNTER_LIMITS          ("sessionsCounterLimits"),
        SESSIONS_INCOMING_COUNTER_LIMITS ("sessionsIncomingCounterLimits"),
        SESSIONS_OUTGOING_COUNTER_LIMITS ("sessionsOutgoingCounterLimits"),
        SESSIONS_RATE_LIMITS             ("sessionsRateLimits");
        //@formatter:on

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

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final TelOptions source) {
            return new Builder(source);
        }

        /**
         * Takes a builder from the input store and deletes every Values and Stores address from
         * it, so whatever is left was not recognised and becomes the unknown options. Each known
         * entry is then read from the original store. An absent entry leaves the builder's default
         * in place, so a store without sessionsRateLimits gives the default rate limits. The
         * returned builder can still be changed before build().
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // A new entry added to Values or Stores is removed from the unknown options by these
            // loops. It must also be read below and written in store().
            for (final @SuppressWarnings("deprecation") StoreField storeField : Values.values()) {
                unknownOptionsBuilder.delValue(storeField.getAddress());
            }

            for (final @SuppressWarnings("deprecation") StoreField storeField : Stores.values()) {
                unknownOptionsBuilder.delStore(storeField.getAddress());
            }

            //@formatter:off
            final Optional<PbIdentifier           > identifier             = PbIdentifier           .fromString(store.getValue(Values.IDENTIFIER              .getAddress()));
            // Both scalars are parsed with fromString into Optionals. The isPresent checks below
            // set only a present result, so a missing entry keeps the empty default.
            final Optional<CsObjectRecordName     > backendStackName       = CsObjectRecordName     .fromString(store.getValue(Values.BACKEND_STACK_NAME      .getAddress()));
            // Nested entries come back as Optional<Store> and are handed to the matching restore
            // method only when present.
            final Optional<Store                  > sessionsCounterLimits  = store.getStore(Stores.SESSIONS_COUNTER_LIMITS         .getAddress());
            final Optional<Store                  > sessionsIncomingCounterLimits = store.getStore(Stores.SESSIONS_INCOMING_COUNTER_LIMITS.getAddress());
            final Optional<Store                  > sessionsOutgoingCounterLimits = store.getStore(Stores.SESSIONS_OUTGOING_COUNTER_LIMITS.getAddress());
            final Optional<Store                  > sessionsRateLimits     = store.getStore(Stores.SESSIONS_RATE_LIMITS            .getAddress());
            //@formatter:on

            if (identifier.isPresent()) {
                builder.setIdentifier(identifier);
            }

            if (backendStackName.isPresent()) {
                builder.setBackendStackName(backendStackName);
            }

            if (sessionsCounterLimits.isPresent()) {
                builder.setSessionsCounterLimits(CsCounterLimits.restore(sessionsCounterLimits.get()));
            }

            if (sessionsIncomingCounterLimits.isPresent()) {
                builder.setSessionsIncomingCounterLimits(CsCounterLimits.restore(sessionsIncomingCounterLimits.get()));
            }

            if (sessionsOutgoingCounterLimits.isPresent()) {
                builder.setSessionsOutgoingCounterLimits(CsCounterLimits.restore(sessionsOutgoingCounterLimits.get()));
            }

            if (sessionsRateLimits.isPresent()) {
                builder.setSessionsRateLimits(CsRateLimits.restore(sessionsRateLimits.get()));
            }

            // Replaces the builder's empty unknown store with the leftover entries.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private Optional<PbIdentifier> identifier;
        private Optional<CsObjectRecordName> backendStackName;
        private CsCounterLimits sessionsCounterLimits;
        private CsCounterLimits sessionsIncomingCounterLimits;
        private CsCounterLimits sessionsOutgoingCounterLimits;
        private CsRateLimits sessionsRateLimits;
        private Store unknownOptions;

        /**
         * Starts from the same values as the default instance.
         */
        private Builder() {
            this.identifier = Optional.empty();
            this.backendStackName = Optional.empty();
            this.sessionsCounterLimits = CsCounterLimits.getDefaultInstance();
            this.sessionsIncomingCounterLimits = CsCounterLimits.getDefaultInstance();
            this.sessionsOutgoingCounterLimits = CsCounterLimits.getDefaultInstance();
            this.sessionsRateLimits = CsRateLimits.getDefaultInstance();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Copies references from source. Each setter only reassigns a field, so changing this
         * builder never alters source.
         */
        private Builder(final TelOptions source) {
            Arguments.checkNotNull(source, "source");

            this.identifier = source.identifier;
            this.backendStackName = source.backendStackName;
            this.sessionsCounterLimits = source.sessionsCounterLimits;
            this.sessionsIncomingCounterLimits = source.sessionsIncomingCounterLimits;
            this.sessionsOutgoingCounterLimits = source.sessionsOutgoingCounterLimits;
            this.sessionsRateLimits = source.sessionsRateLimits;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<PbIdentifier> getIdentifier() {
            return this.identifier;
        }

        /**
         * Only the Optional form actually stores the value; the two overloads below wrap into it.
         * Passing Optional.empty() clears the identifier, which the other overloads cannot do.
         */
        public Builder setIdentifier(final Optional<PbIdentifier> identifier) {
            Arguments.checkNotNull(identifier, "identifier");

            this.identifier = identifier;

            return this;
        }

        public Builder setIdentifier(final PbIdentifier identifier) {
            return setIdentifier(Optional.of(identifier));
        }

        /**
         * Converts the string with PbIdentifier.newInstance before wrapping it.
         */
        public Builder setIdentifier(final String identifier) {
            return setIdentifier(PbIdentifier.newInstance(identifier));
        }

        public Optional<CsObjectRecordName> getBackendStackName() {
            return this.backendStackName;
        }

        /**
         * Follows the identifier's pattern: an empty Optional clears the name, and the
         * CsObjectRecordName and String overloads wrap into this one.
         */
        public Builder setBackendStackName(final Optional<CsObjectRecordName> backendStackName) {
            Arguments.checkNotNull(backendStackName, "backendStackName");

            this.backendStackName = backendStackName;

            return this;
        }

        public Builder setBackendStackName(final CsObjectRecordName backendStackName) {
            return setBackendStackName(Optional.of(backendStackName));
        }

        public Builder setBackendStackName(final String backendStackName) {
            return setBackendStackName(CsObjectRecordName.newInstance(backendStackName));
        }

        public CsCounterLimits getSessionsCounterLimits() {
            return this.sessionsCounterLimits;
        }

        /**
         * The limit setters take plain values rather than Optionals. There is no unset state, only
         * the default instances from the constructor.
         */
        public Builder setSessionsCounterLimits(final CsCounterLimits sessionsCounterLimits) {
            Arguments.checkNotNull(sessionsCounterLimits, "sessionsCounterLimits");
            this.sessionsCounterLimits = sessionsCounterLimits;

            return this;
        }

        public CsCounterLimits getSessionsIncomingCounterLimits() {
            return this.sessionsIncomingCounterLimits;
        }

        public Builder setSessionsIncomingCounterLimits(final CsCounterLimits sessionsIncomingCounterLimits) {
            Arguments.checkNotNull(sessionsIncomingCounterLimits, "sessionsIncomingCounterLimits");
            this.sessionsIncomingCounterLimits = sessionsIncomingCounterLimits;

            return this;
        }

        public CsCounterLimits getSessionsOutgoingCounterLimits() {
            return this.sessionsOutgoingCounterLimits;
        }

        public Builder setSessionsOutgoingCounterLimits(final CsCounterLimits sessionsOutgoingCounterLimits) {
            Arguments.checkNotNull(sessionsOutgoingCounterLimits, "sessionsOutgoingCounterLimits");
            this.sessionsOutgoingCounterLimits = sessionsOutgoingCounterLimits;

            return this;
        }

        public CsRateLimits getSessionsRateLimits() {
            return this.sessionsRateLimits;
        }

        public Builder setSessionsRateLimits(final CsRateLimits sessionsRateLimits) {
            Arguments.checkNotNull(sessionsRateLimits, "sessionsRateLimits");
            this.sessionsRateLimits = sessionsRateLimits;

            return this;
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        /**
         * Replaces the whole unknown store; restore() sets it from the leftover entries.
         */
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;

            return this;
        }

        public TelOptions build() {
            return new TelOptions(this);
        }

        /**
         * Builds a throwaway TelOptions only to produce its stored form.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Builder hashing and equality compare content by building a fresh TelOptions on each
         * call. The hash is therefore recomputed every time and changes whenever a setter changes
         * a field. A builder changed while held in a hash-based collection will no longer be found
         * there.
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

            if ((obj instanceof Builder) == false) {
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
