package de.galberex.xzwo.mns.payload;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * <code>MNS_PAYLOAD_SECURITY_FLAG_…</code> constants.
 * <p>
 * This enumeration is immutable.
 *
 */
public enum MnsPayloadSecurityFlag implements IdEnum {

	/**
	 * The second argument is a bit number, not the id itself. The constructor derives the id from
	 * it.
	 */
	OPPORTUNISTIC_SRTP_2_M_LINES("MNS_PAYLOAD_SECURITY_FLAG_OPPORTUNISTIC_SRTP_2_M_LINES", 0),

	;

	private final String name;
	private final long id;

	private MnsPayloadSecurityFlag(final String name, final int bit) {
		this.name = name;
		// The id is computed by IdEnumSets from the bit position rather than taken as given.
		this.id = IdEnumSets.id(bit);
	}

	// === IdEnum ==============================================================

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	/**
	 * Returns a corresponding enumeration instance based on the stringified flag.
	 *
	 * @param value
	 *            the stringified flag (never <code>null</code>)
	 * @return an instance (never <code>null</code>), or not present if not found
	 */
	public static Optional<MnsPayloadSecurityFlag> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns a corresponding enumeration instance based on the stringified flag.
	 *
	 * @param value
	 *            the stringified flag (or not present) (never <code>null</code>)
	 * @return an instance (never <code>null</code>), or not present if not found
	 */
	public static Optional<MnsPayloadSecurityFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	// === Utility =============================================================

	/**
	 * Returns a normalized and immutable set of flags based on the provided flags.
	 *
	 * @param values
	 *            an enumeration of values (never <code>null</code>)
	 * @return an immutable enumeration set (never <code>null</code>)
	 */
	public static ImmutableSet<MnsPayloadSecurityFlag> normalize(final Iterable<MnsPayloadSecurityFlag> values) {
		Arguments.checkNotNull(values, "values");
		// Duplicate flags collapse into one entry, and the set iterates in declaration order. An
		// empty input gives an empty set. Null elements make Guava throw NullPointerException.
		return Sets.immutableEnumSet(values);
	}
}
