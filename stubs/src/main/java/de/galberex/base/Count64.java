/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * A long that is zero or greater.
 */
public final class Count64 implements Comparable<Count64> {

	private static boolean isOk(final long value) {
		return value >= 0L;
	}

	public static Count64 valueOf(final long value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid count: " + value);
		}
		return new Count64(value);
	}

	public static Optional<Count64> fromLong(final Optional<Long> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().longValue())) {
			return Optional.empty();
		}
		return Optional.of(new Count64(value.get().longValue()));
	}

	private final long value;

	private Count64(final long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Count64 other) {
		return Long.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Count64) && ((Count64) obj).value == this.value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Long.toString(this.value);
	}
}
