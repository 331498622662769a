/*
 * Enumerates three routing types, a request route and two notify-only variants, each with a text
 * name returned by toString and an id equal to its position, 0 to 2.
 */
package de.galberex.xzwo.restrt;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RestrtRoutingType implements IdEnum {
  REQUEST_ROUTE("RESTRT_ROUTING_TYPE_REQUEST_ROUTE", 0),
  NOTIFY_ONLY("RESTRT_ROUTING_TYPE_NOTIFY_ONLY", 1),
  NOTIFY_ONLY_IGNORE_ROUTE("RESTRT_ROUTING_TYPE_NOTIFY_ONLY_IGNORE_ROUTE", 2);

  private final String name;
  private final long id;

  RestrtRoutingType(String name, long id_) {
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
   * Both lookups search all constants through IdEnums; the second takes text that may already be
   * absent.
   */
  public static Optional<RestrtRoutingType> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<RestrtRoutingType> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
