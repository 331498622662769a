/*
 * Holds an immutable route made of a local TelMatch, a remote TelMatch and an optional siprt route
 * name, and converts it to and from a PbStore. Instances are made only through the nested Builder,
 * which starts from defaults, a copy of a route, or a store read back with restore. store() writes
 * each match as a nested store and the name as a plain value; Builder.restore reads the same
 * addresses back. The Builder's hashCode, equals and toString build a route and delegate to it.
 */
package de.galberex.xzwo.telsip;

import static de.galberex.pb.PbArguments.checkNotNull;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.tel.match.TelMatch;

public final class TelsipRoute {

    /**
     * Built from a fresh Builder, so both matches hold the getMatchAlwaysInstance value and the
     * route name is empty.
     */
    private static final TelsipRoute DEFAULT_INSTANCE = new TelsipRoute(Builder.newInstance());

    public static TelsipRoute getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Entries missing from the store keep the Builder defaults; see Builder.restore.
     */
    public static TelsipRoute restore(PbStore store) {
        return Builder.restore(store).build();
    }

    private final TelMatch localMatch;
    private final TelMatch remoteMatch;
    /**
     * When empty, store() writes no value for this field.
     */
    private final PbOptional<CsObjectRecordName> siprtRouteName;

    private TelsipRoute(Builder builder) {
        checkNotNull(builder, "builder");
        localMatch = builder.localMatch;
        remoteMatch = builder.remoteMatch;
        siprtRouteName = builder.siprtRouteName;
    }

    public TelMatch getLocalMatch() {
        return localMatch;
    }

    public TelMatch getRemoteMatch() {
        return remoteMatch;
    }

    public PbOptional<CsObjectRecordName> getSiprtRouteName() {
        return siprtRouteName;
    }

    /**
     * Addresses of the two nested sub-stores; only store() and Builder.restore use them.
     */
    private enum Stores implements PbStoreField {

        LOCAL_MATCH("localMatch"),
        REMOTE_MATCH("remoteMatch");

        private final PbStoreAddress address;

        private Stores(String address) {
            checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Address of the plain value written for the route name, kept apart from the nested-store
     * addresses in Stores.
     */
    public enum Values implements PbStoreField {

        SIPRT_ROUTE_NAME("siprtRouteName");

        private final PbStoreAddress address;

        private Values(String address) {
            checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Both matches are always written, even at their defaults; the route name is written only when
     * present.
     */
    public PbStore store() {
        PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        storeBuilder.setStore(Stores.LOCAL_MATCH.getAddress(), localMatch.store());
        storeBuilder.setStore(Stores.REMOTE_MATCH.getAddress(), remoteMatch.store());
        if (siprtRouteName.isPresent()) {
            storeBuilder.setValue(Values.SIPRT_ROUTE_NAME.getAddress(), siprtRouteName.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash, where 0 means not yet computed. A route whose hash really is 0 recomputes it on
     * every call; since all fields are final, the result is always the same.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Combines the three hashes with multiplier 31. For example, field hashes 1, 2 and 3
            // give 31*(31*(31*1+1)+2)+3 = 30817.
            result = prime * result + localMatch.hashCode();
            result = prime * result + remoteMatch.hashCode();
            result = prime * result + siprtRouteName.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelsipRoute)) {
            return false;
        }
        TelsipRoute other = (TelsipRoute) obj;
        // Quick reject only when both hashes are already cached and differ; a 0 on either side
        // proves nothing, so the fields are compared.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!localMatch.equals(other.localMatch)) {
            return false;
        }
        if (!remoteMatch.equals(other.remoteMatch)) {
            return false;
        }
        if (!siprtRouteName.equals(other.siprtRouteName)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Reuses store(), so the text shows exactly what store() writes, with no route name entry
        // when it is empty.
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(TelsipRoute source) {
            return new Builder(source);
        }

        /**
         * Each entry is read on its own. A missing nested store, or a value for which fromString
         * yields no name, leaves that Builder default in place.
         */
        public static Builder restore(PbStore store) {
            checkNotNull(store, "store");
            Builder builder = newInstance();

            PbOptional<PbStore> localMatchStore = store.getStore(Stores.LOCAL_MATCH.getAddress());
            if (localMatchStore.isPresent()) {
                builder.setLocalMatch(TelMatch.restore(localMatchStore.get()));
            }
            PbOptional<PbStore> remoteMatchStore = store.getStore(Stores.REMOTE_MATCH.getAddress());
            if (remoteMatchStore.isPresent()) {
                builder.setRemoteMatch(TelMatch.restore(remoteMatchStore.get()));
            }
            // The value is passed to CsObjectRecordName.fromString as returned by getValue, and is
            // set only when a name comes back.
            PbOptional<CsObjectRecordName> siprtRouteName = CsObjectRecordName
                    .fromString(store.getValue(Values.SIPRT_ROUTE_NAME.getAddress()));
            if (siprtRouteName.isPresent()) {
                builder.setSiprtRouteName(siprtRouteName);
            }

            return builder;
        }

        private TelMatch localMatch;
        private TelMatch remoteMatch;
        private PbOptional<CsObjectRecordName> siprtRouteName;

        /**
         * Defaults match DEFAULT_INSTANCE: getMatchAlwaysInstance for both matches and no route
         * name.
         */
        private Builder() {
            localMatch = TelMatch.getMatchAlwaysInstance();
            remoteMatch = TelMatch.getMatchAlwaysInstance();
            siprtRouteName = PbOptional.empty();
        }

        /**
         * Shares the source's field objects rather than copying them.
         */
        private Builder(TelsipRoute source) {
            checkNotNull(source, "source");
            localMatch = source.localMatch;
            remoteMatch = source.remoteMatch;
            siprtRouteName = source.siprtRouteName;
        }

        public TelMatch getLocalMatch() {
            return localMatch;
        }

        public Builder setLocalMatch(TelMatch localMatch) {
            checkNotNull(localMatch, "localMatch");
            this.localMatch = localMatch;
            return this;
        }

        public TelMatch getRemoteMatch() {
            return remoteMatch;
        }

        public Builder setRemoteMatch(TelMatch remoteMatch) {
            checkNotNull(remoteMatch, "remoteMatch");
            this.remoteMatch = remoteMatch;
            return this;
        }

        public PbOptional<CsObjectRecordName> getSiprtRouteName() {
            return siprtRouteName;
        }

        public Builder setSiprtRouteName(PbOptional<CsObjectRecordName> siprtRouteName) {
            checkNotNull(siprtRouteName, "siprtRouteName");
            this.siprtRouteName = siprtRouteName;
            return this;
        }

        /**
         * Wraps a single name as a present PbOptional, then uses the PbOptional setter and its
         * null check.
         */
        public Builder setSiprtRouteName(CsObjectRecordName siprtRouteName) {
            return setSiprtRouteName(PbOptional.of(siprtRouteName));
        }

        /**
         * Turns the string into a name through CsObjectRecordName.newInstance before storing it.
         */
        public Builder setSiprtRouteName(String siprtRouteName) {
            return setSiprtRouteName(CsObjectRecordName.newInstance(siprtRouteName));
        }

        public TelsipRoute build() {
            return new TelsipRoute(this);
        }

        /**
         * Builds a new route on each call and returns that route's store.
         */
        public PbStore store() {
            return build().store();
        }

        /**
         * Builder hash and equality follow the routes they would build, so two builders with equal
         * fields are equal. Each call builds a new route, so no hash is cached between calls.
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
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
