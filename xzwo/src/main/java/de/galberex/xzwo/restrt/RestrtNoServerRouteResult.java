/*
 * Enumerates three outcomes, abort, ignore and continue, each with a text name returned by
 * toString and an id equal to its position.
 */
package de.galberex.xzwo.restrt;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RestrtNoServerRouteResult implements IdEnum {
  ABORT("RESTRT_NO_SERVER_ROUTE_RESULT_ABORT", 0),
  IGNORE("RESTRT_NO_SERVER_ROUTE_RESULT_IGNORE", 1),
  CONTINUE("RESTRT_NO_SERVER_ROUTE_RESULT_CONTINUE", 2);

  private final String name;
  private final long id;

  RestrtNoServerRouteResult(String name, long id_) {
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
   * Lookup is handed to IdEnums over all constants and yields an Optional; the overload below
   * takes text that may itself be absent.
   */
  public static Optional<RestrtNoServerRouteResult> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<RestrtNoServerRouteResult> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
