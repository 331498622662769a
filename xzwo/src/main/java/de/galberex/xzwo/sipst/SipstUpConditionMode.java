/*
 * Lists four modes, each with a printed name and a fixed id from 0 to 3 that id() returns. Both
 * fromString overloads resolve text, or an Optional of text, to a constant through IdEnums over
 * every value and return an Optional, so unknown text gives no exception here.
 */
package de.galberex.xzwo.sipst;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipstUpConditionMode implements IdEnum {
	NONE("SIPST_UP_CONDITION_MODE_NONE", 0),
	DISABLE_TRANSPORTS("SIPST_UP_CONDITION_MODE_DISABLE_TRANSPORTS", 1),
	DISABLE_TRANSPORTS_NO_FLOWS("SIPST_UP_CONDITION_MODE_DISABLE_TRANSPORTS_NO_FLOWS", 2),
	DISABLE_TRANSPORTS_NO_FLOWS_TERMINTATE("SIPST_UP_CONDITION_MODE_DISABLE_TRANSPORTS_NO_FLOWS_TERMINATE", 3);

	private final String name;
	private final long id;

	SipstUpConditionMode(String name, long id) {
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

	public static Optional<SipstUpConditionMode> fromString(String value) {
	  return IdEnums.fromString(value, SipstUpConditionMode.values());
	}

  public static Optional<SipstUpConditionMode> fromString(Optional<String> value) {
    return IdEnums.fromString(value, SipstUpConditionMode.values());
  }
}
