package de.galberex.xzwo.telelin;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * The mode of the ELIN services a Telelin instance provides.
 */
public enum TelelinMode
{

  /** ELIN handling as Microsoft Teams expects it; the default mode of TelelinOptions. */
  MS_TEAMS( "TELELIN_MODE_MS_TEAMS" );

  /**
   * The persisted name, distinct from the constant name; it is what gets stored and what
   * fromString matches.
   */
  private final String name;


  private TelelinMode( String name )
  {
    // Two constants must not share a persisted name, or fromString could not tell them apart.
    this.name = name;
  }


  /**
   * Returns the persisted name, so string conversion and storage agree.
   */
  @Override
  public String toString()
  {
    // toString and getName return the same string, so either can be written to storage.
    return name;
  }


  /**
   * Returns the name of the mode.
   *
   * @return the name of the mode.
   */
  public String getName()
  {
    return name;
  }


  /**
   * Returns the TelelinMode for the given name, if any name fits to one.
   *
   * @param value
   *          the name
   * @return the TelelinMode for the given name.
   */
  public static Optional<TelelinMode> fromString( String value )
  {
    // All of values() is searched, so a newly added constant can be read back without touching
    // this method.
    return Enums.fromString( value, values() );
  }


  /**
   * Returns the TelelinMode for the given optional name, if any name fits to one.
   *
   * @param value
   *          the optional name
   * @return the TelelinMode for the given optional name.
   */
  public static Optional<TelelinMode> fromString( Optional<String> value )
  {
    return Enums.fromString( value, values() );
  }

}
