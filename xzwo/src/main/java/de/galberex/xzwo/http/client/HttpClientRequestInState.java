package de.galberex.xzwo.http.client;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Every state has a text name and a fixed numeric id; stored or exchanged values depend on both,
 * so neither may change for an existing constant.
 */
public enum HttpClientRequestInState
    implements IdEnum
{
    /**
     * NULL carries id 0 and stands for the state before any other is reached.
     */
    NULL("HTTP_CLIENT_REQUEST_IN_STATE_NULL", 0L),

    CONNECTED("HTTP_CLIENT_REQUEST_IN_STATE_CONNECTED", 1L),

    DNS_FAILED("HTTP_CLIENT_REQUEST_IN_STATE_DNS_FAILED", 2L),

    TCP_CHANNEL_FAILED("HTTP_CLIENT_REQUEST_IN_STATE_TCP_CHANNEL_FAILED", 3L),

    TLS_CHANNEL_FAILED("HTTP_CLIENT_REQUEST_IN_STATE_TLS_CHANNEL_FAILED", 4L);

    //~ Instanzvariablen ------------------------------------------------------------------------------------------------------------------- 

    /** The corresponding string representation. */
    private final String name;

    /** The corresponding id of this enumeration value. */
    private final long id;

    //~ Konstruktoren ---------------------------------------------------------------------------------------------------------------------- 

    /**
     * Initializes a new enum value.
     *
     * @param name the value's string representation
     * @param id the value's id
     */
    HttpClientRequestInState(String name, long id)
    {
        // The name is the text form returned by toString and matched by fromString.
        this.name = name;
        this.id = id;
    }

    //~ Methoden --------------------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns the string representation of this enumeration constant.
     */
    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Returns the id of this enumeration constant.
     */
    @Override
    public long id()
    {
        return id;
    }

    //~ Statische Methoden ----------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns the enum value corresponding to the given string representation,
     * or {@code Optional.empty()} if the given string does not correspond to
     * an enumeration value.
     *
     * @param name the string representation the enum constant belongs to
     *
     * @return the corresponding enum constant, or {@code Optional.empty()}
     */
    public static Optional<HttpClientRequestInState> fromString(String name)
    {
        // An unknown name gives an empty Optional, never an exception.
        return IdEnums.fromString(name, HttpClientRequestInState.values());
    }

    /**
     * Returns the enum value corresponding to the given string representation,
     * or {@code Optional.empty()} if the given optional string is {@code Optional.empty()}
     * or does not correspond to an enumeration value.
     *
     * @param name the string representation the enum constant belongs to
     *
     * @return the corresponding enum constant, or {@code Optional.empty()}
     */
    public static Optional<HttpClientRequestInState> fromString(Optional<String> name)
    {
        // An empty input gives an empty result as well.
        return IdEnums.fromString(name, HttpClientRequestInState.values());
    }
}
