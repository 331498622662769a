/*
 * Enumerates which address kind is preferred, with NONE, SIP and TEL at ids 0, 1 and 2. Each
 * constant's toString gives its prefixed name, and both fromString overloads hand the text and
 * values() to IdEnums.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipbnAddressPreference implements IdEnum {    
    
    NONE("SIPBN_ADDRESS_PREFERENCE_NONE", 0), 
    SIP("SIPBN_ADDRESS_PREFERENCE_SIP", 1),
    TEL("SIPBN_ADDRESS_PREFERENCE_TEL", 2);
            
    private final String name;
    private final long id;

    private SipbnAddressPreference(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }
    
    @Override
    public long id() {
        return this.id;
    }
        
    public static Optional<SipbnAddressPreference> fromString(String value) {
        return IdEnums.fromString(value, SipbnAddressPreference.values());
    }

    public static Optional<SipbnAddressPreference> fromString(Optional<String> value) {
        return IdEnums.fromString(value, SipbnAddressPreference.values());
    }
}
