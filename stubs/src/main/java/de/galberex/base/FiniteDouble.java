/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * A double that is neither NaN nor infinite.
 */
public final class FiniteDouble {

	public static FiniteDouble valueOf(final double value) {
		if (!Double.isFinite(value)) {
			throw new IllegalArgumentException("Not a finite double: " + value);
		}
		return new FiniteDouble(value);
	}

	public static Optional<FiniteDouble> fromDouble(final Optional<Double> value) {
		Arguments.checkNotNull(value, "value");
		if (!value.isPresent() || !Double.isFinite(value.get().doubleValue())) {
			return Optional.empty();
		}
		return Optional.of(new FiniteDouble(value.get().doubleValue()));
	}

	private final double value;

	private FiniteDouble(final double value) {
		this.value = value;
	}

	public double doubleValue() {
		return this.value;
	}

	@Override
	public boolean equals(final Object obj) {
		return (obj instanceof FiniteDouble) && Double.compare(((FiniteDouble) obj).value, this.value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Double.toString(this.value);
	}
}
