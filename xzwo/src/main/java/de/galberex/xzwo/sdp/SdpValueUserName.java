package de.galberex.xzwo.sdp;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/** Contains the user name of an SDP origin field; "-" stands for a host without user ids. */
public final class SdpValueUserName implements Comparable<SdpValueUserName> {

	private final String userName;

	/**
	 * Throws IllegalArgumentException for text that fromString would turn into an empty result.
	 */
	public static SdpValueUserName newInstance(String userName) {
		return new SdpValueUserName(userName);
	}

	public static Optional<SdpValueUserName> fromString(String userName) {
		Arguments.checkNotNull(userName, "userName");
		if (isOk(userName)) {
			return Optional.of(newInstance(userName));
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SdpValueUserName> fromString(Optional<String> userName) {
		Arguments.checkNotNull(userName, "userName");
		if (userName.isPresent()) {
			return fromString(userName.get());
		} else {
			return Optional.empty();
		}
	}

	/** @see #fromString(Optional) */
	public static boolean isOk(String userName) {
		Arguments.checkNotNull(userName, "userName");
		// RFC 4566: username = non-ws-string, one or more visible US-ASCII characters or characters
		// from 0x80 up. Space, the control characters and DEL are rejected.
		if (userName.isEmpty()) return false;
		for (int i = 0; i < userName.length(); i++) {
			final char c = userName.charAt(i);
			// Every char from 0x80 up passes, and each UTF-16 char is tested on its own, so a lone
			// surrogate half passes too.
			if (c <= 0x20 || c == 0x7f) {
				return false;
			}
		}
		return true;
	}

	private SdpValueUserName(String userName) {
		// The check is repeated here so that newInstance throws IllegalArgumentException instead
		// of returning empty.
		if (!isOk(userName)) {
			throw new IllegalArgumentException("Invalid userName: " + userName);
		}
		this.userName = userName;
	}

	@Override
	public int hashCode() {
		return userName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!(obj instanceof SdpValueUserName)) { return false; }
		SdpValueUserName other = (SdpValueUserName) obj;
		if (!userName.equals(other.userName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return userName;
	}

	@Override
	public int compareTo(SdpValueUserName other) {
		// Orders by UTF-16 code units, so "-" sorts before digits and letters.
		return this.userName.compareTo(other.userName);
	}

}
