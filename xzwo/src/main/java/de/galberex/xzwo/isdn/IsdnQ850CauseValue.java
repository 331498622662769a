/*
 * Maps each integer cause value from 0 to 127 to one constant that holds a prefixed string id, the
 * number and a reason text wrapped in SipsnReasonText. Lookups go by string through
 * IdEnums.fromString over values(), or by number through fromInt. fromInt range-checks with isOk
 * and then scans values() for the matching number. getInstance turns a failed numeric lookup into
 * an IllegalArgumentException, while the fromInt and fromString methods return an empty Optional
 * instead. Both id() and intValue() return the number, so a constant's IdEnum id equals its cause
 * value.
 */
package de.galberex.xzwo.isdn;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;
import de.galberex.xzwo.sipsn.SipsnReasonText;

public enum IsdnQ850CauseValue implements IdEnum {
	/**
	 * The constants run from 0 to 127 in declared order with no gap, so each ordinal equals its
	 * number. Those declared with only two arguments, like this one, go through the shorter
	 * constructor and get generated text.
	 */
	N0("ISDN_Q850_CAUSE_VALUE_N0", 0),
	UNALLOCATED_NUMBER("ISDN_Q850_CAUSE_VALUE_UNALLOCATED_NUMBER", 1, "Unallocated (unassigned) number"),
	NO_ROUTE_TO_SPECIFIED_TRANSIT_NETWORK("ISDN_Q850_CAUSE_VALUE_NO_ROUTE_TO_SPECIFIED_TRANSIT_NETWORK", 2, "No route to specified transit network"),
	NO_ROUTE_TO_DESTINATION("ISDN_Q850_CAUSE_VALUE_NO_ROUTE_TO_DESTINATION", 3, "No route to destination"),
	SEND_SPECIAL_INFORMATION_TONE("ISDN_Q850_CAUSE_VALUE_SEND_SPECIAL_INFORMATION_TONE", 4, "Send special information tone"),
	MISDIALLED_TRUNK_PREFIX("ISDN_Q850_CAUSE_VALUE_MISDIALLED_TRUNK_PREFIX", 5, "Misdialled trunk prefix"),
	CHANNEL_UNACCEPTABLE("ISDN_Q850_CAUSE_VALUE_CHANNEL_UNACCEPTABLE", 6, "Channel unacceptable"),
	CALL_DELIVERED_IN_ESTABLISHED_CHANNEL("ISDN_Q850_CAUSE_VALUE_CALL_DELIVERED_IN_ESTABLISHED_CHANNEL", 7, "Call awarded and being delivered in an established channel"),
	PREEMPTION("ISDN_Q850_CAUSE_VALUE_PREEMPTION", 8, "Preemption"),
	PREEMPTION_CIRCUIT_RESERVED_FOR_REUSE("ISDN_Q850_CAUSE_VALUE_PREEMPTION_CIRCUIT_RESERVED_FOR_REUSE", 9, "Preemption -- circuit reserved for reuse"),
	N10("ISDN_Q850_CAUSE_VALUE_N10", 10),
	N11("ISDN_Q850_CAUSE_VALUE_N11", 11),
	N12("ISDN_Q850_CAUSE_VALUE_N12", 12),
	N13("ISDN_Q850_CAUSE_VALUE_N13", 13),
	QOR_PORTED_NUMBER("ISDN_Q850_CAUSE_VALUE_QOR_PORTED_NUMBER", 14, "QoR: ported number"),
	N15("ISDN_Q850_CAUSE_VALUE_N15", 15),
	NORMAL_CALL_CLEARING("ISDN_Q850_CAUSE_VALUE_NORMAL_CALL_CLEARING", 16, "Normal call clearing"),
	USER_BUSY("ISDN_Q850_CAUSE_VALUE_USER_BUSY", 17, "User busy"),
	NO_USER_RESPONDING("ISDN_Q850_CAUSE_VALUE_NO_USER_RESPONDING", 18, "No user responding"),
	NO_ANSWER_FROM_USER_USER_ALERTED("ISDN_Q850_CAUSE_VALUE_NO_ANSWER_FROM_USER_USER_ALERTED", 19, "No answer from user (user alerted)"),
	SUBSCRIBER_ABSENT("ISDN_Q850_CAUSE_VALUE_SUBSCRIBER_ABSENT", 20, "Subscriber absent"),
	CALL_REJECTED("ISDN_Q850_CAUSE_VALUE_CALL_REJECTED", 21, "Call rejected"),
	NUMBER_CHANGED("ISDN_Q850_CAUSE_VALUE_NUMBER_CHANGED", 22, "Number changed"),
	REDIRECTION_TO_NEW_DESTINATION("ISDN_Q850_CAUSE_VALUE_REDIRECTION_TO_NEW_DESTINATION", 23, "Redirection to new destination"),
	CALL_REJECTED_DUE_TO_FEATURE_AT_DESTINATION("ISDN_Q850_CAUSE_VALUE_CALL_REJECTED_DUE_TO_FEATURE_AT_DESTINATION", 24, "Call rejected due to feature at the destination"),
	EXCHANGE_ROUTING_ERROR("ISDN_Q850_CAUSE_VALUE_EXCHANGE_ROUTING_ERROR", 25, "Exchange routing error"),
	NON_SELECTED_USER_CLEARING("ISDN_Q850_CAUSE_VALUE_NON_SELECTED_USER_CLEARING", 26, "Non-selected user clearing"),
	DESTINATION_OUT_OF_ORDER("ISDN_Q850_CAUSE_VALUE_DESTINATION_OUT_OF_ORDER", 27, "Destination out of order"),
	INVALID_NUMBER_FORMAT_ADDRESS_INCOMPLETE("ISDN_Q850_CAUSE_VALUE_INVALID_NUMBER_FORMAT_ADDRESS_INCOMPLETE", 28, "Invalid number format (address incomplete)"),
	FACILITY_REJECTED("ISDN_Q850_CAUSE_VALUE_FACILITY_REJECTED", 29, "Facility rejected"),
	RESPONSE_TO_STATUS_ENQUIRY("ISDN_Q850_CAUSE_VALUE_RESPONSE_TO_STATUS_ENQUIRY", 30, "Response to STATUS ENQUIRY"),
	NORMAL_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_NORMAL_UNSPECIFIED", 31, "Normal, unspecified"),
	N32("ISDN_Q850_CAUSE_VALUE_N32", 32),
	N33("ISDN_Q850_CAUSE_VALUE_N33", 33),
	NO_CIRCUIT_OR_CHANNEL_AVAILABLE("ISDN_Q850_CAUSE_VALUE_NO_CIRCUIT_OR_CHANNEL_AVAILABLE", 34, "No circuit or channel available"),
	N35("ISDN_Q850_CAUSE_VALUE_N35", 35),
	N36("ISDN_Q850_CAUSE_VALUE_N36", 36),
	N37("ISDN_Q850_CAUSE_VALUE_N37", 37),
	NETWORK_OUT_OF_ORDER("ISDN_Q850_CAUSE_VALUE_NETWORK_OUT_OF_ORDER", 38, "Network out of order"),
	PERMANENT_FRAME_MODE_CONNECTION_OUT_OF_SERVICE("ISDN_Q850_CAUSE_VALUE_PERMANENT_FRAME_MODE_CONNECTION_OUT_OF_SERVICE", 39, "Permanent frame mode connection out of service"),
	PERMANENT_FRAME_MODE_CONNECTION_OPERATIONAL("ISDN_Q850_CAUSE_VALUE_PERMANENT_FRAME_MODE_CONNECTION_OPERATIONAL", 40, "Permanent frame mode connection operational"),
	TEMPORARY_FAILURE("ISDN_Q850_CAUSE_VALUE_TEMPORARY_FAILURE", 41, "Temporary failure"),
	SWITCHING_EQUIPMENT_CONGESTION("ISDN_Q850_CAUSE_VALUE_SWITCHING_EQUIPMENT_CONGESTION", 42, "Switching equipment congestion"),
	ACCESS_INFORMATION_DISCARDED("ISDN_Q850_CAUSE_VALUE_ACCESS_INFORMATION_DISCARDED", 43, "Access information discarded"),
	REQUESTED_CIRCUIT_OR_CHANNEL_NOT_AVAILABLE("ISDN_Q850_CAUSE_VALUE_REQUESTED_CIRCUIT_OR_CHANNEL_NOT_AVAILABLE", 44, "Requested circuit/channel not available"),
	N45("ISDN_Q850_CAUSE_VALUE_N45", 45),
	PRECEDENCE_CALL_BLOCKED("ISDN_Q850_CAUSE_VALUE_PRECEDENCE_CALL_BLOCKED", 46, "Precedence call blocked"),
	RESOURCE_UNAVAILABLE_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_RESOURCE_UNAVAILABLE_UNSPECIFIED", 47, "Resource unavailable, unspecified"),
	N48("ISDN_Q850_CAUSE_VALUE_N48", 48),
	QUALITY_OF_SERVICE_NOT_AVAILABLE("ISDN_Q850_CAUSE_VALUE_QUALITY_OF_SERVICE_NOT_AVAILABLE", 49, "Quality of service not available"),
	REQUESTED_FACILITY_NOT_SUBSCRIBED("ISDN_Q850_CAUSE_VALUE_REQUESTED_FACILITY_NOT_SUBSCRIBED", 50, "Requested facility not subscribed"),
	N51("ISDN_Q850_CAUSE_VALUE_N51", 51),
	N52("ISDN_Q850_CAUSE_VALUE_N52", 52),
	OUTGOING_CALLS_BARRED_WITHIN_CUG("ISDN_Q850_CAUSE_VALUE_OUTGOING_CALLS_BARRED_WITHIN_CUG", 53, "Outgoing calls barred within CUG"),
	N54("ISDN_Q850_CAUSE_VALUE_N54", 54),
	INCOMING_CALLS_BARRED_WITHIN_CUG("ISDN_Q850_CAUSE_VALUE_INCOMING_CALLS_BARRED_WITHIN_CUG", 55, "Incoming calls barred within CUG"),
	N56("ISDN_Q850_CAUSE_VALUE_N56", 56),
	BEARER_CAPABILITY_NOT_AUTHORIZED("ISDN_Q850_CAUSE_VALUE_BEARER_CAPABILITY_NOT_AUTHORIZED", 57, "Bearer capability not authorized"),
	BEARER_CAPABILITY_NOT_PRESENTLY_AVAILABLE("ISDN_Q850_CAUSE_VALUE_BEARER_CAPABILITY_NOT_PRESENTLY_AVAILABLE", 58, "Bearer capability not presently available"),
	N59("ISDN_Q850_CAUSE_VALUE_N59", 59),
	N60("ISDN_Q850_CAUSE_VALUE_N60", 60),
	N61("ISDN_Q850_CAUSE_VALUE_N61", 61),
	INCONSISTENCY_IN_ACCESS_INFORMATION("ISDN_Q850_CAUSE_VALUE_INCONSISTENCY_IN_ACCESS_INFORMATION", 62, "Inconsistency in designated outgoing access information and subscriber class"),
	SERVICE_OR_OPTION_NOT_AVAILABLE_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_SERVICE_OR_OPTION_NOT_AVAILABLE_UNSPECIFIED", 63, "Service or option not available, unspecified"),
	N64("ISDN_Q850_CAUSE_VALUE_N64", 64),
	BEARER_CAPABILITY_NOT_IMPLEMENTED("ISDN_Q850_CAUSE_VALUE_BEARER_CAPABILITY_NOT_IMPLEMENTED", 65, "Bearer capability not implemented"),
	CHANNEL_TYPE_NOT_IMPLEMENTED("ISDN_Q850_CAUSE_VALUE_CHANNEL_TYPE_NOT_IMPLEMENTED", 66, "Channel type not implemented"),
	N67("ISDN_Q850_CAUSE_VALUE_N67", 67),
	N68("ISDN_Q850_CAUSE_VALUE_N68", 68),
	REQUESTED_FACILITY_NOT_IMPLEMENTED("ISDN_Q850_CAUSE_VALUE_REQUESTED_FACILITY_NOT_IMPLEMENTED", 69, "Requested facility not implemented"),
	ONLY_RESTRICTED_DIGITAL_INFORMATION_AVAILABLE("ISDN_Q850_CAUSE_VALUE_ONLY_RESTRICTED_DIGITAL_INFORMATION_AVAILABLE", 70, "Only restricted digital information bearer capability is available"),
	N71("ISDN_Q850_CAUSE_VALUE_N71", 71),
	N72("ISDN_Q850_CAUSE_VALUE_N72", 72),
	N73("ISDN_Q850_CAUSE_VALUE_N73", 73),
	N74("ISDN_Q850_CAUSE_VALUE_N74", 74),
	N75("ISDN_Q850_CAUSE_VALUE_N75", 75),
	N76("ISDN_Q850_CAUSE_VALUE_N76", 76),
	N77("ISDN_Q850_CAUSE_VALUE_N77", 77),
	N78("ISDN_Q850_CAUSE_VALUE_N78", 78),
	SERVICE_OR_OPTION_NOT_IMPLEMENTED_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_SERVICE_OR_OPTION_NOT_IMPLEMENTED_UNSPECIFIED", 79, "Service or option not implemented, unspecified"),
	N80("ISDN_Q850_CAUSE_VALUE_N80", 80),
	INVALID_CALL_REFERENCE_VALUE("ISDN_Q850_CAUSE_VALUE_INVALID_CALL_REFERENCE_VALUE", 81, "Invalid call reference value"),
	IDENTIFIED_CHANNEL_DOES_NOT_EXIST("ISDN_Q850_CAUSE_VALUE_IDENTIFIED_CHANNEL_DOES_NOT_EXIST", 82, "Identified channel does not exist"),
	SUSPENDED_CALL_EXISTS_CALL_IDENTITY_DOES_NOT("ISDN_Q850_CAUSE_VALUE_SUSPENDED_CALL_EXISTS_CALL_IDENTITY_DOES_NOT", 83, "A suspended call exists, but this call identity does not"),
	CALL_IDENTITY_IN_USE("ISDN_Q850_CAUSE_VALUE_CALL_IDENTITY_IN_USE", 84, "Call identity in use"),
	NO_CALL_SUSPENDED("ISDN_Q850_CAUSE_VALUE_NO_CALL_SUSPENDED", 85, "No call suspended"),
	CALL_WITH_REQUESTED_CALL_IDENTITY_CLEARED("ISDN_Q850_CAUSE_VALUE_CALL_WITH_REQUESTED_CALL_IDENTITY_CLEARED", 86, "Call having the requested call identity has been cleared"),
	USER_NOT_MEMBER_OF_CUG("ISDN_Q850_CAUSE_VALUE_USER_NOT_MEMBER_OF_CUG", 87, "User not member of CUG"),
	INCOMPATIBLE_DESTINATION("ISDN_Q850_CAUSE_VALUE_INCOMPATIBLE_DESTINATION", 88, "Incompatible destination"),
	N89("ISDN_Q850_CAUSE_VALUE_N89", 89),
	NON_EXISTENT_CUG("ISDN_Q850_CAUSE_VALUE_NON_EXISTENT_CUG", 90, "Non-existent CUG"),
	INVALID_TRANSIT_NETWORK_SELECTION("ISDN_Q850_CAUSE_VALUE_INVALID_TRANSIT_NETWORK_SELECTION", 91, "Invalid transit network selection"),
	N92("ISDN_Q850_CAUSE_VALUE_N92", 92),
	N93("ISDN_Q850_CAUSE_VALUE_N93", 93),
	N94("ISDN_Q850_CAUSE_VALUE_N94", 94),
	INVALID_MESSAGE_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_INVALID_MESSAGE_UNSPECIFIED", 95, "Invalid message, unspecified"),
	MANDATORY_INFORMATION_ELEMENT_MISSING("ISDN_Q850_CAUSE_VALUE_MANDATORY_INFORMATION_ELEMENT_MISSING", 96, "Mandatory information element is missing"),
	MESSAGE_TYPE_NON_EXISTENT("ISDN_Q850_CAUSE_VALUE_MESSAGE_TYPE_NON_EXISTENT", 97, "Message type non-existent or not implemented"),
	MESSAGE_NOT_COMPATIBLE_OR_NON_EXISTENT("ISDN_Q850_CAUSE_VALUE_MESSAGE_NOT_COMPATIBLE_OR_NON_EXISTENT", 98, "Message not compatible with call state or message type non-existent or not implemented"),
	INFORMATION_ELEMENT_NON_EXISTENT("ISDN_Q850_CAUSE_VALUE_INFORMATION_ELEMENT_NON_EXISTENT", 99, "Information element/parameter non-existent or not implemented"),
	INVALID_INFORMATION_ELEMENT_CONTENTS("ISDN_Q850_CAUSE_VALUE_INVALID_INFORMATION_ELEMENT_CONTENTS", 100, "Invalid information element contents"),
	MESSAGE_NOT_COMPATIBLE_WITH_CALL_STATE("ISDN_Q850_CAUSE_VALUE_MESSAGE_NOT_COMPATIBLE_WITH_CALL_STATE", 101, "Message not compatible with call state"),
	RECOVERY_ON_TIMER_EXPIRY("ISDN_Q850_CAUSE_VALUE_RECOVERY_ON_TIMER_EXPIRY", 102, "Recovery on timer expiry"),
	PARAMETER_NON_EXISTENT_PASSED_ON("ISDN_Q850_CAUSE_VALUE_PARAMETER_NON_EXISTENT_PASSED_ON", 103, "Parameter non-existent or not implemented, passed on"),
	N104("ISDN_Q850_CAUSE_VALUE_N104", 104),
	N105("ISDN_Q850_CAUSE_VALUE_N105", 105),
	N106("ISDN_Q850_CAUSE_VALUE_N106", 106),
	N107("ISDN_Q850_CAUSE_VALUE_N107", 107),
	N108("ISDN_Q850_CAUSE_VALUE_N108", 108),
	N109("ISDN_Q850_CAUSE_VALUE_N109", 109),
	MESSAGE_WITH_UNRECOGNIZED_PARAMETER_DISCARDED("ISDN_Q850_CAUSE_VALUE_MESSAGE_WITH_UNRECOGNIZED_PARAMETER_DISCARDED", 110, "Message with unrecognized parameter, discarded"),
	PROTOCOL_ERROR_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_PROTOCOL_ERROR_UNSPECIFIED", 111, "Protocol error, unspecified"),
	N112("ISDN_Q850_CAUSE_VALUE_N112", 112),
	N113("ISDN_Q850_CAUSE_VALUE_N113", 113),
	N114("ISDN_Q850_CAUSE_VALUE_N114", 114),
	N115("ISDN_Q850_CAUSE_VALUE_N115", 115),
	N116("ISDN_Q850_CAUSE_VALUE_N116", 116),
	N117("ISDN_Q850_CAUSE_VALUE_N117", 117),
	N118("ISDN_Q850_CAUSE_VALUE_N118", 118),
	N119("ISDN_Q850_CAUSE_VALUE_N119", 119),
	N120("ISDN_Q850_CAUSE_VALUE_N120", 120),
	N121("ISDN_Q850_CAUSE_VALUE_N121", 121),
	N122("ISDN_Q850_CAUSE_VALUE_N122", 122),
	N123("ISDN_Q850_CAUSE_VALUE_N123", 123),
	N124("ISDN_Q850_CAUSE_VALUE_N124", 124),
	N125("ISDN_Q850_CAUSE_VALUE_N125", 125),
	N126("ISDN_Q850_CAUSE_VALUE_N126", 126),
	INTERWORKING_UNSPECIFIED("ISDN_Q850_CAUSE_VALUE_INTERWORKING_UNSPECIFIED", 127, "Interworking, unspecified");

