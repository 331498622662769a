/*
 * Holds an SDP session version as its digit string, kept as text so equality, hashing and ordering
 * all work on the characters and not on a number. The Optional-returning fromString overloads
 * check with isOk and return empty on failure. newInstance goes through the constructor, which
 * throws IllegalArgumentException for the same input.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class SdpValueSessionVersion implements Comparable<SdpValueSessionVersion> {

	private final String version;

	public static SdpValueSessionVersion newInstance(String version) {
		return new SdpValueSessionVersion(version);
	}

	public static Optional<SdpValueSessionVersion> fromString(String version) {
		Arguments.checkNotNull(version, "version");
		if (isOk(version)) {
			return Optional.of(newInstance(version));
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SdpValueSessionVersion> fromString(Optional<String> version) {
		Arguments.checkNotNull(version, "version");
		if (version.isPresent()) {
			return fromString(version.get());
		} else {
			return Optional.empty();
		}
	}

	/** @see #fromString(Optional) */
	public static boolean isOk(String version) {
		Arguments.checkNotNull(version, "version");
		// Must be a nonempty run of decimal digits (RFC 4566 sess-version = 1*DIGIT).
		// There is no length limit.
		if (version.isEmpty()) return false;
		for (int i = 0; i < version.length(); i++) {
			if (!SdpChar.isDigit(version.charAt(i))) {
				return false;
			}
		}
		return true;
	}


	private SdpValueSessionVersion(String version) {
		// checkOk throws, so newInstance fails on exactly the input that fromString turns into an
		// empty Optional.
		checkOk(version);
		this.version = version;
	}

	@Override
	public int hashCode() {
		return version.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpValueSessionVersion)) { return false; }
		SdpValueSessionVersion other = (SdpValueSessionVersion) obj;
		// Leading zeros matter: "01" and "1" are not equal and hash differently.
		if (!version.equals(other.version)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return version;
	}

	@Override
	public int compareTo(SdpValueSessionVersion other) {
		// Lexicographic String order puts "10" before "9", so this ordering does not follow
		// numeric version order.
		return version.compareTo(other.version);
	}

	private void checkOk(String version) {
		if (!isOk(version)) {
			throw new IllegalArgumentException("Invalid SDP session version: " + version);
		}
	}

}
