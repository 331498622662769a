/*
 * Wraps the outcome of an OAuth probe, which here is a single optional OauthClientStatus. The
 * result is immutable and made through its Builder; store() nests the status's own Store under one
 * sub-store address, and restore() reads that sub-store back through OauthClientStatus.restore. An
 * empty status writes nothing, and a Store without that sub-store restores to the empty default.
 */
package de.galberex.xzwo.oauth.probe;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.oauth.client.OauthClientStatus;

public final class OauthProbeResult {

    /**
     * Holds no client status; getDefaultInstance() returns this shared object.
     */
    private static final OauthProbeResult DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OauthProbeResult(Builder.newInstance());
    }

    public static OauthProbeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static OauthProbeResult restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Single sub-store address; the status's flat Store lives under this name inside the result's
     * Store.
     */
    private enum Stores implements StoreField {
        OAUTH_CLIENT_STATUS("oauthClientStatus");

        private final StoreAddress address;

        private Stores(final String address) {
            checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final Optional<OauthClientStatus> oauthClientStatus;

    private OauthProbeResult(final Builder builder) {
        checkNotNull(builder, "builder");

        oauthClientStatus = builder.oauthClientStatus;
    }

    public Optional<OauthClientStatus> getOauthClientStatus() {
        return oauthClientStatus;
    }

    public Store store() {
        final Store.Builder storeBuilder;

        storeBuilder = Store.Builder.newInstance();

        // Only a present status adds the sub-store, so an empty result stores as an empty Store.
        if (oauthClientStatus.isPresent()) {
            storeBuilder.setStore(Stores.OAUTH_CLIENT_STATUS.getAddress(), oauthClientStatus.get().store());
        }

        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Cached hash; zero marks it as not computed, so a true hash of zero is recomputed each time.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result;

        result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;

            result = prime * result + oauthClientStatus.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OauthProbeResult)) {
            return false;
        }

        final OauthProbeResult other = (OauthProbeResult) obj;

        // Two known, differing cached hashes prove the results differ without comparing the
        // status.
        if (hash != 0 && (other.hash != 0) && hash != other.hash) {
            return false;
        }

        if (!oauthClientStatus.equals(other.oauthClientStatus)) {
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

        public static Builder copyOf(final OauthProbeResult source) {
            return new Builder(source);
        }

        /**
         * A Store without the sub-store yields a builder with no status; otherwise the nested
         * status is restored with its result code and error description.
         */
        public static Builder restore(final Store store) {
            final Builder builder;
            final Optional<Store> oauthClientStatusStore;

            checkNotNull(store, "store");

            builder = Builder.newInstance();

            oauthClientStatusStore = store.getStore(Stores.OAUTH_CLIENT_STATUS.getAddress());

            if (oauthClientStatusStore.isPresent()) {
                builder.setOauthClientStatus(OauthClientStatus.restore(oauthClientStatusStore.get()));
            }

            return builder;
        }

        private Optional<OauthClientStatus> oauthClientStatus;

        /**
         * Start state for newInstance(), the default instance and restore(): no client status.
         */
        private Builder() {
            oauthClientStatus = Optional.empty();
        }

        /**
         * Shares the source's status reference, so building right away gives a result equal to
         * source.
         */
        private Builder(final OauthProbeResult source) {
            checkNotNull(source, "source");

            oauthClientStatus = source.oauthClientStatus;
        }

        public Optional<OauthClientStatus> getOauthClientStatus() {
            return oauthClientStatus;
        }

        /**
         * Passing an empty Optional clears the status; the plain overload wraps its argument with
         * Optional.of first.
         */
        public Builder setOauthClientStatus(final Optional<OauthClientStatus> oauthClientStatus) {
            checkNotNull(oauthClientStatus, "oauthClientStatus");

            this.oauthClientStatus = oauthClientStatus;

            return this;
        }

        public Builder setOauthClientStatus(final OauthClientStatus oauthClientStatus) {
            return setOauthClientStatus(Optional.of(oauthClientStatus));
        }

        public OauthProbeResult build() {
            return new OauthProbeResult(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builder hashing and equality build a fresh result on each call and compare what would be
         * built.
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
}