	/**
	 * This field is distinct from Enum.name(), which is final and still returns the Java
	 * identifier such as USER_BUSY. Only toString exposes this prefixed string, for example
	 * "ISDN_Q850_CAUSE_VALUE_USER_BUSY".
	 */
	private final String name;
	/**
	 * Always inside the 0 to 127 range that isOk accepts, and unique across the constants, which
	 * is what lets fromInt stop at the first match.
	 */
	private final int causeValue;
	/**
	 * Built once per constant when the enum class initializes, so getText returns the same
	 * instance on every call.
	 */
	private final SipsnReasonText text;

	private IsdnQ850CauseValue(final String name, final int causeValue) {
		// Generated text carries the number, so N10 gets "Unknown cause value 10" and N126 gets
		// "Unknown cause value 126".
		this(name, causeValue, "Unknown cause value " + causeValue);
	}

	private IsdnQ850CauseValue(final String name, final int causeValue, final String text) {
		this.name = name;
		this.causeValue = causeValue;
		// This runs during enum class initialization, so an exception thrown by newInstance here
		// would leave the whole enum unusable rather than failing one constant.
		this.text = SipsnReasonText.newInstance(text);
	}

	@Override
	public String toString() {
		// It returns the prefixed id field rather than the identifier that Enum.name() gives.
		return this.name;
	}

