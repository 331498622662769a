/*
 * Immutable holder whose only content is a Store of options it does not recognize, built and
 * copied through its nested Builder. Builder.restore removes the addresses named by the Values and
 * Stores enums from a builder made from the input store and keeps the rest as unknownOptions.
 * store() merges those options into a fresh Store. Both enums are empty, so every key of the input
 * ends up in unknownOptions. equals, hashCode and toString derive from that Store, and the
 * Builder's versions of them build an instance first.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Final with a private constructor, so instances come only from Builder.build, reached through
 * newInstance, copyOf, restore or getDefaultInstance.
 */
public final class ImnModuleInfo {
    
    // ========================
    // == Values specific routines
    // ========================
    
    public enum Values implements StoreField {
        /**
         * No constants are declared, so the delValue loop in Builder.restore removes nothing; a
         * constant added here would make restore drop that value address from unknownOptions.
         */
        ;
        
        private final StoreAddress address;
        
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // The string is turned into an address once, when the constant is initialized; a null
            // string would fail the check above during class initialization.
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return address;
        }
        
    }
    
    // ========================
    // == Stores specific routines
    // ========================
    
    public enum Stores implements StoreField {
        /**
         * Empty as well; Builder.restore removes each Stores address with delStore, as a sub-store
         * rather than as a value.
         */
        ;
        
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
    
    // ========================
    // == Defaults
    // ========================
    
    private final static ImnModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
    
    /**
     * Returns the same object on every call, built from a fresh Builder and so holding
     * Store.getEmptyInstance().
     */
    public static ImnModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    // ========================
    // == Backwards compatibility (restore)
    // ========================
    
    public static ImnModuleInfo restore(final Store store) {
        // create a new builder-instance and fill() everything
        // (might implement checks here as well)
        
        return Builder.restore(store)
            .build();
    }
    
    // ========================
    // == ImnModuleInfo-instance field declaration
    // ========================
    
    private final Store unknownOptions;
    
    // ========================
    // == Implementation base
    // ========================
    
    private ImnModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // The reference is taken over as is; Builder.setUnknownOptions rejects null and the
        // constructors start from an empty Store, so the field is never null.
        this.unknownOptions = builder.unknownOptions;
    }
    
    // ========================
    // == ImnModuleInfo-instance field get-metods
    // ========================
    
    public Store getUnknownOptions() {
        return unknownOptions;
    }
    
    // ========================
    // == Forward compatibility (store)
    // ========================
    
    public Store store() {
        // create a new store-instance and fill() everything
        // (might implement checks here as well)
        
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        
        // fill in unknown options
        storeBuilder.merge(unknownOptions, true);
        
        
        // With no known fields to write, the result is built from the merged unknownOptions alone.
        return storeBuilder.build();
    }
    
    // ========================
    // == Conversion routines
    // ========================
    
    public Builder newBuilder() {
        // Changes made on the returned Builder go into new instances built from it; this instance
        // keeps its own Store.
        return Builder.copyOf(this);
    }
    
    // ========================
    // == Basic Object-method implementation
    // ========================
    
    private int hash;
    
    @Override
    public int hashCode() {
        // A hash that computes to 0 cannot be told apart from "not yet computed", so such an
        // instance recomputes it on every call.
        if (hash == 0) { // lazy evaluation
            final int prime = 31;
            int result = 1;
            
            // Example: if unknownOptions.hashCode() is 7, the result is 31 * 1 + 7 = 38.
            result = prime * result + unknownOptions.hashCode();
            
            hash = result;
        }
        return hash;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if ( ! (obj instanceof ImnModuleInfo)) return false;
        final ImnModuleInfo other = (ImnModuleInfo) obj;
        
        // Only when both hashes are already cached can they prove inequality; equal or uncached
        // hashes fall through to the full comparison.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;
        
        if ( ! unknownOptions.equals(other.unknownOptions)) return false;
        
        return true;
    }
    
    @Override
    public String toString() {
        return store().toString();
    }
    
    // --------------------------------------
    // -- B U I L D E R ---------------------
    // --------------------------------------
    
    public final static class Builder {
        
        // ========================
        // == Builder-instance creation
        // ========================
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(final ImnModuleInfo source) {
            return new Builder(source);
        }
        
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = newInstance();
            
            // assemble data based upon specified keys (must be consistent with THE RULE (which is not yet defined)):
            
            // initialize store-builder and clear recognized keys (meta-data):
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            // Every known address is removed from the builder so that only unrecognized keys
            // remain; with both enums empty, nothing is removed.
            for (final Values field : Values.values()) unknownOptionsBuilder.delValue(field.getAddress());
            for (final Stores field : Stores.values()) unknownOptionsBuilder.delStore(field.getAddress());
            
            // Having no known fields, the returned builder carries only this remaining Store.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        // ========================
        // == Builder settings
        // ========================
        
        private Builder() {
            // A new builder starts with an empty Store, which is what the default instance holds.
            this.unknownOptions = Store.getEmptyInstance();
        }
        
        private Builder(final ImnModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            this.unknownOptions = source.unknownOptions;
        }
        
        // ========================
        // == ImnModuleInfo meta-content definition
        // ========================
        
        private Store unknownOptions;
        
        public Store getUnknownOptions() {
            return unknownOptions;
        }
        
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            // Returns this builder so setters can be chained before build.
            this.unknownOptions = unknownOptions;
            return this;
        }
        
        // ========================
        // == Finalization routines
        // ========================
        
        public ImnModuleInfo build() {
            return new ImnModuleInfo(this);
        }
        
        public Store store() {
            return build().store();
        }
        
        // ========================
        // == Basic Object-method implementation
        // ========================
        
        @Override
        public int hashCode() {
            // A new instance is built on every call, so a builder's hash follows its current
            // fields and changes after each setter call.
            return build().hashCode();
        }
        
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            if ( ! (obj instanceof Builder)) return false;
            // Two builders are equal when the instances they would build are equal.
            final Builder other = (Builder) obj;
            
            // both basically are "same type" => no type-check is needed:
            return build().equals(other.build());
        }
        
        @Override
        public String toString() {
            return build().toString();
        }
        
    }
}
