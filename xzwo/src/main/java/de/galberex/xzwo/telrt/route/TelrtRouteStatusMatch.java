/*
 * Holds an immutable match on failed-call outcomes, made of a flag set of TelStatusNoSuccess
 * values and an optional set of SIP status codes from 400 to 999, and converts it to and from a
 * Store. The nested Builder creates all instances, starting from defaults, a copy, or a store read
 * by restore. store() writes the flags as a sub-store of strings and the codes through their own
 * store(); Builder.restore parses them back. The Builder's hashCode, equals and toString delegate
 * to a freshly built match.
 */
package de.galberex.xzwo.telrt.route;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.sipsn.SipsnStatusCodeFrom400To999Set;
import de.galberex.xzwo.tel.TelStatusNoSuccess;

public class TelrtRouteStatusMatch {

    /**
     * Built from a fresh Builder, so it holds an empty flag set and no SIP status codes.
     */
    private static final TelrtRouteStatusMatch DEFAULT_INSTANCE = new TelrtRouteStatusMatch(Builder.newInstance());

    public static TelrtRouteStatusMatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TelrtRouteStatusMatch restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Only the known flags of this set are written by store() and rebuilt by restore.
     */
    private final PbFlagSet<TelStatusNoSuccess> statusSet;
    /**
     * Empty means no code set is configured; store() then omits its sub-store.
     */
    private final Optional<SipsnStatusCodeFrom400To999Set> sipStatusCodes;

    private TelrtRouteStatusMatch(Builder builder) {
        checkNotNull(builder, "builder");
        statusSet = builder.statusSet;
        sipStatusCodes = builder.sipStatusCodes;
    }

    public PbFlagSet<TelStatusNoSuccess> getStatusSet() {
        return statusSet;
    }

    public Optional<SipsnStatusCodeFrom400To999Set> getSipStatusCodes() {
        return sipStatusCodes;
    }

    /**
     * Both entries are nested stores: a list of status strings and the code set's own store.
     */
    private enum Stores implements StoreField {

        STATUS("status"),
        SIP_STATUS_CODES("sipStatusCodes");

        private final StoreAddress address;

        private Stores(String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * The status sub-store is always written, even when the set is empty; the code set is written
     * only when present.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        Store.Builder subStoreBuilder = Store.Builder.newInstance();
        int index = 0;
        for (TelStatusNoSuccess status : statusSet.getKnownFlags()) {
            // Each flag's toString text is stored at an address made from its position and the
            // number of known flags. With three flags the addresses come from fromIndex(0,3),
            // fromIndex(1,3) and fromIndex(2,3).
            subStoreBuilder.setValue(StoreAddress.fromIndex(index++, statusSet.getKnownFlags().size()),
                    status.toString());
        }
        storeBuilder.setStore(Stores.STATUS.getAddress(), subStoreBuilder.build());

        if (sipStatusCodes.isPresent()) {
            storeBuilder.setStore(Stores.SIP_STATUS_CODES.getAddress(), sipStatusCodes.get().store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash, where 0 means not yet computed; a real hash of 0 is recomputed on each call
     * with the same result.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + statusSet.hashCode();
            result = prime * result + sipStatusCodes.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelrtRouteStatusMatch)) {
            return false;
        }
        TelrtRouteStatusMatch other = (TelrtRouteStatusMatch) obj;
        // Quick reject only when both hashes are cached and differ; otherwise the fields decide.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!statusSet.equals(other.statusSet)) {
            return false;
        }
        if (!sipStatusCodes.equals(other.sipStatusCodes)) {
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

        public static Builder copyOf(TelrtRouteStatusMatch source) {
            return new Builder(source);
        }

        /**
         * Only the values of the status sub-store are read, not their addresses. Strings that
         * TelStatusNoSuccess.fromString cannot parse are skipped without error, and a missing
         * sub-store keeps the empty default.
         */
        public static Builder restore(Store store) {
            checkNotNull(store, "store");
            Builder builder = newInstance();

            Optional<Store> statusSetStore = store.getStore(Stores.STATUS.getAddress());
            if (statusSetStore.isPresent()) {
                PbFlagSet<TelStatusNoSuccess> statusSet = PbFlagSet.getEmptyInstance();
                for (String statusString : statusSetStore.get().values()) {
                    Optional<TelStatusNoSuccess> status = TelStatusNoSuccess.fromString(statusString);
                    if (status.isPresent()) {
                        // addKnownFlags returns a set that replaces the local one, so each parsed
                        // status is added to the result.
                        statusSet = statusSet.addKnownFlags(status.get());
                    }
                }
                builder.setStatusSet(statusSet);
            }

            Optional<Store> sipStatusCodesStore = store.getStore(Stores.SIP_STATUS_CODES.getAddress());
            if (sipStatusCodesStore.isPresent()) {
                // The code set rebuilds itself from its own sub-store; when that sub-store is
                // absent the empty default remains.
                builder.setSipStatusCodes(SipsnStatusCodeFrom400To999Set.restore(sipStatusCodesStore.get()));
            }

            return builder;
        }

        private PbFlagSet<TelStatusNoSuccess> statusSet;
        private Optional<SipsnStatusCodeFrom400To999Set> sipStatusCodes;

        /**
         * Defaults match DEFAULT_INSTANCE.
         */
        private Builder() {
            statusSet = PbFlagSet.getEmptyInstance();
            sipStatusCodes = Optional.empty();
        }

        /**
         * Shares the source's field objects rather than copying them.
         */
        private Builder(TelrtRouteStatusMatch source) {
            checkNotNull(source, "source");
            statusSet = source.statusSet;
            sipStatusCodes = source.sipStatusCodes;
        }

        public PbFlagSet<TelStatusNoSuccess> getStatusSet() {
            return statusSet;
        }

        public Builder setStatusSet(PbFlagSet<TelStatusNoSuccess> statusSet) {
            checkNotNull(statusSet, "statusSet");
            this.statusSet = statusSet;
            return this;
        }

        public Optional<SipsnStatusCodeFrom400To999Set> getSipStatusCodes() {
            return sipStatusCodes;
        }

        public Builder setSipStatusCodes(Optional<SipsnStatusCodeFrom400To999Set> sipStatusCodes) {
            checkNotNull(sipStatusCodes, "sipStatusCodes");
            this.sipStatusCodes = sipStatusCodes;
            return this;
        }

        /**
         * Wraps one code set as a present Optional and reuses the Optional setter and its null
         * check.
         */
        public Builder setSipStatusCodes(SipsnStatusCodeFrom400To999Set sipStatusCodes) {
            return setSipStatusCodes(Optional.of(sipStatusCodes));
        }

        public TelrtRouteStatusMatch build() {
            return new TelrtRouteStatusMatch(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builder hash and equality follow the matches they would build; each call builds a new
         * one, so no hash is cached between calls.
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
