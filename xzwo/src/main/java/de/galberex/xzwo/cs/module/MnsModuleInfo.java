/*
 * Wraps a single Store of unrecognised entries in an immutable value, with a mutable Builder to
 * create or change it. Builder.restore copies a Store, removes every address named by the Values
 * and Stores enums, and keeps the remainder as the unknown options. store() writes that remainder
 * back out through a new Store.Builder. Neither enum has constants, so the round trip keeps all
 * entries. hashCode caches its result in a field, and equals uses that cached value as a shortcut.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Built only through Builder.build, so the Store field is fixed once the constructor returns.
 * getUnknownOptions returns the held reference itself.
 */
public final class MnsModuleInfo {
    // ~ static variables =========================================================================
    private static final MnsModuleInfo DEFAULT_INSTANCE =
            MnsModuleInfo.Builder.newInstance().build();
    // ~ instance variables =======================================================================
    private final Store unknownOptions;
    /**
     * Lazily filled hash, where zero stands for "not computed". A real hash of zero is never
     * cached and is recalculated each time.
     */
    private int hash;

    // ~ static methods ===========================================================================
    public static MnsModuleInfo getDefaultInstance() {
        // One shared instance built from an empty Builder.
        return DEFAULT_INSTANCE;
    }

    public static MnsModuleInfo restore(final Store store) {
        // Delegates to Builder.restore and builds at once. A null store fails the check there.
        return Builder.restore(store).build();
    }

    // ~ constructors =============================================================================
    private MnsModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Copies only the reference. Changing the builder afterwards does not alter this instance.
        unknownOptions = builder.unknownOptions;
    }

    // ===============================================================================================
    // ~ methods ==================================================================================
    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        // Uses a new Store.Builder each call and merges the held options into it. With no known
        // fields, those options make up everything returned.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public MnsModuleInfo.Builder newBuilder() {
        // Gives a builder that starts with this instance's Store, so a variant can be built
        // without touching this one.
        return MnsModuleInfo.Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Reading hash once into a local keeps the check and the return consistent. Example: a
        // Store hash of -31 gives 31 * 1 + (-31) = 0, which stays uncached and is recomputed on
        // the next call.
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
        if (!(obj instanceof MnsModuleInfo)) {
            return false;
        }
        final MnsModuleInfo other = (MnsModuleInfo) obj;
        // A mismatch between two already cached hashes proves the objects differ. When either hash
        // is still zero, the code falls through to the Store comparison.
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
        // Shows the same entries as store().
        return store().toString();
    }

    // ~ inner classes ============================================================================
    @SuppressWarnings({"WeakerAccess", "PMD.UseUtilityClass"})
    public static final class Builder {
        // ~ static methods ===========================================================================
        public static MnsModuleInfo.Builder newInstance() {
            return new Builder();
        }

        public static MnsModuleInfo.Builder copyOf(final MnsModuleInfo source) {
            return new Builder(source);
        }

        public static MnsModuleInfo.Builder restore(final Store store) {
            // The store must not be null. Its builder copy has each enum-declared address removed,
            // so only the entries no field names remain as unknown options.
            Arguments.checkNotNull(store, "store");
            final MnsModuleInfo.Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (final Stores field : Stores.values()) {
                // delStore clears nested stores named by Stores, while the loop above clears
                // single values named by Values.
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
            // An empty Store is the starting value, which is also what the default instance is
            // built from.
            unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final MnsModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            unknownOptions = source.unknownOptions;
        }

        // ===========================================================================================
        // ~ methods ==================================================================================
        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public MnsModuleInfo.Builder setUnknownOptions(final Store unknownOptions) {
            // Null is refused here, and the builder is returned for chaining.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public MnsModuleInfo build() {
            return new MnsModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Each call builds a new instance and nothing is cached, so the result moves with
            // every setUnknownOptions call.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MnsModuleInfo.Builder)) {
                return false;
            }
            final MnsModuleInfo.Builder other = (MnsModuleInfo.Builder) obj;
            // Compares what each builder would build at this moment.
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
         * No constants, so values() returns an empty array and restore leaves every value entry in
         * place.
         */
        ;
        // ~ instance variables =======================================================================
        private final StoreAddress address;

        // ===========================================================================================
        // ~ constructors =============================================================================
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // The address string is converted to a StoreAddress once per constant, and a null
            // string is refused.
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
         * Empty too, so no nested store is removed during restore.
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
