/*
 * Holds the options used by MnsTeamsDomain: an optional MnsNetworkOptions, kept as a nested store
 * under internalNetworkOptions, plus every other entry of the source Store, kept unchanged as
 * unknown options. Builder.restore splits an incoming Store into these two parts and store() joins
 * them again, so entries this class does not model are written out again. Instances are immutable
 * and made through the nested Builder, whose defaults (no network options and an empty unknown
 * store) also form the shared default instance.
 */
package de.galberex.xzwo.mns.teams;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.mns.MnsNetworkOptions;

public final class MnsTeamsDomainOptions {
    public static MnsTeamsDomainOptions getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Any store is accepted; entries other than internalNetworkOptions end up in
     * getUnknownOptions().
     */
    public static MnsTeamsDomainOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    private MnsTeamsDomainOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.internalNetworkOptions = builder.internalNetworkOptions;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<MnsNetworkOptions> getInternalNetworkOptions() {
        return internalNetworkOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Writes the known nested store first and then merges unknownOptions into the result; after a
     * restore, the unknown part no longer holds the internalNetworkOptions address, so the two
     * parts do not overlap.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (internalNetworkOptions.isPresent())
            storeBuilder.setStore(Stores.INTERNAL_NETWORK_OPTIONS.getAddress(), internalNetworkOptions.get().store());
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Uses the same lazy caching as the other value classes. With prime 31, the result is 31 *
        // (31 + h1) + h2, where h1 is the Optional's hash and h2 is the unknown store's hash.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            {
                result = prime * result + internalNetworkOptions.hashCode();
            }
            {
                result = prime * result + unknownOptions.hashCode();
            }
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MnsTeamsDomainOptions))
            return false;
        final MnsTeamsDomainOptions other = (MnsTeamsDomainOptions) obj;
        // Differing cached hashes rule out equality early; otherwise both the optional network
        // options and the unknown store must be equal.
        if ((this.hash != 0) && (other.hash != 0))
            if (this.hash != other.hash)
                return false;
        {
            if (!internalNetworkOptions.equals(other.internalNetworkOptions))
                return false;
        }
        {
            if (!unknownOptions.equals(other.unknownOptions))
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

        public static Builder copyOf(MnsTeamsDomainOptions source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            {
                // Everything not handled as a known store is kept as unknown options
                final Store.Builder unknownOptionsBuilder = store.newBuilder();
                // The builder starts as the full input, and deleting every known store address
                // from it leaves only the unknown part.
                for (StoreField field : Stores.values())
                    unknownOptionsBuilder.delStore(field.getAddress());
                {
                    // Reads from the original store, not the trimmed builder, because the loop
                    // above has already removed this address from the builder.
                    Optional<Store> internalNetworkOptionsStore = store.getStore(Stores.INTERNAL_NETWORK_OPTIONS.getAddress());
                    if (internalNetworkOptionsStore.isPresent())
                        builder.setInternalNetworkOptions(MnsNetworkOptions.restore(internalNetworkOptionsStore.get()));
                }
                // Set even when nothing is left, so the builder's empty default is replaced by the
                // built remainder.
                builder.setUnknownOptions(unknownOptionsBuilder.build());
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(MnsTeamsDomainOptions source) {
            Arguments.checkNotNull(source, "source");
            this.internalNetworkOptions = source.internalNetworkOptions;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<MnsNetworkOptions> getInternalNetworkOptions() {
            return internalNetworkOptions;
        }

        /**
         * Lets callers clear the network options by passing Optional.empty(); the overload below
         * wraps a plain value.
         */
        public Builder setInternalNetworkOptions(Optional<MnsNetworkOptions> internalNetworkOptions) {
            Arguments.checkNotNull(internalNetworkOptions, "internalNetworkOptions");
            this.internalNetworkOptions = internalNetworkOptions;
            return this;
        }

        public Builder setInternalNetworkOptions(MnsNetworkOptions internalNetworkOptions) {
            return setInternalNetworkOptions(Optional.of(internalNetworkOptions));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the unknown part as a whole; store() merges it after the known nested store.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public MnsTeamsDomainOptions build() {
            return new MnsTeamsDomainOptions(this);
        }

        public Store store() {
            return build().store();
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
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

        /**
         * These defaults are what newInstance() starts with and what the default instance is built
         * from: no network options and an empty store.
         */
        private Optional<MnsNetworkOptions> internalNetworkOptions = Optional.empty();
        private Store unknownOptions = Store.getEmptyInstance();
    }

    private static final MnsTeamsDomainOptions defaultInstance = new MnsTeamsDomainOptions(Builder.newInstance());

    private final Optional<MnsNetworkOptions> internalNetworkOptions;
    private final Store unknownOptions;

    // Lazily computed hash code, 0 while not yet computed
    private int hash;

    /**
     * Lists the nested store addresses this class handles; restore deletes each of them from the
     * unknown part, so a constant added here is also removed from getUnknownOptions().
     */
    private enum Stores implements StoreField {
        INTERNAL_NETWORK_OPTIONS("internalNetworkOptions");

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

        private final StoreAddress address;
    }
}
