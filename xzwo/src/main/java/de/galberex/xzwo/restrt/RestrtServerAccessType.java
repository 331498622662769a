/*
 * Enumerates three ways of choosing a server, best address, start first and round robin, each with
 * a text name returned by toString and an id from 0 to 2 matching its position.
 */
package de.galberex.xzwo.restrt;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RestrtServerAccessType implements IdEnum {
  BEST_ADDRESS("RESTRT_SERVER_ACCESS_TYPE_BEST_ADDRESS", 0),
  START_FIRST("RESTRT_SERVER_ACCESS_TYPE_START_FIRST", 1),
  ROUND_ROBIN("RESTRT_SERVER_ACCESS_TYPE_ROUND_ROBIN", 2);

  private final String name;
  private final long id;

  RestrtServerAccessType(String name, long id_) {
    this.name = name;
    id = id_;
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
   * Lookup by text goes through IdEnums over all constants and returns an Optional.
   */
  public static Optional<RestrtServerAccessType> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<RestrtServerAccessType> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
