/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * A long that is one or greater.
 */
public final class Increment64 implements Comparable<Increment64> {

	private static boolean isOk(final long value) {
		return value >= 1L;
	}

	public static Increment64 valueOf(final long value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid increment: " + value);
		}
		return new Increment64(value);
	}

	public static Optional<Increment64> fromLong(final Optional<Long> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().longValue())) {
			return Optional.empty();
		}
		return Optional.of(new Increment64(value.get().longValue()));
	}

	private final long value;

	private Increment64(final long value) {
		this.value = value;
	}

	public long longValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Increment64 other) {
		return Long.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Increment64) && ((Increment64) obj).value == this.value;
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
