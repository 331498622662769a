/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

/**
 * String helpers.
 */
public final class BsStrings {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits.
	 *
	 * @throws IllegalArgumentException outside 0..255.
	 */
	public static String byteToHex(final int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value (" + value + ") must be in 0..255");
		}
		return new String(new char[] { HEX_DIGITS[value >> 4], HEX_DIGITS[value & 0x0f] });
	}

	private BsStrings() {
	}
}
