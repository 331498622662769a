/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * Helpers for boolean values.
 */
public final class Booleans {

	/**
	 * The result of a prefix parse: the value and how many chars were read for it.
	 */
	public static final class ParseResult {

		private final boolean value;
		private final int charsRead;

		private ParseResult(final boolean value, final int charsRead) {
			this.value = value;
			this.charsRead = charsRead;
		}

		public boolean boolValue() {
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
	 * The same values as Boolean.hashCode: 1231 for true, 1237 for false.
	 */
	public static int hashCode(final boolean value) {
		return Boolean.hashCode(value);
	}

	public static int compare(final boolean a, final boolean b) {
		return Boolean.compare(a, b);
	}

	/**
	 * Null gives the default, any other value an explicit one.
	 */
	public static Defaultable<Boolean> defaultableOf(final Boolean value) {
		if (value == null) {
			return Defaultable.getDefault();
		}
		return Defaultable.of(value);
	}

	/**
	 * Parses "true" or "false" (in any case) at the start of the string, and with acceptNumbers
	 * also "1" or "0". Empty if none of them is there.
	 */
	public static Optional<ParseResult> parse(final String s, final boolean acceptNumbers) {
		Arguments.checkNotNull(s, "s");
		if (s.regionMatches(true, 0, "true", 0, 4)) {
			return Optional.of(new ParseResult(true, 4));
		}
		if (s.regionMatches(true, 0, "false", 0, 5)) {
			return Optional.of(new ParseResult(false, 5));
		}
		if (acceptNumbers && !s.isEmpty()) {
			if (s.charAt(0) == '1') {
				return Optional.of(new ParseResult(true, 1));
			}
			if (s.charAt(0) == '0') {
				return Optional.of(new ParseResult(false, 1));
			}
		}
		return Optional.empty();
	}

	private Booleans() {}
}
