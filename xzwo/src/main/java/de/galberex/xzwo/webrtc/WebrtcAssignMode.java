/*
 * Defines three assign modes, each carrying a prefixed string name that toString returns and a
 * numeric id that id returns. Both fromString overloads hand every constant to IdEnums for the
 * lookup.
 */
package de.galberex.xzwo.webrtc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum WebrtcAssignMode implements IdEnum {

  NUMBER("WEBRTC_ASSIGN_MODE_NUMBER", 0), 
  NUMBER_VALIDATE("WEBRTC_ASSIGN_MODE_NUMBER_VALIDATE", 1),
  USERNAME("WEBRTC_ASSIGN_MODE_USERNAME", 2);

  public static Optional<WebrtcAssignMode> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<WebrtcAssignMode> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
  

  /**
   * toString returns this field, so NUMBER prints as WEBRTC_ASSIGN_MODE_NUMBER rather than its
   * constant name.
   */
  private final String name;
  private final long id;

  private WebrtcAssignMode(String name, long id) {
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
}
