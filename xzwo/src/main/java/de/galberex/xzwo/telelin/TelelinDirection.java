package de.galberex.xzwo.telelin;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * The direction for the services the Telelin instance provides.
 */
public enum TelelinDirection
{

  /** A service for incoming calls. */
  INGRESS( "TELELIN_DIRECTION_INGRESS" ),

  /** A service for outgoing calls. */
  EGRESS( "TELELIN_DIRECTION_EGRESS" );

  /**
   * The persisted name, distinct from the constant name; it is what gets stored and what
   * fromString matches.
   */
  private final String name;


  private TelelinDirection( String name )
  {
    this.name = name;
  }


  /**
   * Returns the persisted name, so string conversion and storage agree.
   */
  @Override
  public String toString()
  {
    return name;
  }


  /**
   * Returns the name of the direction.
   *
   * @return the name of the direction.
   */
  public String getName()
  {
    return name;
  }


  /**
   * Returns the TelelinDirection for the given name, if any name fits to one.
   *
   * @param value
   *          the name
   * @return the TelelinDirection for the given name.
   */
  public static Optional<TelelinDirection> fromString( String value )
  {
    // Yields an empty result when no direction's name matches the given value.
    return Enums.fromString( value, values() );
  }


  /**
   * Returns the TelelinDirection for the given optional name, if any name fits
   * to one.
   *
   * @param value
   *          the optional name
   * @return the TelelinDirection for the given optional name.
   */
  public static Optional<TelelinDirection> fromString( Optional<String> value )
  {
    return Enums.fromString( value, values() );
  }

}
