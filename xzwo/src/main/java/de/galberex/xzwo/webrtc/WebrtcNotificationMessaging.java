/*
 * Defines the two notification messaging choices, each with a prefixed string name returned by
 * toString and a numeric id, 0 or 1, returned by id. Both fromString overloads pass every constant
 * to IdEnums for the lookup.
 */
package de.galberex.xzwo.webrtc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum WebrtcNotificationMessaging implements IdEnum {

  /**
   * No notification messaging.
   */
  NONE("WEBRTC_NOTIFICATION_MESSAGING_NONE", 0),

  /**
   * Use Firebase for notification messaging.
   */
  FIREBASE("WEBRTC_NOTIFICATION_MESSAGING_FIREBASE", 1);

  public static Optional<WebrtcNotificationMessaging> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<WebrtcNotificationMessaging> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
  

  private final String name;
  /**
   * Ids come from the constructor argument and not from ordinal(), so reordering the constants
   * leaves each id unchanged.
   */
  private final long id;

  private WebrtcNotificationMessaging(String name, long id) {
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
