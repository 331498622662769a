/*
 * Keeps an immutable configuration whose whole content is one Store of entries that no known field
 * claims, and converts it to and from Store form. Builder.restore copies an incoming Store,
 * deletes the addresses listed by the Values and Stores enums, and passes the rest to build, which
 * fixes it in a new instance. store turns an instance back into a Store. Both enums declare no
 * constants, so nothing is deleted and restore followed by store carries every entry through. The
 * hash code is computed lazily and cached in a mutable field that equals also reads.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Instances come only from Builder.build, so the single Store field never changes after
 * construction. getUnknownOptions hands out that same Store reference.
 */
public final class MnsModuleConfig {
    // ~ static variables =========================================================================
    private static final MnsModuleConfig DEFAULT_INSTANCE =
            MnsModuleConfig.Builder.newInstance().build();
    // ~ instance variables =======================================================================
    private final Store unknownOptions;
    /**
     * Cached hashCode result, where zero means not yet computed. A hash that happens to come out
     * as zero is therefore recomputed on every call.
     */
    private int hash;

    // ~ static methods ===========================================================================
    public static MnsModuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MnsModuleConfig restore(final Store store) {
        // Same as Builder.restore(store).build(). A null store fails the check inside
        // Builder.restore.
        return Builder.restore(store).build();
    }

    // ~ constructors =============================================================================
    private MnsModuleConfig(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Takes the builder's current Store reference, so later setUnknownOptions calls on that
        // builder leave this instance unchanged.
        unknownOptions = builder.unknownOptions;
    }

    // ===============================================================================================
    // ~ methods ==================================================================================
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        // Starts from an empty Store.Builder on each call and merges the unknown options into it.
        // With no known fields, the merged entries are the whole output.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public MnsModuleConfig.Builder newBuilder() {
        // Returns a builder preloaded with this instance's Store, so a changed copy can be built
        // while this instance stays as it is.
        return MnsModuleConfig.Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The field is read once into a local and written without synchronization. A thread that
        // still sees zero recomputes the value from the final Store field. Example: if
        // unknownOptions.hashCode() is 5, result becomes 31 * 1 + 5 = 36, and 36 is stored in
        // hash.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @SuppressWarnings({"PMD.SimplifyBooleanReturns", "PMD.CyclomaticComplexity"})
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MnsModuleConfig)) {
            return false;
        }
        final MnsModuleConfig other = (MnsModuleConfig) obj;
        // Differing hashes can prove inequality only when both sides have already cached one. If
        // either is still zero, the Store comparison below decides.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        //noinspection SimplifiableIfStatement
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Prints the Store built by store(), so the text shows the same entries that store()
        // returns.
        return store().toString();
    }

    // ~ inner classes ============================================================================
    @SuppressWarnings({"WeakerAccess", "PMD.UseUtilityClass"})
    public static final class Builder {
        // ~ static methods ===========================================================================
        public static MnsModuleConfig.Builder newInstance() {
            return new Builder();
        }

        public static MnsModuleConfig.Builder copyOf(final MnsModuleConfig source) {
            return new Builder(source);
        }

        public static MnsModuleConfig.Builder restore(final Store store) {
            // Null is rejected before any copying. store.newBuilder() starts from the input's
            // entries, and the loops below delete each address the enums declare, keeping only
            // unclaimed entries.
            Arguments.checkNotNull(store, "store");
            final MnsModuleConfig.Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                // Addresses from Values are removed with delValue and those from Stores with
                // delStore, matching the kind of entry each enum names.
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        // ~ instance variables =======================================================================
        private Store unknownOptions;

        // ===========================================================================================
        // ~ constructors =============================================================================
        private Builder() {
            // A new builder starts with Store.getEmptyInstance(), which is also the starting point
            // of the default instance.
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final MnsModuleConfig source) {
            Arguments.checkNotNull(source, "source");
            unknownOptions = source.unknownOptions;
        }

        // ===========================================================================================
        // ~ methods ==================================================================================
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public MnsModuleConfig.Builder setUnknownOptions(final Store unknownOptions) {
            // Rejects null and returns the builder itself, so calls can be chained.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public MnsModuleConfig build() {
            return new MnsModuleConfig(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // The builder caches nothing. Each call builds a temporary instance, so the value
            // follows the current unknown options and changes after setUnknownOptions.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MnsModuleConfig.Builder)) {
                return false;
            }
            final MnsModuleConfig.Builder other = (MnsModuleConfig.Builder) obj;
            // Two builders are equal when the instances they would build right now are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    // ===========================================================================================
    // ~ enums ====================================================================================
    public enum Values implements StoreField {
        /**
         * Declares no constants, so values() is empty and Builder.restore deletes no value
         * addresses.
         */
        ;
        // ~ instance variables =======================================================================
        private final StoreAddress address;

        // ===========================================================================================
        // ~ constructors =============================================================================
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // Each constant turns its address string into a StoreAddress once, when the enum is
            // initialized. A null string fails the check.
            this.address = StoreAddress.newInstance(address);
        }

        // ===========================================================================================
        // ~ methods ==================================================================================
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    // ===========================================================================================
    // ~ enums ====================================================================================
    public enum Stores implements StoreField {
        /**
         * Also empty, so restore removes no nested store addresses.
         */
        ;
        // ~ instance variables =======================================================================
        private final StoreAddress address;

        // ===========================================================================================
        // ~ constructors =============================================================================
        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        // ===========================================================================================
        // ~ methods ==================================================================================
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
