/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Helpers for int values.
 */
public final class Integers {

	/**
	 * The result of a prefix parse: the value and how many chars were read for it.
	 */
	public static final class ParseResult {

		private final int value;
		private final int charsRead;

		private ParseResult(final int value, final int charsRead) {
			this.value = value;
			this.charsRead = charsRead;
		}

		public int intValue() {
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
	 * Parses a decimal int at the start of the string.
	 */
	public static Optional<ParseResult> parse(final String s) {
		return parse(s, 10);
	}

	/**
	 * Parses an int at the start of the string: an optional sign, then digits of the radix. The
	 * parse stops before the first char that is no digit or that would overflow an int; callers
	 * compare getCharsRead() with the length to require the whole string. Empty if no digit is
	 * read.
	 */
	public static Optional<ParseResult> parse(final String s, final int radix) {
		Arguments.checkNotNull(s, "s");
		final Optional<Longs.ParseResult> result = Longs.parseRange(s, radix, Integer.MIN_VALUE, Integer.MAX_VALUE);
		if (!result.isPresent()) {
			return Optional.empty();
		}
		return Optional.of(new ParseResult((int) result.get().longValue(), result.get().getCharsRead()));
	}

	public static int compare(final int a, final int b) {
		return Integer.compare(a, b);
	}

	/**
	 * Lower-case hex digits, padded with zeros to at least minDigits.
	 */
	public static String toHexString(final int value, final int minDigits) {
		final String hex = Integer.toHexString(value);
		if (hex.length() >= minDigits) {
			return hex;
		}
		final StringBuilder sb = new StringBuilder(minDigits);
		for (int i = hex.length(); i < minDigits; i++) {
			sb.append('0');
		}
		return sb.append(hex).toString();
	}

	public static boolean isAddOk(final int a, final int b) {
		final long sum = (long) a + (long) b;
		return sum >= Integer.MIN_VALUE && sum <= Integer.MAX_VALUE;
	}

	public static boolean isMulOk(final int a, final int b) {
		final long product = (long) a * (long) b;
		return product >= Integer.MIN_VALUE && product <= Integer.MAX_VALUE;
	}

	/**
	 * Throws AssertionError if a + b overflows an int.
	 */
	public static void assertAddOk(final int a, final String aName, final int b, final String bName) {
		if (!isAddOk(a, b)) {
			throw new AssertionError(overflowMessage(a, aName, "+", b, bName));
		}
	}

	/**
	 * Throws IllegalArgumentException if a + b overflows an int.
	 */
	public static void checkAddOk(final int a, final String aName, final int b, final String bName) {
		if (!isAddOk(a, b)) {
			throw new IllegalArgumentException(overflowMessage(a, aName, "+", b, bName));
		}
	}

	/**
	 * Throws IllegalArgumentException if a * b overflows an int.
	 */
	public static void checkMulOk(final int a, final String aName, final int b, final String bName) {
		if (!isMulOk(a, b)) {
			throw new IllegalArgumentException(overflowMessage(a, aName, "*", b, bName));
		}
	}

	private static String overflowMessage(final int a, final String aName, final String op, final int b, final String bName) {
		return aName + " (" + a + ") " + op + " " + bName + " (" + b + ") overflows an int";
	}

	private Integers() {}
}
