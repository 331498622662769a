/*
 * Enumerates the GET, POST and PUT request types, each with a text name returned by toString and a
 * fixed id.
 */
package de.galberex.xzwo.restrt;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpRequestTypeRestrtOptionsSpecific implements IdEnum {
  /**
   * The ids 1, 3 and 4 are not consecutive, so id() and ordinal() differ for every constant and
   * must not be used in place of each other.
   */
  GET("HTTP_REQUEST_TYPE_GET", 1),
  POST("HTTP_REQUEST_TYPE_POST", 3),
  PUT("HTTP_REQUEST_TYPE_PUT", 4);

  private final String name;
  private final long id;

  HttpRequestTypeRestrtOptionsSpecific(String name, long id_) {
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

  public static Optional<HttpRequestTypeRestrtOptionsSpecific> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<HttpRequestTypeRestrtOptionsSpecific> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
