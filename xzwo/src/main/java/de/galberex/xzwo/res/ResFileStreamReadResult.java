/*
 * Holds the outcome of one read: two flags for the end and the error of the byte source, plus the
 * Buffer of bytes read. It converts to and from a Store whose keys come from the Values and Stores
 * enums. Instances are immutable and made only through Builder, whose field defaults (false, false
 * and Buffer.getEmptyInstance()) define both the default instance and any key missing on restore.
 * Equality and hashing cover all three fields, with the hash cached lazily in the instance. The
 * Builder's equals, hashCode, toString and store build a fresh instance on each call and delegate
 * to it.
 */
package de.galberex.xzwo.res;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A struct.
 */
public final class ResFileStreamReadResult {
    
    /**
     * The default instance.
     */
    private static final ResFileStreamReadResult DEFAULT_INSTANCE = new ResFileStreamReadResult(Builder.newInstance());
    
    /**
     * Returns the default instance.
     */
    public static ResFileStreamReadResult getDefaultInstance() {
        // Shared singleton with both flags false and the buffer from Buffer.getEmptyInstance(),
        // the same values a new Builder starts with.
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Restores an instance from a Store representation.
     */
    public static ResFileStreamReadResult restore(Store store) throws PbRestorationException {
        // Keys absent from the store fall back to the Builder defaults, so a Store with no entries
        // yields an instance equal to the default one; any PbRestorationException raised while
        // reading reaches the caller unchanged.
        return Builder.restore(store).build();
    }
    
    /**
     * Simple Type: Bool
     * 
     * <p>This field is immutable.
     */
    private final boolean byteSourceEnd;
    
    /**
     * Simple Type: Bool
     * 
     * <p>This field is immutable.
     */
    private final boolean byteSourceError;
    
    /**
     * setBuffer rejects null, and the builder otherwise keeps the value from
     * Buffer.getEmptyInstance(), so this field is set from one of those two sources.
     */
    private final Buffer buffer;
    
    /**
     * Copies the builder's current values, so later changes to the builder do not alter this
     * instance; the Buffer itself is shared by reference.
     */
    private ResFileStreamReadResult(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.byteSourceEnd = builder.byteSourceEnd;
        this.byteSourceError = builder.byteSourceError;
        this.buffer = builder.buffer;
    }
    
    /**
     * Simple Type: Bool
     */
    public boolean isByteSourceEnd() {
        return byteSourceEnd;
    }
    
    /**
     * Simple Type: Bool
     */
    public boolean isByteSourceError() {
        return byteSourceError;
    }
    
    public Buffer getBuffer() {
        return buffer;
    }
    
    /**
     * Returns this instance as a Store representation.
     */
    public Store store() {
        // All three entries are written even at their default values, under the same addresses
        // that Builder.restore reads, so restoring the result reads back every field.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValueBool(Values.BYTE_SOURCE_END.getAddress(), byteSourceEnd);
        storeBuilder.setValueBool(Values.BYTE_SOURCE_ERROR.getAddress(), byteSourceError);
        // The buffer goes in as a nested Store rather than a value, which is why its key lives in
        // the separate Stores enum.
        storeBuilder.setStore(Stores.BUFFER.getAddress(), buffer.store());
        return storeBuilder.build();
    }
    
    /**
     * Creates a new builder from this instance.
     */
    public Builder newBuilder() {
        // The builder receives both flags and the same Buffer reference, so build() on an
        // unchanged copy gives an instance equal to this one.
        return Builder.copyOf(this);
    }
    
    /**
     * Lazily cached hash; 0 means not yet computed, so a hash that really is 0 is recomputed on
     * every call.
     */
    private int hash;
    
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Worked form: with a = Booleans.hashCode(byteSourceEnd), b the same for the error
            // flag and c = buffer.hashCode(), the result is 29791 + 961*a + 31*b + c in wrapping
            // int arithmetic.
            result = prime * result + Booleans.hashCode(byteSourceEnd);
            result = prime * result + Booleans.hashCode(byteSourceError);
            result = prime * result + buffer.hashCode();
            hash = result;
        }
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so null is never equal.
        if (!(obj instanceof ResFileStreamReadResult))
            return false;
        ResFileStreamReadResult other = (ResFileStreamReadResult)obj;
        // Both have a hash-value, and those differ: differ
        if (!(hash == 0 || other.hash == 0 || hash == other.hash))
            return false;
        // Reached when either hash is still uncached or both hashes match; the fields then decide.
        if (byteSourceEnd != other.byteSourceEnd)
            return false;
        if (byteSourceError != other.byteSourceError)
            return false;
        if (!buffer.equals(other.buffer))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        // The text form is that of the Store, so it shows the same keys that store() writes.
        return store().toString();
    }
    
    // @formatter:off
    // @editor-fold defaultstate="collapsed" desc="Builder">
    // @formatter:on
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(ResFileStreamReadResult source) {
            return new Builder(source);
        }
        
        /**
         * Each block reads one key and sets the field only if it is present; a missing key keeps
         * the default from the field initializers below, so an absent buffer stays
         * Buffer.getEmptyInstance().
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            {
                Optional<Boolean> byteSourceEnd = store.getValueBool(Values.BYTE_SOURCE_END.getAddress());
                if (byteSourceEnd.isPresent()) {
                    builder.setByteSourceEnd(byteSourceEnd.get());
                }
            }
            {
                Optional<Boolean> byteSourceError = store.getValueBool(Values.BYTE_SOURCE_ERROR.getAddress());
                if (byteSourceError.isPresent()) {
                    builder.setByteSourceError(byteSourceError.get());
                }
            }
            {
                Optional<Store> bufferStore = store.getStore(Stores.BUFFER.getAddress());
                if (bufferStore.isPresent()) {
                    builder.setBuffer(Buffer.restore(bufferStore.get()));
                }
            }
            return builder;
        }
        
        private boolean byteSourceEnd = false;
        private boolean byteSourceError = false;
        /**
         * These initial values are the defaults for newInstance(), for the default instance and
         * for keys missing on restore.
         */
        private Buffer buffer = Buffer.getEmptyInstance();
        
        private Builder() {
        }
        
        private Builder(ResFileStreamReadResult source) {
            Arguments.checkNotNull(source, "source");
            this.byteSourceEnd = source.byteSourceEnd;
            this.byteSourceError = source.byteSourceError;
            this.buffer = source.buffer;
        }
        
        /**
         * Simple Type: Bool
         */
        public boolean isByteSourceEnd() {
            return byteSourceEnd;
        }
        
        /**
         * Simple Type: Bool
         */
        public Builder setByteSourceEnd(boolean byteSourceEnd) {
            this.byteSourceEnd = byteSourceEnd;
            return this;
        }
        
        /**
         * Simple Type: Bool
         */
        public boolean isByteSourceError() {
            return byteSourceError;
        }
        
        /**
         * Simple Type: Bool
         */
        public Builder setByteSourceError(boolean byteSourceError) {
            this.byteSourceError = byteSourceError;
            return this;
        }
        
        public Buffer getBuffer() {
            return buffer;
        }
        
        /**
         * Null is rejected so that the built instance can call buffer.store(), buffer.hashCode()
         * and buffer.equals() without a null check.
         */
        public Builder setBuffer(Buffer buffer) {
            Arguments.checkNotNull(buffer, "buffer");
            this.buffer = buffer;
            return this;
        }
        
        /**
         * Each call makes a new instance; the builder stays usable and can be changed and built
         * again.
         */
        public ResFileStreamReadResult build() {
            return new ResFileStreamReadResult(this);
        }
        
        public Store store() {
            return build().store();
        }
        
        /**
         * Builds a fresh instance on every call, so the hash follows the builder's current values;
         * a builder changed while kept in a hash-based collection can no longer be found there.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }
        
        /**
         * Two builders are equal when they would build equal instances; a Builder is never equal
         * to a ResFileStreamReadResult.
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
         * Key names of the boolean entries; renaming one means a Store written under the old name
         * restores that flag as false.
         */
        BYTE_SOURCE_END("byteSourceEnd"),
        BYTE_SOURCE_ERROR("byteSourceError");
        
        private final StoreAddress address;
        
        /**
         * The StoreAddress is created once per constant when the enum initialises.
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
    // @formatter:off
    // @editor-fold defaultstate="collapsed" desc="enum Stores"
    // @formatter:on
    private enum Stores implements StoreField {
        /**
         * Key of the nested buffer Store, kept apart from Values because it is written with
         * setStore and read with getStore.
         */
        BUFFER("buffer");
        
        private final StoreAddress address;
        
        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress() {
            return address;
        }
        
    }
}
