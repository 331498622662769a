/*
 * Holds one licensed facility as an immutable pair of a name and a positive count, both checked
 * when it is built. Equality, hashing and ordering use both fields. LicFacilityTable keys these
 * objects by name and restores them from integer entries of a Store, skipping any entry whose
 * count fails isValueOk. The NAME_ constants are well-known facility names.
 */
package de.galberex.xzwo.lic;

import de.galberex.base.StoreAddress;

/**
 * Representation of an LIC-Facility.
 */

public final class LicFacility implements Comparable<LicFacility> {

	public static final String NAME_REC_SESSION = "recSession";
	public static final String NAME_TELRT_SESSION = "telrtSession";
	public static final String NAME_G722_DECODER = "g722Decoder";
	public static final String NAME_G722_ENCODER = "g722Encoder";
	public static final String NAME_G729_DECODER = "g729Decoder";
	public static final String NAME_G729_ENCODER = "g729Encoder";
	public static final String NAME_OPUS_DECODER = "opusDecoder";
	public static final String NAME_OPUS_ENCODER = "opusEncoder";
	public static final String NAME_TAPI_USER = "tapiUser";
	public static final String NAME_TELTEAMS_SITE_SESSION = "telteamsSiteSession";

	/**
	 * Throws IllegalArgumentException for a name that fails StoreAddress.isOk or a value of zero
	 * or less.
	 */
	public static LicFacility newInstance(String name, int value) {
		return new LicFacility(name, value);
	}

	public static boolean isNameOk(String name) {
		return StoreAddress.isOk(name);
	}

	/**
	 * Zero counts as invalid here, unlike in LicFacilityInfo.isValueOk.
	 */
	public static boolean isValueOk(int value) {
		return value > 0;
	}

	private final String name;
	private final int value;

	private LicFacility(String name, int value) {
		if (!isNameOk(name)) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		if (!isValueOk(value)) {
			throw new IllegalArgumentException("Invalid value: " + value);
		}
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For value 3 and name hash h this gives 31 * (31 + h) + 3, wrapping on int overflow.
		result = prime * result + name.hashCode();
		result = prime * result + value;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LicFacility))
			return false;
		LicFacility other = (LicFacility) obj;
		if (!name.equals(other.name))
			return false;
		if (value != other.value)
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(LicFacility o) {
		// Orders by name first, then by count: ("a", 5) precedes ("b", 1), and ("a", 1) precedes
		// ("a", 5).
		int result = name.compareTo(o.name);
		if (result != 0)
			return result;
		return Integer.compare(value, o.value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// For example "recSession = 4".
		return name + " = " + Integer.toString(value);
	}

}
