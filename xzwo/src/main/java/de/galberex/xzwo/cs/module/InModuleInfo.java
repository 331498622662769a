/*
 * Immutable runtime info with one known part, an InNwInterfaceTable kept under the "interfaces"
 * sub-store, plus a Store of everything else. Builder.restore parses that sub-store into a table
 * and removes it from the copy kept as unknownOptions. store() writes the table back as a
 * sub-store, then merges the unknown options. Without an "interfaces" sub-store the table stays
 * InNwInterfaceTable.getEmptyInstance(). equals, hashCode and toString follow both fields, and the
 * Builder's versions build an instance first.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.nw.InNwInterfaceTable;

/**
 * Final with a private constructor, so instances come only from Builder.build or the shared
 * default.
 */
public final class InModuleInfo {
    
    // ========================
    // == Values specific routines
    // ========================
    
    public enum Values implements StoreField {
        /**
         * Empty, so the delValue loop in Builder.restore removes nothing.
         */
        ;
        
        private final StoreAddress address;
        
        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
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
         * restore reads this address with getStore and removes it with delStore, and store writes
         * it with setStore, so all three stay in step.
         */
        INTERFACES("interfaces");
        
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
    
    private final static InModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();
    
    /**
     * Returns the same object on every call, holding an empty table and an empty Store.
     */
    public static InModuleInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    
    // ========================
    // == Backwards compatibility (restore)
    // ========================
    
    public static InModuleInfo restore(final Store store) {
        // create a new builder-instance and fill() everything
        // (might implement checks here as well)
        
        return Builder.restore(store)
            .build();
    }
    
    // ========================
    // == InModuleInfo-instance field declaration
    // ========================
    
    private final InNwInterfaceTable interfaces;
    
    /**
     * After restore it holds the input minus the "interfaces" sub-store; a new builder gives an
     * empty Store.
     */
    private final Store unknownOptions;
    
    // ========================
    // == Implementation base
    // ========================
    
    private InModuleInfo(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        // Both references come from the builder, whose setters reject null, so neither field is
        // null.
        this.interfaces = builder.interfaces;
        this.unknownOptions = builder.unknownOptions;
    }
    
    // ========================
    // == InModuleInfo-instance field get-metods
    // ========================
    
    public InNwInterfaceTable getInterfaces() {
        return interfaces;
    }
    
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
        
        
        // put interface table (as) sub-store
        storeBuilder.setStore(Stores.INTERFACES.getAddress(), interfaces.store());
        
        // fill in unknown options
        storeBuilder.merge(unknownOptions, true);
        
        
        // setStore runs on every call, also for an empty table, so even the default instance
        // writes an "interfaces" entry; the merge then adds the unknown options, which after
        // restore no longer contain that sub-store.
        return storeBuilder.build();
    }
    
    // ========================
    // == Conversion routines
    // ========================
    
    public Builder newBuilder() {
        // The copy starts with this instance's table and Store; this instance is never changed.
        return Builder.copyOf(this);
    }
    
    // ========================
    // == Basic Object-method implementation
    // ========================
    
    private int hash;
    
    @Override
    public int hashCode() {
        // A hash that computes to 0 is recomputed on each call, since 0 also marks "not computed".
        if (hash == 0) { // lazy evaluation
            final int prime = 31;
            int result = 1;
            
            result = prime * result + interfaces.hashCode();
            // Example: with interfaces.hashCode() = 4 and unknownOptions.hashCode() = 5, the
            // result is 31 * (31 + 4) + 5 = 1090.
            result = prime * result + unknownOptions.hashCode();
            
            hash = result;
        }
        return hash;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if ( ! (obj instanceof InModuleInfo)) return false;
        final InModuleInfo other = (InModuleInfo) obj;
        
        // Cached hashes can only rule out equality when both are set; otherwise both fields are
        // compared.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;
        
        if ( ! interfaces.equals(other.interfaces)) return false;
        if ( ! unknownOptions.equals(other.unknownOptions)) return false;
        
        return true;
    }
    
    @Override
    public String toString() {
        // The text shows the interfaces sub-store and the unknown options as one Store.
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
        
        public static Builder copyOf(final InModuleInfo source) {
            return new Builder(source);
        }
        
        public static Builder restore(final Store store) {
            // Null is rejected before any work is done.
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = newInstance();
            
            // assemble data based upon specified keys (must be consistent with THE RULE (which is not yet defined)):
            
            // initialize store-builder and clear recognized keys (meta-data):
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            for (final Values field : Values.values()) unknownOptionsBuilder.delValue(field.getAddress());
            // Only the INTERFACES sub-store is removed here, since Values has no constants.
            for (final Stores field : Stores.values()) unknownOptionsBuilder.delStore(field.getAddress());
            
            
            // field: interface table
            final Optional<Store> interfacesStore = store.getStore(Stores.INTERFACES.getAddress());
            // The sub-store is read from the store argument, not from the stripped builder; when
            // it is missing, the builder keeps the empty table set by newInstance.
            if (interfacesStore.isPresent()) builder.setInterfaces(InNwInterfaceTable.restore(interfacesStore.get()));
            
            
            // Set last, after the table, so the builder is complete when returned.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        // ========================
        // == Builder settings
        // ========================
        
        private Builder() {
            // Starts with an empty table and an empty Store, matching getDefaultInstance.
            this.interfaces = InNwInterfaceTable.getEmptyInstance();
            this.unknownOptions = Store.getEmptyInstance();
        }
        
        private Builder(final InModuleInfo source) {
            Arguments.checkNotNull(source, "source");
            // Both references are shared with the source, not copied.
            this.interfaces = source.interfaces;
            this.unknownOptions = source.unknownOptions;
        }
        
        // ========================
        // == InModuleInfo meta-content definition
        // ========================
        
        private InNwInterfaceTable interfaces;
        
        public InNwInterfaceTable getInterfaces() {
            return interfaces;
        }
        
        public Builder setInterfaces(final InNwInterfaceTable interfaces) {
            // Rejects null, so an instance always has a table to store and hash.
            Arguments.checkNotNull(interfaces, "interfaces");
            this.interfaces = interfaces;
            return this;
        }
        
        // ------------------------------
        
        
        private Store unknownOptions;
        
        public Store getUnknownOptions() {
            return unknownOptions;
        }
        
        public Builder setUnknownOptions(final Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            // Returns this builder so setters can be chained.
            this.unknownOptions = unknownOptions;
            return this;
        }
        
        // ========================
        // == Finalization routines
        // ========================
        
        public InModuleInfo build() {
            // Each call creates a new instance; the builder can keep changing and be built again.
            return new InModuleInfo(this);
        }
        
        public Store store() {
            return build().store();
        }
        
        // ========================
        // == Basic Object-method implementation
        // ========================
        
        @Override
        public int hashCode() {
            // Builds an instance on every call, so the hash changes after any setter call.
            return build().hashCode();
        }
        
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            if ( ! (obj instanceof Builder)) return false;
            // Two builders are equal when the infos they would build are equal.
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
