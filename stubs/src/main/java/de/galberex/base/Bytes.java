/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.Arrays;

/**
 * Byte helpers.
 */
public final class Bytes {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * The lower-case hex digit of the upper four bits.
	 */
	public static char upperBitsToHexChar(final byte b) {
		return HEX_DIGITS[(b >> 4) & 0x0f];
	}

	/**
	 * The lower-case hex digit of the lower four bits.
	 */
	public static char lowerBitsToHexChar(final byte b) {
		return HEX_DIGITS[b & 0x0f];
	}

	/**
	 * Lexicographic, bytes taken as unsigned; a proper prefix sorts first.
	 */
	public static int compareUnsigned(final byte[] a, final byte[] b) {
		Arguments.checkNotNull(a, "a");
		Arguments.checkNotNull(b, "b");
		return Arrays.compareUnsigned(a, b);
	}

	/**
	 * 0..255.
	 */
	public static int toIntUnsigned(final byte b) {
		return Byte.toUnsignedInt(b);
	}

	private Bytes() {
	}
}
