/*
 * Holds an immutable policy made of four independent optional parts: an incoming and an outgoing
 * TelRewriteTable and an incoming and an outgoing TelpolSippgOptions. A Builder collects the
 * parts, build() copies them into a new policy, and newBuilder() goes back the other way so a
 * policy can be changed and rebuilt. store() writes each present part under a fixed address from
 * the Stores enum, and Builder.restore reads the same four addresses back, so the two must keep
 * using the same keys. Equality and hashing compare all four parts.
 */
package de.galberex.xzwo.telpol;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.rewrite.TelRewriteTable;
import de.galberex.xzwo.telpol.sippg.TelpolSippgOptions;

/**
 * All four parts are final references set once by the constructor, which is what lets hashCode
 * cache its result in the only non-final field.
 */
public final class TelpolPolicy {
    /**
     * Built from an untouched Builder, so all four parts are empty; store() on it returns a store
     * built with nothing set, and toJson() an object with no members.
     */
    private static final TelpolPolicy DEFAULT_INSTANCE =
            new TelpolPolicy(Builder.newInstance());

    public static TelpolPolicy getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(); an address missing from the store leaves that
     * part empty rather than failing.
     */
    public static TelpolPolicy restore(Store store) {
        return Builder.restore(store)
                .build();
    }

    /**
     * The builder starts every part as Optional.empty() and its setters reject a null Optional, so
     * these fields are never null and the unconditional hashCode and equals calls on them do not
     * hit null.
     */
    private final Optional<TelRewriteTable> rewriteTableIncoming;
    private final Optional<TelRewriteTable> rewriteTableOutgoing;
    private final Optional<TelpolSippgOptions> sippgIncoming;
    private final Optional<TelpolSippgOptions> sippgOutgoing;

    /**
     * Lazily computed hash code where 0 means not computed yet; a policy whose real hash is 0
     * recomputes it on each call.
     */
    private int hash;

    private TelpolPolicy(final Builder builder) {
        super();
        Arguments.checkNotNull(builder, "builder");
        this.rewriteTableIncoming = builder.rewriteTableIncoming;
        this.rewriteTableOutgoing = builder.rewriteTableOutgoing;
        this.sippgIncoming = builder.sippgIncoming;
        this.sippgOutgoing = builder.sippgOutgoing;
    }

    public Optional<TelRewriteTable> getRewriteTableIncoming() {
        return rewriteTableIncoming;
    }

    public Optional<TelRewriteTable> getRewriteTableOutgoing() {
        return rewriteTableOutgoing;
    }

    public Optional<TelpolSippgOptions> getSippgIncoming() {
        return sippgIncoming;
    }

    public Optional<TelpolSippgOptions> getSippgOutgoing() {
        return sippgOutgoing;
    }

    /**
     * Adds one nested store per present part and skips absent ones, so an all-empty policy
     * produces an empty store, and restoring that store gives back a policy with all parts empty.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (rewriteTableIncoming.isPresent()) {
            storeBuilder.setStore(Stores.REWRITE_TABLE_INCOMING.getAddress(),
                    rewriteTableIncoming
                            .get()
                            .store());
        }
        if (rewriteTableOutgoing.isPresent()) {
            storeBuilder.setStore(Stores.REWRITE_TABLE_OUTGOING.getAddress(),
                    rewriteTableOutgoing
                            .get()
                            .store());
        }
        if (sippgIncoming.isPresent()) {
            storeBuilder.setStore(Stores.SIPPG_INCOMING.getAddress(),
                    sippgIncoming
                            .get()
                            .store());
        }
        if (sippgOutgoing.isPresent()) {
            storeBuilder.setStore(Stores.SIPPG_OUTGOING.getAddress(),
                    sippgOutgoing
                            .get()
                            .store());
        }
        return storeBuilder.build();
    }

    /**
     * Uses the string forms of the same addresses as store() as keys, so a part appears in the
     * JSON only when it is present.
     */
    public JsonObject toJson() {
        final JsonObject.Builder builder =
                JsonObject.Builder.newInstance();
        if (rewriteTableIncoming.isPresent()) {
            builder.putObject(Stores.REWRITE_TABLE_INCOMING.getAddress().toString(),
                    rewriteTableIncoming
                            .get()
                            .toJson());
        }
        if (rewriteTableOutgoing.isPresent()) {
            builder.putObject(Stores.REWRITE_TABLE_OUTGOING.getAddress().toString(),
                    rewriteTableOutgoing
                            .get()
                            .toJson());
        }
        // Unlike the rewrite tables, which supply their own toJson(), the SIPPG options are
        // rendered by converting their store to a JSON object.
        if (sippgIncoming.isPresent()) {
            builder.putObject(Stores.SIPPG_INCOMING.getAddress().toString(),
                    sippgIncoming
                            .get()
                            .store()
                            .toJsonObject());
        }
        if (sippgOutgoing.isPresent()) {
            builder.putObject(Stores.SIPPG_OUTGOING.getAddress().toString(),
                    sippgOutgoing
                            .get()
                            .store()
                            .toJsonObject());
        }
        return builder.build();
    }

