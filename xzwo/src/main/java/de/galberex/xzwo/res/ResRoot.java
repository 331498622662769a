/*
 * Enumerates three resource roots, each pairing a text name returned by toString with a fixed id
 * from 0 to 2; fromString hands lookup over all constants to IdEnums and returns an Optional.
 */
package de.galberex.xzwo.res;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ResRoot implements IdEnum {
  RES("RES_ROOT_RES", 0),
  STORAGE("RES_ROOT_STORAGE", 1),
  TRACE("RES_ROOT_TRACE", 2);

  private final String name;
  private final long id;

  ResRoot(String name, long id_) {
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

  public static Optional<ResRoot> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<ResRoot> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
