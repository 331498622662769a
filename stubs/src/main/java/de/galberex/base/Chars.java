/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Char and code point helpers.
 */
public final class Chars {

	/**
	 * @throws IllegalArgumentException unless the value is a Unicode code point (0..0x10FFFF) that
	 *         is no surrogate.
	 */
	public static void checkCodePointOk(final int codePoint, final String name) {
		if (!Character.isValidCodePoint(codePoint) || (codePoint >= Character.MIN_SURROGATE && codePoint <= Character.MAX_SURROGATE)) {
			throw new IllegalArgumentException(Strings.format("%s (0x%X) is no valid code point.", name, codePoint));
		}
	}

	/**
	 * True for 0-9, a-f and A-F.
	 */
	public static boolean isHexChar(final char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	private Chars() {
	}
}
