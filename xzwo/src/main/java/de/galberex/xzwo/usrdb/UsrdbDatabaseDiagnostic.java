/*
 * Lists the database diagnostic settings as constants that each carry a string name, returned by
 * toString, and a numeric id from 0 to 2, returned by id. Both fromString overloads hand the text,
 * plain or optional, to IdEnums along with every constant and return an optional constant.
 */
package de.galberex.xzwo.usrdb;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsrdbDatabaseDiagnostic implements IdEnum {
  NONE("USRDB_DATABASE_DIAGNOSTIC_NONE", 0L),
  COLUMN_NAMES("USRDB_DATABASE_DIAGNOSTIC_COLUMN_NAMES", 1L),
  COLUMN_NAMES_DATA("USRDB_DATABASE_DIAGNOSTIC_COLUMN_NAMES_DATA", 2L);

  private final String name;
  private final long id;

  private UsrdbDatabaseDiagnostic(String name, long id) {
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

  public static Optional<UsrdbDatabaseDiagnostic> fromString(String value) {
    return IdEnums.fromString(value, UsrdbDatabaseDiagnostic.values());
  }

  public static Optional<UsrdbDatabaseDiagnostic> fromString(Optional<String> value) {
    return IdEnums.fromString(value, UsrdbDatabaseDiagnostic.values());
  }
}
