/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.unicode;

import java.util.Locale;

/**
 * The full (context-free, locale-independent) Unicode lowercase mapping of a code point, as the JDK's
 * String.toLowerCase(Locale.ROOT) gives it for the code point alone.
 */
public final class PbUnicodeLowerCaseDb {

	private static final int[] NO_MAPPING = new int[0];

	/**
	 * The lowercase mapping, which may have several code points; an empty array if the code point
	 * maps to itself.
	 */
	public static int[] lookup(final int codePoint) {
		if (!Character.isValidCodePoint(codePoint)) {
			return NO_MAPPING;
		}
		final String original = new String(Character.toChars(codePoint));
		final String mapped = original.toLowerCase(Locale.ROOT);
		if (mapped.equals(original)) {
			return NO_MAPPING;
		}
		return mapped.codePoints().toArray();
	}

	private PbUnicodeLowerCaseDb() {
	}
}
