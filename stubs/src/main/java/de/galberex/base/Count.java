/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * An int that is zero or greater.
 */
public final class Count implements Comparable<Count> {

	public static boolean isOk(final int value) {
		return value >= 0;
	}

	/**
	 * Accepts only a decimal number, without sign, that fits an int.
	 */
	public static boolean isOk(final String value) {
		return fromString(value).isPresent();
	}

	public static Count valueOf(final int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid count: " + value);
		}
		return new Count(value);
	}

	public static Optional<Count> fromInt(final int value) {
		return isOk(value) ? Optional.of(new Count(value)) : Optional.<Count>empty();
	}

	public static Optional<Count> fromInt(final Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");
		return value.isPresent() ? fromInt(value.get().intValue()) : Optional.<Count>empty();
	}

	public static Optional<Count> fromString(final String value) {
		Arguments.checkNotNull(value, "value");
		if (value.isEmpty() || value.charAt(0) < '0' || value.charAt(0) > '9') {
			return Optional.empty();
		}
		final Optional<Integers.ParseResult> result = Integers.parse(value, 10);
		if (!result.isPresent() || result.get().getCharsRead() != value.length()) {
			return Optional.empty();
		}
		return fromInt(result.get().intValue());
	}

	private final int value;

	private Count(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Count other) {
		return Integer.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Count) && ((Count) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Integer.toString(this.value);
	}
}
