/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * An int that is one or greater.
 */
public final class Increment implements Comparable<Increment> {

	public static final Increment MAX_VALUE = new Increment(Integer.MAX_VALUE);

	public static boolean isOk(final int value) {
		return value >= 1;
	}

	public static Increment valueOf(final int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid increment: " + value);
		}
		return new Increment(value);
	}

	public static Optional<Increment> fromInt(final Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().intValue())) {
			return Optional.empty();
		}
		return Optional.of(new Increment(value.get().intValue()));
	}

	private final int value;

	private Increment(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public int compareTo(final Increment other) {
		return Integer.compare(this.value, other.value);
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Increment) && ((Increment) obj).value == this.value;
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
