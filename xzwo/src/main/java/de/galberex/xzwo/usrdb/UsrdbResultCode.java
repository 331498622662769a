package de.galberex.xzwo.usrdb;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Result codes of a user database query, with external string names. toString and fromString both
 * use the USRDB_RESULT_CODE_ names, so those strings must stay stable for stored data to parse.
 */
public enum UsrdbResultCode {
  NO_ERROR("USRDB_RESULT_CODE_NO_ERROR"),
  DATABASE_NOT_OPEN("USRDB_RESULT_CODE_DATABASE_NOT_OPEN"),
  DATABASE_ERROR("USRDB_RESULT_CODE_DATABASE_ERROR"),
  COLUMN_MISSING("USRDB_RESULT_CODE_COLUMN_MISSING"),
  NO_RESULT("USRDB_RESULT_CODE_NO_RESULT");

  /**
   * toString and getName both return this external name rather than the constant name, so logs and
   * string concatenation show the USRDB_RESULT_CODE_ form.
   */
  private final String name;

  private UsrdbResultCode(final String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return this.name;
  }

  public String getName() {
    return this.name;
  }

  /**
   * Lookup is done by Enums.fromString against all constants; the result is an empty Optional when
   * nothing matches.
   */
  public static Optional<UsrdbResultCode> fromString(final String value) {
    return Enums.fromString(value, values());
  }

  /**
   * The Optional overload searches the same constants, so both overloads accept exactly the same
   * names.
   */
  public static Optional<UsrdbResultCode> fromString(final Optional<String> value) {
    return Enums.fromString(value, values());
  }
}
