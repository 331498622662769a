/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * A position, an int that is zero or greater.
 */
public final class Index {

	private static boolean isOk(final int value) {
		return value >= 0;
	}

	public static Index valueOf(final int value) {
		if (!isOk(value)) {
			throw new IllegalArgumentException("Invalid index: " + value);
		}
		return new Index(value);
	}

	public static Optional<Index> fromInt(final Optional<Integer> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !isOk(value.get().intValue())) {
			return Optional.empty();
		}
		return Optional.of(new Index(value.get().intValue()));
	}

	private final int value;

	private Index(final int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof Index) && ((Index) obj).value == this.value;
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