	/**
	 * The same number that id() returns, kept as an int so callers avoid the long.
	 */
	public int intValue() {
		return this.causeValue;
	}

	public SipsnReasonText getText() {
		return this.text;
	}

	/**
	 * The matching rule lives in IdEnums, which receives the string together with the full
	 * values() array.
	 */
	public static Optional<IsdnQ850CauseValue> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * This overload lets a caller pass an Optional straight through; the handling of an empty
	 * Optional is left to IdEnums.
	 */
	public static Optional<IsdnQ850CauseValue> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Gives the same result as causeValue.getText() but passes null through the Arguments check
	 * first instead of dereferencing it.
	 */
	public static SipsnReasonText getTextDefault(final IsdnQ850CauseValue causeValue) {
		Arguments.checkNotNull(causeValue, "causeValue");
		return causeValue.getText();
	}

	/**
	 * A strict form of fromInt. For example, getInstance(17) returns USER_BUSY, while
	 * getInstance(128) or getInstance(-1) fails isOk inside fromInt, comes back empty and throws
	 * with the message "Invalid cause value: 128" or "Invalid cause value: -1".
	 */
	public static IsdnQ850CauseValue getInstance(final int causeValue) {
		final Optional<IsdnQ850CauseValue> result = fromInt(causeValue);
		if (!result.isPresent()) {
			throw new IllegalArgumentException("Invalid cause value: " + causeValue);
		}
		return result.get();
	}

