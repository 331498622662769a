/*
 * Lists four flow-change response values, NONE, UNACQUIRABLE, TERMINATE_DESIRED and TERMINATE.
 * Each has a prefixed text name and an id from 0 to 3. toString returns the name, and fromString
 * looks constants up through IdEnums.
 */
package de.galberex.xzwo.siptp;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SiptpFlowChangeResponse implements IdEnum {

	NONE                                        ("SIPTP_FLOW_CHANGE_RESPONSE_NONE",                             0),
	UNACQUIRABLE                                ("SIPTP_FLOW_CHANGE_RESPONSE_UNACQUIRABLE",                     1),
	TERMINATE_DESIRED                           ("SIPTP_FLOW_CHANGE_RESPONSE_TERMINATE_DESIRED",                2),
	TERMINATE                                   ("SIPTP_FLOW_CHANGE_RESPONSE_TERMINATE",                        3),

	;

	/**
	 * The id is stored as given, one distinct value per constant.
	 */
	private SiptpFlowChangeResponse(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static Optional<SiptpFlowChangeResponse> fromString(String value) {
		return IdEnums.fromString(value, SiptpFlowChangeResponse.values());
	}

	public static Optional<SiptpFlowChangeResponse> fromString(Optional<String> value) {
		return IdEnums.fromString(value, SiptpFlowChangeResponse.values());
	}

	private final String name;
	private final long id;
}
