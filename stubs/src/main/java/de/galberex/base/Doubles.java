/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Helpers for double values.
 */
public final class Doubles {

	/**
	 * The result of a prefix parse: the value and how many chars were read for it.
	 */
	public static final class ParseResult {

		private final double value;
		private final int charsRead;

		private ParseResult(final double value, final int charsRead) {
			this.value = value;
			this.charsRead = charsRead;
		}

		public double doubleValue() {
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
	 * Parses a decimal number at the start of the string: an optional sign, digits with an
	 * optional fraction, and an optional exponent. Empty if no digit is read.
	 */
	public static Optional<ParseResult> parse(final String s) {
		Arguments.checkNotNull(s, "s");
		final int length = s.length();
		int pos = 0;
		if (pos < length && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
			pos++;
		}
		int digits = 0;
		while (pos < length && isDigit(s.charAt(pos))) {
			pos++;
			digits++;
		}
		if (pos < length && s.charAt(pos) == '.') {
			int fractionEnd = pos + 1;
			int fractionDigits = 0;
			while (fractionEnd < length && isDigit(s.charAt(fractionEnd))) {
				fractionEnd++;
				fractionDigits++;
			}
			// A point is taken only together with a digit before or after it.
			if (digits + fractionDigits > 0) {
				pos = fractionEnd;
				digits += fractionDigits;
			}
		}
		if (digits == 0) {
			return Optional.empty();
		}
		if (pos < length && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			int exponentEnd = pos + 1;
			if (exponentEnd < length && (s.charAt(exponentEnd) == '-' || s.charAt(exponentEnd) == '+')) {
				exponentEnd++;
			}
			int exponentDigits = 0;
			while (exponentEnd < length && isDigit(s.charAt(exponentEnd))) {
				exponentEnd++;
				exponentDigits++;
			}
			if (exponentDigits > 0) {
				pos = exponentEnd;
			}
		}
		return Optional.of(new ParseResult(Double.parseDouble(s.substring(0, pos)), pos));
	}

	private static boolean isDigit(final char c) {
		return c >= '0' && c <= '9';
	}

	private Doubles() {}
}
