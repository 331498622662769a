package de.galberex.xzwo.tel;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * An enum class type representing the possible lookup modes for tel
 * identifiers in the database.
 */
public enum TelIdentDbLookupMode implements IdEnum {
    
    
    /**************************************************************************
     * Enum Values
     **************************************************************************/

    EXACT("TEL_IDENT_DB_LOOKUP_MODE_EXACT", 0),
    
    ALL("TEL_IDENT_DB_LOOKUP_MODE_ALL", 1),

    ANY("TEL_IDENT_DB_LOOKUP_MODE_ANY", 2),

    ENUMERATE("TEL_IDENT_DB_LOOKUP_MODE_ENUMERATE", 3);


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
    private TelIdentDbLookupMode(String name, long id) {
        // The name is what toString returns, and it is likely the text that fromString matches
        // against.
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
    public static Optional<TelIdentDbLookupMode> fromString(String value) {
        // Parsing is done against the list of values, by name or else by id.
        return IdEnums.fromString(value, TelIdentDbLookupMode.values());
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
    public static Optional<TelIdentDbLookupMode> fromString(
            Optional<String> value) {
        return IdEnums.fromString(value, TelIdentDbLookupMode.values());
    }
}
