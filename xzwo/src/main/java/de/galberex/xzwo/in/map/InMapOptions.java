/*
 * Holds the immutable options of an in map (an optional backend stack name plus any unrecognised
 * stored keys) and converts them to and from a Store. Builder.restore copies the input store,
 * deletes the known keys from that copy to obtain unknownOptions, and parses the backend stack
 * name. store() writes the name when present and merges the unknown keys back, so unrecognised
 * keys are carried through a round trip. Instances come only from Builder.build(), and
 * newBuilder() copies one back into a builder.
 */
package de.galberex.xzwo.in.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public final class InMapOptions {
    /**
     * Empty options: no backend stack name and an empty unknown-options store; restoreConfig in
     * InMapStack falls back to it when no config store exists.
     */
    private static final InMapOptions DEFAULT_INSTANCE = new InMapOptions(Builder.newInstance());

    
    public static InMapOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    public static InMapOptions restore(Store store) {
        return Builder.restore(store).build();
    }
    

    /**
     * Empty unless restored from a parseable value or set through the builder.
     */
    private final Optional<CsObjectRecordName> backendStackName;
    /**
     * All keys of the restored store except BACKEND_STACK_NAME; store() merges them back in.
     */
    private final Store unknownOptions;
    
    /**
     * Cached hash; 0 means not yet computed, so a true hash of 0 is recomputed each call.
     */
    private int hash;

    
    private InMapOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        
        this.backendStackName = builder.backendStackName;
        this.unknownOptions = builder.unknownOptions;
    }
    
    
    public Optional<CsObjectRecordName> getBackendStackName() {
        return this.backendStackName;
    }
    
    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    
    /**
     * Takes no includeDefaults flag because neither field has a default to write. An empty name
     * plus empty unknown options yields an empty store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        if (this.backendStackName.isPresent()) {
            storeBuilder
                    .setValue(Values.BACKEND_STACK_NAME.getAddress(), this.backendStackName.get());
        }
        
        // Applied after the backend name so unrecognised keys are added to the result.
        storeBuilder
                .merge(this.unknownOptions, true);
        
        return storeBuilder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    
    /**
     * Combines both fields with the 31-multiplier scheme and caches the result in hash.
     */
    @Override
    public int hashCode() {
        int result = this.hash;
        
        if (result == 0) {
            final int prime = 31;
            result = 1;
            
            result = prime * result + this.backendStackName.hashCode();
            result = prime * result + this.unknownOptions.hashCode();
            
            this.hash = result;
        }
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof InMapOptions)) {
            return false;
        }
        
        final InMapOptions other = (InMapOptions) obj;
        
        // Skips the field comparison only when both hashes are cached and differ, which already
        // proves the objects unequal.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        
        if (!this.backendStackName.equals(other.backendStackName)) {
            return false;
        }
        
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        
        return true;
    }

    @Override
    public String toString() {
        return this.store().toString();
    }
    
    
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(InMapOptions source) {
            return new Builder(source);
        }
        
        /**
         * Builds the unknown-options copy by deleting every known key, then sets the backend name
         * only if fromString parses it. An unparseable name value is dropped from both places.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = Builder.newInstance();
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Stores has no constants here, so this loop runs zero times; it keeps the same shape
            // as other option classes.
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            
            final Optional<CsObjectRecordName> backendStackName = CsObjectRecordName.fromString(store.getValue(Values.BACKEND_STACK_NAME.getAddress()));
            if (backendStackName.isPresent()) {
                builder.setBackendStackName(backendStackName);
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        
        /**
         * Initial values shared by newInstance() and DEFAULT_INSTANCE.
         */
        private Optional<CsObjectRecordName> backendStackName = Optional.empty();
        private Store unknownOptions = Store.getEmptyInstance();

        
        private Builder() {
            
        }
        
        private Builder(InMapOptions source) {
            Arguments.checkNotNull(source, "source");
            
            this.backendStackName = source.backendStackName;
            this.unknownOptions = source.unknownOptions;
        }
        
        
        public Optional<CsObjectRecordName> getBackendStackName() {
            return this.backendStackName;
        }
        
        public Builder setBackendStackName(Optional<CsObjectRecordName> backendStackName) {
            Arguments.checkNotNull(backendStackName, "backendStackName");
            
            this.backendStackName = backendStackName;
            return this;
        }
        
        public Builder setBackendStackName(CsObjectRecordName backendStackName) {
            return this.setBackendStackName(Optional.of(backendStackName));
        }
        
        /**
         * Converts through CsObjectRecordName.newInstance, then Optional.of, then the
         * null-checking Optional overload.
         */
        public Builder setBackendStackName(String backendStackName) {
            return this.setBackendStackName(CsObjectRecordName.newInstance(backendStackName));
        }
        
        public Store getUnknownOptions() {
            return this.unknownOptions;
        }
        
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            
            this.unknownOptions = unknownOptions;
            return this;
        }
        
        public InMapOptions build() {
            return new InMapOptions(this);
        }
        
        /**
         * Builds a temporary InMapOptions each call and delegates to its store().
         */
        public Store store() {
            return this.build().store();
        }
        
        
        /**
         * Derived from a fresh build(), so the value follows the current field values and changes
         * after any setter.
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
     * Private, so only this class's restore and store use these addresses.
     */
    private static enum Values implements StoreField {
        BACKEND_STACK_NAME("backendStackName");
        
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
     * Declares no constants, so the constructor and getAddress are never reached; restore iterates
     * over it anyway.
     */
    private static enum Stores implements StoreField {
        ;
        
        private final StoreAddress address;
        
        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
        
    }
    
}
