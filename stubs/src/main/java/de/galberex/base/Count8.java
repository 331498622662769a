/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * An int in the range 0..255.
 */
public final class Count8 implements Comparable<Count8> {

	private static boolean isOk(final int value) {
		return value >= 0 && value <= 0xff;
	}

	public static Count8 valueOf(final int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid 8-bit count: " + value);
		}
		return new Count8(value);
	}

	public static Optional<Count8> fromInt(final Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().intValue())) {
			return Optional.empty();
		}
		return Optional.of(new Count8(value.get().intValue()));
	}

	private final int value;

	private Count8(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Count8 other) {
		return Integer.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Count8) && ((Count8) obj).value == this.value;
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
