package de.galberex.xzwo.sdp;

/**
 * Character classes of the SDP grammar (RFC 4566, section 9), tested one character at a time.
 */
public final class SdpChar {

	/**
	 * DIGIT: "0" to "9".
	 */
	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * HEXDIG: a digit or "a" to "f" in either case, so "1a2F" consists of hex digits only.
	 */
	public static boolean isHexdig(char c) {
		return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	private SdpChar() {
		// static methods only
	}
}
