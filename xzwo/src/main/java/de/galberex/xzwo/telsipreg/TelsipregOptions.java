/*
 * Holds an immutable option set made of a path list, an optional fallback tel stack name and a
 * store of entries it does not recognise, and converts it to and from a Store. Builder.restore
 * reads the known addresses from a store, and whatever is left after those addresses are stripped
 * becomes the unknown options. store() writes the known fields and then merges the unknown options
 * back in, so unrecognised entries survive a restore-then-store round trip. Instances are created
 * only through Builder.build, and the Values and Stores enums supply the addresses that both
 * directions share.
 */
package de.galberex.xzwo.telsipreg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class TelsipregOptions
{
    /**
     * Built from a fresh Builder, so it has an empty path list, no fallback name and an empty
     * unknown store.
     */
    private static final TelsipregOptions DEFAULT_INSTANCE = new TelsipregOptions(Builder.newInstance());
    public static TelsipregOptions getDefaultInstance() { return DEFAULT_INSTANCE; }

    public static TelsipregOptions restore(Store store) { return Builder.restore(store).build(); }

    private final TelsipregPathList paths;
    private final Optional<CsObjectRecordName> fallbackTelStackName;
    private final Store unknownOptions;
    /**
     * Lazily cached hash code where zero means not yet computed, so an instance whose real hash is
     * zero recomputes it on every call; the computation is deterministic, so repeated or
     * concurrent calls store the same value.
     */
    private int hash;

    private TelsipregOptions(Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");

        this.paths = builder.paths;
        this.fallbackTelStackName = builder.fallbackTelStackName;
        this.unknownOptions = builder.unknownOptions;
    }

    public TelsipregPathList getPaths() { return paths; }
    public Optional<CsObjectRecordName> getFallbackTelStackName() { return fallbackTelStackName; }

    public Store getUnknownOptions() { return unknownOptions; }

    /**
     * The paths store is written even when the list is empty, the fallback name only when present,
     * and the unknown options are merged after both known fields have been set.
     */
    public Store store()
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.PATHS.getAddress(), paths.store());
        if (fallbackTelStackName.isPresent()) { storeBuilder.setValue(Values.FALLBACK_TEL_STACK_NAME.getAddress(), fallbackTelStackName.get()); }
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() { return Builder.copyOf(this); }

    @Override
    public int hashCode()
    {
        if (hash == 0)
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + paths.hashCode();
            result = prime * result + fallbackTelStackName.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof TelsipregOptions)) return false;
        final TelsipregOptions other = (TelsipregOptions)obj;
        // Shortcut: if both sides have already cached a hash and the hashes differ, the objects
        // cannot be equal; otherwise the fields decide.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;
        if (!paths.equals(other.paths)) return false;
        if (!fallbackTelStackName.equals(other.fallbackTelStackName)) return false;
        if (!unknownOptions.equals(other.unknownOptions)) return false;
        return true;
    }

    @Override
    public String toString() { return store().toString(); }

    public static final class Builder
    {
        public static Builder newInstance() { return new Builder(); }
        public static Builder copyOf(TelsipregOptions source) { return new Builder(source); }

        /**
         * Copies the whole input store, strips every address named in Values and Stores from the
         * copy, and keeps what remains as unknown options. Fields missing from the input keep the
         * Builder defaults: a store holding only an address "other" restores to empty paths, no
         * fallback name, and unknown options containing "other".
         */
        public static Builder restore(Store store)
        {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            // Known plain values are removed with delValue and known nested stores with delStore,
            // matching how store() writes each of them.
            for (final StoreField field : Values.values())
            {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (final StoreField field : Stores.values())
            {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            final Optional<Store> pathsStore = store.getStore(Stores.PATHS.getAddress());
            if (pathsStore.isPresent()) { builder.setPaths(TelsipregPathList.restore(pathsStore.get())); }

            // When fromString yields no name, the setter is skipped and the default empty fallback
            // stays in place.
            final Optional<CsObjectRecordName> fallbackTelStackName = CsObjectRecordName.fromString(store.getValue(Values.FALLBACK_TEL_STACK_NAME.getAddress()));
            if (fallbackTelStackName.isPresent()) { builder.setFallbackTelStackName(fallbackTelStackName); }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private TelsipregPathList paths;
        private Optional<CsObjectRecordName> fallbackTelStackName;
        private Store unknownOptions;

        /**
         * Defaults used by newInstance and by restore for anything the input store lacks.
         */
        private Builder()
        {
            paths = TelsipregPathList.getEmptyInstance();
            fallbackTelStackName = Optional.empty();
            unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Takes the source's field references; the setters only replace the builder's own
         * references, so the source's final fields stay unchanged.
         */
        private Builder(TelsipregOptions source)
        {
            Arguments.checkNotNull(source, "source");

            this.paths = source.paths;
            this.fallbackTelStackName = source.fallbackTelStackName;
            this.unknownOptions = source.unknownOptions;
        }

        public TelsipregPathList getPaths() { return paths; }
        public Builder setPaths(TelsipregPathList paths)
        {
            Arguments.checkNotNull(paths, "paths");

            this.paths = paths;
            return this;
        }

        public Optional<CsObjectRecordName> getFallbackTelStackName() { return fallbackTelStackName; }
        public Builder setFallbackTelStackName(Optional<CsObjectRecordName> fallbackTelStackName)
        {
            Arguments.checkNotNull(fallbackTelStackName, "fallbackTelStackName");

            this.fallbackTelStackName = fallbackTelStackName;
            return this;
        }
        public Builder setFallbackTelStackName(CsObjectRecordName fallbackTelStackName) { return setFallbackTelStackName(Optional.of(fallbackTelStackName)); }
        /**
         * Convenience overload that wraps the text via CsObjectRecordName.newInstance and sets it
         * as a present value.
         */
        public Builder setFallbackTelStackName(String fallbackTelStackName) { return setFallbackTelStackName(CsObjectRecordName.newInstance(fallbackTelStackName)); }

        public Store getUnknownOptions() { return unknownOptions; }
        public Builder setUnknownOptions(Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public TelsipregOptions build() { return new TelsipregOptions(this); }
        public Store store() { return build().store(); }

        /**
         * Hash and equality build a new instance on each call, so they reflect the builder's
         * fields at that moment and change if a setter is called afterwards.
         */
        @Override
        public int hashCode() { return build().hashCode(); }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;
            final Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() { return build().toString(); }
    }

    /**
     * Addresses of plain values. restore deletes each constant listed here from the unknown
     * options.
     */
    private enum Values implements StoreField
    {
        FALLBACK_TEL_STACK_NAME("fallbackTelStackName");

        private final StoreAddress address;

        private Values(String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() { return address; }
    }

    /**
     * Addresses of nested stores. restore deletes each of these from the unknown options with
     * delStore.
     */
    private enum Stores implements StoreField
    {
        PATHS("paths");

        private final StoreAddress address;

        private Stores(String address)
        {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() { return address; }
    }
}
