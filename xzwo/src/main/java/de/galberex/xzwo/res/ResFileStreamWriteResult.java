/*
 * Holds the outcome of one write as two flags, the end and the error of the byte sink, and
 * converts it to and from a Store whose keys come from the Values enum. Instances are immutable
 * and built only through Builder, whose false defaults give the default instance and fill any key
 * missing on restore. Equality and hashing compare both flags, with the hash cached lazily in the
 * instance. The Builder's equals, hashCode, toString and store build a fresh instance on each call
 * and delegate to it.
 */
package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A struct.
 */
public final class ResFileStreamWriteResult {
    
    /**
     * The default instance.
     */
    private static final ResFileStreamWriteResult DEFAULT_INSTANCE = new ResFileStreamWriteResult(Builder.newInstance());
    
    /**
     * Returns the default instance.
     */
    public static ResFileStreamWriteResult getDefaultInstance() {
        // Shared singleton with both flags false, the same values a new Builder starts with.
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Restores an instance from a Store representation.
     */
    public static ResFileStreamWriteResult restore(Store store) throws PbRestorationException {
        // Missing keys keep the Builder defaults, so an empty Store restores to an instance equal
        // to the default one.
        return Builder.restore(store).build();
    }
    
    /**
     * Simple Type: Bool
     * 
     * <p>This field is immutable.
     */
    private final boolean byteSinkEnd;
    
    /**
     * Simple Type: Bool
     * 
     * <p>This field is immutable.
     */
    private final boolean byteSinkError;
    
    /**
     * Copies both flags, so later changes to the builder leave this instance unchanged.
     */
    private ResFileStreamWriteResult(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.byteSinkEnd = builder.byteSinkEnd;
        this.byteSinkError = builder.byteSinkError;
    }
    
    /**
     * Simple Type: Bool
     */
    public boolean isByteSinkEnd() {
        return byteSinkEnd;
    }
    
    /**
     * Simple Type: Bool
     */
    public boolean isByteSinkError() {
        return byteSinkError;
    }
    
    /**
     * Returns this instance as a Store representation.
     */
    public Store store() {
        // Both entries are written even when false, under the addresses that Builder.restore reads
        // back.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueBool(Values.BYTE_SINK_END.getAddress(), byteSinkEnd);
        storeBuilder.setValueBool(Values.BYTE_SINK_ERROR.getAddress(), byteSinkError);
        return storeBuilder.build();
    }
    
    /**
     * Creates a new builder from this instance.
     */
    public Builder newBuilder() {
        // The builder gets a copy of both flags, so build() on an unchanged builder gives an
        // instance equal to this one.
        return Builder.copyOf(this);
    }
    
    /**
     * Lazily cached hash; 0 stands for not yet computed, so a hash that really is 0 is recomputed
     * on each call.
     */
    private int hash;
    
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // With a and b the Booleans hashes of the end and error flags, the result is 961 +
            // 31*a + b.
            result = prime * result + Booleans.hashCode(byteSinkEnd);
            result = prime * result + Booleans.hashCode(byteSinkError);
            hash = result;
        }
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Also false for null, since instanceof never matches null.
        if (!(obj instanceof ResFileStreamWriteResult))
            return false;
        ResFileStreamWriteResult other = (ResFileStreamWriteResult)obj;
        // Both have a hash-value, and those differ: differ
        if (!(hash == 0 || other.hash == 0 || hash == other.hash))
            return false;
        // Reached only when a hash is uncached on either side or both hashes match.
        if (byteSinkEnd != other.byteSinkEnd)
            return false;
        if (byteSinkError != other.byteSinkError)
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        // The text form is the Store's, showing the same keys that store() writes.
        return store().toString();
    }
    
    // @formatter:off
    // @editor-fold defaultstate="collapsed" desc="Builder">
    // @formatter:on
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(ResFileStreamWriteResult source) {
            return new Builder(source);
        }
        
        /**
         * Each block sets a field only when its key is present; otherwise the false default from
         * the initializers below stays.
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            {
                Optional<Boolean> byteSinkEnd = store.getValueBool(Values.BYTE_SINK_END.getAddress());
                if (byteSinkEnd.isPresent()) {
                    builder.setByteSinkEnd(byteSinkEnd.get());
                }
            }
            {
                Optional<Boolean> byteSinkError = store.getValueBool(Values.BYTE_SINK_ERROR.getAddress());
                if (byteSinkError.isPresent()) {
                    builder.setByteSinkError(byteSinkError.get());
                }
            }
            return builder;
        }
        
        /**
         * Defaults shared by newInstance(), the default instance and keys missing on restore.
         */
        private boolean byteSinkEnd = false;
        private boolean byteSinkError = false;
        
        private Builder() {
        }
        
        private Builder(ResFileStreamWriteResult source) {
            Arguments.checkNotNull(source, "source");
            this.byteSinkEnd = source.byteSinkEnd;
            this.byteSinkError = source.byteSinkError;
        }
        
        /**
         * Simple Type: Bool
         */
        public boolean isByteSinkEnd() {
            return byteSinkEnd;
        }
        
        /**
         * Simple Type: Bool
         */
        public Builder setByteSinkEnd(boolean byteSinkEnd) {
            this.byteSinkEnd = byteSinkEnd;
            return this;
        }
        
        /**
         * Simple Type: Bool
         */
        public boolean isByteSinkError() {
            return byteSinkError;
        }
        
        /**
         * Simple Type: Bool
         */
        public Builder setByteSinkError(boolean byteSinkError) {
            this.byteSinkError = byteSinkError;
            return this;
        }
        
        /**
         * Makes a new instance on each call; the builder stays usable and can be changed and built
         * again.
         */
        public ResFileStreamWriteResult build() {
            return new ResFileStreamWriteResult(this);
        }
        
        public Store store() {
            return build().store();
        }
        
        /**
         * A fresh instance per call means the value follows the builder's current flags, so a
         * builder changed while kept in a hash-based collection can no longer be found there.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }
        
        /**
         * Equal when both builders would build equal instances; a Builder is never equal to a
         * ResFileStreamWriteResult.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }
        
        @Override
        public String toString() {
            return build().toString();
        }
        
    }
    // @formatter:off
    // @editor-fold defaultstate="collapsed" desc="enum Values"
    // @formatter:on
    private enum Values implements StoreField {
        /**
         * Key names of the two entries; renaming one means a Store written under the old name
         * restores that flag as false.
         */
        BYTE_SINK_END("byteSinkEnd"),
        BYTE_SINK_ERROR("byteSinkError");
        
        private final StoreAddress address;
        
        /**
         * The StoreAddress is made once per constant during enum initialisation.
         */
        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return address;
        }
        
    }
}
