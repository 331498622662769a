/*
 * Defines three listen strategies, each with a prefixed string name given by toString and a
 * numeric id from 0 to 2 given by id. The two fromString overloads differ only in taking a plain
 * or an optional string, and both delegate to IdEnums over all constants.
 */
package de.galberex.xzwo.webrtc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum WebrtcListenStrategy implements IdEnum {

  REPLACE_EXISTING("WEBRTC_LISTEN_STRATEGY_REPLACE_EXISTING", 0), 
  KEEP_EXISTING("WEBRTC_LISTEN_STRATEGY_KEEP_EXISTING", 1),
  MULTIPLE("WEBRTC_LISTEN_STRATEGY_MULTIPLE", 2);

  public static Optional<WebrtcListenStrategy> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<WebrtcListenStrategy> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
  

  private final String name;
  private final long id;

  private WebrtcListenStrategy(String name, long id) {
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
