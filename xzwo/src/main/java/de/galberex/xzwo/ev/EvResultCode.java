/*
 * Lists the outcome codes an EvResult can carry, each paired with a fixed external name that both
 * toString() and getName() return. Lookup from text goes through Enums.fromString over all
 * constants.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum EvResultCode {
	SUCCESS("EV_RESULT_CODE_SUCCESS"),
	TEMPLATE_INVALID("EV_RESULT_CODE_TEMPLATE_INVALID"),
	TEMPLATE_PARSER_ERROR("EV_RESULT_CODE_TEMPLATE_PARSER_ERROR"),
	URI_ERROR("EV_RESULT_CODE_URI_ERROR"),
	TRANSPORT_ERROR("EV_RESULT_CODE_TRANSPORT_ERROR"),
	AUTHENTICATION_REQUIRED("EV_RESULT_CODE_AUTHENTICATION_REQUIRED"),
	OAUTH_REQUIRED("EV_RESULT_CODE_OAUTH_REQUIRED"),
	OAUTH_FAILED("EV_RESULT_CODE_OAUTH_FAILED"),
	JSON_SCHEMA_INVALID("EV_RESULT_CODE_JSON_SCHEMA_INVALID"),
	JSON_NO_DATA("EV_RESULT_CODE_JSON_NO_DATA"),
	TIMEOUT("EV_RESULT_CODE_TIMEOUT"),
	PARAMETER_ERROR("EV_RESULT_CODE_PARAMETER_ERROR"),
	BACKEND_ERROR("EV_RESULT_CODE_BACKEND_ERROR"),
	FILTERED("EV_RESULT_CODE_FILTERED");

	private final String name;

	private EvResultCode(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns an Optional rather than throwing. EvResult.Builder.restore keeps its BACKEND_ERROR
	 * default when this comes back empty.
	 */
	public static Optional<EvResultCode> fromString(final String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<EvResultCode> fromString(final Optional<String> value) {
		return Enums.fromString(value, values());
	}
}
