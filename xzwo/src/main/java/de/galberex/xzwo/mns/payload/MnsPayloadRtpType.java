package de.galberex.xzwo.mns.payload;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * <code>MNS_PAYLOAD_RTP_TYPE_…</code> constants.
 * <p>
 * This enumeration is immutable.
 *
 */
public enum MnsPayloadRtpType implements IdEnum {

	/**
	 * Ids are plain sequential numbers 0, 1, 2, not bit values. Compare MnsPayloadSecurityFlag,
	 * where the id is derived from a bit number.
	 */
	AUDIO("MNS_PAYLOAD_RTP_TYPE_AUDIO", 0),
	COMFORT_NOISE("MNS_PAYLOAD_RTP_TYPE_COMFORT_NOISE", 1),

	TELEPHONE_EVENT("MNS_PAYLOAD_RTP_TYPE_TELEPHONE_EVENT", 2),

	;

	private final String name;
	private final long id;

	private MnsPayloadRtpType(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	// === IdEnum ==============================================================

	@Override
	public String toString() {
		// Returns the full constant name. The fromString methods look instances up by this text
		// through IdEnums.
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	/**
	 * Returns a corresponding enumeration instance based on the stringified type.
	 *
	 * @param value
	 *            the stringified type (never <code>null</code>)
	 * @return an instance (never <code>null</code>), or not present if not found
	 */
	public static Optional<MnsPayloadRtpType> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns a corresponding enumeration instance based on the stringified type.
	 *
	 * @param value
	 *            the stringified type (or not present) (never <code>null</code>)
	 * @return an instance (never <code>null</code>), or not present if not found
	 */
	public static Optional<MnsPayloadRtpType> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
