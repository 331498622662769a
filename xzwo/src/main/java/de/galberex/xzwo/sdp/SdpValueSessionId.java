/*
 * Holds an SDP session ID as its digit string, never as a number, so values of any length fit and
 * leading zeros are kept. isOk accepts a nonempty string in which every char passes
 * SdpChar.isDigit. newInstance throws IllegalArgumentException otherwise, while fromString returns
 * an empty Optional.
 */
package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/** Contains a session ID value. */
public final class SdpValueSessionId implements Comparable<SdpValueSessionId> {

	private final String sessionId;

	public static SdpValueSessionId newInstance(String sessionId) {
		return new SdpValueSessionId(sessionId);
	}

	public static Optional<SdpValueSessionId> fromString(String sessionId) {
		Arguments.checkNotNull(sessionId, "sessionId");
		if (isOk(sessionId)) {
			return Optional.of(newInstance(sessionId));
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SdpValueSessionId> fromString(Optional<String> sessionId) {
		Arguments.checkNotNull(sessionId, "sessionId");
		if (sessionId.isPresent()) {
			return fromString(sessionId.get());
		} else {
			return Optional.empty();
		}
	}

	/** @see #fromString(Optional) */
	public static boolean isOk(String sessionId) {
		Arguments.checkNotNull(sessionId, "sessionId");
		// The empty string has no chars for the loop to reject, so it is refused explicitly.
		if (sessionId.isEmpty()) return false;
		for (int i = 0; i < sessionId.length(); i++) {
			if (!SdpChar.isDigit(sessionId.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private SdpValueSessionId(String sessionId) {
		// Checked again here, so no instance can hold an invalid ID, whichever factory was used.
		if (!isOk(sessionId)) {
			throw new IllegalArgumentException( "Invalid sessionId: " + sessionId);
		}
		this.sessionId = sessionId;
	}

	@Override
	public int hashCode() {
		return sessionId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpValueSessionId)) { return false; }
		SdpValueSessionId other = (SdpValueSessionId) obj;
		// Because the text is compared, "007" and "7" are different IDs with different hashes.
		if (!sessionId.equals(other.sessionId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return sessionId;
	}

	@Override
	public int compareTo(SdpValueSessionId other) {
		// String ordering is lexicographic, so "10" sorts before "9".
		return this.sessionId.compareTo(other.sessionId);
	}

}
