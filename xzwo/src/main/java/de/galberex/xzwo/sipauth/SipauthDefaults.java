package de.galberex.xzwo.sipauth;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Defaults.
 */
public enum SipauthDefaults implements IdEnum {

  /**
   * The ids are what IdEnum exposes. Changing an id or a name string may affect any stored or
   * parsed value that uses it.
   */
  STANDARD("SIPAUTH_DEFAULTS_STANDARD", 0),

  COMPATIBLE("SIPAUTH_DEFAULTS_COMPATIBLE", 1),

  MINIMAL("SIPAUTH_DEFAULTS_MINIMAL", 2),

  SWYX("SIPAUTH_DEFAULTS_SWYX", 3),

  ;

  private final String name;
  private final long id;

  private SipauthDefaults(String name, long id) {
    this.name = name;
    this.id = id;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  /**
   * @param value
   *          a string representation
   * @return the value corresponding to the given string representation
   */
  public static Optional<SipauthDefaults> fromString(String value) {
    // Matching and results for unknown strings are decided by IdEnums.fromString.
    return IdEnums.fromString(value, values());
  }

  /**
   * @param value
   *          a string representation
   * @return the value corresponding to the given string representation
   */
  public static Optional<SipauthDefaults> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

}
