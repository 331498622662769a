/*
 * Carries a user and a host string as an immutable, non-null pair and converts it to and from a
 * Store under the keys defined in the private Values enum. restore checks that both keys are
 * present before it calls the private constructor, and the constructor applies the null checks
 * again, so every path to an instance passes the same validation. hashCode is computed once and
 * cached, and equals uses the cached values only to reject early before it compares the strings.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorResetCallHistoryRequestData
{
    public static AnmMonitorResetCallHistoryRequestData newInstance(final String user, final String host)
        { return new AnmMonitorResetCallHistoryRequestData(user, host); }
    
    public static AnmMonitorResetCallHistoryRequestData restore(final Store store)
        throws PbRestorationException
        {
        Arguments.checkNotNull(store, "store");

        // user is looked up first, so a store missing both keys reports the user address.
        final Optional<String> user = store.getValue(Values.USER.getAddress());
        
        if (!user.isPresent())
            { throw PbRestorationException.newMissingAddressInstance(Values.USER.getAddress()); }
        
        final Optional<String> host = store.getValue(Values.HOST.getAddress());
        
        if (!host.isPresent())
            { throw PbRestorationException.newMissingAddressInstance(Values.HOST.getAddress()); }
        
        return new AnmMonitorResetCallHistoryRequestData(user.get(), host.get());
        }
    
    private final String user;
    private final String host;
    /**
     * 0 marks a hash that has not been computed yet; a real hash of 0 is recomputed on each call.
     */
    private       int    hash;
    
    private AnmMonitorResetCallHistoryRequestData(final String user, final String host)
        {
        Arguments.checkNotNull(user, "user");
        Arguments.checkNotNull(host, "host");

        this.user = user;
        this.host = host;
        }
    
    public String getUser()
        { return user; }
    
    public String getHost()
        { return host; }

    public Store store()
        {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.USER.getAddress(), user);
        storeBuilder.setValue(Values.HOST.getAddress(), host);

        return storeBuilder.build();
        }

    @Override
    public int hashCode()
        {
        int result = hash;
        
        if (0 == result)
            {
            final int prime = 31;
            
            result = 1;
            
            // Example: starting from 1, this gives 31 + user.hashCode(), which is multiplied by 31
            // before host.hashCode() is added, so swapping user and host usually changes the hash.
            result = (prime * result) + user.hashCode();
            result = (prime * result) + host.hashCode();
            
            hash = result;
            }
        
        return result;
        }
    
    @Override
    public boolean equals(final Object obj)
        {
        if (this == obj)
            { return true; }
        
        if (!(obj instanceof AnmMonitorResetCallHistoryRequestData))
            { return false; }
        
        final AnmMonitorResetCallHistoryRequestData other = (AnmMonitorResetCallHistoryRequestData)obj;
        
        // Differing hashes can return false early only when both sides have cached one; matching
        // hashes still need the string comparison below.
        if (0 != hash && 0 != other.hash)
            {
            if (hash != other.hash)
                { return false; }
            }
        
        if (!user.equals(other.user))
            { return false; }
        if (!host.equals(other.host))
            { return false; }
        
        return true;
        }
    
    @Override
    public String toString()
        { return store().toString(); }
    
    private enum Values
        implements StoreField
        {
        USER("user"),
        HOST("host");
    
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
