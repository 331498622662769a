/*
 * Holds the immutable option set of an in filter (an entry list, an optional stack name, two
 * settings that may be left at their defaults, and any unrecognised stored keys) and converts it
 * to and from a Store. Builder.restore reads the known keys out of a Store and keeps everything
 * else as unknownOptions. store() writes the known fields back and then merges unknownOptions in,
 * so keys this class does not recognise survive a restore/store round trip. Instances are created
 * only through Builder.build(), and newBuilder() copies an instance back into a builder for
 * modification. The Values and Stores enums list every key this class reads or writes.
 */
package de.galberex.xzwo.in.filter;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class InFilterOptions {
    /**
     * Product of the three factors is 600000; restore and store treat the interval as an int, so
     * the value must fit that range.
     */
    private static final Increment REBUILD_INTERVAL_DEFAULT = Increment.valueOf(10 * 60 * 1000);
    
    /**
     * Built from a fresh builder: empty entry list, no stack name, both defaultable settings at
     * their default and no unknown options. It depends on REBUILD_INTERVAL_DEFAULT only through
     * the static getter, so the declaration order here does not matter for construction.
     */
    private static final InFilterOptions DEFAULT_INSTANCE = new InFilterOptions(Builder.newInstance());

    
    public static InFilterOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Shortcut for Builder.restore followed by build(); unknown keys in the store end up in
     * getUnknownOptions().
     */
    public static InFilterOptions restore(Store store) {
        return Builder.restore(store).build();
    }
    
    
    /**
     * Used by store() to fill STACK_ADDRESS_PERMITTED when the field is at its default but
     * defaults are requested.
     */
    public static boolean getStackAddressPermittedDefault() {
        return true;
    }
    
    public static Increment getRebuildIntervalDefault() {
        return REBUILD_INTERVAL_DEFAULT;
    }

    
    private final InFilterEntryList entries;
    private final Optional<CsObjectRecordName> stackName;
    private final Defaultable<Boolean> stackAddressPermitted;
    private final Defaultable<Increment> rebuildInterval;
    /**
     * Whatever the restored Store held besides the keys named in Values and Stores; store() merges
     * it back in after the known fields.
     */
    private final Store unknownOptions;
    
    /**
     * Lazily cached hashCode(); 0 means not yet computed, so an object whose real hash is 0
     * recomputes it on every call.
     */
    private int hash;
    
    
    /**
     * Copies the builder's field references once, so later setter calls on the same builder do not
     * affect this instance.
     */
    private InFilterOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        
        this.entries = builder.entries;
        this.stackName = builder.stackName;
        this.stackAddressPermitted = builder.stackAddressPermitted;
        this.rebuildInterval = builder.rebuildInterval;
        this.unknownOptions = builder.unknownOptions;
    }
    
    
    public InFilterEntryList getEntries() {
        return this.entries;
    }
    
    public Optional<CsObjectRecordName> getStackName() {
        return this.stackName;
    }
    
    public Defaultable<Boolean> getStackAddressPermitted() {
        return this.stackAddressPermitted;
    }
    
    public Defaultable<Increment> getRebuildInterval() {
        return this.rebuildInterval;
    }
    
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }
    

    /**
     * With includeDefaults false, only settings that are not at their default are written. With
     * true, each defaultable setting is written and its class default fills in when unset. Entries
     * are always written and the stack name is written only when present.
     */
    public Store store(boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        // Written even when the list is empty, so a stored result always carries the entries
        // sub-store.
        storeBuilder
                .setStore(Stores.ENTRIES.getAddress(), this.entries.store());
        
        if (this.stackName.isPresent()) {
            storeBuilder
                    .setValue(Values.STACK_NAME.getAddress(), this.stackName.get());
        }
        
        // Example: if stackAddressPermitted is at its default and includeDefaults is true,
        // getStackAddressPermittedDefault() supplies true. If includeDefaults is false, the key is
        // left out entirely.
        if (!this.stackAddressPermitted.isDefault() || includeDefaults) {
            storeBuilder
                    .setValueBool(
                            Values.STACK_ADDRESS_PERMITTED.getAddress(),
                            stackAddressPermitted.orDefault(
                                    InFilterOptions.getStackAddressPermittedDefault()));
        }
        
        // Stored as an int through intValue(); Builder.restore reads it back with getValueInt and
        // Increment.fromInt.
        if (!this.rebuildInterval.isDefault() || includeDefaults) {
            storeBuilder
                    .setValueInt(
                            Values.REBUILD_INTERVAL.getAddress(),
                            rebuildInterval.orDefault(
                                    InFilterOptions.getRebuildIntervalDefault()).intValue());
        }

        // Merged after the known fields, so unknown keys are added on top of what was set above.
        storeBuilder
                .merge(this.unknownOptions, true);
        
        return storeBuilder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    
    /**
     * Uses the usual 31-multiplier combination over all five fields, in the same fields as equals.
     * The result is cached in hash; two threads racing here compute the same value.
     */
    @Override
    public int hashCode() {
        int result = this.hash;
        
        if (result == 0) {
            final int prime = 31;
            result = 1;
            
            result = prime * result + this.entries.hashCode();
            result = prime * result + this.stackName.hashCode();
            result = prime * result + this.stackAddressPermitted.hashCode();
            result = prime * result + this.rebuildInterval.hashCode();
            result = prime * result + this.unknownOptions.hashCode();

            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof InFilterOptions)) {
            return false;
        }
        
        final InFilterOptions other = (InFilterOptions) obj;
        
        // Both hashes are compared only when both have already been cached. Unequal cached hashes
        // mean the fields differ, so the field-by-field comparison below is skipped.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        
        if (!this.entries.equals(other.entries)){
            return false;
        }
        
        if (!this.stackName.equals(other.stackName)) {
            return false;
        }
        
        if (!this.stackAddressPermitted.equals(other.stackAddressPermitted)) {
            return false;
        }
        
        if (!this.rebuildInterval.equals(other.rebuildInterval)) {
            return false;
        }
        
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        
        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so the text shows only non-default settings plus entries and unknown
        // options.
        return this.store(false).toString();
    }

    
    /**
     * Mutable staging area for InFilterOptions. Setters return the builder for chaining and reject
     * null via Arguments.checkNotNull.
     */
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(InFilterOptions source) {
            return new Builder(source);
        }
        
        /**
         * Starts from a copy of the whole store, deletes every known key from that copy, and keeps
         * the remainder as unknown options. Only the known keys that parse successfully are then
         * set on the builder. A known key whose value does not parse is neither set nor kept among
         * the unknown options.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = Builder.newInstance();
            // Copy of the complete input store; the loops below strip it down to the keys this
            // class does not handle.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Nested stores are removed with delStore, separately from scalar values removed with
            // delValue above.
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            
            final Optional<Store> entriesStore = store.getStore(Stores.ENTRIES.getAddress());
            if (entriesStore.isPresent()) {
                builder.setEntries(InFilterEntryList.restore(entriesStore.get()));
            }
            
            // fromString yields an empty Optional when the key is absent or not a usable name, and
            // the builder then keeps its empty default.
            final Optional<CsObjectRecordName> stackName = CsObjectRecordName.fromString(store.getValue(Values.STACK_NAME.getAddress()));
            if (stackName.isPresent()) {
                builder.setStackName(stackName);
            }
            
            final Optional<Boolean> stackAddressPermitted = store.getValueBool(Values.STACK_ADDRESS_PERMITTED.getAddress());
            if (stackAddressPermitted.isPresent()) {
                builder.setStackAddressPermitted(stackAddressPermitted.get());
            }
            
            // An absent or unconvertible int leaves rebuildInterval at Defaultable.getDefault().
            final Optional<Increment> rebuildInterval = Increment.fromInt(store.getValueInt(Values.REBUILD_INTERVAL.getAddress()));
            if (rebuildInterval.isPresent()) {
                builder.setRebuildInterval(rebuildInterval.get());
            }
            
            // Set last, after every known key has been deleted from unknownOptionsBuilder.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        
        /**
         * These initial values are what newInstance() and DEFAULT_INSTANCE start from.
         */
        private InFilterEntryList entries = InFilterEntryList.getEmptyInstance();
        private Optional<CsObjectRecordName> stackName = Optional.empty();
        private Defaultable<Boolean> stackAddressPermitted = Defaultable.getDefault();
        private Defaultable<Increment> rebuildInterval = Defaultable.getDefault();
        private Store unknownOptions = Store.getEmptyInstance();

        
        private Builder() {
            
        }
        
        /**
         * Copies field references from an existing instance; used by copyOf and
         * InFilterOptions.newBuilder().
         */
        private Builder(InFilterOptions source) {
            Arguments.checkNotNull(source, "source");
            
            this.entries = source.entries;
            this.stackName = source.stackName;
            this.stackAddressPermitted = source.stackAddressPermitted;
            this.rebuildInterval = source.rebuildInterval;
            this.unknownOptions = source.unknownOptions;
        }
        
        
        public InFilterEntryList getEntries() {
            return this.entries;
        }
        
        public Builder setEntries(InFilterEntryList entries) {
            Arguments.checkNotNull(entries, "entries");

            this.entries = entries;
            return this;
        }
        
        public Optional<CsObjectRecordName> getStackName() {
            return this.stackName;
        }
        
        public Builder setStackName(Optional<CsObjectRecordName> stackName) {
            Arguments.checkNotNull(stackName, "stackName");
            
            this.stackName = stackName;
            return this;
        }
        
        public Builder setStackName(CsObjectRecordName stackName) {
            return this.setStackName(Optional.of(stackName));
        }
        
        /**
         * Wraps the string through CsObjectRecordName.newInstance and then Optional.of, ending in
         * the Optional overload that does the null check.
         */
        public Builder setStackName(String stackName) {
            return this.setStackName(CsObjectRecordName.newInstance(stackName));
        }
        
        public Defaultable<Boolean> getStackAddressPermitted() {
            return this.stackAddressPermitted;
        }
        
        public Builder setStackAddressPermitted(Defaultable<Boolean> stackAddressPermitted) {
            Arguments.checkNotNull(stackAddressPermitted, "stackAddressPermitted");
            
            this.stackAddressPermitted = stackAddressPermitted;
            return this;
        }
        
        /**
         * Wraps the value with Defaultable.of, as opposed to the Defaultable.getDefault() this
         * builder starts with.
         */
        public Builder setStackAddressPermitted(Boolean stackAddressPermitted) {
            return this.setStackAddressPermitted(Defaultable.of(stackAddressPermitted));
        }
        
        public Builder setStackAddressPermitted(boolean stackAddressPermitted) {
            return this.setStackAddressPermitted(Boolean.valueOf(stackAddressPermitted));
        }
        
        public Defaultable<Increment> getRebuildInterval() {
            return this.rebuildInterval;
        }
        
        public Builder setRebuildInterval(Defaultable<Increment> rebuildInterval) {
            Arguments.checkNotNull(rebuildInterval, "rebuildInterval");
            
            this.rebuildInterval = rebuildInterval;
            return this;
        }
        
        public Builder setRebuildInterval(Increment rebuildInterval) {
            return this.setRebuildInterval(Defaultable.of(rebuildInterval));
        }
        
        /**
         * Goes int to Increment.valueOf to Defaultable.of, ending in the overload that performs
         * the null check.
         */
        public Builder setRebuildInterval(int rebuildInterval) {
            return this.setRebuildInterval(Increment.valueOf(rebuildInterval));
        }
        
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }
        
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }
        
        public InFilterOptions build() {
            return new InFilterOptions(this);
        }
        
        /**
         * Builds a temporary instance on each call and delegates, so it reflects the builder's
         * current fields.
         */
        public Store store(boolean includeDefaults) {
            return this.build().store(includeDefaults);
        }
        
        
        /**
         * Builds a fresh instance per call, so the value changes whenever a setter changes a
         * field, and each call pays for a build.
         */
        @Override
        public int hashCode() {
            return this.build().hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            }
            
            final Builder other = (Builder) obj;
            return this.build().equals(other.build());
        }
        
        @Override
        public String toString() {
            return this.build().toString();
        }
        
    }
    
    
    /**
     * Addresses of the scalar values handled here. Builder.restore deletes each of them from the
     * unknown-options copy, so a new constant needs matching read and write code in restore and
     * store.
     */
    public static enum Values implements StoreField {
        STACK_NAME("stackName"),
        STACK_ADDRESS_PERMITTED("stackAddressPermitted"),
        REBUILD_INTERVAL("rebuildInterval");

        private final StoreAddress address;
        
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
        
    }
    
    
    /**
     * Addresses of nested stores handled here, removed in restore with delStore rather than
     * delValue.
     */
    public static enum Stores implements StoreField {
        ENTRIES("entries");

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
    
}
