/*
 * Holds an immutable value made of a non-null identifier string and a waiting flag, layered on top
 * of whatever state its parent type carries. Instances come only from the nested Builder, which
 * starts fresh, copies an existing value or restores from a Store, and build() hands the builder
 * to the private constructor. storeImpl, hashCodeImpl and equalsImpl each call the parent's
 * version first and then fold in the two local fields, so parent and child state are written,
 * hashed and compared together. The Values enum supplies the store addresses that storeImpl writes
 * and the restore helpers read back.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorQueryCallHistorySystemInfoResponsePending
    extends AnmMonitorQueryCallHistorySystemInfoResponseData
    {
    private final String identifier;
    private final boolean waiting;
    /**
     * Cached hash code where 0 means not yet computed, so a value whose real hash happens to be 0
     * is recomputed on every call.
     */
    private       int    hash;

    public static AnmMonitorQueryCallHistorySystemInfoResponsePending restore(final Store store)
        throws PbRestorationException
        {
        // When a required address is missing, PbRestorationException propagates and no instance is
        // built.
        return Builder.restore(store).build();
        }

    private AnmMonitorQueryCallHistorySystemInfoResponsePending(final Builder builder)
        {
        super(builder);
        
        identifier = builder.identifier;
        waiting    = builder.waiting;
        }
    
    public String getIdentifier()
        { return identifier; }
    
    public boolean isWaiting()
        { return waiting; }

    @Override
    public Store store()
        {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // storeImpl fills this single builder with the parent's entries first and then identifier
        // and waiting.
        storeImpl(storeBuilder);

        return storeBuilder.build();
        }
    
    @Override
    public Builder newBuilder()
        { return Builder.copyOf(this); }

    @Override
    public int hashCode()
        {
        int result = hash;
        
        if (0 == result)
            {
            final int prime = 31;
            
            result = 1;
            
            // Example: hashCodeImpl(31, 1) lets the parent fold its fields into 1, then applies
            // result = 31 * result + identifier.hashCode() and the same step again for waiting.
            result = hashCodeImpl(prime, result);
            
            hash = result;
            }
        
        return result;
        }
    
    @Override
    public boolean equals(final Object obj)
        {
        if (this == obj)
            { return true; }
        
        if (!(obj instanceof AnmMonitorQueryCallHistorySystemInfoResponsePending))
            { return false; }
        
        final AnmMonitorQueryCallHistorySystemInfoResponsePending other = (AnmMonitorQueryCallHistorySystemInfoResponsePending)obj;
        
        // Cached hashes are compared only when both sides have one; differing hashes prove
        // inequality, but equal hashes still fall through to the full field comparison.
        if (0 != hash && 0 != other.hash)
            {
            if (hash != other.hash)
                { return false; }
            }
        
        if (!equalsImpl(other))
            { return false; }
        
        return true;
        }
    
    @Override
    public String toString()
        { return store().toString(); }
    
    @Override
    protected void storeImpl(final de.galberex.base.Store.Builder storeBuilder)
        {
        // The parent is called first so its entries land in the same store as the local ones;
        // leaving this call out would drop them from the output.
        super.storeImpl(storeBuilder);
        
        storeBuilder.setValue(Values.IDENTIFIER.getAddress(), identifier);
        storeBuilder.setValueBool(Values.WAITING.getAddress(), waiting);
        }

    @Override
    protected int hashCodeImpl(final int prime, int result)
        {
        result = super.hashCodeImpl(prime, result);
        
        result = (prime * result) + identifier.hashCode();
        result = (prime * result) + Booleans.hashCode(waiting);
        
        return result;
        }
    
    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoResponsePending other)
        {
        // Parent fields are compared first, so a mismatch there returns false before the local
        // fields are checked.
        if (!super.equalsImpl(other))
            { return false; }
        
        if (!identifier.equals(other.identifier))
            { return false; }
        if (waiting != other.waiting)
            { return false; }
        
        return true;
        }
    
    public static final class Builder
        extends AnmMonitorQueryCallHistorySystemInfoResponseData.Builder
        {
        public static Builder newInstance(final String identifier, final boolean waiting)
            { return new Builder(identifier, waiting); }
        
        public static Builder copyOf(final AnmMonitorQueryCallHistorySystemInfoResponsePending source)
            { return new Builder(source); }
        
        public static Builder restore(final Store store)
            throws PbRestorationException
            {
            Arguments.checkNotNull(store, "store");

            // Both local values are read before the parent fields are restored; if both are
            // missing, the exception names the identifier address, because it is looked up first.
            final Builder builder = newInstance(restoreIdentifierImpl(store), restoreWaitingImpl(store));
        
            // The parent's fields are restored into the same builder after the local ones.
            restoreImpl(builder, store);

            return builder;
            }
        
        private static String restoreIdentifierImpl(final Store store)
            throws PbRestorationException
            {
            final Optional<String> identifier = store.getValue(Values.IDENTIFIER.getAddress());

            if (!identifier.isPresent())
                { throw PbRestorationException.newMissingAddressInstance(Values.IDENTIFIER.getAddress()); }

            return identifier.get();
            }
        
        private static boolean restoreWaitingImpl(final Store store)
            throws PbRestorationException
            {
            final Optional<Boolean> waiting = store.getValueBool(Values.WAITING.getAddress());

            if (!waiting.isPresent())
                { throw PbRestorationException.newMissingAddressInstance(Values.WAITING.getAddress()); }

            return waiting.get();
            }
        
        protected static void restoreImpl(final Builder builder, final Store store)
            throws PbRestorationException
            { AnmMonitorQueryCallHistorySystemInfoResponseData.Builder.restoreImpl(builder, store); }
        
        private String  identifier;
        private boolean waiting;
        
        private Builder(final String identifier, final boolean waiting)
            {
            // The setter is used instead of a plain assignment so that the null check on
            // identifier also covers new builders.
            setIdentifier(identifier);
            setWaiting(waiting);
            }
        
        private Builder(final AnmMonitorQueryCallHistorySystemInfoResponsePending source)
            {
            super(source);
            
            // The fields are copied directly because the source already passed the setter check
            // when it was built.
            identifier = source.identifier;
            waiting    = source.waiting;
            }
        
        public String getIdentifier()
            { return identifier; }
    
        public Builder setIdentifier(final String value)
            {
            // hashCodeImpl and equalsImpl call methods on identifier without a null guard, so they
            // depend on this check.
            Arguments.checkNotNull(value, "identifier");
        
            identifier = value;
            
            return this;
            }
    
        public boolean isWaiting()
            { return waiting; }
        
        public Builder setWaiting(final boolean value)
            {
            waiting = value;
            
            return this;
            }

        @Override
        public AnmMonitorQueryCallHistorySystemInfoResponsePending build()
            { return new AnmMonitorQueryCallHistorySystemInfoResponsePending(this); }

        }

    public enum Values
        implements StoreField
        {
        /**
         * These strings are the keys used in the Store; renaming one means stores written under
         * the old key can no longer be restored.
         */
        IDENTIFIER("identifier"),
        WAITING("waiting");

        private final StoreAddress address;

        private Values(final String address)
            {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
            }

        @Override
        public StoreAddress getAddress()
            { return address; }
        }
    }
