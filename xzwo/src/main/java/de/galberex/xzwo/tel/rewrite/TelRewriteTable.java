/*
 * Holds one rewrite list as an immutable value that can be saved to a Store, restored from one and
 * written as JSON. The outer class is created only through its nested Builder, which starts from
 * an empty list, from an existing table or list, or from a Store; build() hands the builder's list
 * to the private constructor. store(), toJson() and Builder.restore all use the single address
 * "rewrites" from the Stores enum, so renaming that string breaks round trips of data saved
 * earlier.
 */
package de.galberex.xzwo.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelRewriteTable {
    /**
     * Known sub-store addresses; store(), toJson() and Builder.restore all look the address up
     * here, so they always agree on it.
     */
    private enum Stores implements StoreField {
        REWRITES("rewrites");

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Shared table with an empty rewrite list, because the no-argument Builder starts from
     * TelRewriteList.getEmptyInstance().
     */
    private static final TelRewriteTable DEFAULT_INSTANCE = new TelRewriteTable(Builder.newInstance());

    public static TelRewriteTable getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A Store without a "rewrites" sub-store restores to a table with an empty list rather than
     * failing.
     */
    public static TelRewriteTable restore(Store store) {
        return Builder.restore(store).build();
    }

    public static TelRewriteTable newInstance(TelRewriteList rewrites) {
        return Builder.newInstance(rewrites).build();
    }

    private final TelRewriteList rewrites;

    private TelRewriteTable(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        rewrites = builder.rewrites;
    }

    public boolean isEmpty() {
        return rewrites.isEmpty();
    }

    public TelRewriteList getRewrites() {
        return rewrites;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setStore(Stores.REWRITES.getAddress(), rewrites.store());

        return storeBuilder.build();
    }

    public JsonObject toJson() {
        JsonObject.Builder builder = JsonObject.Builder.newInstance();
        // The key is the string form of the same address that store() uses, and the value is the
        // list's own JSON array.
        builder.putArray(Stores.REWRITES.getAddress().toString(), rewrites.toJson());
        return builder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /* Object interface */

    private int hash;

    @Override
    public int hashCode() {
        // hash caches the result, and 0 means not yet computed, so a table whose computed hash is
        // 0 recomputes it on each call, always with the same result.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;

            result = prime * result
                    + rewrites.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TelRewriteTable))
            return false;
        TelRewriteTable other = (TelRewriteTable) obj;
        // Cached hashes serve only as a quick reject, and only when both sides have computed them:
        // 17 against 42 returns false without comparing the lists, while equal or uncomputed
        // hashes fall through to the full comparison.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash) {
                return false;
            }
        }

        if (!rewrites.equals(other.rewrites))
            return false;

        return true;
    }

    @Override
    public String toString() {
        // Printing goes through store(), so the text shows the same layout as the saved data.
        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(TelRewriteList rewrites) {
            return newInstance().setRewrites(rewrites);
        }

        public static Builder copyOf(TelRewriteTable source) {
            return new Builder(source);
        }

        /**
         * Behaves exactly like newInstance(TelRewriteList).
         */
        public static Builder copyOf(TelRewriteList source) {
            return newInstance().setRewrites(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            Optional<Store> rewritesStore = store.getStore(Stores.REWRITES.getAddress());
            if (rewritesStore.isPresent()) {
                builder.setRewrites(TelRewriteList.restore(rewritesStore.get()));
            }

            return builder;
        }

        private TelRewriteList rewrites;

        /**
         * Starting from the empty list means build() never receives an unset list.
         */
        private Builder() {
            rewrites = TelRewriteList.getEmptyInstance();
        }

        private Builder(TelRewriteTable source) {
            Arguments.checkNotNull(source, "source");

            rewrites = source.rewrites;
        }

        public TelRewriteList getRewrites() {
            return rewrites;
        }

        public Builder setRewrites(TelRewriteList rewrites) {
            Arguments.checkNotNull(rewrites, "rewrites");

            this.rewrites = rewrites;
            return this;
        }

        public TelRewriteTable build() {
            return new TelRewriteTable(this);
        }

        public Store store() {
            return build().store();
        }

        /* Object interface */

        @Override
        public int hashCode() {
            // Builders hash and compare by the table they would build, creating a new one on each
            // call, so two builders holding equal lists are equal.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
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