    /**
     * Copies the current parts into a fresh builder; calling its setters leaves this policy
     * untouched.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Combines the parts with the usual multiply-by-31 scheme starting from 1: result =
        // 31*(31*(31*(31*1 + a) + b) + c) + d, where a to d are the parts' hash codes in field
        // order.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + rewriteTableIncoming.hashCode();
            result = prime * result + rewriteTableOutgoing.hashCode();
            result = prime * result + sippgIncoming.hashCode();
            result = prime * result + sippgOutgoing.hashCode();
            // Threads that race here compute the same value from the same final fields, and an int
            // write cannot be torn, so no lock is used.
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelpolPolicy)) {
            return false;
        }
        final TelpolPolicy other = (TelpolPolicy) obj;
        // Fast rejection: when both hashes are already cached and differ, for example 5 and 7, the
        // parts cannot all be equal; if either is still 0, the field comparisons below decide.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!rewriteTableIncoming.equals(other.rewriteTableIncoming)) {
            return false;
        }
        if (!rewriteTableOutgoing.equals(other.rewriteTableOutgoing)) {
            return false;
        }
        if (!sippgIncoming.equals(other.sippgIncoming)) {
            return false;
        }
        if (!sippgOutgoing.equals(other.sippgOutgoing)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the store form, so absent parts are left out of the text.
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final TelpolPolicy source) {
            return new Builder(source);
        }

        /**
         * Reads only the four known addresses, so any other entries in the store are ignored, and
         * a missing address leaves that part empty; how a malformed sub-store is handled is up to
         * the nested restore of that part.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Optional<Store> rewriteTableIncomingStore = store.getStore(Stores.REWRITE_TABLE_INCOMING.getAddress());
            if (rewriteTableIncomingStore.isPresent()) {
                builder.setRewriteTableIncoming(TelRewriteTable
                        .restore(rewriteTableIncomingStore
                                .get()));
            }
            final Optional<Store> rewriteTableOutgoingStore = store.getStore(Stores.REWRITE_TABLE_OUTGOING.getAddress());
            if (rewriteTableOutgoingStore.isPresent()) {
                builder.setRewriteTableOutgoing(TelRewriteTable
                        .restore(rewriteTableOutgoingStore
                                .get()));
            }
            final Optional<Store> sippgIncomingStore = store.getStore(Stores.SIPPG_INCOMING.getAddress());
            if (sippgIncomingStore.isPresent()) {
                builder.setSippgIncoming(TelpolSippgOptions
                        .restore(sippgIncomingStore
                                .get()));
            }
            final Optional<Store> sippgOutgoingStore = store.getStore(Stores.SIPPG_OUTGOING.getAddress());
            if (sippgOutgoingStore.isPresent()) {
                builder.setSippgOutgoing(TelpolSippgOptions
                        .restore(sippgOutgoingStore
                                .get()));
            }
            return builder;
        }

        /**
         * Every part starts empty, which is why newInstance().build() equals the default instance.
         */
        private Optional<TelRewriteTable> rewriteTableIncoming = Optional.empty();
        private Optional<TelRewriteTable> rewriteTableOutgoing = Optional.empty();
        private Optional<TelpolSippgOptions> sippgIncoming = Optional.empty();
        private Optional<TelpolSippgOptions> sippgOutgoing = Optional.empty();

