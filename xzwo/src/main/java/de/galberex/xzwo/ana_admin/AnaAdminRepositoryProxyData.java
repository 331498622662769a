/*
 * Groups two proxy settings, one under the http key and one under the https key, as an immutable
 * value built through the nested Builder. store nests each AnaAdminProxyData's own Store under its
 * key and passes includePrivateData down, so passwords follow the same rule as in that class.
 * restore reverses this through AnaAdminProxyData.restore. Neither side is optional: a side not
 * given is the empty default proxy value.
 */
package de.galberex.xzwo.ana_admin;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class AnaAdminRepositoryProxyData {

    /**
     * Both sides are AnaAdminProxyData.getDefaultInstance(), per the no-argument Builder
     * constructor.
     */
    private static final AnaAdminRepositoryProxyData DEFAULT_INSTANCE =
            new AnaAdminRepositoryProxyData(Builder.newInstance());

    private final AnaAdminProxyData http;
    private final AnaAdminProxyData https;

    private int hash; // cached hashCode(), 0 until computed

    public static AnaAdminRepositoryProxyData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnaAdminRepositoryProxyData restore(Store store) {
        return Builder.restore(store).build();
    }

    private AnaAdminRepositoryProxyData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        http = builder.http;
        https = builder.https;
    }

    /**
     * Both setStore calls run every time, even for default sides, so a default side is still
     * written with its hostname key holding "".
     */
    public Store store(boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.HTTP.getAddress(), http.store(includePrivateData));
        storeBuilder.setStore(Stores.HTTPS.getAddress(), https.store(includePrivateData));
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Same lazy caching as AnaAdminProxyData, with 0 meaning "not computed", folding http then
        // https with multiplier 31.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            result = prime * result + http.hashCode();
            result = prime * result + https.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AnaAdminRepositoryProxyData))
            return false;
        AnaAdminRepositoryProxyData other = (AnaAdminRepositoryProxyData) obj;
        // Differing cached hashes settle inequality early; matching ones still require both sides
        // to be equal.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash)
                return false;
        }
        if (!http.equals(other.http))
            return false;
        if (!https.equals(other.https))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // store(false) leaves both passwords out of the text.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(AnaAdminRepositoryProxyData source) {
            return new Builder(source);
        }

        /**
         * A missing http or https sub-store leaves that side at the default proxy value, so
         * restoring an empty Store gives a value equal to getDefaultInstance().
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            Optional<Store> httpStore = store.getStore(Stores.HTTP.getAddress());
            if (httpStore.isPresent()) {
                builder.setHttp(AnaAdminProxyData.restore(httpStore.get()));
            }

            Optional<Store> httpsStore = store.getStore(Stores.HTTPS.getAddress());
            if (httpsStore.isPresent()) {
                builder.setHttps(AnaAdminProxyData.restore(httpsStore.get()));
            }

            return builder;
        }

        /**
         * Never null: the constructors start from default or source values and both setters pass
         * their argument to Arguments.checkNotNull.
         */
        private AnaAdminProxyData http;
        private AnaAdminProxyData https;

        private Builder() {
            http = AnaAdminProxyData.getDefaultInstance();
            https = AnaAdminProxyData.getDefaultInstance();
        }

        private Builder(AnaAdminRepositoryProxyData source) {
            Arguments.checkNotNull(source, "source");
            http = source.http;
            https = source.https;
        }

        public AnaAdminProxyData getHttp() {
            return http;
        }

        public Builder setHttp(AnaAdminProxyData http) {
            Arguments.checkNotNull(http, "http");
            this.http = http;
            return this;
        }

        public AnaAdminProxyData getHttps() {
            return https;
        }

        public Builder setHttps(AnaAdminProxyData https) {
            Arguments.checkNotNull(https, "https");
            this.https = https;
            return this;
        }

        public AnaAdminRepositoryProxyData build() {
            return new AnaAdminRepositoryProxyData(this);
        }

        public Store store(boolean includePrivateData) {
            return build().store(includePrivateData);
        }

        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Keys of the two nested sub-stores, used both by store and by Builder.restore.
     */
    private static enum Stores implements StoreField {

        HTTP("http"),
        HTTPS("https")
        ;

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
