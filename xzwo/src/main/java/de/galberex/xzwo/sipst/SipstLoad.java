/*
 * Three load levels, each with a printed name and an id given directly as 0, 1 or 2, not derived
 * from a bit position. Both fromString overloads resolve text to a constant through IdEnums over
 * every value and return an Optional.
 */
package de.galberex.xzwo.sipst;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipstLoad implements IdEnum {
  LOW("SIPST_LOAD_LOW", 0),
  MEDIUM("SIPST_LOAD_MEDIUM", 1),
  HIGH("SIPST_LOAD_HIGH", 2);

  private final String name;
  private final long id;

  SipstLoad(String name, long id) {
    this.name = name;
    this.id = id;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return this.id;
  }

  public static Optional<SipstLoad> fromString(String value) {
    return IdEnums.fromString(value, SipstLoad.values());
  }

  public static Optional<SipstLoad> fromString(Optional<String> value) {
    return IdEnums.fromString(value, SipstLoad.values());
  }
}
