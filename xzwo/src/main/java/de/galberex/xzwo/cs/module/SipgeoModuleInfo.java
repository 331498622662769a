/*
 * Holds a module's runtime info as an immutable value that carries only a Store of entries not
 * claimed by named fields, with a Builder to create, copy or restore it. Builder.restore copies
 * the given store, deletes every address named in the Values and Stores enums and stores the
 * remainder as unknownOptions; store() merges the unknown entries into a newly built Store. Since
 * both enums have no constants, deletion is a no-op and all entries are kept as unknown. Equality,
 * the cached hash and toString are all based on unknownOptions.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipgeoModuleInfo {
    /**
     * Default value built by a Builder with no setters called, holding the empty Store.
     */
    private static final SipgeoModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
    public static SipgeoModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Delegates to Builder.restore, which rejects a null store before building.
     */
    public static SipgeoModuleInfo restore(Store store) {
        return Builder.restore(store).build();
    }
    /**
     * Value-entry addresses removed from the unknown options on restore; with no constants,
     * values() is empty.
     */
    public enum Values implements StoreField {
        ;
        private final StoreAddress address;
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
    /**
     * Nested-store addresses removed by restore through delStore; none are declared.
     */
    public enum Stores implements StoreField {
        ;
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

    private final Store unknownOptions;

    private SipgeoModuleInfo(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.unknownOptions = builder.unknownOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    public Store store() {
        Store.Builder storeBuilder;
        storeBuilder = Store.Builder.newInstance();
        // Merging into an empty builder makes the output contain only the unknown entries; true is
        // passed as merge's flag.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Hash cache with 0 as the not-yet-computed marker, so a real hash of 0 is recomputed on every
     * call.
     */
    private int hash;
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipgeoModuleInfo)) {
            return false;
        }
        final SipgeoModuleInfo other = (SipgeoModuleInfo) obj;
        // Skips the Store comparison when both cached hashes exist and differ; a 0 on either side
        // means the comparison still runs.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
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
        public static Builder copyOf(SipgeoModuleInfo source) {
            return new Builder(source);
        }
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder;
            builder = newInstance();
            Store.Builder unknownOptionsBuilder;
            // Builds on a copy of the full input so anything not listed in the enums is retained.
            unknownOptionsBuilder = store.newBuilder();
            // These loops iterate over empty arrays, so an input with entries p and q restores to
            // unknownOptions containing p and q.
            for (Values field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Initial value is the empty Store, so a fresh builder builds a non-null instance.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        private Builder() {}

        private Builder(SipgeoModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            // Reuses the source's Store reference; setUnknownOptions swaps it rather than editing
            // it.
            this.unknownOptions = source.unknownOptions;
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }
        public Builder setUnknownOptions(Store unknownOptions) {
            // Keeps null out so hashCode and equals on built instances can call methods on
            // unknownOptions.
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public SipgeoModuleInfo build() {
            return new SipgeoModuleInfo(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new instance each time, so the builder caches nothing and reflects later
            // changes.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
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
    }

}
