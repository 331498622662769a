package de.galberex.xzwo.tel;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * An enum class type representing the parts of a tel identifier that can be
 * selected by flags.
 */
public enum TelIdentFlags implements IdEnum {
    
    
    /**************************************************************************
     * Enum Values
     **************************************************************************/

    SIP_CALL_ID_AND_TAGS(
            "TEL_IDENT_FLAG_SIP_CALL_ID_AND_TAGS",
            0),
    
    SIP_XZ_SIPUA_DIALOG_IDENTIFIER(
            "TEL_IDENT_FLAG_SIP_XZ_SIPUA_DIALOG_IDENTIFIER",
            1),

    /**
     * Each flag has its own id from 0 to 3, in declaration order.
     */
    SDP_ORIGIN("TEL_IDENT_FLAG_SDP_ORIGIN", 2),

    SDP_M_LINE("TEL_IDENT_FLAG_SDP_M_LINE", 3);


    /**************************************************************************
     * Attributes
     **************************************************************************/
    
    private final String name;
    private final long id;


    /**************************************************************************
     * Constructors
     **************************************************************************/
     
    /**
     * Default constructor.
     * 
     * @param name value for string representation
     * @param id value for native representation
     */
    private TelIdentFlags(String name, long id) {
        // The name string is what toString returns, and it should stay unique for parsing.
        this.name = name;
        this.id = id;
    }
    

    /**************************************************************************
     * Instance Functions
     **************************************************************************/
    
    @Override
    public String toString() {
        return this.name;
    }


    @Override
    public long id() { return this.id; }

  
    /**************************************************************************
     * Class Functions
     **************************************************************************/
    
    /**
     * Tries to parse a string into the equivalent enum value.
     * 
     * @param value string to parse
     * 
     * @throws NullPointerException if value is {@code null}
     * 
     * @return an {@link Optional} containing the represented enum value if
     *          value could be parsed; {@code empty} otherwise 
     */
    public static Optional<TelIdentFlags> fromString(String value) {
        // Parsing goes by the value list, so the declaration order only matters for ids if those
        // ids are kept in step.
        return IdEnums.fromString(value, TelIdentFlags.values());
    }
    
    
    /**
     * Tries to parse a string into the equivalent enum value.
     * 
     * @param value string to parse
     * 
     * @throws NullPointerException if value is {@code null}
     * 
     * @return an {@link Optional} containing the represented enum value if
     *          value could be parsed; {@code empty} otherwise 
     */
    public static Optional<TelIdentFlags> fromString(
            Optional<String> value) {
        return IdEnums.fromString(value, TelIdentFlags.values());
    }
}
