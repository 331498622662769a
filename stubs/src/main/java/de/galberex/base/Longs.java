/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Helpers for long values.
 */
public final class Longs {

	/**
	 * The result of a prefix parse: the value and how many chars were read for it.
	 */
	public static final class ParseResult {

		private final long value;
		private final int charsRead;

		private ParseResult(final long value, final int charsRead) {
			this.value = value;
			this.charsRead = charsRead;
		}

		public long longValue() {
			return this.value;
		}

		public int getCharsRead() {
			return this.charsRead;
		}

		@Override
		public String toString() {
			return this.value + " (" + this.charsRead + " chars)";
		}
	}

	/**
	 * Parses a decimal long at the start of the string.
	 */
	public static Optional<ParseResult> parse(final String s) {
		return parse(s, 10);
	}

	/**
	 * Parses a long at the start of the text: an optional sign, then digits of the radix. Radix -1
	 * reads hex after a "0x" or "0X" prefix and decimal otherwise. The parse stops before the first
	 * char that is no digit or that would overflow a long. Empty if no digit is read.
	 */
	public static Optional<ParseResult> parse(final CharSequence s, final int radix) {
		return parseRange(s, radix, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	static Optional<ParseResult> parseRange(final CharSequence s, int radix, final long min, final long max) {
		Arguments.checkNotNull(s, "s");
		final int length = s.length();
		int pos = 0;
		boolean negative = false;
		if (pos < length && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
			negative = s.charAt(pos) == '-';
			pos++;
		}
		if (radix == -1) {
			if (pos + 2 < length && s.charAt(pos) == '0' && (s.charAt(pos + 1) == 'x' || s.charAt(pos + 1) == 'X')
					&& asciiDigit(s.charAt(pos + 2), 16) >= 0) {
				radix = 16;
				pos += 2;
			}
			else {
				radix = 10;
			}
		}
		if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
			throw new IllegalArgumentException("Invalid radix: " + radix);
		}
		// The magnitude is accumulated negatively, so that the minimum value fits as well.
		final long limit = negative ? min : -max;
		final long multLimit = limit / radix;
		long result = 0L;
		int digits = 0;
		while (pos < length) {
			final int digit = asciiDigit(s.charAt(pos), radix);
			if (digit < 0 || result < multLimit || result * radix < limit + digit) {
				break;
			}
			result = result * radix - digit;
			digits++;
			pos++;
		}
		if (digits == 0) {
			return Optional.empty();
		}
		return Optional.of(new ParseResult(negative ? result : -result, pos));
	}

	/**
	 * The value of an ASCII digit or letter in the radix, or -1.
	 */
	private static int asciiDigit(final char c, final int radix) {
		final int value;
		if (c >= '0' && c <= '9') {
			value = c - '0';
		}
		else if (c >= 'a' && c <= 'z') {
			value = c - 'a' + 10;
		}
		else if (c >= 'A' && c <= 'Z') {
			value = c - 'A' + 10;
		}
		else {
			return -1;
		}
		return value < radix ? value : -1;
	}

	public static int compare(final long a, final long b) {
		return Long.compare(a, b);
	}

	public static int hashCode(final long value) {
		return Long.hashCode(value);
	}

	/**
	 * Lower-case hex digits, padded with zeros to at least minDigits.
	 */
	public static String toHexString(final long value, final int minDigits) {
		final String hex = Long.toHexString(value);
		if (hex.length() >= minDigits) {
			return hex;
		}
		final StringBuilder sb = new StringBuilder(minDigits);
		for (int i = hex.length(); i < minDigits; i++) {
			sb.append('0');
		}
		return sb.append(hex).toString();
	}

	private Longs() {}
}
