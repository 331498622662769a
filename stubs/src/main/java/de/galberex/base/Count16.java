/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * An int in the range 0..65535.
 */
public final class Count16 implements Comparable<Count16> {

	public static boolean isOk(final int value) {
		return value >= 0 && value <= 0xffff;
	}

	public static Count16 valueOf(final int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid 16-bit count: " + value);
		}
		return new Count16(value);
	}

	public static Optional<Count16> fromInt(final Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().intValue())) {
			return Optional.empty();
		}
		return Optional.of(new Count16(value.get().intValue()));
	}

	private final int value;

	private Count16(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Count16 other) {
		return Integer.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Count16) && ((Count16) obj).value == this.value;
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