	/**
	 * An empty Optional maps to an empty result without touching the range check. A present value
	 * is unboxed and handed to the int overload, so fromInt(Optional.of(34)) gives
	 * NO_CIRCUIT_OR_CHANNEL_AVAILABLE.
	 */
	public static Optional<IsdnQ850CauseValue> fromInt(final Optional<Integer> causeValue) {
		Arguments.checkNotNull(causeValue, "causeValue");

		if (causeValue.isPresent()) {
			return fromInt(causeValue.get().intValue());
		} else {
			return Optional.empty();
		}
	}

	public static Optional<IsdnQ850CauseValue> fromInt(final int causeValue) {
		// The range guard skips the scan for out-of-range input. Because every number from 0 to
		// 127 has a constant, any input that passes the guard finds a match, and the empty result
		// is reached only for numbers outside that range.
		if (isOk(causeValue)) {
			// This is a linear scan over the 128 constants, and values() returns a fresh copy of
			// the array on each call.
			for (final IsdnQ850CauseValue value : values()) {
				if (value.causeValue == causeValue) {
					return Optional.of(value);
				}
			}
		}

		return Optional.empty();
	}

	public static boolean isOk(final int causeValue) {
		// Both bounds are inclusive, so isOk(0) and isOk(127) are true and isOk(-1) and isOk(128)
		// are false.
		return (0 <= causeValue && causeValue <= 127);
	}

	@Override
	public long id() {
		// The int widens to long, so NORMAL_CALL_CLEARING reports 16L, matching its intValue of
		// 16.
		return this.causeValue;
	}
}
