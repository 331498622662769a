/*
 * Holds the options of an MS provider: an optional backend provider name plus a Store of every
 * other entry, which store() writes back so those entries are not lost. Builder.restore reads the
 * name from a Store and deletes every address listed in Values and Stores from a copy of it; what
 * is left becomes unknownOptions. store() writes the name and then merges unknownOptions back in.
 * Instances are made only through Builder, whose hashCode, equals and toString build a fresh
 * MsOptions on each call and delegate to it. The hash is computed lazily and cached in the one
 * non-final field.
 */
package de.galberex.xzwo.ms;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

// no mutable state --> immutable
public final class MsOptions {

    // Static fields
    private static final MsOptions DEFAULT_INSTANCE = new MsOptions(Builder.newInstance());

    // Instance fields
    private final Optional<CsObjectRecordName> backendProviderName;
    /**
     * Entries whose addresses are not known to this class; store() merges them after the known
     * value.
     */
    private final Store unknownOptions;

    // Lazily computed instance fields
    private int hash;

    // Static methods
    public static MsOptions getDefaultInstance() {
        // One shared instance with an empty name and an empty Store; restoreConfig in MsProvider
        // falls back to it.
        return DEFAULT_INSTANCE;
    }

    /**
     * Splits the store into known and unknown entries through Builder.restore, then freezes the
     * result.
     */
    public static MsOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    // Constructor
    private MsOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.backendProviderName = builder.backendProviderName;
        this.unknownOptions = builder.unknownOptions;
    }

    // Instance methods
    public Optional<CsObjectRecordName> getBackendProviderName() {
        return backendProviderName;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // An absent name writes no entry, so a later restore reads it back as absent too.
        if (backendProviderName.isPresent()) {
            storeBuilder.setValue(Values.BACKEND_PROVIDER_NAME.getAddress(), backendProviderName.get());
        }

        // For an instance from restore, the known addresses were already deleted from
        // unknownOptions, so this merge only adds back what restore did not recognise.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; a true hash of zero is simply recomputed on every call. All
        // inputs are final, so threads racing here compute the same value and the unsynchronized
        // write only repeats work.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + backendProviderName.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof MsOptions))
            return false;

        final MsOptions other = (MsOptions) obj;

        // Cached hashes are compared only when both are already computed. Different hashes prove
        // inequality; equal ones still fall through to the field checks.
        if (hash != 0 && other.hash != 0) {
            if (hash != other.hash)
                return false;
        }

        if (!backendProviderName.equals(other.backendProviderName))
            return false;

        if (!unknownOptions.equals(other.unknownOptions))
            return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    // Static inner classes
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final MsOptions source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            // Starts from a full copy of the input; the loops below remove the known addresses so
            // only unrecognised entries remain.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Stores declares no constants, so this loop removes nothing.
            for (final StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // A missing value, or one that CsObjectRecordName.fromString does not accept, leaves
            // the builder at its empty default.
            final Optional<CsObjectRecordName> backendProviderName = CsObjectRecordName.fromString(store.getValue(
                    Values.BACKEND_PROVIDER_NAME.getAddress()));
            if (backendProviderName.isPresent()) {
                builder.setBackendProviderName(backendProviderName);
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        // Instance fields
        private Optional<CsObjectRecordName> backendProviderName;

        private Store unknownOptions;

        // Constructors
        private Builder() {
            // Same defaults as DEFAULT_INSTANCE: no name and the empty Store.
            this.backendProviderName = Optional.empty();
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(final MsOptions source) {
            Arguments.checkNotNull(source, "source");
            this.backendProviderName = source.backendProviderName;
            this.unknownOptions = source.unknownOptions;
        }

        // Instance methods
        public Optional<CsObjectRecordName> getBackendProviderName() {
            return backendProviderName;
        }

        public Builder setBackendProviderName(final Optional<CsObjectRecordName> backendProviderName) {
            Arguments.checkNotNull(backendProviderName, "backendProviderName");
            this.backendProviderName = backendProviderName;
            return this;
        }

        public Builder setBackendProviderName(final CsObjectRecordName backendProviderName) {
            // Wraps the name with Optional.of, so whatever rules Optional.of applies to its
            // argument hold here too.
            return setBackendProviderName(Optional.of(backendProviderName));
        }

        public Builder setBackendProviderName(final String backendProviderName) {
            // The string is turned into a name by CsObjectRecordName.newInstance before it is
            // wrapped.
            return setBackendProviderName(CsObjectRecordName.newInstance(backendProviderName));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public MsOptions build() {
            return new MsOptions(this);
        }

        public Store store() {
            // Builds a new MsOptions on every call, so the result follows earlier setter calls.
            return build().store();
        }

        @Override
        public int hashCode() {
            // Two builders with equal fields give equal hashes and compare equal, since both go
            // through build().
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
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
    }

    // Static inner enum classes
    private enum Values implements StoreField {
        /**
         * Storage address of the backend provider name; restore also deletes it from the unknown
         * options.
         */
        BACKEND_PROVIDER_NAME("backendProviderName");

        // Instance fields
        private final StoreAddress address;

        // Constructor
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        // Instance methods
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * No constants, so its constructor never runs and the restore loop over it is empty.
     */
    private enum Stores implements StoreField {
        ;

        // Instance fields
        private final StoreAddress address;

        // Constructor
        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        // Instance methods
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
