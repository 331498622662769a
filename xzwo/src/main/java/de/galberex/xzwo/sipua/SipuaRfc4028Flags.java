package de.galberex.xzwo.sipua;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Flags to control RFC4028 behavior for a configuration or one of its elements.
 * <p>
 * Instances of this class are immutable.
 */
public enum SipuaRfc4028Flags implements IdEnum {

	/**
	 * UAC is the default refresher.
	 */
	OUTGOING_REFRESHER_UAC("SIPUA_RFC4028_FLAG_OUTGOING_REFRESHER_UAC", 0),

	/**
	 * UAS is the default refresher.
	 */
	OUTGOING_REFRESHER_UAS("SIPUA_RFC4028_FLAG_OUTGOING_REFRESHER_UAS", 1),

	/**
	 * UAC and UAS listen on an RTCP port and continuously check the received
	 * RTCP media packets. A missing reception of RTCP indicates a media
	 * disconnect.
	 */
	OUTGOING_REFRESHER_ETSI_TS_103_389(
			"SIPUA_RFC4028_FLAG_OUTGOING_REFRESHER_ETSI_TS_103_389", 2),

	/**
	 * Require session timer is sent in every outgoing INVITE message by
	 * default.
	 */
	OUTGOING_REQUIRE("SIPUA_RFC4028_FLAG_OUTGOING_REQUIRE", 3),

	/**
	 * UAC is the default refresher.
	 */
	INCOMING_REFRESHER_UAC("SIPUA_RFC4028_FLAG_INCOMING_REFRESHER_UAC", 4),

	/**
	 * The peer UA must send the Session-Expires timer of RFC 4028 in incoming
	 * INVITE messages or the call will be rejected.
	 */
	INCOMING_REQUIRE("SIPUA_RFC4028_FLAG_INCOMING_REQUIRE", 5),

	/**
	 * This client sends an explicit refresh message (SIP <code>UPDATE</code>
	 * without an SDP body). This flag should only be used for debugging (e.g.,
	 * for testing the correct reaction to an appropriate SIP message from the
	 * switch) when there is no other peer Application available certifying the
	 * functionality of the refresher. Otherwise, the use of the
	 * <code>UPDATE</code> with an SDP offer or the re-INVITE are the preferable
	 * means to perform a session refresh. This flag is not available for some
	 * switches, e.g., Avaya Aura where the per-media flag
	 * {@link SipuaMediaFlag#ACTIVE_OFFER_IN_UPDATE} should be used for active
	 * <code>UPDATE</code> messages since a refresh to the switch would be
	 * rejected with <code>405 Method not allowed</code>.
	 */
	INCOMING_EXPLICIT_REFRESH("SIPUA_RFC4028_FLAG_INCOMING_EXPLICIT_REFRESH",
			6);

	/**
	 * Backend name used by toString and fromString.
	 */
	private final String name;
	/**
	 * Ids 0 to 6 are ordinals, not bit masks.
	 */
	private final long id;

	private SipuaRfc4028Flags(String name, long id) {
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

	/**
	 * Attempts to convert the string given from the backend to a
	 * SipuaRfc4028Flag.
	 * <p>
	 * The return value is absent if not matching value can be found.
	 * 
	 * @param value
	 *            the value to be converted.
	 * @return the converted value or absent.
	 * @throws NullPointerException
	 *             if <code>value</code> is <code>null</code>.
	 * @see IdEnums#fromString(String, IdEnum[])
	 */
	public static Optional<SipuaRfc4028Flags> fromString(String value) {
		// Unknown names give absent.
		return IdEnums.fromString(value, values());
	}

	/**
	 * Attempts to convert the string given from the backend to a
	 * SipuaRfc4028Flag.
	 * <p>
	 * The return value is absent if not matching value can be found.
	 * 
	 * @param value
	 *            the value to be converted.
	 * @return the converted value or absent.
	 * @throws NullPointerException
	 *             if <code>value</code> is <code>null</code>.
	 * @see IdEnums#fromString(Optional, IdEnum[])
	 */
	public static Optional<SipuaRfc4028Flags> fromString(
			Optional<String> value) {
		// Optional overload; absent input gives absent.
		return IdEnums.fromString(value, values());
	}

	/**
	 * Normalizes the given values for easier lookup.
	 * 
	 * @param values
	 *            the values to be normalized.
	 * @return the normalized values.
	 * @throws NullPointerException
	 *             if <code>values</code> or one of its elements is
	 *             <code>null</code>.
	 */
	public static ImmutableSet<SipuaRfc4028Flags> normalize(
			Iterable<SipuaRfc4028Flags> values) {
		// Fails fast on a null iterable.
		Arguments.checkNotNull(values, "values");

		// Mutable copy so that conflicting refresher flags can be pruned without changing the
		// input.
		EnumSet<SipuaRfc4028Flags> newValues = EnumSets.copyOf(values,
				SipuaRfc4028Flags.class);

		// Only one outgoing refresher may remain, with priority UAC, then UAS, then ETSI; for
		// example, {UAS, ETSI} becomes {UAS}.
		if (newValues.contains(OUTGOING_REFRESHER_UAC)) {
			newValues.remove(OUTGOING_REFRESHER_UAS);
			newValues.remove(OUTGOING_REFRESHER_ETSI_TS_103_389);
		}

		// Runs after the UAC check, so it only has an effect when UAC was absent.
		if (newValues.contains(OUTGOING_REFRESHER_UAS)) {
			newValues.remove(OUTGOING_REFRESHER_ETSI_TS_103_389);
		}

		// Unchanged input is used as is; otherwise the pruned copy is used; either way the result
		// is an immutable enum set.
		return Sets.immutableEnumSet(newValues.equals(values) ? values
				: newValues);
	}

}