        private Builder() {
            super();
        }

        /**
         * Shares the source's Optional references instead of copying the parts; the setters
         * replace whole references, so calling them never alters the source policy.
         */
        private Builder(final TelpolPolicy source) {
            super();
            Arguments.checkNotNull(source, "source");
            this.rewriteTableIncoming = source.rewriteTableIncoming;
            this.rewriteTableOutgoing = source.rewriteTableOutgoing;
            this.sippgIncoming = source.sippgIncoming;
            this.sippgOutgoing = source.sippgOutgoing;
        }

        public Optional<TelRewriteTable> getRewriteTableIncoming() {
            return rewriteTableIncoming;
        }

        /**
         * Passing Optional.empty() clears the part; the other three Optional setters work the same
         * way.
         */
        public Builder setRewriteTableIncoming(final Optional<TelRewriteTable> rewriteTableIncoming) {
            Arguments.checkNotNull(rewriteTableIncoming, "rewriteTableIncoming");
            this.rewriteTableIncoming = rewriteTableIncoming;
            return this;
        }

        /**
         * Convenience overload that wraps the table with Optional.of; to clear the part, use the
         * Optional overload instead.
         */
        public Builder setRewriteTableIncoming(final TelRewriteTable rewriteTableIncoming) {
            return setRewriteTableIncoming(Optional.of(rewriteTableIncoming));
        }

        public Optional<TelRewriteTable> getRewriteTableOutgoing() {
            return rewriteTableOutgoing;
        }

        public Builder setRewriteTableOutgoing(final Optional<TelRewriteTable> rewriteTableOutgoing) {
            Arguments.checkNotNull(rewriteTableOutgoing, "rewriteTableOutgoing");
            this.rewriteTableOutgoing = rewriteTableOutgoing;
            return this;
        }

        public Builder setRewriteTableOutgoing(final TelRewriteTable rewriteTableOutgoing) {
            return setRewriteTableOutgoing(Optional.of(rewriteTableOutgoing));
        }

        public Optional<TelpolSippgOptions> getSippgIncoming() {
            return sippgIncoming;
        }

        public Builder setSippgIncoming(final Optional<TelpolSippgOptions> sippgIncoming) {
            Arguments.checkNotNull(sippgIncoming, "sippgIncoming");
            this.sippgIncoming = sippgIncoming;
            return this;
        }

        public Builder setSippgIncoming(final TelpolSippgOptions sippgIncoming) {
            return setSippgIncoming(Optional.of(sippgIncoming));
        }

        public Optional<TelpolSippgOptions> getSippgOutgoing() {
            return sippgOutgoing;
        }

        public Builder setSippgOutgoing(final Optional<TelpolSippgOptions> sippgOutgoing) {
            Arguments.checkNotNull(sippgOutgoing, "sippgOutgoing");
            this.sippgOutgoing = sippgOutgoing;
            return this;
        }

        public Builder setSippgOutgoing(final TelpolSippgOptions sippgOutgoing) {
            return setSippgOutgoing(Optional.of(sippgOutgoing));
        }

        /**
         * Snapshots the builder's current parts, so later setter calls do not change policies that
         * were already built.
         */
        public TelpolPolicy build() {
            return new TelpolPolicy(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Hashes and compares by building a policy on each call, so two builders with equal parts
         * are equal; because the result follows the current parts, it changes when a setter is
         * called.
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

    /**
     * Addresses under which store() writes and Builder.restore reads each part, and whose string
     * forms toJson() uses as keys. Changing a string here changes the key on both sides, so a part
     * in a store written under the old key would no longer be restored.
     */
    private static enum Stores implements StoreField {
        REWRITE_TABLE_INCOMING("rewriteTableIncoming"),
        REWRITE_TABLE_OUTGOING("rewriteTableOutgoing"),
        SIPPG_INCOMING("sippgIncoming"),
        SIPPG_OUTGOING("sippgOutgoing");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
