package de.galberex.xzwo.sdp;

/**
 * Character classes of the SDP grammar (RFC 4566, section 9), tested one character at a time.
 */
public final class SdpChar {

	/**
	 * DIGIT: "0" to "9".
	 */
	public static boolean isDigit(char c) {
		// Only ASCII digits pass; other Unicode digits are rejected.
		return c >= '0' && c <= '9';
	}

	private SdpChar() {
		// static methods only
	}
}
