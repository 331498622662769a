/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * String helpers.
 */
public final class Strings {

	/**
	 * The result of a prefix scan: the value and how many chars it took.
	 */
	public static final class ScanResult<T> {

		private final T value;

		private final int charsRead;

		private ScanResult(final T value, final int charsRead) {
			this.value = value;
			this.charsRead = charsRead;
		}

		public int getCharsRead() {
			return charsRead;
		}

		public T getValue() {
			return value;
		}
	}

	/**
	 * printf-style formatting (java.util.Formatter), independent of the default locale.
	 */
	public static String format(final String format, final Object... args) {
		Arguments.checkNotNull(format, "format");
		return String.format(Locale.ROOT, format, args);
	}

	public static int[] getCodePoints(final String s) {
		Arguments.checkNotNull(s, "s");
		return s.codePoints().toArray();
	}

	/**
	 * Bytes outside ASCII become U+FFFD.
	 */
	public static String fromAsciiBytes(final byte[] bytes) {
		Arguments.checkNotNull(bytes, "bytes");
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	/**
	 * Chars outside ASCII become '?'.
	 */
	public static byte[] toAsciiBytes(final String s) {
		Arguments.checkNotNull(s, "s");
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	public static byte[] toUtf8(final String s) {
		Arguments.checkNotNull(s, "s");
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Scans an int at the start of the string: an optional sign, then digits of the radix, up to
	 * the first other char. Null if no digit is found or the number does not fit an int.
	 */
	public static ScanResult<Integer> scanInt(final String s, final int radix) {
		Arguments.checkNotNull(s, "s");
		if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
			throw new IllegalArgumentException("Invalid radix: " + radix);
		}
		int pos = 0;
		boolean negative = false;
		if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
			negative = s.charAt(pos) == '-';
			pos++;
		}
		final int digitsStart = pos;
		long value = 0;
		while (pos < s.length()) {
			final int digit = Character.digit(s.charAt(pos), radix);
			if (digit < 0) {
				break;
			}
			value = value * radix + digit;
			if (value > (long) Integer.MAX_VALUE + 1) {
				return null;
			}
			pos++;
		}
		if (pos == digitsStart) {
			return null;
		}
		value = negative ? -value : value;
		if (value > Integer.MAX_VALUE) {
			return null;
		}
		return new ScanResult<Integer>(Integer.valueOf((int) value), pos);
	}

	/**
	 * Appends the delimiter (unless the builder is still empty) and then the string, e.g. to build
	 * "root/a/b".
	 */
	public static void delimitedAppendCharDelimiter(final StringBuilder builder, final String s, final char delimiter) {
		Arguments.checkNotNull(builder, "builder");
		Arguments.checkNotNull(s, "s");
		if (builder.length() > 0) {
			builder.append(delimiter);
		}
		builder.append(s);
	}

	private Strings() {
	}
}
