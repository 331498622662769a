/*
 * Immutable configuration of a directory: a backend list plus a Store of options this class does
 * not model, with a Builder and a Store round-trip. restore() copies the incoming store into a
 * builder and deletes every known field address from that copy. The remainder becomes
 * unknownOptions, while the "backends" subtree is restored separately. store() writes the backends
 * and then merges the unknown options back in, so keys this class does not model survive a
 * restore-then-store round-trip.
 */
package de.galberex.xzwo.usragg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class UsraggOptions {
    /**
     * Addresses of the child stores this class understands; restore strips every constant's
     * address from the unknown options, so adding a constant here moves that key out of the
     * unknown set.
     */
    private enum Stores implements StoreField {
        BACKENDS("backends");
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

    /**
     * An untouched builder gives an empty backend list and an empty unknown-options store.
     */
    private static final UsraggOptions DEFAULT_INSTANCE = new UsraggOptions(Builder.newInstance());

    public static UsraggOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UsraggOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final UsraggBackendList backends;
    /**
     * Everything from the restored store except the known addresses; it is written back verbatim
     * by store().
     */
    private final Store unknownOptions;

    private int hash;

    /**
     * NOTE: The builder's object references are directly taken over.
     * 
     * @param builder the builder
     */
    private UsraggOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        backends = builder.backends;
        unknownOptions = builder.unknownOptions;
    }

    public UsraggBackendList getBackends() {
        return backends;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Stores all field data into the store. Fields with default values are included.
     * 
     * @return the store
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Backends are always written, even when the list is empty, in which case the "backends"
        // child store has no entries.
        storeBuilder.setStore(Stores.BACKENDS.getAddress(), backends.store());
        // Unknown keys go in after backends; because restore removed the backends address from
        // them, the two normally do not overlap.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Lazily computed over both fields; for example, the result is 31 * (31 * 1 +
        // backends.hashCode()) + unknownOptions.hashCode(), cached unless it comes out 0.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + backends.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsraggOptions)) {
            return false;
        }
        final UsraggOptions other = (UsraggOptions)obj;
        // Only when both cached hashes are present and differ is inequality decided early;
        // otherwise both fields are compared.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!backends.equals(other.backends)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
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

        public static Builder copyOf(final UsraggOptions source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // The unknown options start as a builder filled from the whole input store, from which
            // the known fields are removed next.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            Optional<Store> backendsStore = store.getStore(Stores.BACKENDS.getAddress());
            // A missing backends subtree leaves the builder's empty list in place.
            if (backendsStore.isPresent()) {
                builder.setBackends(UsraggBackendList.restore(backendsStore.get()));
            }

            // The unknown options are set even when nothing remains, in which case they form an
            // empty store.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private UsraggBackendList backends = UsraggBackendList.getEmptyInstance();
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {
        }

        private Builder(final UsraggOptions source) {
            Arguments.checkNotNull(source, "source");
            // References are shared with the source; both fields are immutable, so later builder
            // setters replace them rather than modify them.
            backends = source.backends;
            unknownOptions = source.unknownOptions;
        }

        public UsraggBackendList getBackends() {
            return backends;
        }

        public Builder setBackends(final UsraggBackendList backends) {
            Arguments.checkNotNull(backends, "backends");
            this.backends = backends;
            return this;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public UsraggOptions build() {
            return new UsraggOptions(this);
        }

        /**
         * Convenience method. Builds and returns the store.
         * 
         * @return the store
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A new instance is built on every call, so the hash follows the builder's current
            // contents and changes whenever a setter is called.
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
