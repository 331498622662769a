/*
 * Wraps an optional repository proxy setting, the outermost level of the nesting
 * AnaAdminRepositoryProxyRequestData, AnaAdminRepositoryProxyData, AnaAdminProxyData. store writes
 * the nested Store under the repositoryProxy key only when the value is present, and restore sets
 * it only when that key holds a sub-store, so both absent and present values round-trip as
 * themselves. The includePrivateData flag passes straight down to the proxy passwords.
 */
package de.galberex.xzwo.ana_admin;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class AnaAdminRepositoryProxyRequestData {

    /**
     * Holds an empty repositoryProxy, so its store output sets no key at all.
     */
    private static final AnaAdminRepositoryProxyRequestData DEFAULT_INSTANCE =
            new AnaAdminRepositoryProxyRequestData(Builder.newInstance());

    /**
     * Empty means no repository proxy was given, which is a different value from a present
     * AnaAdminRepositoryProxyData holding two default proxies.
     */
    private final Optional<AnaAdminRepositoryProxyData> repositoryProxy;

    private int hash; // cached hashCode(), 0 until computed

    public static AnaAdminRepositoryProxyRequestData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AnaAdminRepositoryProxyRequestData restore(Store store) {
        return Builder.restore(store).build();
    }

    private AnaAdminRepositoryProxyRequestData(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        repositoryProxy = builder.repositoryProxy;
    }

    public Optional<AnaAdminRepositoryProxyData> getRepositoryProxy() {
        return repositoryProxy;
    }

    /**
     * Example: a present value whose proxies are both default is written as a repositoryProxy
     * sub-store containing http and https sub-stores, and restore reads it back as present, not
     * empty.
     */
    public Store store(boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (repositoryProxy.isPresent()) {
            storeBuilder.setStore(Stores.REPOSITORY_PROXY.getAddress(),
                    repositoryProxy.get().store(includePrivateData));
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Same lazy hash as the nested classes, over the single optional field; 0 means not yet
        // computed.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            result = prime * result + repositoryProxy.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AnaAdminRepositoryProxyRequestData))
            return false;
        AnaAdminRepositoryProxyRequestData other = (AnaAdminRepositoryProxyRequestData) obj;
        // Differing cached hashes settle inequality early; matching ones still need the optionals
        // to be equal.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash)
                return false;
        }
        if (!repositoryProxy.equals(other.repositoryProxy))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // store(false), so no password from the nested proxies appears in the text.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(AnaAdminRepositoryProxyRequestData source) {
            return new Builder(source);
        }

        /**
         * A Store without the repositoryProxy sub-store leaves the field empty; a present one is
         * restored by AnaAdminRepositoryProxyData.restore, which fills a missing http or https
         * side with the default proxy value.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            Optional<Store> repositoryProxyStore = store.getStore(Stores.REPOSITORY_PROXY.getAddress());
            if (repositoryProxyStore.isPresent()) {
                builder.setRepositoryProxy(AnaAdminRepositoryProxyData.restore(repositoryProxyStore.get()));
            }

            return builder;
        }

        /**
         * Mutable working copy; starts empty in newInstance or as the source's value in copyOf.
         */
        private Optional<AnaAdminRepositoryProxyData> repositoryProxy;

        private Builder() {
            repositoryProxy = Optional.empty();
        }

        private Builder(AnaAdminRepositoryProxyRequestData source) {
            Arguments.checkNotNull(source, "source");
            repositoryProxy = source.repositoryProxy;
        }

        public Optional<AnaAdminRepositoryProxyData> getRepositoryProxy() {
            return repositoryProxy;
        }

        /**
         * Passing Optional.empty() clears a previously set proxy; the overload below wraps a plain
         * value with Optional.of.
         */
        public Builder setRepositoryProxy(Optional<AnaAdminRepositoryProxyData> repositoryProxy) {
            Arguments.checkNotNull(repositoryProxy, "repositoryProxy");
            this.repositoryProxy = repositoryProxy;
            return this;
        }

        public Builder setRepositoryProxy(AnaAdminRepositoryProxyData repositoryProxy) {
            return setRepositoryProxy(Optional.of(repositoryProxy));
        }

        public AnaAdminRepositoryProxyRequestData build() {
            return new AnaAdminRepositoryProxyRequestData(this);
        }

        /**
         * Builds a new instance on each call, so the Store reflects the builder's current field.
         */
        public Store store(boolean includePrivateData) {
            return build().store(includePrivateData);
        }

        @Override
        public int hashCode() {
            // Rebuilt on each call, so the hash changes whenever setRepositoryProxy is called.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder) obj;
            // Two builders are equal when the values they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Key of the nested sub-store, used both by store and by Builder.restore.
     */
    private static enum Stores implements StoreField {

        REPOSITORY_PROXY("repositoryProxy")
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
