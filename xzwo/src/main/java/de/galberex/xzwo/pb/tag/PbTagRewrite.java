/*
 * Immutable value pairing a clear flag with a list of tag rewrite operations, convertible to a
 * store, to JSON, and back from a store. Builder.restore reads the "clear" and "operations"
 * entries and keeps the defaults, false and the empty list, for any that are missing; store and
 * toJson write both under those same names. The Builder is the only way to make instances, and
 * equality and hashing cover both fields, with the hash cached after its first computation.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Rewrite of a tag set: optionally clear it, then apply the operations in order (set or delete
 * one tag each). Immutable; change it through newBuilder(), which starts from the current values.
 *
 */
public final class PbTagRewrite {

    /* static access */

    private static final PbTagRewrite DEFAULT_INSTANCE =
            new PbTagRewrite(PbTagRewrite.Builder.newInstance());

    /**
     * Holds false and the empty operation list, the same defaults as a new Builder.
     */
    public static PbTagRewrite getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Missing entries never fail here; they keep the builder defaults.
     */
    public static PbTagRewrite restore(final Store store) {
        return PbTagRewrite.Builder.restore(store).build();
    }

    /* public */

    public boolean getClear() {
        return clear;
    }

    public PbTagRewriteOperationList getOperations() {
        return operations;
    }

    /**
     * Both entries are always written, even false and an empty list, so a default instance stores
     * as clear false plus an empty operations store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValueBool(Values.CLEAR.getAddress(), clear);
        storeBuilder.setStore(Stores.OPERATIONS.getAddress(), operations.store());

        return storeBuilder.build();
    }

    public JsonObject toJson() {
        final JsonObject.Builder builder = JsonObject.Builder.newInstance();

        // JSON keys come from the store addresses, so both forms use "clear" and "operations"; the
        // operations become a JSON array.
        builder.putBool(Values.CLEAR.getAddress().toString(), clear);
        builder.putArray(Stores.OPERATIONS.getAddress().toString(), operations.toJson());

        return builder.build();
    }

    public PbTagRewrite.Builder newBuilder() {
        return PbTagRewrite.Builder.copyOf(this);
    }

    /* non-public */

    private PbTagRewrite(final PbTagRewrite.Builder builder) {
        // Copies the builder's two fields; later builder changes do not reach this instance.
        Arguments.checkNotNull(builder, "builder");

        this.clear = builder.clear;
        this.operations = builder.operations;
    }

    /* implementations */

    @Override
    public int hashCode() {
        // 0 in hash means not yet computed; the value is then filled in and reused.
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + Booleans.hashCode(clear);
            result = prime * result + operations.hashCode();

            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbTagRewrite)) {
            return false;
        }

        final PbTagRewrite other = (PbTagRewrite) obj;

        // Cached hashes are only trusted when both sides have one.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (clear != other.clear) {
            return false;
        }
        if (!operations.equals(other.operations)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /* private */

    private final boolean clear;

    /**
     * Never null: the Builder starts with the empty list and setOperations rejects null.
     */
    private final PbTagRewriteOperationList operations;

    /**
     * Cache for hashCode; not final because it is filled in on first use.
     */
    private int hash;

    /* Class PbTagRewrite.Builder */

    public static final class Builder {

        /* static access */

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final PbTagRewrite source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // An absent or non-boolean value leaves the default of false.
            final Optional<Boolean> clear = store.getValueBool(Values.CLEAR.getAddress());
            if (clear.isPresent()) {
                builder.setClear(clear.get());
            }

            // Only a nested store at that address is read; if it is absent, the empty list stays.
            final Optional<Store> operationsStore = store.getStore(Stores.OPERATIONS.getAddress());
            if (operationsStore.isPresent()) {
                // Operations that fail to restore are dropped inside the list restore.
                builder.setOperations(PbTagRewriteOperationList.restore(operationsStore.get()));
            }

            return builder;
        }

        /* public */

        public boolean getClear() {
            return clear;
        }

        /**
         * Any value is accepted; there is no check against the operations.
         */
        public Builder setClear(final boolean clear) {
            this.clear = clear;
            return this;
        }

        public PbTagRewriteOperationList getOperations() {
            return operations;
        }

        /**
         * Replaces the whole list; there is no call to add a single operation.
         */
        public Builder setOperations(final PbTagRewriteOperationList operations) {
            Arguments.checkNotNull(operations, "operations");

            this.operations = operations;
            return this;
        }

        public PbTagRewrite build() {
            return new PbTagRewrite(this);
        }

        public Store store() {
            return build().store();
        }

        /* implementations */

        @Override
        public int hashCode() {
            // Builds a new instance on each call, so the result follows the current field values.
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

        /* non-public */

        private Builder() {
            // The same defaults as getDefaultInstance, so a fresh builder equals that instance
            // once built.
            this.clear = false;
            this.operations = PbTagRewriteOperationList.getEmptyInstance();
        }

        private Builder(final PbTagRewrite source) {
            Arguments.checkNotNull(source, "source");

            this.clear = source.clear;
            this.operations = source.operations;
        }

        /* private */

        private boolean clear;

        private PbTagRewriteOperationList operations;

    }

    /* Enum PbTagRewrite.Values */

    private enum Values implements StoreField {

        /**
         * Stored key and JSON key; renaming it breaks reading of stores already written.
         */
        CLEAR("clear");

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

        private final StoreAddress address;

    }

    /* Enum PbTagRewrite.Stores */

    private enum Stores implements StoreField {

        /**
         * Stored under this name as a nested store, and as an array under the same name in JSON.
         */
        OPERATIONS("operations");

        private Stores(final String address) {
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
